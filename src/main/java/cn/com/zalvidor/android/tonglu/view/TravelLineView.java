/*
 * Runs the my-itinerary page. It lists the last locally stored own line as day header rows
 * followed by their hotspots, toggles an edit mode on the adapter and starts the line-creation
 * screen for a result. It also listens to the accelerometer so that a shake asks the server for a
 * fresh line. Loading happens on background threads, results are applied on the UI thread, and the
 * loading flag blocks a second shake while a request is pending.
 */
package cn.com.zalvidor.android.tonglu.view;

import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.activity.InfoActivity;
import cn.com.zalvidor.android.tonglu.activity.TravelLineAddActivity;
import cn.com.zalvidor.android.tonglu.adapter.TravelLineTwoAdapter;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.HotspotDayDetail;
import cn.com.zalvidor.android.tonglu.domain.Line;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;
import cn.com.zalvidor.android.tonglu.domain.MyHotspot;
import cn.com.zalvidor.android.tonglu.webapi.LineSpotDataApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的行程（line_choose）：按天列出自己的行程，可编辑（添加景点）、创建行程（请求码 281），
 * 摇一摇由服务器生成一个新行程。type 0 为主框架中的页面（无返回键），其他为独立页面。
 */
public class TravelLineView implements View.OnClickListener, SensorEventListener {
	public static final int CREATE_LINE = 281;
	private Activity activity;
	private View view;
	private int type;
	private boolean isEdit = false;
	/**
	 * Set in shakeNewLine and cleared in the UI-thread callback once the request ends.
	 */
	private boolean loading = false;
	private List<MyHotspot> data = new ArrayList<MyHotspot>();
	private TravelLineTwoAdapter adapter;
	private TextView titleTv;
	private Button editBt;
	private SensorManager sensorManager;
	private boolean shakeOpen = false;
	/**
	 * Time of the last accepted shake in milliseconds; it starts at 0, so the first shake always
	 * passes the 2-second check.
	 */
	private long lastShake;

