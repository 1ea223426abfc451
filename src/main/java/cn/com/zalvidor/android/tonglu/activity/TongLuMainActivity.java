/*
 * Hosts the app's main screen as an eight-page ViewPager. All pages are inflated up front, but
 * each page's controller object is created only the first time its bottom-bar button is tapped.
 * onClick maps each button id to a page index and creates that page's controller on demand. Most
 * buttons also stop the line page's shake handling. lastSelectIndex remembers the last page other
 * than 0, so the first-page toggle can return to it and onResume can restart shaking when the line
 * page was showing. onActivityResult reloads line data after a trip is created or a hotspot is
 * added, and forwards results to the search page.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import cn.com.zalvidor.android.tonglu.ParentMapActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.adapter.TravelLineTwoAdapter;
import cn.com.zalvidor.android.tonglu.adapter.WestZjPagerAdapter;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.view.AdsView;
import cn.com.zalvidor.android.tonglu.view.BeautyImgView;
import cn.com.zalvidor.android.tonglu.view.FirstView;
import cn.com.zalvidor.android.tonglu.view.SettingView;
import cn.com.zalvidor.android.tonglu.view.TongluMapView;
import cn.com.zalvidor.android.tonglu.view.TravelLineView;
import cn.com.zalvidor.android.tonglu.view.TrendsView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description:同鲁主框架
 * 
 */
