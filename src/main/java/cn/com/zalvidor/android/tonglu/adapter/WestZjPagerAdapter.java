/*
 * Pages of the main ViewPager. Each page is a view built in advance and kept in listViews, and
 * pages are added and removed by position.
 */
package cn.com.zalvidor.android.tonglu.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 主框架ViewPager适配器，每页是一个已经加载好的View
 */
public class WestZjPagerAdapter extends PagerAdapter {
	private List<View> listViews;

	public WestZjPagerAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View page = listViews.get(position);
		// A page that is still attached is not added again, since adding a view that already has a
		// parent throws.
		if (page.getParent() == null) {
			((ViewPager) container).addView(page, 0);
		}
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(listViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}
}
