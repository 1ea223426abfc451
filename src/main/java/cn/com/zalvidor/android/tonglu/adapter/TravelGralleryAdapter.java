/*
 * Gallery of news pictures, one full image per item, whose path comes from its Trends entry.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;

import cn.com.zalvidor.android.tonglu.domain.Trends;

import java.util.List;

/**
 * 资讯图片画廊
 */
public class TravelGralleryAdapter extends RowAdapter<Trends> {

	public TravelGralleryAdapter(Activity activity, List<Trends> list) {
		super(activity, list, true);
	}

	@Override
	protected String imagePath(Trends trends) {
		return trends.getImgPath();
	}
}
