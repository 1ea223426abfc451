/*
 * Shows the detail of one travel-news item, chosen by the "id" string extra that TrendsActivity
 * sends. initData fetches the item on a background thread and posts it to handler, which hides the
 * progress bar on the UI thread and calls bindData to fill the title, publish time, HTML body and
 * image. onCreate sets the layout and calls initParentView and initView before initData, because
 * the handler writes to those views.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.AsyncImageLoader;
import cn.com.zalvidor.android.tonglu.domain.Trends;
import cn.com.zalvidor.android.tonglu.webapi.TrendsDataApi;

public class TrendsInfoActivity extends ParentActivity {
	private TextView txtTitle, txtTime;
	private WebView txtContent;
	private ImageView imgTrends;
	protected static final int INIT_FINISH = 0x111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trends_detail);
		initParentView();
		initView();
		initData();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.trends_title);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtContent = (WebView) findViewById(R.id.txt_content_trends);
		imgTrends = (ImageView) findViewById(R.id.img_trends);
	}

	private void initData() {
		// Expects extras holding a String under "id".
		final String id = getIntent().getExtras().getString("id");
		findViewById(R.id.ProgressBar_bar).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				Trends trends = new TrendsDataApi().getTrendsById(id);
				// A null result sends no message, so the progress bar stays visible and nothing is
				// bound.
				if (trends != null) {
					handler.sendMessage(handler.obtainMessage(INIT_FINISH,
							trends));
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_FINISH:
				findViewById(R.id.ProgressBar_bar).setVisibility(View.GONE);
				bindData((Trends) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each field is written only when the item supplies it; the body is rendered as UTF-8 HTML
	 * with no base URL.
	 */
	private void bindData(Trends trends) {
		titleTv.setText("旅游资讯");
		if (trends.getContent() != null) {
			txtContent.loadDataWithBaseURL(null, trends.getContent(), "text/html", "UTF-8", null);
		}
		if (trends.getTitle() != null) {
			txtTitle.setText(trends.getTitle());
		}
		if (trends.getPubDate() != null) {
			// The ISO "T" between date and time is shown as a space.
			txtTime.setText("发布时间：" + trends.getPubDate().replace("T", " "));
		}
		if (trends.getImgPath() != null) {
			imgTrends.setTag(trends.getId());
			// The image URL is the API base URL followed by the item's path; the loader's return
			// value and its callback both lead to setImageBitmap, covering an image that is
			// available at once and one delivered later.
			Bitmap bitmap = new AsyncImageLoader().loadDrawable(AppConfig.getApiUrl() +
					trends.getImgPath(), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap,String imageUrl) {
					if (bitmap != null && imgTrends!=null) {
						imgTrends.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				imgTrends.setImageBitmap(bitmap);
			}
		} else {
			// Items without an image path hide the image view.
			imgTrends.setVisibility(View.GONE);
		}
	}
}
