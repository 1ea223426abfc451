/*
 * Hosts the map as a screen of its own: the layout is inflated by hand so that its root view can
 * be passed to TongluMapView, which drives the rest.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.view.TongluMapView;

import com.amap.mapapi.map.MapActivity;

/**
 * 地图页作为单独的界面（首页格子打开），内容与主界面的地图页相同，由 TongluMapView 驱动
 */
public class TongluMapActivity extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView and throws
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.wz_map_layout, null);
		setContentView(view);
		TongluMapView.getInstance(view, this, true);
	}
}
