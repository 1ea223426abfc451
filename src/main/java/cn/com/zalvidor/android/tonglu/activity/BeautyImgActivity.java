/*
 * Shows the picture page as a screen of its own: once the shared header is set up, a BeautyImgView
 * is built over the content root with a fixed title and no district id.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.os.Bundle;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.view.BeautyImgView;

/**
 * 美图秀秀：与主框架美图页相同的页面，单独成屏
 */
public class BeautyImgActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beauty_layout);
		initParentView();
		new BeautyImgView(this, findViewById(android.R.id.content), "美图秀秀", null);
	}
}
