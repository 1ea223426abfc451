/*
 * Robolectric tests for the main screen, a LeziyouViewPager of eight pages switched by tab layouts
 * and opened after installData by main(). They click each tab and check the pager index and that
 * the page's key view got content. They follow the grid cells of page 0 to the screens they start
 * and check the extras passed. They check the back key's exit dialog and the camera intent. Last,
 * they feed a speech-recognition result into the search field on both the main page and
 * SearchActivity.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.SearchActivity;
import cn.com.zalvidor.android.tonglu.activity.TongLuMainActivity;
import cn.com.zalvidor.android.tonglu.view.LeziyouViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class MainFrameTest extends GuideTestBase {

	private static TongLuMainActivity main() {
		installData();
		return Robolectric.buildActivity(TongLuMainActivity.class).setup().get();
	}

	/**
	 * instantiateItem returns an Object that is cast to View, so this works only while the
	 * adapter's items are the page views themselves.
	 */
	private static View page(ViewPager pager, int index) {
		return (View) pager.getAdapter().instantiateItem(pager, index);
	}

	@Test
	public void tabsSwitchPagesAndBuildThemBackKeyAsksToExit() throws Exception {
		TongLuMainActivity a = main();
		ViewPager pager = a.findViewById(R.id.vPager);
		assertTrue(pager instanceof LeziyouViewPager);
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Each row holds a tab layout id, the pager index it must select, and a view on that page
		// that must fill. Home at index 1 comes last, returning to the start page.
		int[][] tabs = { { R.id.lineLayout_id, 2, R.id.line_list }, { R.id.positionLayout_id, 3, R.id.mapview_id },
				{ R.id.searchLayout_id, 4, R.id.alt_key }, { R.id.trendsLayout_id, 5, R.id.listview_trends },
				{ R.id.beautyLayout_id, 6, R.id.beauty_list }, { R.id.moreLayout_id, 7, R.id.listview_id },
				{ R.id.homeLayout_id, 1, R.id.ads_gallery } };
		for (int[] tab : tabs) {
			a.findViewById(tab[0]).performClick();
			assertEquals(tab[1], pager.getCurrentItem());
			View v = page(pager, tab[1]).findViewById(tab[2]);
			// An AdapterView counts as built once it has an adapter; any other view group counts
			// once it holds a child.
			waitFor(() -> v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter() != null
					: ((ViewGroup) v).getChildCount() > 0);
		}
		a.findViewById(R.id.cameraLayout_id).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
		// onKeyDown returns false for back and leaves the activity running until the dialog's
		// positive button is clicked. Idling the main looper lets the click's effects run before
		// isFinishing is read.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定退出吗?", shadowOf(exit).getTitle().toString());
		assertFalse(a.isFinishing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void firstViewCellsOpenTheirScreensWeatherShowsDialOpens() throws Exception {
		TongLuMainActivity a = main();
		ViewPager pager = a.findViewById(R.id.vPager);
		a.findViewById(R.id.firstLayout_id).performClick();
		// The switch to page 0 is given 300 ms of looper time before its index is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0, pager.getCurrentItem());
		View first = page(pager, 0);
		// Each entry is the started activity's simple class name, optionally followed by one extra
		// as key=value, in the order of the grid's sixteen cells.
		String[] want = { "DistrictImgActivity city_name=桐庐", "TrendsActivity", "HotspotListAcitivity hotspotTypeId=4",
				"HotspotListAcitivity hotspotTypeId=5", "HotspotListAcitivity hotspotTypeId=1",
				"HotspotListAcitivity hotspotTypeId=3", "HotspotListAcitivity hotspotTypeId=2",
				"ChannelListActivity channelCode=629", "TravelLineOwmActivity", "TravelLineRecommendActivity",
				"TongluMapActivity", "SearchActivity", "BeautyImgActivity", "WeatherActivity",
				"ChannelListActivity channelCode=LVYOUZHENGWU", "SurroundServiceActivity channelCode=TINGCHECHANG" };
		GridView grid = first.findViewById(R.id.gridview_id);
		for (int i = 0; i < want.length; i++) {
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(a).getNextStartedActivity();
			// Splitting on a space or an equals sign gives the class name, then the key and the
			// value. For example, "ChannelListActivity channelCode=629" becomes three parts, and
			// the extra channelCode must read "629" as a string.
			String[] w = want[i].split("[ =]");
			assertEquals(a.getPackageName() + ".activity." + w[0], next.getComponent().getClassName());
			if (w.length > 1) {
				assertEquals(w[2], String.valueOf(next.getExtras().get(w[1])));
			}
		}
		// The first page's weather text arrives later, so it is waited for. Its back button must
		// start the dial screen.
		TextView weather = first.findViewById(R.id.weather_id);
		waitFor(() -> "14℃~22℃".equals(weather.getText().toString()));
		first.findViewById(R.id.btn_back).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith(".DialActivity"));
	}

	@Test
	public void voiceResultFillsSearchFieldOnMainPageAndSearchScreen() throws Exception {
		TongLuMainActivity host = main();
		host.findViewById(R.id.searchLayout_id).performClick();
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Both the main page and SearchActivity must start a speech recognition request. On
		// RESULT_OK each must put the first of the returned candidates into searchId, not the
		// second.
		for (Activity a : new Activity[] { host, screen }) {
			a.findViewById(R.id.btn_speek).performClick();
			ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
			Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
					new ArrayList<String>(Arrays.asList("桐君山", "同军山")));
			shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, spoken);
			assertEquals("桐君山", ((EditText) a.findViewById(R.id.searchId)).getText().toString());
		}
	}
}