public class TongLuMainActivity extends ParentMapActivity  {
	private ViewPager mPager; // viewpager
	/**
	 * Pages in fixed order: 0 first view, 1 ads, 2 line choice, 3 map, 4 search, 5 trends, 6
	 * beauty images, 7 settings. onClick and onActivityResult index into this list by these
	 * positions.
	 */
	private List<View> listViews;
	private FirstView firstView;
	private AdsView adsView;
	private SearchActivity searchActivity;
	private TongluMapView tongluMapView;
	private TravelLineView travelLineView;
	private BeautyImgView beautyImgView;
	private SettingView settingView;
	private TrendsView trendsView;
	/**
	 * Last selected page other than 0. It is used to return from page 0 and to decide whether
	 * onResume restarts shaking.
	 */
	private int lastSelectIndex;
	/**
	 * Created lazily on the first tap of the first-layout button, the only place that posts
	 * delayed work.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		initParentView();
		InitViewPager();
		// Page 1 is shown at startup and its AdsView is created here, so the home button's null
		// check normally finds it already set.
		mPager.setCurrentItem(1);
		adsView = AdsView.getInstance(listViews.get(1), this);
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.firstview, null));
		listViews.add(mInflater.inflate(R.layout.ads_view, null));
		listViews.add(mInflater.inflate(R.layout.line_choose, null));
		listViews.add(mInflater.inflate(R.layout.wz_map_layout, null));
		listViews.add(mInflater.inflate(R.layout.search,null));
		listViews.add(mInflater.inflate(R.layout.trends_info, null));
		listViews.add(mInflater.inflate(R.layout.beauty_layout, null));
		listViews.add(mInflater.inflate(R.layout.setting_layout, null));
		mPager.setAdapter(new WestZjPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Page 0 is never recorded, so toggling away from it returns to the page the user
				// came from.
				if (position != 0) {
					lastSelectIndex = position;
				}
			}

			public void onPageScrolled(int positon, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int positon) {
			}
		});
	}

	@Override
	protected void onResume() {
		// Shaking is restarted only if the line view exists and was the last page shown, because
		// onPause and onStop always turn it off.
		if(travelLineView!=null&&lastSelectIndex==2){
			travelLineView.openShake();
		}
		super.onResume();
	}

	/**
	 * Adds a random int to the current time in seconds. Because the sum is a long it cannot
	 * overflow, and it can be negative. For example, a random 5 plus a time of 100 gives "105".
	 * The result is stored in AppCache under "tokenId", logged, and returned; each call makes a
	 * new one.
	 */
	public static String getTokenId() {
		SecureRandom r = new SecureRandom();
		long timeL = System.currentTimeMillis() / 1000;
		String tokenId = String.valueOf(r.nextInt() + timeL);
		AppCache.put("tokenId", tokenId);
		Log.w("tokenId", tokenId);
		return tokenId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.firstLayout_id:
			if(handler==null){
				handler = new Handler();
			}
			// Both branches play the end animation and switch page only after 300 ms, so the
			// animation can run first. Unchecked returns to lastSelectIndex; checked goes to page
			// 0.
			if(!firstCheckBox.isChecked()){
				mPager.startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_end_action));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPager.setCurrentItem(lastSelectIndex);
						mPager.startAnimation(AnimationUtils.loadAnimation(TongLuMainActivity.this,R.anim.my_scale_action));
					}
				}, 300);
			}else{				
				mPager.startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_end_action));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPager.setCurrentItem(0);
						mPager.startAnimation(AnimationUtils.loadAnimation(TongLuMainActivity.this,R.anim.my_scale_action));
					}
				}, 300);
				// FirstView is created only when page 0 is first opened.
				if (firstView == null) {
					firstView = FirstView.getInstance(this,
							listViews.get(0), true);
				}
			}
			closeShake();
			break;
		case R.id.homeLayout_id:
			mPager.setCurrentItem(1);
			if (adsView == null) {
				adsView = AdsView.getInstance(listViews.get(1), this);
			}
			closeShake();
			break;
		case R.id.lineLayout_id:
			mPager.setCurrentItem(2);
			// The first visit creates the line view. Later visits re-enable the shaking that other
			// buttons switch off; this case never calls closeShake, so shaking stays on while the
			// page shows.
			if(travelLineView==null){
				travelLineView = TravelLineView.getInstance(this,
						listViews.get(2),
						0);
			}else{
				travelLineView.openShake();
			}
			break;
		case R.id.positionLayout_id:
			mPager.setCurrentItem(3);
			if (tongluMapView == null) {
				tongluMapView = TongluMapView.getInstance( listViews.get(3),
						this, true);
			}
			closeShake();
			break;
		case R.id.cameraLayout_id:
			// Opens an external image-capture activity without changing page or stopping shake.
			startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
			break;
		case R.id.searchLayout_id:
			mPager.setCurrentItem(4);
			if(searchActivity == null){
			    searchActivity = SearchActivity.getInstance(this, listViews.get(4));
			}
			closeShake();
			break;
		case R.id.trendsLayout_id:
			mPager.setCurrentItem(5);
			if (trendsView == null) {
				trendsView = TrendsView.getInstance(
						this, listViews.get(5));
			}
			closeShake();
			break;
		case R.id.beautyLayout_id:
			mPager.setCurrentItem(6);
			if (beautyImgView == null) {
				beautyImgView = BeautyImgView.getInstance(
						this, listViews.get(6), true);
			}
			closeShake();
			break;
		case R.id.moreLayout_id:
			mPager.setCurrentItem(7);
			if (settingView == null) {
				settingView = new SettingView(this,
						listViews.get(7));
			}
			closeShake();
			break;
		}
		// The parent's onClick runs for every id, including ids not handled above.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code CREATE_LINE (a new trip) and ADD_HOTSPOT (a hotspot added to it) reload the local
		// line data into the line page.
		if(requestCode == TravelLineView.CREATE_LINE || requestCode == TravelLineTwoAdapter.ADD_HOTSPOT){
			TravelLineView.getInstance(this,listViews.get(2),0).initLocalData();
		}
		// Search results are forwarded only once the search page has been opened.
		if (searchActivity != null) {
			searchActivity.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning without calling super keeps the default back handling from closing the
		// activity. Only the dialog's confirm button calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitMothod();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitMothod() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("你确定退出吗?")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

	/**
	 * Does nothing until the line page has been opened at least once.
	 */
	private void closeShake(){
		if(travelLineView!=null){
			travelLineView.closeShake();
		}
	}
	@Override
	protected void onPause() {
		// Shaking stops whenever the activity leaves the foreground; onResume restores it for the
		// line page.
		closeShake();
		super.onPause();
	}
	@Override
	protected void onStop() {
		closeShake();
		super.onStop();
	}
}
