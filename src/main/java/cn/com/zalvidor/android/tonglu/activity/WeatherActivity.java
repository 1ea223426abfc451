/*
 * Shows the current weather and a three-day forecast for a fixed district. onCreate starts a
 * thread that runs getData, which fetches one JSON object and fills today, next1 to next3 and the
 * two suggestion strings; it then posts putData to the UI thread through handler. putData writes
 * the text views at once and starts a second thread that caches the four icon files and then posts
 * their decoding into the image views. Exceptions from either step are printed and swallowed, so a
 * failed fetch leaves the screen partly or wholly empty.
 */
package cn.com.zalvidor.android.tonglu.activity;

import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.FileUtil;
import cn.com.zalvidor.android.tonglu.common.PathManager;
import cn.com.zalvidor.android.tonglu.domain.Weather;
import cn.com.zalvidor.android.tonglu.webapi.WeatherDataApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class WeatherActivity extends ParentActivity {
	private TextView weather_today_temp;
	private TextView weather_today_detail;
	private TextView weather_today_time;
	private ImageView weather_today_img;
	/**
	 * Written by getData on the loader thread and read by putData and the icon thread afterwards,
	 * so putData depends on getData having run first.
	 */
	Weather today, next1, next2, next3;
	private String txt_travel, txt_clothes;
	private TextView weather_today_clothes, weather_today_travel;
	/**
	 * Created during field initialisation on the UI thread, so Runnables posted from the worker
	 * threads run where views may be changed.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather);
		initParentView();
		inintView();
		new Thread() {
			public void run() {
				try {
					getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// putData is posted even when getData threw; any exception it then raises is
				// caught and printed here.
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							putData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}.start();

	}

	private void putData() throws Exception {
		// 下载天气图片并显示
		new Thread() {
			@Override
			public void run() {
				try {
					// Each icon is cached in order; if any call throws, the thread returns before
					// posting, and no icon is shown at all.
					getWeatherImg(today.getImgSrc());
					getWeatherImg(next1.getImgSrc());
					getWeatherImg(next2.getImgSrc());
					getWeatherImg(next3.getImgSrc());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Decodes from the same local path that getWeatherImg wrote to; a missing
						// or unreadable file gives a null bitmap and an empty image view.
						weather_today_img.setImageBitmap(BitmapFactory.decodeFile(PathManager
								.getImgLocalPath(today.getImgSrc())));
						// next1
						((ImageView) findViewById(R.id.weather_afterone_img)).setImageBitmap(BitmapFactory.decodeFile(PathManager
								.getImgLocalPath(next1.getImgSrc())));
						// next2
						((ImageView) findViewById(R.id.weather_aftertwo_img)).setImageBitmap(BitmapFactory.decodeFile(PathManager
								.getImgLocalPath(next2.getImgSrc())));
						// next3
						((ImageView) findViewById(R.id.weather_afterthree_img)).setImageBitmap(BitmapFactory.decodeFile(PathManager
								.getImgLocalPath(next3.getImgSrc())));
					}
				});
			}
		}.start();
		// 今天天气-温度
		weather_today_temp.setText(today.getLowTemp() + "℃~"
				+ today.getHighTemp() + "℃");
		// 天气描述
		weather_today_detail.setText(today.getMsg());
		// 天气时间
		weather_today_time.setText(today.getTime());

		// A.衣着指数
		if (txt_clothes == null || txt_clothes.equals("")) {
			// The clothing suggestion block is hidden when the suggestion is null or empty.
			findViewById(R.id.weather_today_cyzs).setVisibility(View.GONE);
		} else {
			weather_today_clothes.setText(txt_clothes);
		}
		// B.出行指数
		if (txt_travel == null || txt_travel.equals("")) {
			// The travel suggestion block is hidden on the same condition.
			findViewById(R.id.weather_today_travlenum).setVisibility(View.GONE);
		} else {
			weather_today_travel.setText(txt_travel);
		}

		// 数据=明天=星期时间温度随后几天的天气
		TextView next1_detail = (TextView) findViewById(R.id.weather_afterone_detail);
		TextView next1_time = (TextView) findViewById(R.id.weather_afterone_time);
		if (next1.getTime() != null) {
			String time = next1.getTime();
			// Keeps the text between the first "(" and the last character; for "abc(xyz)" the
			// start is 3 + 1 = 4 and the end is 8 - 1 = 7, giving "xyz", and without "(" indexOf
			// gives -1, so the whole string except its last character is kept.
			time = time.substring(time.indexOf("(") + 1, time.length() - 1);
			next1_time.setText(time);
		}
		// The detail reads "low℃~high℃", then a newline, then the description.
		next1_detail.setText(new StringBuffer().append(next1.getLowTemp())
				.append("℃~").append(next1.getHighTemp()).append("℃")
				.append("\n").append(next1.getMsg()).toString());
		// 数据=后天=星期时间温度随后几天的天气
		TextView next2_detail = (TextView) findViewById(R.id.weather_aftertwo_detail);
		TextView next2_time = (TextView) findViewById(R.id.weather_aftertwo_time);
		if (next2.getTime() != null) {
			String time = next2.getTime();
			// Same trimming as for next1.
			time = time.substring(time.indexOf("(") + 1, time.length() - 1);
			next2_time.setText(time);
		}
		next2_detail.setText(new StringBuffer().append(next2.getLowTemp())
				.append("℃~").append(next2.getHighTemp()).append("℃")
				.append("\n").append(next2.getMsg()).toString());
		// 数据=大后天星期=时间温度随后几天的天气
		TextView next3_detail = (TextView) findViewById(R.id.weather_afterthree_detail);
		TextView next3_time = (TextView) findViewById(R.id.weather_afterthree_time);
		if (next3.getTime() != null) {
			String time = next3.getTime();
			// Same trimming as for next1.
			time = time.substring(time.indexOf("(") + 1, time.length() - 1);
			next3_time.setText(time);
		}
		next3_detail.setText(new StringBuffer().append(next3.getLowTemp())
				.append("℃~").append(next3.getHighTemp()).append("℃")
				.append("\n").append(next3.getMsg()).toString());

	}

	private void getWeatherImg(String imgSrc) {
		// The local cache path is derived from the image source, so one icon maps to one file.
		File file = new File(PathManager.getImgLocalPath(imgSrc));
		// Downloads only when no regular file exists at that path; a download failure is printed,
		// and the later decode finds no file.
		if (!file.exists() || !file.isFile()) {
			try {
				FileUtil.downloadForCache(AppConfig.getApiUrl()
						+ imgSrc, PathManager.getImgLocalPath(imgSrc));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getData() throws Exception {
		// Every field comes from one JSON object, which is also logged in full for debugging.
		JSONObject obj = WeatherDataApi.getWeatherByDistrictId(TongluCanstant.TONGLU_CODE);
		Log.w("调试", "天气  " + JSON.toJSONString(obj));
		today = new Weather();
		today.setMsg(obj.getString("currentInfo"));
		// The high temperature is read from the day-temperature key and the low from the
		// night-temperature key; next1 to next3 follow the same pattern with the suffixes _1 to
		// _3.
		today.setHighTemp(obj.getString("currentDTemp"));
		today.setLowTemp(obj.getString("currentNTemp"));
		today.setImgSrc(obj.getString("currentIconDay"));
		today.setTime(obj.getString("currentTime"));
		today.setWind(obj.getString("wind"));
		txt_clothes = obj.getString("wearSuggest");
		txt_travel = obj.getString("trvelSuggest");
		next1 = new Weather();
		next1.setMsg(obj.getString("nextDInfo_1"));
		next1.setHighTemp(obj.getString("nextDTemp_1"));
		next1.setLowTemp(obj.getString("nextNTemp_1"));
		next1.setImgSrc(obj.getString("nextDIcon_1"));
		next1.setTime(obj.getString("nextTime_1"));
		next2 = new Weather();
		next2.setMsg(obj.getString("nextDInfo_2"));
		next2.setHighTemp(obj.getString("nextDTemp_2"));
		next2.setLowTemp(obj.getString("nextNTemp_2"));
		next2.setImgSrc(obj.getString("nextDIcon_2"));
		next2.setTime(obj.getString("nextTime_2"));
		next3 = new Weather();
		next3.setMsg(obj.getString("nextDInfo_3"));
		next3.setHighTemp(obj.getString("nextDTemp_3"));
		next3.setLowTemp(obj.getString("nextNTemp_3"));
		next3.setImgSrc(obj.getString("nextDIcon_3"));
		next3.setTime(obj.getString("nextTime_3"));

	}

	private void inintView() {
		// titleTv is written here, which is why onCreate calls initParentView before this method.
		titleTv.setText("桐庐-天气");
		titleTv.setFocusable(false);
		weather_today_img = (ImageView) findViewById(R.id.weather_today_img);
		weather_today_temp = (TextView) findViewById(R.id.weather_today_temperature);
		weather_today_detail = (TextView) findViewById(R.id.weather_today_detail);
		weather_today_time = (TextView) findViewById(R.id.weather_today_time);
		weather_today_clothes = (TextView) findViewById(R.id.weather_today_text1);
		weather_today_travel = (TextView) findViewById(R.id.weather_today_text2);

	}
}
