/*
 * A fixed list of names, one title per row, with the content and extra fields hidden.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

/**
 * 设置列表，每行一个名称
 */
public class SettingAdapter extends RowAdapter<String> {

	public SettingAdapter(String[] items, Activity activity) {
		// Arrays.asList is backed by the array, so the item count cannot change.
		super(activity, Arrays.asList(items), false);
	}

	@Override
	protected void bind(int position, String item, Row row) {
		row.title.setText(item);
		row.content.setVisibility(View.GONE);
		row.extra.setVisibility(View.GONE);
	}
}
