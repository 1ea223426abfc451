/*
 * Lists hotspots for a district, a hotspot type, a channel or a cached search result. The user can
 * search by name, sort by recommend index, distance or pinyin initial, and filter by channel
 * categories. initData reads the intent extras and loads hList on a worker thread through
 * refreshByDB, and the handler copies hList into hotspotList, which the adapter displays. hList
 * stays the unfiltered source: searching and opening the sort panel rebuild hotspotList from it,
 * while the sorts reorder hotspotList in place. pList holds one initial per row for pinyin mode
 * and is shared with the adapter.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.ScenicAdapter;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.AsyncLocationLoader;
import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.common.DeviceStatusInfo;
import cn.com.zalvidor.android.tonglu.common.StringUtil;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Channel;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 热点列表接口
 * 
 */
public class HotspotListAcitivity extends ParentActivity {
	private ListView listView;
	private ScenicAdapter scenicAdapter;
	private List<Hotspot> hotspotList = new ArrayList<Hotspot>();
	/**
	 * Result of the latest load, either from the intent's query or from the channel filter. Search
	 * and the sort panel copy from it without changing it.
	 */
	private List<Hotspot> hList = null;
	private Long districtId;
	private int hotspotTypeId;
	/**
	 * When set, rows open ChannelInfoActivity instead of InfoActivity, and the sort button is
	 * hidden once data arrives.
	 */
	private String channelId;
	private List<Channel> chList;
	private List<String> channelIds;
	private View searchLayout;
	private View sortLayout;
	private Button searchBt;
	private Button hotSortBt;
	private Button pinyinSortBt;
	private Button distanceSortBt;
	private EditText searchEt;
	/**
	 * Recreated each time the dialog opens, so no choice carries over between openings.
	 */
	private boolean[] checkedItems;
	private Button filterBt;
	private Button showSearchLayoutBt;
	private Button showSortLayoutBt;
	private String channelCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_layout);
		initParentView();
		initView();
		initData();
		initOnClickListener();

	}

	private void initView() {
		searchLayout = findViewById(R.id.searchLayout);
		sortLayout = findViewById(R.id.sortLayout);
		showSearchLayoutBt = (Button) findViewById(R.id.btn_search_right);
		filterBt = (Button) findViewById(R.id.filterBt);
		showSortLayoutBt = (Button) findViewById(R.id.sortBt);
		searchBt = (Button) findViewById(R.id.searchBt);
		searchEt = (EditText) findViewById(R.id.searchEt);
		hotSortBt = (Button) findViewById(R.id.sortHotBt);
		distanceSortBt = (Button) findViewById(R.id.distanceBt);
		pinyinSortBt = (Button) findViewById(R.id.pinyinBt);
		titleTv.setText(getIntent().getStringExtra("title"));
		listView = (ListView) findViewById(R.id.list_id);
		scenicAdapter = new ScenicAdapter(HotspotListAcitivity.this,
				hotspotList, listView, pList);
		listView.setAdapter(scenicAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Both branches send the row's getId(); only the target activity and the extra key
				// differ.
				if (channelId == null) {
					Intent intent = new Intent(HotspotListAcitivity.this,
							InfoActivity.class);
					intent.putExtra("hotspotId",
							hotspotList.get(position).getId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(HotspotListAcitivity.this,
							ChannelInfoActivity.class);
					intent.putExtra("channelId",
							hotspotList.get(position).getId());
					startActivity(intent);
				}

			}

		});

	}

	public void initOnClickListener() {
		showSearchLayoutBt.setOnClickListener(onClickListener);
		showSortLayoutBt.setOnClickListener(onClickListener);
		searchBt.setOnClickListener(onClickListener);
		hotSortBt.setOnClickListener(onClickListener);
		distanceSortBt.setOnClickListener(onClickListener);
		pinyinSortBt.setOnClickListener(onClickListener);
		filterBt.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search_right:
				if (searchLayout.getVisibility() == View.GONE) {
					searchLayout.setVisibility(View.VISIBLE);
				} else {
					searchLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.sortBt:
				if (sortLayout.getVisibility() == View.GONE) {
					sortLayout.setVisibility(View.VISIBLE);
				} else {
					sortLayout.setVisibility(View.GONE);
				}

				// 获得热点原始集合

				if (hList != null && hList.size() > 0) {

					// Opening or closing the sort panel also restores the full list from hList,
					// which undoes any earlier search.
					hotspotList.clear();
					hotspotList.addAll(hList);
					scenicAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.searchBt:
				String searchContent = searchEt.getText().toString();

				// An empty keyword only shows a toast; any other text runs the search.
				if (searchContent != null && searchContent.length() == 0) {
					Toast.makeText(HotspotListAcitivity.this, "请输入搜索关键字!",
							Toast.LENGTH_LONG).show();
				} else {
					searchHotspot(searchContent);
				}

				break;
			case R.id.sortHotBt:
				sortByHotspot(hotspotList);
				break;
			case R.id.distanceBt:
				// Distance sorting needs at least one of AGPS or GPS enabled; otherwise only the
				// toast appears.
				if (!DeviceStatusInfo.isAGPSEnable(HotspotListAcitivity.this)
						&& !DeviceStatusInfo
								.isGPSEnable(HotspotListAcitivity.this)) {
					Toast.makeText(HotspotListAcitivity.this, "请开启位置服务,无法安装位置排序。",
							Toast.LENGTH_LONG).show();
				} else {
					sortByDistance(hotspotList);
				}
				break;
			case R.id.pinyinBt: // 通过点击设置是首字母
				sortByPinyin(hotspotList);
				break;

			case R.id.filterBt:
				showDialog();
				break;
			}
			// After any click the list scrolls back to the first row, as long as rows are shown.
			if (listView != null && listView.getChildCount() > 0) {
				listView.setSelection(0);
			}
		}
	};

	public void searchHotspot(String keyWord) {

		// With no loaded data the search does nothing, not even a toast.
		if (hList != null && hList.size() > 0) {
			hotspotList.clear();
			for (Hotspot hotspot : hList) {

				// Plain substring match on the name, e.g. keyword "湖" keeps every name containing
				// that character.
				if (hotspot.getName().contains(keyWord)) {
					hotspotList.add(hotspot);
				}
			}

			// When nothing matches, the full list comes back along with a toast instead of an
			// empty list.
			if (hotspotList.size() == 0) {
				hotspotList.addAll(hList);
				Toast.makeText(HotspotListAcitivity.this, "暂无你搜索的内容！",
						Toast.LENGTH_LONG).show();

			}
			scenicAdapter.notifyDataSetChanged();
		}
	}

	private void sortByDistance(final List<Hotspot> list) {
		// 返回当前系统位置
		Location currLocation = new AsyncLocationLoader().loadLocation(
				HotspotListAcitivity.this,
				new AsyncLocationLoader.LocationCallback() {
					@Override
					public void locationLoaded(Location location) {
						if (location != null && list != null
								&& list.size() > 0) {
							sortByDistance(list, location);
						}
					}
				});

		if (currLocation != null && list != null && list.size() > 0) {
			sortByDistance(list, currLocation);
		}
	}

	public void sortByDistance(List<Hotspot> list, Location currLocation) {
		// setDistance fills each hotspot's distance from currLocation before the comparator reads
		// it. The order is ascending, so distances 1.2 and 0.5 compare as 1 and 0.5 comes first.
		AppMothod.setDistance(list, currLocation);
		Collections.sort(list, new Comparator<Hotspot>() {
			@Override
			public int compare(Hotspot ob1, Hotspot ob2) {
				return ob1.getDistance() > ob2.getDistance() ? 1
						: (ob1.getDistance() < ob2.getDistance() ? -1 : 0);
			}
		});
		// Passes 1 to the adapter's int overload, which is called with 0 after the hot sort and 2
		// after the pinyin sort.
		scenicAdapter.notifyDataSetChanged(1);
	}

	private void refreshByDB(Long districtId, int hotspotTypeId)
			throws DBException {
		// districtId comes from getLongExtra, so it is never null here, and 0 means none was sent.
		// A non-zero type id picks the type query: district 5 and type 3 give
		// getListByHotspotTypeId("3", "5"). Otherwise a non-zero district without a channelId
		// gives the district query, and any other case reads the cached "hotspots" list.
		if (districtId != null && hotspotTypeId != 0) {
			hList = DaoFactory.getHotspotDao().getListByHotspotTypeId(
					hotspotTypeId + "", districtId + "");
		} else if (districtId != null && districtId != 0L && channelId == null) {
			hList = DaoFactory.getHotspotDao().getListByDistrictId(
					districtId + "");
		} else {
			hList = (List<Hotspot>) AppCache.get("hotspots");
			// titleTv is changed only on the UI thread, because this method runs on a worker
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					titleTv.setText("搜索结果");
				}
			});
			// The cached entry is removed after reading, so each cached result is shown once.
			AppCache.remove("hotspots");
		}
		if (hList != null && hList.size() > 0) {
			// refreshByDB runs on a worker thread, so the list and view updates go through handler.
			handler.sendEmptyMessage(DATA_FINISH);
		} else {
			handler.sendEmptyMessage(DATA_FAIL);
		}
	}

	/**
	 * Message codes for handler; NO_DATA is accepted but does nothing.
	 */
	private static final int DATA_FINISH = 0x100;
	protected static final int DATA_FAIL = 0x101;
	protected static final int NO_DATA = 0x102;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_FINISH:
				// Both outcomes hide the progress overlay that initData showed.
				findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
				hotspotList.clear();
				hotspotList.addAll(hList);
				scenicAdapter.notifyDataSetChanged();
				if (channelId != null) {
					showSortLayoutBt.setVisibility(View.GONE);
				}
				break;
			case DATA_FAIL:
				findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
				Toast.makeText(HotspotListAcitivity.this, "暂无数据",
						Toast.LENGTH_LONG).show();
				break;
			case NO_DATA:

				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initData() {
		// Every extra defaults to 0 or null when missing; the "distirctId" key must match the one
		// the caller used.
		districtId = getIntent().getLongExtra("distirctId", 0);
		hotspotTypeId = getIntent().getIntExtra("hotspotTypeId", 0);
		channelId = getIntent().getStringExtra("channelId"); // 查询的ID
		findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		new Thread() {

			@Override
			public void run() {
				try {
					refreshByDB(districtId, hotspotTypeId);
				} catch (DBException e) {
					e.printStackTrace();
					// A database error also posts DATA_FAIL, so the progress overlay is hidden and
					// the "暂无数据" toast shows.
					handler.sendEmptyMessage(DATA_FAIL);
				}
				super.run();
			}
		}.start();
	}

	public void sortByHotspot(List<Hotspot> list) {

		Collections.sort(list, new Comparator<Hotspot>() {
			@Override
			public int compare(Hotspot ob1, Hotspot ob2) {
				// Ascending recommend index: lower values come first.
				return ob1.getRecomeIndex() > ob2.getRecomeIndex() ? 1
						: (ob1.getRecomeIndex() < ob2.getRecomeIndex() ? -1 : 0);
			}
		});
		scenicAdapter.notifyDataSetChanged(0);
	}

	public void sortByPinyin(List<Hotspot> list) {
		// Collator for Locale.CHINA orders the names by that locale's collation rather than by raw
		// char codes.
		Comparator cmp = Collator.getInstance(Locale.CHINA);

		Collections.sort(list, new Comparator<Hotspot>() {
			@Override
			public int compare(Hotspot object1, Hotspot object2) {

				return cmp.compare(object1.getName(), object2.getName());
			}
		});

		// pList gets one entry per row in sorted order: the letter on the first row of each
		// initial and "" on later rows with the same initial. For example, initials A, A, B give
		// "A", "", "B". substring(0, 1) expects every name to be non-empty.
		String lastInitial = null;
		pList.clear();
		for (Hotspot hotspot : list) {
			String initial = hotspot.getName().substring(0, 1);
			Log.w("ff", initial);
			initial = StringUtil.String2Alpha(initial);

			Log.d("ffdd", initial);

			if (lastInitial == null
					|| !initial.equals(lastInitial)) {
				pList.add(initial);
				lastInitial = initial;
				Log.i("fs", initial);
			} else {
				pList.add("");
			}
		}
		scenicAdapter.notifyDataSetChanged(2);
	}

	/**
	 * 首字母集合
	 */
	private List<String> pList = new ArrayList<String>();

	/**
	 * 显示对话框
	 */
	private void showDialog() {

		// getStyles returns null when the type has no mapped parent channel, when that channel has
		// no children, or on a database error; then no dialog appears.
		String[] strings = getStyles(hotspotTypeId);
		if (strings != null) {
			checkedItems = new boolean[strings.length];
			channelIds = new ArrayList<String>();
			new AlertDialog.Builder(this)
					.setTitle("请选择热点类别")
					.setMultiChoiceItems(strings, checkedItems,
							new DialogInterface.OnMultiChoiceClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									if (channelIds == null) {
										channelIds = new ArrayList<String>();
									}
									if (isChecked) {

										// which indexes chList, which lines up with the names
										// getStyles built from it. Unchecking removes the first
										// equal code.
										channelIds.add(chList.get(which)
												.getChannelCode());

									} else {
										channelIds.remove(chList.get(which)
												.getChannelCode());
									}

								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 执行查询
									refreshByChannels();

								}
							}).show();
		}

	}

	/**
	 * Called from the dialog's button, so the query runs on the UI thread; results still go
	 * through handler. A DBException is only printed, with no message posted.
	 */
	public void refreshByChannels() {
		if (channelIds != null && channelIds.size() > 0) {
			try {
				hList = DaoFactory.getHotspotDao().getChannelList(channelIds); // 按照条审核进行查询
				if (hList != null && hList.size() > 0) {
					// DATA_FINISH refills the shown list from hList.
					handler.sendEmptyMessage(DATA_FINISH);
				} else {
					handler.sendEmptyMessage(DATA_FAIL);
				}
			} catch (DBException e) {
				e.printStackTrace();
			}

		} else { // 表示没有选择
			Toast.makeText(HotspotListAcitivity.this, "你没有选择类别",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 根据热点类别ID获取当前点的风格集合
	 */
	public String[] getStyles(Integer typeId) {
		String[] strings = null;

		try {
			// The type id is turned into a key such as "channel3" for type 3 and looked up in
			// hotspotTypeMap to get the parent channel id.
			String key = "channel" + typeId;
			Integer parentChannelId = TongluCanstant.hotspotTypeMap.get(key);
			if (parentChannelId != null) {
				chList = DaoFactory.getChannelDao().getChannelList(
						parentChannelId);
				if (chList != null && chList.size() > 0) {
					strings = new String[chList.size()];
					for (int i = 0; i < chList.size(); i++) {
						strings[i] = chList.get(i).getChannelName();
					}
				} else {
					// chList is reset to null whenever no names are produced, so the dialog
					// callbacks can't index a list left over from an earlier type.
					chList = null;
				}
			} else {
				chList = null;
			}
		} catch (DBException e) {
			e.printStackTrace();
		}

		return strings;
	}
}
