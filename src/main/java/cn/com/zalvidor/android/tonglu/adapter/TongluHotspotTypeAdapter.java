/*
 * Home-page grid of sixteen fixed labels, each shown in a grid_item cell.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import cn.com.zalvidor.android.tonglu.R;

/**
 * 首页16宫格，顺序与 FirstView.onItemClick 的分支一致
 */
public class TongluHotspotTypeAdapter extends ArrayAdapter<String> {
	/**
	 * A cell's position is its index here, so inserting or moving a name shifts the positions the
	 * click handler sees.
	 */
	private static final String[] NAMES = { "桐庐导赏", "桐庐头条", "景点", "美食",
			"住宿", "购物", "娱乐", "游览线路UGC", "游览线路", "推荐游览线路", "地图", "找找看",
			"美图秀秀", "天气", "旅游政务", "周边服务" };

	public TongluHotspotTypeAdapter(Activity activity) {
		super(activity, R.layout.grid_item, NAMES);
	}
}
