/*
 * Shows one local image with the title and text passed in the intent. adapterImgView first sizes
 * the image view from the screen width, then showDetail decodes the image file into it.
 */
package cn.com.zalvidor.android.tonglu.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.ParentActivity;
import cn.com.zalvidor.android.tonglu.R;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.FileUtil;

/**
 * 图文详细页面
 * 
 */
public class ImgInfoActivity extends ParentActivity {
	private ImageView imgIv;
	private TextView contentTv;
	/**
	 * Kept so that any earlier bitmap is recycled before a new one is decoded.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_info_layout);
		initParentView();
		initView();
		adapterImgView();
		showDetail();

	}

	private void initView() {
		imgIv = (ImageView) findViewById(R.id.img_id);
		contentTv = (TextView) findViewById(R.id.content_id);

	}

	private void showDetail() {

		String imgPath = getIntent().getStringExtra("img");
		String content = getIntent().getStringExtra("content");
		String title = getIntent().getStringExtra("title");
		titleTv.setText(title);
		contentTv.setText(content);
		if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
		}
		// decodeFile returns null when the file can't be decoded, and the image view is then left
		// empty.
		bitmap = BitmapFactory.decodeFile(FileUtil.getImgLocalPath(imgPath));
		imgIv.setImageBitmap(bitmap);
	}

	private void adapterImgView() {
		int width = AppMothod.getWindowPx(ImgInfoActivity.this)[0];
		// Uses the first element of getWindowPx as the width; the height is three quarters of it
		// minus 50. For example, a width of 720 gives 540 − 50 = 490.
		int height = width * 3 / 4 - 50;
		Log.w("height", "h:" + height + "_" + "w:" + width);
		AppMothod.setLayoutHeightAndWidth(width, height, imgIv);
	}

}
