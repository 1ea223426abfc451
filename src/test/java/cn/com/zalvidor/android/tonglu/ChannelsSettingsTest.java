/*
 * Robolectric tests for the channel list and detail pages, the parking services list and the
 * settings panel of the main screen. Each test loads the bundled data and builds an activity with
 * the real lifecycle. It waits on the main looper for background loads, then clicks rows and
 * checks the started intent, toast, dialog or stored setting. The settings test walks all five
 * rows by position, so it depends on the order of the setting adapter's rows.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.ChannelInfoActivity;
import cn.com.zalvidor.android.tonglu.activity.ChannelListActivity;
import cn.com.zalvidor.android.tonglu.activity.FeedBackActivity;
import cn.com.zalvidor.android.tonglu.activity.InfoActivity;
import cn.com.zalvidor.android.tonglu.activity.SurroundServiceActivity;
import cn.com.zalvidor.android.tonglu.activity.TongLuMainActivity;
import cn.com.zalvidor.android.tonglu.adapter.SettingAdapter;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChannelsSettingsTest extends GuideTestBase {

	/**
	 * extras must come in name and value pairs; for example channelCode, LVYOUZHENGWU,
	 * channelName, 旅游政务 gives two String extras.
	 */
	private static Intent intent(Class<?> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/**
	 * Depth-first search for the first ListView backed by a SettingAdapter; null when the settings
	 * panel is not in the tree.
	 */
	private static ListView settingList(View v) {
		if (v instanceof ListView && ((ListView) v).getAdapter() instanceof SettingAdapter) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = settingList(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void channelEntriesOpenTheirDetail() throws Exception {
		installData();
		ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class,
				intent(ChannelListActivity.class, "channelCode", "LVYOUZHENGWU", "channelName", "旅游政务")).setup().get();
		ListView listView = list.findViewById(R.id.listview_id);
		// The list fills off the main thread, so the test waits until it shows exactly two rows
		// before reading it.
		waitFor(() -> listView.getAdapter().getCount() == 2);
		assertEquals("旅游政务", ((TextView) list.findViewById(R.id.txt_title)).getText().toString());
		// Position 1 is the second entry; its detail page loads its own title in the background,
		// hence the second wait.
		listView.performItemClick(null, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ChannelInfoActivity.class.getName(), next.getComponent().getClassName());
		ChannelInfoActivity info = Robolectric.buildActivity(ChannelInfoActivity.class, next).setup().get();
		TextView title = info.findViewById(R.id.txt_title);
		waitFor(() -> "旅游投诉电话".equals(title.getText().toString()));
		assertTrue(((TextView) info.findViewById(R.id.content_id)).getText().toString().contains("0571-64211111"));
	}

	@Test
	public void surroundServiceListsParkingFromTheDatabase() throws Exception {
		installData();
		SurroundServiceActivity activity = Robolectric.buildActivity(SurroundServiceActivity.class,
				intent(SurroundServiceActivity.class, "channelCode", "TINGCHECHANG")).setup().get();
		ListView listView = activity.findViewById(R.id.listview_id);
		// Waiting for any row, then asserting exactly one, checks that the parking channel yields
		// the single entry 601 and not more after a late load.
		waitFor(() -> listView.getAdapter().getCount() > 0);
		assertEquals(1, listView.getAdapter().getCount());
		assertEquals("601", ((Hotspot) listView.getAdapter().getItem(0)).getId());
		// The id travels to the detail page as a String extra named hotspotId.
		listView.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("601", next.getStringExtra("hotspotId"));
	}

	@Test
	public void settingsPageRowsAndActions() throws Exception {
		installData();
		// Both Tencent keys and the Sina key are set so that the unbind step can be shown to clear
		// only the Tencent pair.
		AppConfig.getInstance().setStoreValue("qq_accesstoken", "t");
		AppConfig.getInstance().setStoreValue("qq_tokensecret", "s");
		AppConfig.getInstance().setStoreValue("sina_accesstoken", "x");
		TongLuMainActivity main = Robolectric.buildActivity(TongLuMainActivity.class).setup().get();
		// The button opens the settings panel, and idling lets it attach before the view tree is
		// searched.
		main.findViewById(R.id.moreLayout_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView listView = settingList(main.getWindow().getDecorView());
		// Rows by position: unbind, clear cache, feedback, about, exit.
		assertEquals(5, listView.getAdapter().getCount());
		assertEquals("解绑微博", listView.getAdapter().getItem(0));
		listView.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Choosing the first account only opens a confirmation, so the token is still stored at
		// this point.
		assertEquals("t", AppConfig.getInstance().getStoreValue("qq_accesstoken"));
		// Confirming removes both Tencent keys while the Sina token stays.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AppConfig.getInstance().getStoreValue("qq_accesstoken"));
		assertNull(AppConfig.getInstance().getStoreValue("qq_tokensecret"));
		assertEquals("x", AppConfig.getInstance().getStoreValue("sina_accesstoken"));
		listView.performItemClick(null, 1, 1);
		// Clearing the cache shows a progress toast right away.
		assertEquals("正在清除缓存.", ShadowToast.getTextOfLatestToast());
		listView.performItemClick(null, 2, 2);
		assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		listView.performItemClick(null, 3, 3);
		// The about row's dialog uses the about string resource as its message.
		assertEquals(main.getString(R.string.about), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		listView.performItemClick(null, 4, 4);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming exit finishes the main activity; idling first runs anything posted by the
		// click before isFinishing is checked.
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
