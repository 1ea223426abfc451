/*
 * Hotspot rows with thumbnail, name and address, plus an extra field chosen by mode.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import java.util.List;

/**
 * 热点列表：mode 0 按热度，1 显示距离，2 按首字母分组（字母取自 letters，与行一一对应）
 */
public class ScenicAdapter extends RowAdapter<Hotspot> {
	private List<String> letters;
	private int mode = 0;

	public ScenicAdapter(Activity activity, List<Hotspot> list, ListView listView) {
		this(activity, list, listView, null);
	}

	public ScenicAdapter(Activity activity, List<Hotspot> list, ListView listView,
			List<String> letters) {
		super(activity, list, false);
		this.letters = letters;
	}

	public void notifyDataSetChanged(int mode) {
		this.mode = mode;
		super.notifyDataSetChanged();
	}

	/** 重新载入的行按默认方式显示 */
	@Override
	public void notifyDataSetChanged() {
		// Any plain refresh resets mode to 0, so callers that want distances or letters must use
		// the one-argument form.
		notifyDataSetChanged(0);
	}

	@Override
	protected void bind(int position, Hotspot hotspot, Row row) {
		showImage(row.img, hotspot.getThumbImg());
		row.title.setText(hotspot.getName());
		// Falls back to the description when there is no address.
		row.content.setText(hotspot.getAddress() != null ? hotspot.getAddress()
				: hotspot.getDescription());
		if (mode == 1) {
			// Two decimals, so a distance of 1.236 shows as 1.24.
			row.extra.setText(String.format("距离 %.2f 公里", hotspot.getDistance()));
		} else if (mode == 2 && letters != null && letters.size() >= getCount()) {
			String letter = letters.get(position);
			if (letter.length() > 0) {
				row.letter.setText(letter);
				row.letter.setVisibility(View.VISIBLE);
			}
		}
	}
}
