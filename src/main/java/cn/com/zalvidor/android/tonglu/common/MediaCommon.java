package cn.com.zalvidor.android.tonglu.common;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

/**
 * 热点语音播放。全进程同一时间只放一段；播放时在 media_layout 中显示热点名称和播放、暂停、停止按钮，停止后收起。
 */
public class MediaCommon implements View.OnClickListener, MediaPlayer.OnCompletionListener {
	private static MediaCommon instance;
	private Activity activity;
	private Hotspot hotspot;
	private RelativeLayout mediaLayout;
	private MediaPlayer player;
	private View controls;

	private MediaCommon() {
	}

	/** 返回唯一的播放器，换成这次的页面、热点和控件区 */
	public static synchronized MediaCommon getInstance(Activity activity, Hotspot hotspot, RelativeLayout mediaLayout) {
		if (instance == null) {
			instance = new MediaCommon();
		}
		instance.activity = activity;
		instance.hotspot = hotspot;
		instance.mediaLayout = mediaLayout;
		return instance;
	}

	/** 停掉正在放的，播放本地音频文件 path，并显示控制按钮 */
	public void playMedia(String path) throws Exception {
		stop();
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
		} catch (Exception e) {
			mp.release();
			throw e;
		}
		mp.setOnCompletionListener(this);
		mp.start();
		player = mp;
		showControls();
	}

	private void showControls() {
		if (mediaLayout == null) {
			return;
		}
		controls = activity.getLayoutInflater().inflate(R.layout.media_controls, mediaLayout, false);
		((TextView) controls.findViewById(R.id.media_title)).setText(hotspot == null ? "" : hotspot.getName());
		controls.findViewById(R.id.media_play).setOnClickListener(this);
		controls.findViewById(R.id.media_pause).setOnClickListener(this);
		controls.findViewById(R.id.media_stop).setOnClickListener(this);
		mediaLayout.addView(controls);
		mediaLayout.setVisibility(View.VISIBLE);
	}

	/** 停止播放并收起控制按钮 */
	private void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (controls != null && controls.getParent() != null) {
			((ViewGroup) controls.getParent()).removeView(controls);
		}
	}

	@Override
	public void onClick(View v) {
		if (player == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.media_play:
			player.start();
			break;
		case R.id.media_pause:
			if (player.isPlaying()) {
				player.pause();
			}
			break;
		case R.id.media_stop:
			stop();
			break;
		}
	}

	/** 放完停在开头，可再按播放 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.seekTo(0);
	}
}
