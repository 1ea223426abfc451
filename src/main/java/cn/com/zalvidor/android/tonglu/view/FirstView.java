/*
 * Builds the home screen: a grid whose tapped position picks which screen to start, a dial button,
 * and a weather label filled in by a background thread. The constructor finds the views, attaches
 * the listeners, then starts the weather fetch. getInstance keeps one shared instance in a static
 * field and builds a new one only when asked to or when none exists. The weather result is read
 * off the UI thread and handed back through runOnUiThread before any view is touched.
 */
package cn.com.zalvidor.android.tonglu.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.activity.BeautyImgActivity;
import cn.com.zalvidor.android.tonglu.activity.ChannelListActivity;
import cn.com.zalvidor.android.tonglu.activity.DialActivity;
import cn.com.zalvidor.android.tonglu.activity.DistrictImgActivity;
import cn.com.zalvidor.android.tonglu.activity.HotspotListAcitivity;
import cn.com.zalvidor.android.tonglu.activity.SearchActivity;
import cn.com.zalvidor.android.tonglu.activity.SurroundServiceActivity;
import cn.com.zalvidor.android.tonglu.activity.TongluMapActivity;
import cn.com.zalvidor.android.tonglu.activity.TravelLineOwmActivity;
import cn.com.zalvidor.android.tonglu.activity.TravelLineRecommendActivity;
import cn.com.zalvidor.android.tonglu.activity.TrendsActivity;
import cn.com.zalvidor.android.tonglu.activity.WeatherActivity;
import cn.com.zalvidor.android.tonglu.adapter.TongluHotspotTypeAdapter;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.AsyncImageLoader;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.common.UnitChange;
import cn.com.zalvidor.android.tonglu.domain.Weather;
import cn.com.zalvidor.android.tonglu.webapi.WeatherDataApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class FirstView implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	private View view;
	private Activity activity;	
	/**
	 * Holds the instance getInstance returns; it keeps the activity and view it was built with
	 * until it is replaced.
	 */
	private static FirstView firstView;
	private TongluHotspotTypeAdapter tongluHotspotTypeAdapter;

	private GridView gridView;
	private Button btnDial;
	private TextView weatherTv;

	public FirstView(Activity activity,View view) 
	{
		this.activity = activity;
		this.view = view;
		// Order matters: initClickListener uses gridView and weatherTv, which initView assigns, so
		// swapping these calls would throw a NullPointerException.
		initView();
		initClickListener();
		initWeather();	
	}

	private void initView() {
		
		// The layout's back button is reused as the dial button: its text is cleared and a dial
		// drawable applied, and onClick still matches it by R.id.btn_back.
		btnDial = (Button) view.findViewById(R.id.btn_back);
		btnDial.setText("");
		btnDial.setBackgroundResource(R.drawable.dial_selector);
		btnDial.setOnClickListener(this);
		//动态设置界面大小
		AppMothod.setLayoutHeightAndWidth(UnitChange.dipToPx(35,activity), 0, btnDial);
		
		weatherTv= (TextView)view.findViewById(R.id.weather_id);		
		gridView = (GridView)view.findViewById(R.id.gridview_id);
		tongluHotspotTypeAdapter = new TongluHotspotTypeAdapter(activity);  
		gridView.setAdapter(tongluHotspotTypeAdapter);
		
	}

	private void initWeather() 
	{	
		new Thread() 
		{
			// Written on the worker thread and read later inside the Runnable posted to the UI
			// thread.
			private Weather today;

			public void run() 
			{
				JSONObject obj = WeatherDataApi
						.getWeatherByDistrictId(TongluCanstant.TONGLU_CODE);
				Log.w("调试", "天气  "+JSON.toJSONString(obj));
				// If the fetch returns null, today stays null, so the UI step leaves the label as
				// the layout set it.
				today = null;
				
				if (obj != null)
				{
					today = new Weather();
					//当天的天气
					today.setMsg(obj.getString("currentInfo"));
					//今天白天最高气温	
					today.setHighTemp(obj.getString("currentDTemp"));
					//今天晚上最低气温	
					today.setLowTemp(obj.getString("currentNTemp"));					
					today.setImgSrc(obj.getString("currentIconDay"));
				}
				
				// Views may only be changed on the UI thread, so the result is posted there.
				activity.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						if (today != null) 
						{
							weatherTv.setVisibility(View.VISIBLE);
							
							// For example, a low of "12" and a high of "20" shows "12℃~20℃".
							weatherTv.setText(today.getLowTemp() + "℃~" + today.getHighTemp() + "℃");
							
							AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
							
							// The icon path is appended to the API base URL; a bitmap returned
							// here is applied at once below, while one delivered later through the
							// callback sets only the background.
							Bitmap bitmap = asyncImageLoader.loadDrawable(
									AppConfig.getApiUrl() + today.getImgSrc(),
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(
												Bitmap bitmap,
												String imageUrl) {
											if (bitmap != null) {
												weatherTv.setBackgroundDrawable(new BitmapDrawable(bitmap));
											}
										}
									});
							if (bitmap != null) {
								weatherTv.setBackgroundDrawable(new BitmapDrawable(bitmap));
								weatherTv.setCompoundDrawablesWithIntrinsicBounds(null,
										new BitmapDrawable(bitmap), null, null);
							}

						}
					}
				});
				super.run();
			}
		}.start();
	}

	private void initClickListener()
	{
		gridView.setOnItemClickListener(this);
		weatherTv.setOnClickListener(this);
	}


	public static FirstView getInstance(Activity activity, View view,
			boolean isNew) {
		
		Log.w("isNew", isNew+"------------------------------");
		// Passing true drops the cached instance so it is rebuilt with the given activity and
		// view; otherwise these arguments are ignored when an instance already exists.
		if (isNew) {
			firstView = null;
		}
		
		if (firstView == null) {
			firstView = new FirstView(activity, view);
		}
		return firstView;
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
	    
		// Positions follow the adapter's grid order; positions 2 to 6 share the hotspot list and
		// differ only by type id and title, so position 3 opens type 5 titled "桐庐美食". Positions
		// outside 0 to 15 do nothing.
		switch(position){
		//桐庐导赏
		case 0:
			Intent intent0 = new Intent(activity,DistrictImgActivity.class);
			intent0.putExtra("distirctId", TongluCanstant.TONGLU_CODE);
			intent0.putExtra("city_name", "桐庐");
			activity.startActivity(intent0);
			break;
			//桐庐头条
		case 1:
			activity.startActivity(new Intent(activity, TrendsActivity.class));
			break;
		case 2: //景点
			toHotspotList(4,"桐庐景点");
			break;
		case 3: //美食
			toHotspotList(5,"桐庐美食");
			break;		
     	case 4://住宿
     		toHotspotList(1,"桐庐酒店");
			break;
     	case 5://购物			
     		toHotspotList(3,"桐庐购物");
			break;
     	case 6://娱乐
     		toHotspotList(2,"桐庐娱乐");
			break;
     	case 7://游览线路UGC
     		// Only a channel code is passed here, with no channel name, unlike position 14.
     		Intent intentZijia=new Intent(activity,ChannelListActivity.class);
     		intentZijia.putExtra("channelCode", "629");
			activity.startActivity(intentZijia);
			break;
     	case 8://游览线路
			activity.startActivity(new Intent(activity, TravelLineOwmActivity.class));
			break;
     	case 9://推荐游览线路
     		activity.startActivity(new Intent(activity, TravelLineRecommendActivity.class));
			break;
     	case 10://地图
     		activity.startActivity(new Intent(activity, TongluMapActivity.class));
			break;
     	case 11://找找看
     		activity.startActivity(new Intent(activity, SearchActivity.class));
			break;
     	case 12://美图秀秀
     		activity.startActivity(new Intent(activity, BeautyImgActivity.class));
			break;
     	case 13://天气
     		activity.startActivity(new Intent(activity, WeatherActivity.class));
			break;
     	case 14://旅游政务
     		Intent intent9=new Intent(activity,ChannelListActivity.class);
     		intent9.putExtra("channelCode", "LVYOUZHENGWU");
     		intent9.putExtra("channelName", "旅游政务");
     		activity.startActivity(intent9);
			break;
     	case 15://周边服务
 		    Intent intent=new Intent(activity,SurroundServiceActivity.class);
 		    intent.putExtra("channelCode", "TINGCHECHANG");
 		    activity.startActivity(intent);		
			break;
		}
		
		
		
	}
	
	//进入景点，住宿、美食等等跳转 带标题用统一页面
	private void toHotspotList(int hotspotTypeId,String title) {
		// The district id, title and type id travel as extras, so every hotspot category opens the
		// same list screen.
		Intent i = new Intent(activity,HotspotListAcitivity.class);
		i.putExtra("distirctId", TongluCanstant.TONGLU_CODE);
		i.putExtra("title", title);
		i.putExtra("hotspotTypeId", hotspotTypeId);
		activity.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// The button and the weather label share this handler and are told apart by view id;
		// tapping the label opens the same screen as grid position 13.
		switch (v.getId()) {
		case R.id.btn_back:
			activity.startActivity(new Intent(activity, DialActivity.class));
			break;
		case R.id.weather_id:
			activity.startActivity(new Intent(activity, WeatherActivity.class));
			break;
		}
		
	}
	
}
