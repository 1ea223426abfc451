/*
 * Robolectric tests for feedback, the favourites page and sharing from the hotspot detail page,
 * run against the local API stub and the bundled database. The feedback test reads back what the
 * stub stored through the feedback/list endpoint. The favourites test builds a line, a day and a
 * detail row by hand. The share test runs once with no Weibo client installed, then again after
 * registering a fake Sina client with the package manager.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.FavActivity;
import cn.com.zalvidor.android.tonglu.activity.FeedBackActivity;
import cn.com.zalvidor.android.tonglu.activity.InfoActivity;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.HotspotDayDetail;
import cn.com.zalvidor.android.tonglu.domain.Line;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;
import cn.com.zalvidor.android.tonglu.webapi.JsonDataApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class FeedbackFavShareTest extends GuideTestBase {

	@Test
	public void feedbackReachesTheServerAndClosesThePage() throws Exception {
		// The stored email must prefill the mail field, as the next assertion checks.
		AppConfig.getInstance().setStoreValue("current_email", "me@example.com");
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals("me@example.com", ((TextView) activity.findViewById(R.id.feed_mail)).getText().toString());
		((TextView) activity.findViewById(R.id.txt_feedBack)).setText("希望增加英文介绍");
		activity.findViewById(R.id.bt_submit).performClick();
		// Submission happens in the background; the test waits until the page finishes itself.
		waitFor(activity::isFinishing);
		assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		// Uses the app's own request code to ask the stub what feedback it holds, so the check
		// covers the fields actually sent.
		String stored = JsonDataApi.getInstance().postForJsonResult(JsonDataApi.getUrl("feedback", "list")).toJSONString();
		// content, the email and version 1.0 must all appear in the stored JSON.
		assertTrue(stored.contains("\"content\":\"希望增加英文介绍\"") && stored.contains("me@example.com") && stored.contains("\"version\":\"1.0\""));
	}

	@Test
	public void favouritesListOwnTripHotspotsAndOpenThem() throws Exception {
		installData();
		Line line = new Line();
		line.setServerId("-1");
		line.setLineName("我的行程");
		DaoFactory.getLineDao().insert(line);
		LineSpot day = new LineSpot();
		// The day row's lineId is the inserted line's id plus 999, not the line's own id; for
		// example line id 1 gives 1000.
		day.setLineId(String.valueOf(line.getId() + 999));
		DaoFactory.getLineSpotDao().insert(day);
		HotspotDayDetail detail = new HotspotDayDetail();
		// Links the day row to hotspot 302, which the bundled data names 桐庐特产店 according to the
		// assertion below.
		detail.setLineSpotId(String.valueOf(day.getId()));
		detail.setHotspotId("302");
		DaoFactory.getHotspotDayDetailDao().insert(detail);
		FavActivity activity = Robolectric.buildActivity(FavActivity.class).setup().get();
		ListView listView = activity.findViewById(R.id.listview_id);
		// Favourites load in the background; exactly one row is expected.
		waitFor(() -> listView.getAdapter().getCount() == 1);
		assertEquals("桐庐特产店", ((Hotspot) listView.getAdapter().getItem(0)).getName());
		listView.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("302", next.getStringExtra("hotspotId"));
	}

	@Test
	public void shareGoesToAnInstalledWeiboClientOnly() throws Exception {
		installData();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("hotspotId", "401");
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		Gallery gallery = activity.findViewById(R.id.gallery);
		// Waits for both gallery images so the hotspot is fully loaded before sharing.
		waitFor(() -> gallery.getAdapter().getCount() == 2);
		activity.findViewById(R.id.shareLayout_id).performClick();
		// Item 0 is Tencent; with no client installed, the toast appears and no intent is started.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("没有安装腾讯微博客户端，无法分享", ShadowToast.getTextOfLatestToast());
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		ComponentName client = new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity");
		// Registers a Sina activity so that ShareWeibo's resolveActivity check finds a handler for
		// the package.
		pm.addActivityIfNotPresent(client);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		// An implicit intent resolved for startActivity only matches filters that carry the
		// default category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		filter.addDataType("image/*");
		pm.addIntentFilterForActivity(client, filter);
		activity.findViewById(R.id.shareLayout_id).performClick();
		// Item 1 is Sina, and this time a SEND intent is started for com.sina.weibo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.sina.weibo", sent.getPackage());
		// The text is the bracketed hotspot name followed by its text, as share builds it.
		assertEquals("【瑶琳仙境】溶洞奇观", sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
