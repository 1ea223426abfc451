/*
 * Shows two switchable tabs for a fixed district: a travel-news list with an image gallery, and a
 * paged list of weibo statuses. Each load runs the web API on a new background thread, and the
 * thread posts a message code to handler, which runs on the UI thread and creates or refreshes the
 * adapters. The fields travelData, travelImg, weiboData and curPage are written by the loader
 * threads or the handler and read by the click callbacks. onCreate must call initView before
 * initTravelData because the handler uses the views it binds. Weibo data is fetched only when its
 * tab is first opened, and each footer click fetches the next page and appends it.
 */
package cn.com.zalvidor.android.tonglu.activity;

import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.TravelGralleryAdapter;
import cn.com.zalvidor.android.tonglu.adapter.TravelTrendsAdapter;
import cn.com.zalvidor.android.tonglu.adapter.WeiboAdapter;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.domain.Status;
import cn.com.zalvidor.android.tonglu.domain.Trends;
import cn.com.zalvidor.android.tonglu.view.LeziyouGallery;
import cn.com.zalvidor.android.tonglu.webapi.TrendsDataApi;
import cn.com.zalvidor.android.tonglu.webapi.WeiboDataApi;

import java.util.ArrayList;
import java.util.List;

public class TrendsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Concatenating with "" turns the constant into the String that
	 * TrendsDataApi.getListByDistrictId takes.
	 */
	private static final String DISTRICTID = TongluCanstant.TONGLU_CODE + "";
	private TravelGralleryAdapter gralleryAdapter;
	private TravelTrendsAdapter travelAdapter;
	private ListView listViewTravel;
	/**
	 * travelData backs the list and travelImg backs the gallery; travelImg is a filtered subset,
	 * so a position must be looked up in the list belonging to the view that was clicked.
	 */
	private List<Trends> travelData, travelImg;
	private LeziyouGallery gallery;
	private RadioGroup group;
	private Button btnTravel, btnWeibo, btnBack;
	private TextView txtAddMore;
	private List<Status> weiboData;
	private ListView listViewWeibo;
	private WeiboAdapter weiboAdapter;
	/**
	 * The first load uses page 1; addListener increments this before each further fetch, so the
	 * first footer click requests page 2.
	 */
	private int curPage = 1;
	private View progressView, addMoreView;
	/**
	 * Message codes that the loader threads send to handler; each case in handleMessage matches
	 * one of them.
	 */
	private static final int INIT_TRAVEL_DATA_SUC = 0x120;
	protected static final int INIT_TRAVEL_DATA_FAIL = 0x119;
	protected static final int INIT_WEIBO_DATA_SUC = 0x121;
	protected static final int INIT_WEIBO_DATA_FAIL = 0x122;
	protected static final int INIT_WEIBO_MORE_SUC = 0x123;
	protected static final int NO_MORE_WEIBO = 0x124;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trends_info);
		initView();
		initTravelData();
	}

	/**
	 * 无图资讯排除
	 */
	private List<Trends> clearImg(List<Trends> trendsList) {
		// Builds a new list instead of filtering in place, so travelData keeps every item for the
		// text list, and a null or empty input gives an empty list rather than null.
		List<Trends> temList = new ArrayList<Trends>();
		if (trendsList != null && trendsList.size() > 0){
			for (Trends trends : trendsList) {
				// Only items with a non-null image path go to the gallery; with three items where
				// the second has no image, the result holds the first and third.
				if (trends.getImgPath() != null){
					temList.add(trends);
				}
			}
		}
		return temList;
	}

	private void initView() {
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnTravel = (Button) findViewById(R.id.leftBt);
		btnWeibo = (Button) findViewById(R.id.rightBt);
		group = (RadioGroup) findViewById(R.id.rg_img);
		progressView = findViewById(R.id.ProgessBar_layout);
		btnTravel.setText("旅游资讯");
		btnWeibo.setText("微博动态");
		addMoreView = LayoutInflater.from(this).inflate(R.layout.add_more, null);
		txtAddMore = (TextView) addMoreView.findViewById(R.id.add_more_txt);
		gallery = (LeziyouGallery) findViewById(R.id.trends_gra);
		listViewTravel = (ListView) findViewById(R.id.listview_trends);
		listViewWeibo = (ListView) findViewById(R.id.listview_weibo);
		// The footer is attached here, before listViewWeibo gets its adapter in the handler.
		listViewWeibo.addFooterView(addMoreView);
		btnBack.setOnClickListener(this);
		btnTravel.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		addMoreView.setOnClickListener(addListener);
		listViewTravel.setOnItemClickListener(this);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
	}

	private void initTravelData() {
		findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// A null or empty result counts as failure; either way a message goes back so the
				// handler can hide the progress layout.
				travelData = new TrendsDataApi().getListByDistrictId(DISTRICTID, null);
				if (travelData != null && travelData.size() > 0) {
					handler.sendEmptyMessage(INIT_TRAVEL_DATA_SUC);
				} else {
					handler.sendEmptyMessage(INIT_TRAVEL_DATA_FAIL);
				}
			}

		}).start();
	}

	private void initWeiboData() {
		findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// Uses the curPage field, which is still 1 on the first load from onClick.
				weiboData = new WeiboDataApi().getWeiboStatus(curPage);// 第一次加载第一页
				if (weiboData != null && weiboData.size() > 0) {
					handler.sendEmptyMessage(INIT_WEIBO_DATA_SUC);
				} else {
					handler.sendEmptyMessage(INIT_WEIBO_DATA_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views the loader threads must not.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_TRAVEL_DATA_SUC:
				findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
				// The adapter is built once; a later success only notifies it of changes.
				if (travelAdapter == null) {
					travelAdapter = new TravelTrendsAdapter(TrendsActivity.this, travelData);
					listViewTravel.setAdapter(travelAdapter);
				} else {
					travelAdapter.notifyDataSetChanged();
				}
				travelImg = clearImg(travelData);
				if (travelImg != null&&travelImg.size()>0){
					if(gralleryAdapter==null){
						gralleryAdapter = new TravelGralleryAdapter(
								TrendsActivity.this, travelImg);
						gallery.setAdapter(gralleryAdapter);
					}else{
						gralleryAdapter.notifyDataSetChanged();
					}
						// The indicator in group is shown only for two or more images;
						// onItemSelected indexes group's children by gallery position.
						if (travelImg.size() > 1) {
							AppMothod.showImgCount(group, travelImg.size(), TrendsActivity.this);
					}
				}
				break;
			case INIT_TRAVEL_DATA_FAIL:
				findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
				break;
			case INIT_WEIBO_DATA_SUC:
				findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
				if (weiboAdapter == null) {
					// The adapter keeps weiboData, so pages appended to that list later show up
					// after notifyDataSetChanged.
					weiboAdapter = new WeiboAdapter(weiboData, TrendsActivity.this, progressView);
					listViewWeibo.setAdapter(weiboAdapter);
					weiboAdapter.notifyDataSetChanged();
				} else {
					weiboAdapter.notifyDataSetChanged();
				}
				break;
			case INIT_WEIBO_DATA_FAIL:
				findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
				break;
			case INIT_WEIBO_MORE_SUC:
				findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
				// msg.obj carries the page list fetched by initWeiboData(int); it is appended, not
				// replaced, so earlier rows stay in place.
				weiboData.addAll((List<Status>) msg.obj);
				weiboAdapter.notifyDataSetChanged();
				txtAddMore.setText("查看更多");
				break;
			case NO_MORE_WEIBO:
				findViewById(R.id.ProgessBar_layout).setVisibility(View.GONE);
				// Removing the footer removes addListener's view, so an empty or failed page stops
				// any further page requests.
				listViewWeibo.removeFooterView(addMoreView);
			}
			super.handleMessage(msg);
		}
	};

	private View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			curPage = curPage + 1;
			initWeiboData(curPage);
		}
	};

	/**
	 * Switching tabs only toggles visibility; weibo data is fetched just the first time, while
	 * weiboData is still null or empty, and later visits only refresh the adapter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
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
			if (weiboData == null || weiboData.size() < 1) {
				initWeiboData();
			}else{
				weiboAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		// The parent's id picks which list the position indexes; clicks from any other view leave
		// intent null and nothing is started.
		switch (parent.getId()) {
		case R.id.trends_gra:
			intent = new Intent(TrendsActivity.this, TrendsInfoActivity.class);
			// The id travels as the "id" extra, which TrendsInfoActivity reads to fetch the
			// detail.
			intent.putExtra("id", travelImg.get(position).getId());
			break;
		case R.id.listview_trends:
			intent = new Intent(TrendsActivity.this, TrendsInfoActivity.class);
			intent.putExtra("id", travelData.get(position).getId());
			break;
		}
		if(intent!=null){
			startActivity(intent);
		}
	}

	/**
	 * The parameter shadows the field; the footer text changes to a loading message until the
	 * handler resets it on success.
	 */
	private void initWeiboData(final int curPage) {
		findViewById(R.id.ProgessBar_layout).setVisibility(View.VISIBLE);
		txtAddMore.setText("正在加载更多......");
		new Thread(new Runnable() {
			public void run() {
				List<Status> apiList = new WeiboDataApi().getWeiboStatus(curPage);
				// A page counts as loaded only when weiboData already exists and the page is
				// non-empty; otherwise NO_MORE_WEIBO is sent.
				if (weiboData != null && apiList != null && apiList.size() > 0) {
					handler.obtainMessage(INIT_WEIBO_MORE_SUC, apiList).sendToTarget();
				} else {
					handler.sendEmptyMessage(NO_MORE_WEIBO);
				}
			}
		}).start();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps the indicator in step with the gallery, but only when group has more than one
		// child.
		if(group.getChildCount()>1){
			((RadioButton) group.getChildAt(position)).setChecked(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
