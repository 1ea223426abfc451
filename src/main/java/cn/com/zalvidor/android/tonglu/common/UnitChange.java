package cn.com.zalvidor.android.tonglu.common;

import android.content.Context;

/**
 * 单位换算
 */
public class UnitChange {

	/** dip 转为像素 */
	public static int dipToPx(int dip, Context context) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
