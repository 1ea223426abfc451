/*
 * Shows one channel entry's title and body. The entry is fetched by id on a background thread and
 * applied on the UI thread; a missing id or a failed fetch ends in an error toast.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.domain.Channel;
import cn.com.zalvidor.android.tonglu.webapi.ChannelDataApi;

/**
 * 栏目条目详情（extra channelId）：标题和正文
 */
public class ChannelInfoActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_info_layout);
		initParentView();
		// The shared layout has an image slot that this page does not use.
		findViewById(R.id.img_id).setVisibility(View.GONE);
		final String channelId = getIntent().getStringExtra("channelId");
		new Thread() {
			public void run() {
				// Without a channelId no request is made, so channel stays null and the toast path
				// runs.
				final Channel channel = channelId == null ? null
						: new ChannelDataApi().getChannelInfo(channelId);
				runOnUiThread(new Runnable() {
					public void run() {
						if (channel == null) {
							Toast.makeText(ChannelInfoActivity.this, "获取数据异常！",
									Toast.LENGTH_LONG).show();
							return;
						}
						titleTv.setText(channel.getTitle());
						((TextView) findViewById(R.id.content_id)).setText(channel.getContent());
					}
				});
			}
		}.start();
	}
}
