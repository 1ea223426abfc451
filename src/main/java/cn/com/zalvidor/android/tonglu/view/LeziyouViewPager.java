/*
 * A ViewPager that never intercepts touch events, so a gesture that a child view consumes stays
 * with that child instead of being taken over by the pager.
 */
package cn.com.zalvidor.android.tonglu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LeziyouViewPager extends ViewPager {

    //布局加载，调用方法
    public LeziyouViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //代码中创建控件，调用方法
    public LeziyouViewPager(Context context) {
        super(context);
    }

    //不拦截触摸事件，交给子控件处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
