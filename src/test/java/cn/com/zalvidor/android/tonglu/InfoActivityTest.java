/*
 * Robolectric tests for the hotspot detail screen, opened through an intent carrying a hotspotId
 * string. Each test calls installData first, then opens fresh InfoActivity instances to see state
 * persisted by an earlier one. The first test covers the trip favourite toggled by favLayout_id,
 * the second hotspot data fetched from the web when the local row is gone and then kept, and the
 * third comments read and posted through HotspotDataApi.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.InfoActivity;
import cn.com.zalvidor.android.tonglu.activity.NavicatMapActivity;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Comment;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.Img;
import cn.com.zalvidor.android.tonglu.webapi.HotspotDataApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class InfoActivityTest extends GuideTestBase {

	/**
	 * Builds the activity through setup with only hotspotId as an extra. Each call yields a new
	 * instance, which is how the tests observe what an earlier instance stored.
	 */
	private static InfoActivity open(String hotspotId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("hotspotId", hotspotId);
		return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the gallery adapter's entries, that is, the pictures the screen shows for the
	 * hotspot.
	 */
	private static int images(Activity a) {
		return ((Gallery) a.findViewById(R.id.gallery)).getAdapter().getCount();
	}

	private static boolean fav(Activity a) {
		return ((CheckBox) a.findViewById(R.id.fav_id)).isChecked();
	}

	@Test
	public void detailShowsHotspotTogglesTripFavouriteAndStartsNavigation() throws Exception {
		installData();
		// Hotspot 404 starts with one image and unchecked. The first click adds it, the second
		// click on a new instance removes it, and a third instance must show it unchecked again.
		InfoActivity a = open("404");
		waitFor(() -> images(a) == 1);
		assertEquals("桐君山", text(a, R.id.txt_title));
		assertTrue(text(a, R.id.content_id).contains("山顶有桐君塔"));
		assertFalse(fav(a));
		a.findViewById(R.id.favLayout_id).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		InfoActivity b = open("404");
		waitFor(() -> fav(b));
		b.findViewById(R.id.favLayout_id).performClick();
		waitFor(() -> "取消行程成功".equals(ShadowToast.getTextOfLatestToast()));
		InfoActivity c = open("404");
		waitFor(() -> "桐君山".equals(text(c, R.id.txt_title)));
		assertFalse(fav(c));
		// Navigation passes type 2 in the intent and leaves the hotspot itself in AppCache under
		// the key hotspot, where NavicatMapActivity picks it up.
		c.findViewById(R.id.navicatLayout_id).performClick();
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(NavicatMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("type", 0));
		assertEquals("404", ((Hotspot) AppCache.get("hotspot")).getId());
	}

	@Test
	public void loadsLocalThenWebAndKeepsTheWebDataLocally() throws Exception {
		installData();
		// With the local 404 row deleted, the title, contact text and single image must come from
		// the web.
		DaoFactory.getHotspotDao().delete("404");
		InfoActivity absent = open("404");
		waitFor(() -> "桐君山".equals(text(absent, R.id.txt_title)));
		assertTrue(text(absent, R.id.content_id).contains("0571-64223456"));
		assertEquals(1, images(absent));
		InfoActivity noImages = open("401");
		// For 401 the screen must reach two images and the cave text, and those two images must
		// then also be in the local table under Img(2, 401L).
		waitFor(() -> images(noImages) == 2 && text(noImages, R.id.content_id).contains("分为六个洞厅"));
		waitFor(() -> DaoFactory.getImgDao().getList(new Img(2, 401L)).size() == 2);
		// Pointing the API at a refused port makes the following opens rely on local data alone:
		// 401 from what the previous open stored, 403 from installData.
		AppConfig.getInstance().setStoreValue(AppConfig.API_URL_KEY, "http://127.0.0.1:1/");
		InfoActivity local = open("401");
		waitFor(() -> images(local) == 2 && text(local, R.id.content_id).contains("分为六个洞厅"));
		InfoActivity offline = open("403");
		waitFor(() -> "严子陵钓台".equals(text(offline, R.id.txt_title)) && text(offline, R.id.content_id).contains("东汉隐士"));
	}

	@Test
	public void commentsListedAndAddedOnlyWithRatingAndText() throws Exception {
		installData();
		InfoActivity a = open("401");
		// The loop skips the adapter's last row, so only the entries before it are read as Comment
		// items.
		a.findViewById(R.id.comment_bt).performClick();
		ListView list = a.findViewById(R.id.commentList);
		waitFor(() -> list.getAdapter().getCount() > 1);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			shown.add(((Comment) list.getAdapter().getItem(i)).getContent());
		}
		assertTrue(shown.contains("洞里很壮观，夏天很凉快。"));
		RatingBar rating = a.findViewById(R.id.evaLevel);
		EditText content = a.findViewById(R.id.editContent);
		// The checks run in order: without a rating the first toast appears, with a rating but no
		// text the second, and only with both does the post succeed.
		a.findViewById(R.id.addBt).performClick();
		assertEquals("给个评分吧！", ShadowToast.getTextOfLatestToast());
		rating.setRating(4);
		a.findViewById(R.id.addBt).performClick();
		assertEquals("评论内容不能太少！", ShadowToast.getTextOfLatestToast());
		content.setText("钟乳石很美，值得一看");
		a.findViewById(R.id.addBt).performClick();
		waitFor(() -> "评论成功，待审核".equals(ShadowToast.getTextOfLatestToast()));
		boolean saved = false;
		// The new comment is confirmed by querying the API directly for hotspot 401 and matching
		// both the text and level 4.
		for (Comment c : new HotspotDataApi().getCommentList(401L)) {
			saved |= "钟乳石很美，值得一看".equals(c.getContent()) && c.getLevel() == 4;
		}
		assertTrue(saved);
	}
}
