/*
 * Shows recommended trip lines one at a time. A background thread reads the lines from the local
 * database; the UI thread then shows the first one and reveals the next-line button when there are
 * at least two. Showing a line first asks the server for its days, then reads the rows locally,
 * and rows are applied only if that line is still the one selected.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.TravelLineTwoAdapter;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Line;
import cn.com.zalvidor.android.tonglu.domain.MyHotspot;
import cn.com.zalvidor.android.tonglu.view.TravelLineView;
import cn.com.zalvidor.android.tonglu.webapi.LineSpotDataApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐游览线路（只读）：本地的服务器线路，逐条显示；先向服务器取该线路的新行程日，再从本地读出
 */
public class TravelLineRecommendActivity extends ParentActivity implements View.OnClickListener {
	/**
	 * Null until the background read succeeds; index selects the line on screen.
	 */
	private List<Line> lines;
	private int index = 0;
	private List<MyHotspot> data = new ArrayList<MyHotspot>();
	private TravelLineTwoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initParentView();
		titleTv.setText("推荐游览线路");
		ListView listView = (ListView) findViewById(R.id.listview_id);
		adapter = new TravelLineTwoAdapter(this, data, listView, 2, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String hotspotId = data.get(position).getHotspotId();
				// Rows without a hotspot id open nothing.
				if (hotspotId != null && hotspotId.length() > 0) {
					Intent intent = new Intent(TravelLineRecommendActivity.this, InfoActivity.class);
					intent.putExtra("hotspotId", hotspotId);
					startActivity(intent);
				}
			}
		});
		Button nextBt = (Button) findViewById(R.id.btn_right);
		nextBt.setText("换一条");
		nextBt.setOnClickListener(this);
		new Thread() {
			public void run() {
				try {
					lines = DaoFactory.getLineDao().getRecommendLines();
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (lines == null || lines.isEmpty()) {
							Toast.makeText(TravelLineRecommendActivity.this, "暂无推荐线路",
									Toast.LENGTH_LONG).show();
						} else {
							findViewById(R.id.btn_right).setVisibility(
									lines.size() > 1 ? View.VISIBLE : View.GONE);
							showLine();
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Wraps around: with three lines, index 2 becomes 0.
		index = (index + 1) % lines.size();
		showLine();
	}

	private void showLine() {
		final Line line = lines.get(index);
		titleTv.setText(line.getLineName());
		new Thread() {
			public void run() {
				List<MyHotspot> rows = new ArrayList<MyHotspot>();
				try {
					// A failed server request is only logged; the local rows are still read, so
					// the page shows whatever was stored before.
					new LineSpotDataApi().queryLineSpot(line.getServerId(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					rows = TravelLineView.readRows(line.getServerId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<MyHotspot> result = rows;
				runOnUiThread(new Runnable() {
					public void run() {
						// If the user switched lines while this thread ran, the result belongs to
						// an older line and is dropped so it cannot overwrite the current one.
						if (line != lines.get(index)) {
							return;
						}
						// data is the adapter's backing list, so it is cleared and refilled in
						// place rather than replaced.
						data.clear();
						data.addAll(result);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
}
