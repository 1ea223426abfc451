/*
 * Runs a first launch with no database file: after InstanceActivity is set up, the first-ads cache
 * must fill, TongLuMainActivity must be the next started activity, the launcher must be finishing,
 * and district "6" must have hotspots in the database.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.zalvidor.android.tonglu.activity.TongLuMainActivity;
import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class StartTest extends GuideTestBase {

	@Test
	public void firstStartInstallsDataOpensMainAndCachesAds() throws Exception {
		assertFalse(new File(AppConfig.getDBFilePath()).exists());
		// Cleared so the wait below can only end through ads cached by this launch.
		AppCache.setFirstAds(null);
		InstanceActivity activity = Robolectric.buildActivity(InstanceActivity.class).setup().get();
		waitFor(() -> AppCache.getFirstAds() != null && !AppCache.getFirstAds().isEmpty());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TongLuMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertFalse(DaoFactory.getHotspotDao().getListByDistrictId("6").isEmpty());
	}
}
