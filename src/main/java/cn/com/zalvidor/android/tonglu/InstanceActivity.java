/*
 * Shows a loading screen while a worker thread prepares the app, then moves on to the main screen.
 * The worker installs the bundled data only when the database file is missing. It then posts a
 * message to the UI-thread handler, which starts TongLuMainActivity and finishes this screen. The
 * ads fetch runs after that message is sent, so the main screen may open before the ads are
 * cached.
 */
package cn.com.zalvidor.android.tonglu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.com.zalvidor.android.tonglu.activity.TongLuMainActivity;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.InitData;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.domain.Ads;
import cn.com.zalvidor.android.tonglu.webapi.AdsDataApi;

import java.io.File;
import java.util.List;

/**
 * 初始化相关信息
 */
public class InstanceActivity extends Activity{
	private static final int INSTANCE_FINISH = 256;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INSTANCE_FINISH:
				startActivity(new Intent(InstanceActivity.this,TongLuMainActivity.class));
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_layout);
		instance();
	}

	private void instance() {
		new  Thread(){
			@Override
			public void run() {
				if (!new File(AppConfig.getDBFilePath()).exists()){
					new InitData(InstanceActivity.this).installData();
				}
				handler.sendEmptyMessage(INSTANCE_FINISH);
				
				// Ads are cached only for a non-null, non-empty list; a failed or empty fetch
				// leaves the cache unchanged.
				List<Ads> apiData=new AdsDataApi().getAdsList(TongluCanstant.TONGLU_CODE+"");
				
				if(apiData!=null&&apiData.size()>0)
				{
					AppCache.setFirstAds(apiData);
				}
				
				super.run();
			}
		}.start();
		
	}

}