	private TravelLineView(Activity activity, View view, int type) {
		this.activity = activity;
		this.view = view;
		this.type = type;
		titleTv = (TextView) view.findViewById(R.id.txt_title);
		editBt = (Button) view.findViewById(R.id.btn_right);
		editBt.setVisibility(View.VISIBLE);
		editBt.setText("编辑");
		editBt.setOnClickListener(this);
		if (type == 0) {
			view.findViewById(R.id.btn_back).setVisibility(View.GONE);
		}
		view.findViewById(R.id.btn_new_line).setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.line_list);
		// The adapter gets data, type and isEdit here and again with each notifyDataSetChanged
		// call, which is how later changes reach it.
		adapter = new TravelLineTwoAdapter(activity, data, listView, type, isEdit);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String hotspotId = data.get(position).getHotspotId();
				if (hotspotId != null && hotspotId.length() > 0) {
					Intent intent = new Intent(activity, InfoActivity.class);
					intent.putExtra("hotspotId", hotspotId);
					activity.startActivity(intent);
				}
			}
		});
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		initLocalData();
		openShake();
	}

	/**
	 * 每个页面视图只有一个实例（记在视图的 tag 上），再次调用返回同一个
	 */
	public static TravelLineView getInstance(Activity activity, View view, int type) {
		// R.id.line_list serves as the tag key, so a second call with the same view returns the
		// first instance and ignores its activity and type arguments.
		TravelLineView travelLineView = (TravelLineView) view.getTag(R.id.line_list);
		if (travelLineView == null) {
			travelLineView = new TravelLineView(activity, view, type);
			view.setTag(R.id.line_list, travelLineView);
		}
		return travelLineView;
	}

	/**
	 * 读取最后一个自己的行程
	 */
	public void initLocalData() {
		new Thread() {
			public void run() {
				final List<MyHotspot> rows = new ArrayList<MyHotspot>();
				String name = null;
				try {
					List<Line> lines = DaoFactory.getLineDao().getOwnLines();
					if (lines != null && lines.size() > 0) {
						Line line = lines.get(lines.size() - 1);
						name = line.getLineName();
						rows.addAll(readRows(String.valueOf(line.getId() + 999)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String lineName = name;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Runs after a failure too, so the page falls back to the default title
						// and the empty hint when nothing was read.
						titleTv.setText(lineName == null ? "我的行程" : lineName);
						view.findViewById(R.id.line_empty).setVisibility(
								rows.isEmpty() ? View.VISIBLE : View.GONE);
						data.clear();
						data.addAll(rows);
						adapter.notifyDataSetChanged(data, type, isEdit);
					}
				});
			}
		}.start();
	}

	/**
	 * 某条线路（lineId）的行程行：每天一行标题，其后是当天的热点
	 */
	public static List<MyHotspot> readRows(String lineId) throws DBException {
		List<MyHotspot> rows = new ArrayList<MyHotspot>();
		// Each day contributes one header row before its hotspot rows, so a day with two hotspots
		// adds three rows, in the order the DAOs return them.
		for (LineSpot spot : DaoFactory.getLineSpotDao().getListByLineId(lineId)) {
			rows.add(new MyHotspot(spot));
			for (HotspotDayDetail detail : DaoFactory.getHotspotDayDetailDao()
					.getListByLineSpotId(spot.getId())) {
				rows.add(new MyHotspot(spot, detail));
			}
		}
		return rows;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			isEdit = !isEdit;
			editBt.setText(isEdit ? "完成" : "编辑");
			adapter.notifyDataSetChanged(data, type, isEdit);
			break;
		case R.id.btn_new_line:
			activity.startActivityForResult(new Intent(activity,
					TravelLineAddActivity.class), CREATE_LINE);
			break;
		}
	}

	public void openShake() {
		Sensor sensor = sensorManager == null ? null : sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// shakeOpen prevents a second registration; it holds registerListener's return value, so a
		// refused registration leaves it false and a later call tries again.
		if (!shakeOpen && sensor != null) {
			shakeOpen = sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void closeShake() {
		if (shakeOpen) {
			sensorManager.unregisterListener(this);
			shakeOpen = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// 合加速度明显超过重力即视为一次摇动，两次摇动至少相隔2秒
		double g = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (g > 8 && !loading && now - lastShake > 2000) {
			lastShake = now;
			shakeNewLine();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇一摇：由服务器随机生成新行程并保存各天的热点，生成后才清除旧的自己的行程
	 */
	private void shakeNewLine() {
		// Set before the thread starts, so further sensor events are ignored until the UI callback
		// clears it.
		loading = true;
		view.findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				List<LineSpot> list = null;
				try {
					// The own lines are captured before the request, so the line cleared later is
					// one that existed before this shake.
					List<Line> ownLines = DaoFactory.getLineDao().getOwnLines();
					list = new LineSpotDataApi().queryLineSpotByOther(TongluCanstant.TONGLU_CODE + "", null, null, 1);
					// A null list makes this loop throw; the exception is caught, the old line is
					// kept and ok becomes false.
					for (LineSpot ls : list) {
						DaoFactory.getHotspotDayDetailDao().batchInsertHotspotDayDetails(
								ls.getDayDetails());
					}
					// Clearing happens after the new days are saved and only when at least one day
					// came back, so an empty reply leaves the old line in place.
					if (!list.isEmpty() && ownLines != null && ownLines.size() > 0) {
						AppMothod.clearLine(ownLines.get(0), activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = list != null && !list.isEmpty();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						loading = false;
						view.findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
						Toast.makeText(activity, ok ? "已为你生成新的行程" : "生成行程失败，请稍后再试",
								Toast.LENGTH_LONG).show();
						initLocalData();
					}
				});
			}
		}.start();
	}
}
