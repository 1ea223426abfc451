/*
 * A Gallery with only the layout inflation constructor and no behaviour of its own.
 */
package cn.com.zalvidor.android.tonglu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 可在布局中使用的图片画廊
 */
public class LeziyouGallery extends Gallery {

	public LeziyouGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
