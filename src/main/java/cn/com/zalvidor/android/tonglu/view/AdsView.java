/*
 * Drives the home banner: the constructor hides the back button, binds a gallery to an adapter
 * over adsList and then loads the ads. Cached ads from AppCache are used when there are any;
 * otherwise a background thread fetches them and writes a non-empty result back to the cache. show
 * then refills adsList, sets the first title and draws the page indicator, and each gallery
 * selection updates the title and checks the matching radio button.
 */
package cn.com.zalvidor.android.tonglu.view;

import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.RowAdapter;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.domain.Ads;
import cn.com.zalvidor.android.tonglu.webapi.AdsDataApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告（ads_view）：显示启动页缓存的广告，缓存为空时向服务器获取。
 */
public class AdsView implements AdapterView.OnItemSelectedListener {
	private Activity activity;
	private View view;
	/**
	 * This is the list handed to the adapter, so show replaces its contents in place instead of
	 * assigning a new list.
	 */
	private List<Ads> adsList = new ArrayList<Ads>();
	private RowAdapter<Ads> adapter;
	private RadioGroup group;
	private TextView adsTitleTv;

	private AdsView(View view, Activity activity) {
		this.view = view;
		this.activity = activity;
		view.findViewById(R.id.btn_back).setVisibility(View.GONE);
		group = (RadioGroup) view.findViewById(R.id.rg_img);
		adsTitleTv = (TextView) view.findViewById(R.id.ads_title);
		LeziyouGallery gallery = (LeziyouGallery) view.findViewById(R.id.ads_gallery);
		adapter = new RowAdapter<Ads>(activity, adsList, true) {
			@Override
			protected String imagePath(Ads ads) {
				return ads.getImgPath();
			}
		};
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		initData();
	}

	public static AdsView getInstance(View view, Activity activity) {
		return new AdsView(view, activity);
	}

	private void initData() {
		List<Ads> cached = AppCache.getFirstAds();
		if (cached != null && cached.size() > 0) {
			show(cached);
			return;
		}
		// The spinner appears only on the network path and is hidden on the UI thread before show,
		// whether or not the fetch returned anything.
		view.findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				final List<Ads> list = new AdsDataApi().getAdsList(TongluCanstant.TONGLU_CODE + "");
				if (list != null && list.size() > 0) {
					AppCache.setFirstAds(list);
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						view.findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
						show(list);
					}
				});
			}
		}.start();
	}

	private void show(List<Ads> list) {
		if (list == null || list.isEmpty()) {
			adsTitleTv.setText("暂无广告");
			return;
		}
		adsList.clear();
		adsList.addAll(list);
		adapter.notifyDataSetChanged();
		adsTitleTv.setText(list.get(0).getTitle());
		// A single ad gets no indicator, and the child-count check in onItemSelected keeps
		// selection from reaching a radio button that was never drawn.
		if (list.size() > 1) {
			AppMothod.showImgCount(group, list.size(), activity);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		adsTitleTv.setText(adsList.get(position).getTitle());
		if (group.getChildCount() > position) {
			((RadioButton) group.getChildAt(position)).setChecked(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
