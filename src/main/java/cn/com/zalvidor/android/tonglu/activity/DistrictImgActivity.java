/*
 * Shows the guide pictures of one district by handing a BeautyImgView the district id and a title
 * built from the city name.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.os.Bundle;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.view.BeautyImgView;

/**
 * 景区导赏图片（extras distirctId、city_name）
 */
public class DistrictImgActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beauty_layout);
		initParentView();
		// The extra key is spelled "distirctId"; without it the Tonglu code is used.
		long districtId = getIntent().getLongExtra("distirctId", TongluCanstant.TONGLU_CODE);
		String cityName = getIntent().getStringExtra("city_name");
		// A missing city name gives a title of just 导赏.
		new BeautyImgView(this, findViewById(android.R.id.content),
				(cityName == null ? "" : cityName) + "导赏", districtId);
	}
}
