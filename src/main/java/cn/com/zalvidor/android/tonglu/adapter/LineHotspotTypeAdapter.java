/*
 * Grid of hotspot type names for trip editing, one grid_item cell per value of
 * TongluCanstant.hotMap.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;

import java.util.ArrayList;

/**
 * 行程编辑时的热点类型格子，按 TongluCanstant.hotMap 键的顺序排列
 */
public class LineHotspotTypeAdapter extends ArrayAdapter<String> {

	public LineHotspotTypeAdapter(Activity activity) {
		// The values are copied at construction, so later changes to hotMap do not reach the grid.
		super(activity, R.layout.grid_item, new ArrayList<String>(
				TongluCanstant.hotMap.values()));
	}
}
