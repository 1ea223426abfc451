/*
 * Lists hotspots and opens a hotspot's detail on click. onCreate sets the title from getTitleText,
 * then loads through loadHotspots on a background thread and passes the result to the UI thread,
 * where hotspotList is filled and the adapter refreshed. Subclasses change only these two hooks
 * and onItemClick.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.ScenicAdapter;
import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边服务：桐庐某栏目（extra channelCode，如 TINGCHECHANG 停车场）的热点，点击看详情。
 * SelectHotspotActivity 沿用本页，只换标题、数据和点击。
 */
public class SurroundServiceActivity extends ParentActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Protected so subclasses can map a clicked position to its hotspot; it is also the adapter's
	 * backing list.
	 */
	protected List<Hotspot> hotspotList = new ArrayList<Hotspot>();
	private ScenicAdapter scenicAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initParentView();
		titleTv.setText(getTitleText());
		ListView listView = (ListView) findViewById(R.id.listview_id);
		scenicAdapter = new ScenicAdapter(this, hotspotList, listView);
		listView.setAdapter(scenicAdapter);
		listView.setOnItemClickListener(this);
		new Thread() {
			public void run() {
				List<Hotspot> list = null;
				try {
					// A DBException is only logged and leaves list null, which takes the same
					// toast path as an empty result.
					list = loadHotspots();
				} catch (DBException e) {
					e.printStackTrace();
				}
				final List<Hotspot> result = list;
				runOnUiThread(new Runnable() {
					public void run() {
						if (result == null || result.isEmpty()) {
							Toast.makeText(SurroundServiceActivity.this, "暂无数据",
									Toast.LENGTH_LONG).show();
						} else {
							hotspotList.addAll(result);
							scenicAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Called once from onCreate, before loading starts.
	 */
	protected String getTitleText() {
		return "周边服务";
	}

	/**
	 * Runs on the worker thread, not the UI thread, so overrides must not touch views; this
	 * version selects the Tonglu hotspots for the intent's channelCode.
	 */
	protected List<Hotspot> loadHotspots() throws DBException {
		return DaoFactory.getHotspotDao().getListByCodeAndDistrictId(
				TongluCanstant.TONGLU_CODE + "", getIntent().getStringExtra("channelCode"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, InfoActivity.class);
		intent.putExtra("hotspotId", hotspotList.get(position).getId());
		startActivity(intent);
	}
}
