/*
 * Covers TrendsActivity and the trends page that TrendsView binds: the news list, gallery and
 * detail screen, the weibo list shown after rightBt is pressed, loading further weibo pages from
 * the footer row, and image loading into reused rows. Before each test, the weibo list holds a
 * first page of three statuses plus the footer.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.TrendsActivity;
import cn.com.zalvidor.android.tonglu.activity.TrendsInfoActivity;
import cn.com.zalvidor.android.tonglu.common.FileUtil;
import cn.com.zalvidor.android.tonglu.view.TrendsView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class TrendsTest extends GuideTestBase {
	private TrendsActivity activity;
	private ListView weibo;

	@Before
	public void openTrends() throws Exception {
		activity = Robolectric.buildActivity(TrendsActivity.class).setup().get();
		weibo = (ListView) activity.findViewById(R.id.listview_weibo);
		activity.findViewById(R.id.rightBt).performClick();
		// 3 + 1 counts the three statuses of the first page and the footer row.
		waitFor(() -> weibo.getAdapter() != null && weibo.getAdapter().getCount() == 3 + 1);
	}

	@Test
	public void newsListGalleryWeiboAndDetail() throws Exception {
		ListView news = (ListView) activity.findViewById(R.id.listview_trends);
		waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 3);
		assertEquals(2, ((Gallery) activity.findViewById(R.id.trends_gra)).getAdapter().getCount());
		// The radio group holds one button per gallery image.
		assertEquals(2, ((RadioGroup) activity.findViewById(R.id.rg_img)).getChildCount());
		shadowOf(news).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrendsInfoActivity.class.getName(), next.getComponent().getClassName());
		TrendsInfoActivity info = Robolectric.buildActivity(TrendsInfoActivity.class, next).setup().get();
		TextView title = (TextView) info.findViewById(R.id.trends_title);
		waitFor(() -> title.getText().toString().equals("瑶琳仙境夜游开放"));
	}

	@Test
	public void weiboMoreAppendsPagesAndEmptyPageRemovesFooter() throws Exception {
		View footer = weibo.getAdapter().getView(3, null, weibo);
		footer.performClick();
		// The footer click adds a page of two statuses and the footer keeps its label; a later
		// page with no statuses removes the footer, leaving five rows.
		waitFor(() -> weibo.getAdapter().getCount() == 5 + 1);
		assertEquals("查看更多", ((TextView) footer.findViewById(R.id.add_more_txt)).getText().toString());
		footer.performClick();
		waitFor(() -> weibo.getFooterViewsCount() == 0);
		assertEquals(5, weibo.getAdapter().getCount());
	}

	@Test
	public void weiboRowReusedBeforeItsImagesArriveKeepsTheNewStatus() throws Exception {
		File thumb = new File(FileUtil.getImgLocalPath(base + "images/weibo1_s.png"));
		weibo.getAdapter().getView(0, null, weibo);
		// The first bind writes the status's thumbnail to its local path; the file is then
		// deleted, so the next bind must fetch it again.
		waitFor(() -> thumb.isFile());
		Thread.sleep(500);
		thumb.delete();
		View row = weibo.getAdapter().getView(0, null, weibo);
		// The row built for status 0 is reused for status 1 while status 0's image is still being
		// fetched.
		weibo.getAdapter().getView(1, row, weibo);
		ImageView img = row.findViewById(R.id.weibo_img);
		Drawable imgShown = img.getDrawable();
		waitFor(() -> thumb.isFile());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Once that fetch is done and the main looper has run its queued work, the row must still
		// show status 1's drawable.
		assertSame(imgShown, img.getDrawable());
	}

	@Test
	public void mainFrameTrendsPageLoadsTheNextWeiboPage() throws Exception {
		View page = activity.getLayoutInflater().inflate(R.layout.trends_info, null);
		// Binding the inflated trends_info page through TrendsView must give the same paging as
		// the activity: rightBt loads three statuses and a footer, and the footer loads the next
		// page.
		TrendsView.getInstance(activity, page);
		ListView list = (ListView) page.findViewById(R.id.listview_weibo);
		page.findViewById(R.id.rightBt).performClick();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 1);
		list.getAdapter().getView(3, null, list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 5 + 1);
	}
}
