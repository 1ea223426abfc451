/*
 * Multi-select grid of hotspot types on the map page. Each cell's checked state lives in the
 * checked array rather than in the views, and getHotspotString turns that array into the filter
 * string.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.com.zalvidor.android.tonglu.R;

/**
 * 地图页的热点类型多选格子（类型 id 1~5，名称取 search_type）
 */
public class HotspotTypeAdapter extends BaseAdapter {
	private Activity activity;
	private String[] names;
	/**
	 * One flag per name; index i stands for type id i + 1.
	 */
	private boolean[] checked;

	public HotspotTypeAdapter(Activity activity) {
		this.activity = activity;
		names = activity.getResources().getStringArray(R.array.search_type);
		checked = new boolean[names.length];
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new CheckBox is built on every call, so the selection has to come from checked, not
		// from a recycled view.
		CheckBox cb = new CheckBox(activity);
		// A transparent button drawable hides the tick box and leaves only the cell background.
		cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		cb.setBackgroundResource(R.drawable.cell_bg);
		cb.setGravity(Gravity.CENTER);
		cb.setTextColor(Color.WHITE);
		// 48 dp converted to pixels; at density 2.0 a cell is 96 px tall.
		cb.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * activity
						.getResources().getDisplayMetrics().density)));
		cb.setText(names[position]);
		cb.setChecked(checked[position]);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Written back so the selection survives scrolling and rebuilt cells.
				checked[position] = isChecked;
			}
		});
		return cb;
	}

	/**
	 * 选中的类型 id，以逗号分隔，如 "1,4"；未选时为 null（不按类型过滤）
	 */
	public String getHotspotString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				// A comma goes only before the second and later ids; checking cells 0 and 3 gives
				// "1,4".
				sb.append(sb.length() > 0 ? "," : "").append(i + 1);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
