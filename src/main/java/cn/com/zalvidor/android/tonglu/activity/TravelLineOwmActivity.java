/*
 * Shows the user's own trips through a TravelLineView and keeps its shake handling on only while
 * the screen is in front.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.TravelLineTwoAdapter;
import cn.com.zalvidor.android.tonglu.view.TravelLineView;

/**
 * 我的行程，单独成屏（由 TravelLineView 驱动）
 */
public class TravelLineOwmActivity extends ParentActivity {
	private TravelLineView travelLineView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_choose);
		initParentView();
		travelLineView = TravelLineView.getInstance(this, findViewById(android.R.id.content), 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with closeShake in onPause, so shake listening runs only while this screen is
		// resumed.
		travelLineView.openShake();
	}

	@Override
	protected void onPause() {
		travelLineView.closeShake();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 新建行程或添加景点后重新读取行程
		if (requestCode == TravelLineView.CREATE_LINE
				|| requestCode == TravelLineTwoAdapter.ADD_HOTSPOT) {
			// The reload runs whatever the result code is, so a cancelled child screen still
			// refreshes the list.
			travelLineView.initLocalData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
