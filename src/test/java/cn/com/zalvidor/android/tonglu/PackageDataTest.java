/*
 * Robolectric test for PackageDataAcitivity. After installData a stale hotspot 999 is inserted;
 * clicking package_data must then rebuild the database from the server. The rebuild must drop 999
 * and leave the listed tables, hotspots, images and channels with the counts and dates checked
 * below.
 */
package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.DBOperater;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.Img;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class PackageDataTest extends GuideTestBase {

	@Test
	public void packagingRebuildsTheDatabaseFromTheServer() throws Exception {
		installData();
		Hotspot stale = new Hotspot();
		stale.setId("999");
		DaoFactory.getHotspotDao().batchInsertHotspots(Collections.singletonList(stale));
		PackageDataAcitivity activity = Robolectric.buildActivity(PackageDataAcitivity.class).setup().get();
		activity.findViewById(R.id.package_data).performClick();
		// Exceptions while the rebuild is under way count as not done yet; the QIXING channel's
		// presence marks completion.
		waitFor(() -> {
			try {
				return DaoFactory.getChannelDao().getChannelByCode("QIXING") != null;
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(DBOperater.getInstance(AppConfig.getDBFilePath()).tablesExist(TongluCanstant.dbTables));
		assertNull(DaoFactory.getHotspotDao().getHotspotById("999"));
		assertEquals(16, DaoFactory.getHotspotDao().getListByDistrictId("6").size());
		assertEquals("2024-04-10 10:00:00", DaoFactory.getHotspotDao().getHotspotById("404").getUpdateDate());
		assertEquals(3, DaoFactory.getImgDao().getList(new Img(1, 6L)).size());
		assertEquals(2, DaoFactory.getChannelDao().getChannelList(629).size());
	}
}
