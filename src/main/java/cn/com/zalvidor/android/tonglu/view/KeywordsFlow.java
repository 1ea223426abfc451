/*
 * A custom ViewGroup that shows a word cloud: feedKeyword collects unique non-empty words, and
 * go2Show rebuilds one TextView per word with a random size and colour, each scaling in from its
 * centre. onMeasure and onLayout flow the views into rows with the same wrapping rule, so the
 * measured height matches the rows that are laid out.
 */
package cn.com.zalvidor.android.tonglu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 关键字云：feedKeyword 收集关键字，go2Show 以随机字号、颜色逐行排开显示，点击交给 OnClickListener
 */
public class KeywordsFlow extends ViewGroup {
	private static final int[] COLORS = { 0xff2e7d32, 0xff1565c0, 0xffc62828,
			0xffef6c00, 0xff6a1b9a, 0xff00838f };
	private List<String> keywords = new ArrayList<String>();
	private long duration = 800;
	private View.OnClickListener itemClickListener;
	private Random random = new Random();

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public boolean feedKeyword(String keyword) {
		// Null, empty and duplicate words are rejected, so a false return tells the caller nothing
		// was added.
		if (keyword == null || keyword.length() == 0 || keywords.contains(keyword)) {
			return false;
		}
		return keywords.add(keyword);
	}

	/**
	 * 显示已加入的关键字，放大进入
	 */
	public void go2Show(int animType) {
		removeAllViews();
		int pad = dip(6);
		for (String keyword : keywords) {
			TextView tv = new TextView(getContext());
			tv.setText(keyword);
			// nextInt(9) gives 0 to 8, so sizes run from 14 to 22 sp.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setPadding(pad, pad, pad, pad);
			tv.setOnClickListener(itemClickListener);
			Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(duration);
			addView(tv);
			tv.startAnimation(animation);
		}
		requestLayout();
	}

	private int dip(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 6 dp gives
		// 9.5, which truncates to 9.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(spec, spec);
			// A word wider than the whole row still gets a row of its own, because wrapping
			// requires x > 0.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
	}

	/**
	 * 逐行排开，每行剩余的宽度平均分到该行的关键字之间
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int start = 0, y = 0;
		while (start < getChildCount()) {
			int end = start, used = 0, rowHeight = 0;
			while (end < getChildCount()) {
				int w = getChildAt(end).getMeasuredWidth();
				if (end > start && used + w > width) {
					break;
				}
				used += w;
				rowHeight = Math.max(rowHeight, getChildAt(end).getMeasuredHeight());
				end++;
			}
			// The leftover width is split into one more gap than there are words, so both ends get
			// equal margins: width 300 with words of 80 and 100 leaves 120 over 3 gaps, giving 40
			// and placing the words at 40 and 160. An oversized word gets gap 0.
			int gap = Math.max(0, width - used) / (end - start + 1);
			int x = gap;
			for (int i = start; i < end; i++) {
				View child = getChildAt(i);
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
				x += child.getMeasuredWidth() + gap;
			}
			y += rowHeight;
			start = end;
		}
	}
}
