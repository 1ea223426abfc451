/*
 * News rows with a title, a publish date and, when there is one, a thumbnail.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;

import cn.com.zalvidor.android.tonglu.domain.Trends;

import java.util.List;

/**
 * 旅游资讯列表
 */
public class TravelTrendsAdapter extends RowAdapter<Trends> {

	public TravelTrendsAdapter(Activity activity, List<Trends> list) {
		super(activity, list, false);
	}

	@Override
	protected void bind(int position, Trends trends, Row row) {
		// Without a path the image stays hidden, because the base row reset already hid it.
		if (trends.getImgPath() != null) {
			showImage(row.img, trends.getImgPath());
		}
		row.title.setText(trends.getTitle());
		row.extra.setText(trends.getPubDate());
	}
}
