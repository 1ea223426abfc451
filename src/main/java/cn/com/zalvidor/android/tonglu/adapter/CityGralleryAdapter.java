/*
 * Gallery of a hotspot's pictures: each item is one full image, whose server path comes from its
 * Img entry.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;
import android.widget.Gallery;

import cn.com.zalvidor.android.tonglu.domain.Img;

import java.util.List;

/**
 * 热点详情的图片画廊
 */
public class CityGralleryAdapter extends RowAdapter<Img> {

	public CityGralleryAdapter(Activity activity, List<Img> list, Gallery gallery) {
		super(activity, list, true);
	}

	@Override
	protected String imagePath(Img img) {
		return img.getImgPath();
	}
}
