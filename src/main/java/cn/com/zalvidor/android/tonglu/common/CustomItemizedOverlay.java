package cn.com.zalvidor.android.tonglu.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.activity.InfoActivity;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.view.TongluMapView;

import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的热点标记。点到带热点的标记时，在它上方显示气泡（popview）：热点名称；
 * 地图页（overlayType 0）有"详情"，打开 InfoActivity；给了 handler 且热点有语音时有"收听"，
 * 向 handler 发 TongluMapView.PLAY_AUDIO（obj 为热点）。导航页（overlayType 1）只显示名称。
 */
public class CustomItemizedOverlay extends ItemizedOverlay<InchOverlayItem> implements View.OnClickListener {
	private final List<InchOverlayItem> items = new ArrayList<InchOverlayItem>();
	private final Activity activity;
	private final View popView;
	private final MapView mapView;
	private final int overlayType;
	private final Handler handler;
	private Hotspot tapped;

	/** bitmap 不使用，标记用 marker 画 */
	public CustomItemizedOverlay(Drawable marker, Activity activity, View popView, MapView mapView, int overlayType,
			Handler handler, Bitmap bitmap) {
		super(marker);
		this.activity = activity;
		this.popView = popView;
		this.mapView = mapView;
		this.overlayType = overlayType;
		this.handler = handler;
	}

	public void addOverlay(InchOverlayItem item) {
		items.add(item);
	}

	@Override
	protected InchOverlayItem createItem(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public boolean onTap(int index) {
		InchOverlayItem item = items.get(index);
		tapped = item.getHotspot();
		if (tapped == null || popView == null) {
			return false;
		}
		((TextView) popView.findViewById(R.id.pop_title)).setText(tapped.getName());
		View infoBt = popView.findViewById(R.id.pop_info);
		infoBt.setVisibility(overlayType == 0 ? View.VISIBLE : View.GONE);
		infoBt.setOnClickListener(this);
		View audioBt = popView.findViewById(R.id.pop_audio);
		audioBt.setVisibility(handler != null && !AppMothod.isEmpty(tapped.getAudioPath()) ? View.VISIBLE : View.GONE);
		audioBt.setOnClickListener(this);
		mapView.updateViewLayout(popView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_info:
			Intent intent = new Intent(activity, InfoActivity.class);
			intent.putExtra("hotspotId", tapped.getId());
			activity.startActivity(intent);
			break;
		case R.id.pop_audio:
			handler.obtainMessage(TongluMapView.PLAY_AUDIO, tapped).sendToTarget();
			break;
		}
		popView.setVisibility(View.GONE);
	}
}

