/*
 * Robolectric tests for SearchActivity, each opened by openSearch after installData, with the
 * hotspots entry cleared from AppCache. Searches hand their results to HotspotListAcitivity
 * through AppCache under hotspots, and submitted() reads the names from there after checking which
 * screen was started. The type panel filters by type, style, price and distance. openTypePanel
 * supplies a GPS position either as the last known fix before the panel opens or as a fix after
 * distance is chosen.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.HotspotListAcitivity;
import cn.com.zalvidor.android.tonglu.activity.SearchActivity;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.view.KeywordsFlow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends GuideTestBase {
	private SearchActivity activity;

	@Before
	public void openSearch() {
		installData();
		// Cleared so that a value left by an earlier test cannot satisfy the waits on hotspots.
		AppCache.remove("hotspots");
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	/** Shows the type panel with the current position at the given raw coordinates, known before or fixed after it opens. */
	private void openTypePanel(double lat, double lng, boolean late) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// An early position is set as the last known fix. A late one is simulated only after
		// by_distance shows the waiting toast, and idling the looper delivers it.
		if (!late) {
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		}
		activity.findViewById(R.id.type_bt).performClick();
		if (late) {
			activity.findViewById(R.id.by_distance).performClick();
			assertEquals("等待定位当前位置...", ShadowToast.getTextOfLatestToast());
			shadowOf(lm).simulateLocation(here);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void choose(int buttonId, int item) {
		activity.findViewById(buttonId).performClick();
		// Clicks the item at the given index in the latest alert dialog, the one the button just
		// opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@SuppressWarnings("unchecked")
	private List<String> submitted() {
		// Consuming the started intent means a later call sees only screens started after this
		// one.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotspotListAcitivity.class.getName(), next.getComponent().getClassName());
		List<String> names = new ArrayList<String>();
		for (Hotspot h : (List<Hotspot>) AppCache.get("hotspots")) {
			names.add(h.getName());
		}
		return names;
	}

	@Test
	public void keywordCloudSearchOpensResultsAndTypePanelShowsAddress() throws Exception {
		KeywordsFlow flow = (KeywordsFlow) activity.findViewById(R.id.alt_key);
		// The keyword cloud must hold one view per default city tag. Clicking the one with the
		// hotspot's name must fill hotspots in AppCache and start the list screen.
		assertEquals(TongluCanstant.defaultCityTags.length, flow.getChildCount());
		for (int i = 0; i < flow.getChildCount(); i++) {
			if (((TextView) flow.getChildAt(i)).getText().toString().equals("桐君山")) {
				flow.getChildAt(i).performClick();
			}
		}
		waitFor(() -> AppCache.get("hotspots") != null);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The list screen built from that intent must show one result and remove hotspots from
		// AppCache, leaving it null.
		HotspotListAcitivity list = Robolectric.buildActivity(HotspotListAcitivity.class, next).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.list_id);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("桐君山", ((Hotspot) lv.getAdapter().getItem(0)).getName());
		assertEquals("搜索结果", ((TextView) list.findViewById(R.id.txt_title)).getText().toString());
		assertNull(AppCache.get("hotspots"));
		// With a known position the panel must show a resolved address in location_tv, and
		// submitting with the panel's defaults must yield five hotspots.
		openTypePanel(29.8866, 119.5722, false);
		TextView address = (TextView) activity.findViewById(R.id.location_tv);
		waitFor(() -> address.getText().toString().equals("当前位置：浙江省杭州市桐庐县瑶琳镇"));
		activity.findViewById(R.id.submit_id).performClick();
		assertEquals(5, submitted().size());
	}

	@Test
	public void keywordLengthAndTypeStylePriceDistanceFilters() {
		((EditText) activity.findViewById(R.id.searchId)).setText("桐");
		activity.findViewById(R.id.searchCom).performClick();
		assertEquals("请输入至少两个搜索关键字！", ShadowToast.getTextOfLatestToast());
		openTypePanel(29.795, 119.688, true);
		// The first type, second style and second price together start no screen and show the
		// no-results toast. Switching to the fourth price then returns two hotels in the listed
		// order.
		choose(R.id.by_hotspot_type_id, 0);
		activity.findViewById(R.id.style_id).performClick();
		AlertDialog styles = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "全部", "星级酒店", "农家乐" }, shadowOf(styles).getItems());
		shadowOf(styles).clickOnItem(1);
		choose(R.id.price_id, 1);
		activity.findViewById(R.id.submit_id).performClick();
		assertEquals("暂无搜索结果", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		choose(R.id.price_id, 3);
		activity.findViewById(R.id.submit_id).performClick();
		assertEquals(Arrays.asList("桐庐宾馆", "富春江畔酒店"), submitted());
		// The third distance choice, measured from the late fix, narrows those two to one.
		choose(R.id.by_distance, 2);
		activity.findViewById(R.id.submit_id).performClick();
		assertEquals(Arrays.asList("桐庐宾馆"), submitted());
	}
}
