/*
 * Builds a trends screen with two tabs. One tab shows a travel news list with an image gallery;
 * the other shows a microblog list with a load-more footer. Building it wires up the views and
 * starts the travel request. Each network call runs on a new thread, stores its result in a field
 * and posts a message code to the handler, which runs on the thread that built this object and
 * creates or refreshes the adapters. The microblog list is fetched the first time its tab is
 * opened, and after that the footer requests later pages. Taps in the list or gallery open the
 * detail activity with the item's id.
 */
package cn.com.zalvidor.android.tonglu.view;

import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.activity.TrendsInfoActivity;
import cn.com.zalvidor.android.tonglu.adapter.TravelGralleryAdapter;
import cn.com.zalvidor.android.tonglu.adapter.TravelTrendsAdapter;
import cn.com.zalvidor.android.tonglu.adapter.WeiboAdapter;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.domain.Status;
import cn.com.zalvidor.android.tonglu.domain.Trends;
import cn.com.zalvidor.android.tonglu.webapi.TrendsDataApi;
import cn.com.zalvidor.android.tonglu.webapi.WeiboDataApi;

import java.util.ArrayList;
import java.util.List;

public class TrendsView implements OnClickListener, OnItemClickListener,
		OnItemSelectedListener {
	/**
	 * Message codes that worker threads post to the handler; they must stay distinct, because
	 * handleMessage switches on them.
	 */
	protected static final int INIT_TRAVEL_DATA_FAIL = 0x119;
	private static final int INIT_TRAVEL_DATA_SUC = 0x120;
	protected static final int INIT_WEIBO_DATA_FAIL = 0x122;
	protected static final int INIT_WEIBO_DATA_SUC = 0x121;
	protected static final int INIT_WEIBO_MORE_SUC = 0x123;
	protected static final int NO_MORE_WEIBO = 0x124;
	private View view;
	private Activity activity;
	private ListView listViewTravel, listViewWeibo;
	private LeziyouGallery gallery;
	private RadioGroup group;
	private Button btnBack, btnTravel, btnWeibo;
	private TravelGralleryAdapter gralleryAdapter;
	private TravelTrendsAdapter travelAdapter;
	private WeiboAdapter weiboAdapter;
	/**
	 * travelImg holds only the items of travelData that have an image path, so gallery positions
	 * index travelImg, not travelData.
	 */
	private List<Trends> travelData, travelImg;
	private List<Status> weiboData;
	private TextView txtAddMore;

	/**
	 * Private, so getInstance is the only way in.
	 */
	private TrendsView(Activity activity, View view) {
		this.view = view;
		this.activity = activity;
		// initView must run first, because the handler that answers the travel request uses the
		// list, gallery and group fields it assigns.
		initView();
		initTravelData();
	}

	// Keeps only the items that carry an image path
	private List<Trends> clearImg(List<Trends> travelData) {
		// Null or empty input yields an empty list, never null, so the caller's size check is what
		// filters it out.
		List<Trends> temList = new ArrayList<Trends>();
		if (travelData != null && travelData.size() > 0) {
			for (Trends trends : travelData) {
				if (trends.getImgPath() != null) {
					temList.add(trends);
				}
			}
			return temList;
		}
		return temList;
	}

	/**
	 * Each call builds a new instance, which wires the views again and sends a new travel request.
	 */
	public static TrendsView getInstance(Activity activity, View view) {
		return new TrendsView(activity, view);
	}

	private void initView() {
		view.findViewById(R.id.btn_right).setVisibility(View.GONE);
		btnBack = (Button) view.findViewById(R.id.btn_back);
		btnTravel = (Button) view.findViewById(R.id.leftBt);
		btnWeibo = (Button) view.findViewById(R.id.rightBt);
		btnTravel.setText("旅游资讯");
		btnWeibo.setText("微博动态");
		btnBack.setVisibility(View.GONE);

		// Inflated with no parent, because it is attached only as the microblog list footer.
		addMoreView = LayoutInflater.from(activity).inflate(R.layout.add_more,
				null);
		txtAddMore = (TextView) addMoreView.findViewById(R.id.add_more_txt);
		group = (RadioGroup) view.findViewById(R.id.rg_img);
		gallery = (LeziyouGallery) view.findViewById(R.id.trends_gra);
		listViewTravel = (ListView) view.findViewById(R.id.listview_trends);
		listViewWeibo = (ListView) view.findViewById(R.id.listview_weibo);
		// The footer is added here, before the handler sets the microblog adapter; older ListView
		// versions require that order.
		listViewWeibo.addFooterView(addMoreView);
		// Kept so it can be passed to WeiboAdapter when that adapter is created.
		proView = view.findViewById(R.id.ProgessBar_layout);

		btnBack.setOnClickListener(this);
		btnTravel.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		listViewTravel.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		addMoreView.setOnClickListener(addListener);
	}

	/**
	 * Runs the Tonglu district request off the UI thread. A null or empty result sends the fail code,
	 * which only hides the progress layout.
	 */
	private void initTravelData() {
		view.findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The district code is turned into a string. The list is written to the field on
				// the worker thread and read by the handler only after the message arrives.
				travelData = new TrendsDataApi().getListByDistrictId(TongluCanstant.TONGLU_CODE + "", null);
				if (travelData != null && travelData.size() > 0) {
					handler.sendEmptyMessage(INIT_TRAVEL_DATA_SUC);
				} else {
					handler.sendEmptyMessage(INIT_TRAVEL_DATA_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Loads page 1 of the microblog list. A null or empty result only hides the progress layout.
	 */
	private void initWeiboData() {
		view.findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				weiboData = new WeiboDataApi().getWeiboStatus(1);
				if (weiboData != null && weiboData.size() > 0) {
					handler.sendEmptyMessage(INIT_WEIBO_DATA_SUC);
				} else {
					handler.sendEmptyMessage(INIT_WEIBO_DATA_FAIL);
				}

			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// btn_back is hidden and has no case here, so its clicks do nothing.
		switch (v.getId()) {
		case R.id.leftBt:
			listViewTravel.setVisibility(View.VISIBLE);
			gallery.setVisibility(View.VISIBLE);
			group.setVisibility(View.VISIBLE);
			listViewWeibo.setVisibility(View.GONE);
			break;
		case R.id.rightBt:
			listViewTravel.setVisibility(View.GONE);
			gallery.setVisibility(View.GONE);
			group.setVisibility(View.GONE);
			listViewWeibo.setVisibility(View.VISIBLE);
			// Fetches only while nothing has loaded. Once data is present, switching back just
			// refreshes the existing adapter.
			if (weiboData == null || weiboData.size() < 1) {
				initWeiboData();
			} else {
				weiboAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Every case hides the progress layout first, whether it succeeded or failed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_TRAVEL_DATA_FAIL:
				view.findViewById(R.id.ProgessBar_layout).setVisibility(
						View.GONE);
				break;
			case INIT_TRAVEL_DATA_SUC:
				view.findViewById(R.id.ProgessBar_layout).setVisibility(
						View.GONE);
				// The adapter is created on the first success; later successes only notify it.
				if (travelAdapter == null) {
					travelAdapter = new TravelTrendsAdapter(activity,
							travelData);
					listViewTravel.setAdapter(travelAdapter);
				} else {
					travelAdapter.notifyDataSetChanged();
				}
				// Rebuilt from the latest travelData on each success, so the gallery and tap
				// lookups use the current image subset.
				travelImg = clearImg(travelData);
				if (travelImg != null && travelImg.size() > 0) {
					if (gralleryAdapter == null) {
						gralleryAdapter = new TravelGralleryAdapter(activity,
								travelImg);
						gallery.setAdapter(gralleryAdapter);
					} else {
						gralleryAdapter.notifyDataSetChanged();
					}
					// The count indicator is drawn only for two or more images; onItemSelected
					// also requires more than one child in group.
					if (travelImg.size() > 1) {
						AppMothod.showImgCount(group, travelImg.size(),
								activity);
					}
				}
				break;
			case INIT_WEIBO_DATA_FAIL:
				view.findViewById(R.id.ProgessBar_layout).setVisibility(
						View.GONE);
				break;
			case INIT_WEIBO_DATA_SUC:
				view.findViewById(R.id.ProgessBar_layout).setVisibility(
						View.GONE);
				if (weiboAdapter == null) {
					weiboAdapter = new WeiboAdapter(weiboData, activity,
							proView);
					listViewWeibo.setAdapter(weiboAdapter);
					weiboAdapter.notifyDataSetChanged();
				} else {
					weiboAdapter.notifyDataSetChanged();
				}
				break;
			// The worker hands on the new page; it is appended to weiboData here, then the list is
			// refreshed and the footer label restored.
			case INIT_WEIBO_MORE_SUC:
				view.findViewById(R.id.ProgessBar_layout).setVisibility(
						View.GONE);
				// The unchecked cast holds because initWeiboData(int) sends only a List<Status>
				// with this code.
				weiboData.addAll((List<Status>) msg.obj);
				weiboAdapter.notifyDataSetChanged();
				txtAddMore.setText("查看更多");
				break;
			case NO_MORE_WEIBO:
				view.findViewById(R.id.ProgessBar_layout).setVisibility(
						View.GONE);
				// Removing the footer stops any further page requests for this list.
				listViewWeibo.removeFooterView(addMoreView);
				break;
			}
			super.handleMessage(msg);
		}
	};
	private View addMoreView;
	private View proView;

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		Intent intent = null;
		switch (parent.getId()) {
		case R.id.listview_trends:
			// Positions from the travel list index travelData directly; that list has no footer or
			// header offset.
			Trends trends = travelData.get(position);
			intent = new Intent(activity, TrendsInfoActivity.class);
			intent.putExtra("id", trends.getId());
			break;
		case R.id.trends_gra:
			// Gallery positions index travelImg, because the gallery adapter was built from that
			// list.
			trends = travelImg.get(position);
			intent = new Intent(activity, TrendsInfoActivity.class);
			intent.putExtra("id", trends.getId());
			break;
		}
		// A parent with any other id leaves intent null, so nothing starts.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	/**
	 * curPage starts at 1, the page initWeiboData loads, and is incremented before use, so the
	 * first tap requests page 2, the second page 3, and so on.
	 */
	private OnClickListener addListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			initWeiboData(++curPage);
		}
	};
	/**
	 * Read only when the footer is tapped, so declaring it after the listener does not matter. A
	 * request that ends in NO_MORE_WEIBO still advances it.
	 */
	private int curPage = 1;

	/**
	 * Hands the page on to be appended to weiboData. An empty page or a null weiboData is
	 * reported as NO_MORE_WEIBO.
	 */
	private void initWeiboData(final int curPage) {
		view.findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		// The footer label is restored only on INIT_WEIBO_MORE_SUC. On NO_MORE_WEIBO the footer is
		// removed instead.
		txtAddMore.setText("正在加载更多......");
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Status> apiList = new WeiboDataApi().getWeiboStatus(curPage);
				if (weiboData != null && (apiList != null && apiList.size() > 0)) {
					handler.obtainMessage(INIT_WEIBO_MORE_SUC, apiList).sendToTarget();
				} else {
					handler.sendEmptyMessage(NO_MORE_WEIBO);
				}
			}
		}).start();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Keeps the radio indicator in step with the selected gallery position.
		if (group.getChildCount() > 1) {
			((RadioButton) group.getChildAt(position)).setChecked(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
