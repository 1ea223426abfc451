/*
 * Checks what the app does when the web API fails. With no server on the configured port, hotspot
 * search gives an empty list, hotspot info gives null, and feedback shows a failure toast while
 * its screen stays open. After installData, a beauty-photo request with no new rows gives null and
 * leaves the stored sync date unchanged.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.com.zalvidor.android.tonglu.activity.FeedBackActivity;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.UpdateConnect;
import cn.com.zalvidor.android.tonglu.webapi.HotspotDataApi;
import cn.com.zalvidor.android.tonglu.webapi.ImgDataApi;
import cn.com.zalvidor.android.tonglu.webapi.JsonDataApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class WebErrorsTest extends GuideTestBase {

	@Test
	public void serverDownGivesEmptyListsNullItemsAndKeepsFeedbackOpen() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		// Port 0 picks a free port; closing the socket at once leaves that port with no listener,
		// so connections are refused.
		socket.close();
		AppConfig.getInstance().setStoreValue(AppConfig.API_URL_KEY, "http://127.0.0.1:" + socket.getLocalPort() + "/api/");
		assertTrue(new HotspotDataApi().HotspotFind("桐").isEmpty());
		assertNull(new HotspotDataApi().getHotspotInfo(401L));
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.txt_feedBack)).setText("意见");
		activity.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "提交失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyBeautyReplyGivesNullAndKeepsTheSyncDate() throws Exception {
		installData();
		UpdateConnect key = new UpdateConnect(6L, JsonDataApi.getUrl("tonglu", "beautyPhoto"));
		key.setAnotherCondition("1");
		// The first call returns three images and stores the sync date read back next; the repeat
		// call gets nothing new.
		assertEquals(3, ImgDataApi.getBeautyImg(6L).size());
		assertEquals("2024-04-10 10:00:00", DaoFactory.getUpdateConnectDao().selectTable(key).getUpdateDate());
		assertNull(ImgDataApi.getBeautyImg(6L));
		assertEquals("2024-04-10 10:00:00", DaoFactory.getUpdateConnectDao().selectTable(key).getUpdateDate());
	}
}
