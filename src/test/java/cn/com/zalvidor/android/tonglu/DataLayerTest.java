package cn.com.zalvidor.android.tonglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.AppMothod;
import cn.com.zalvidor.android.tonglu.common.DBOperater;
import cn.com.zalvidor.android.tonglu.common.TongluCanstant;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.dao.HotspotDao;
import cn.com.zalvidor.android.tonglu.dao.HotspotDayDetailDao;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.HotspotDayDetail;
import cn.com.zalvidor.android.tonglu.domain.Line;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;
import cn.com.zalvidor.android.tonglu.domain.UpdateConnect;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataLayerTest extends GuideTestBase {

	private static List<String> ids(List<Hotspot> list) {
		List<String> ids = new ArrayList<String>();
		for (Hotspot h : list) {
			ids.add(h.getId());
		}
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void dbOperaterCursorsTablesAndRecreatedFile() throws Exception {
		installData();
		DBOperater db = DBOperater.getInstance(AppConfig.getDBFilePath());
		Cursor c = db.openQuery("SELECT NAME FROM ZT_T_HOTSPOT WHERE ID=?", new String[] { "404" });
		assertEquals("桐君山", c.getString(0));
		assertTrue(db.openQuery("SELECT * FROM ZT_T_HOTSPOT WHERE ID=?", new String[] { "0" }).isAfterLast());
		assertTrue(db.getCount(TongluCanstant.dbTables));
		assertFalse(db.getCount(new String[] { "ZT_T_HOTSPOT", "ZT_T_MISSING" }));
		File file = new File(AppConfig.getDBFilePath());
		assertTrue(file.delete());
		db.execQuery("CREATE TABLE T(A TEXT)");
		db.execQuery("INSERT INTO T VALUES(?)", new Object[] { "new" });
		assertTrue(file.length() > 0);
		assertFalse(db.getCount(new String[] { "ZT_T_HOTSPOT" }));
		assertEquals("new", DBOperater.getInstance(file.getPath()).openQuery("SELECT A FROM T", null).getString(0));
	}

	@Test
	public void hotspotQueries() throws Exception {
		installData();
		HotspotDao dao = DaoFactory.getHotspotDao();
		Hotspot renamed = dao.getHotspotById("401");
		renamed.setName("瑶琳仙境新名");
		dao.batchInsertHotspots(Collections.singletonList(renamed));
		assertEquals("瑶琳仙境新名", dao.getHotspotById("401").getName());
		assertEquals(16, dao.getListByDistrictId("6").size());
		assertEquals(Arrays.asList("401", "402", "403", "404", "405"), ids(dao.getListByHotspotTypeId("4", "6")));
		assertEquals(Arrays.asList("102", "201", "501"), ids(dao.searchByName("富春")));
		assertEquals(Arrays.asList("402", "403", "404", "405"), ids(dao.searchHotspotByCondition("TICKETPRICE<100", "4", null)));
		assertEquals(Arrays.asList("402", "405"),
				ids(dao.searchHotspotByCondition("TICKETPRICE<100", "4", "CHANNELCODE='ZIRANFENGGUANG'")));
		assertEquals(Arrays.asList("501", "502", "503"), ids(dao.getChannelList(Arrays.asList("TESECAI", "XIAOCHI"))));
		assertNull(dao.getChannelList(new ArrayList<String>()));
	}

	@Test
	public void ownTripsDayDetailsAndClearLine() throws Exception {
		installData();
		Line own = new Line();
		own.setServerId("-1");
		DaoFactory.getLineDao().insert(own);
		assertEquals(2, DaoFactory.getLineDao().getListAll().size());
		assertEquals(1, DaoFactory.getLineDao().getOwnLines().size());
		assertEquals(own.getId(), DaoFactory.getLineDao().getOwnLines().get(0).getId());
		LineSpot day = new LineSpot();
		day.setLineId(String.valueOf(own.getId() + 999));
		day.setDayOrder(1);
		DaoFactory.getLineSpotDao().insert(day);
		HotspotDayDetailDao details = DaoFactory.getHotspotDayDetailDao();
		for (String id : new String[] { "403", "401" }) {
			HotspotDayDetail d = new HotspotDayDetail();
			d.setLineSpotId(String.valueOf(day.getId()));
			d.setHotspotId(id);
			details.insert(d);
		}
		assertEquals("403", details.getListByLineSpotId(day.getId()).get(0).getHotspotId());
		details.deleteByHotspotId(day.getId(), "403");
		assertEquals(1, details.getListByLineSpotId(day.getId()).size());
		AppMothod.clearLine(own, RuntimeEnvironment.getApplication());
		assertTrue(DaoFactory.getLineDao().getOwnLines().isEmpty());
		assertTrue(DaoFactory.getLineSpotDao().getListByLineId(day.getLineId()).isEmpty());
		assertTrue(details.getListByLineSpotId(day.getId()).isEmpty());
		assertEquals(2, DaoFactory.getLineSpotDao().getListByLineId("1").size());
	}

	@Test
	public void updateConnectKeepsOneRecordPerKey() throws Exception {
		installData();
		UpdateConnect first = new UpdateConnect(6L, "u");
		first.setUpdateDate("2024-01-01");
		DaoFactory.getUpdateConnectDao().saveOrUpdate(first);
		UpdateConnect other = new UpdateConnect(6L, "u");
		other.setAnotherCondition("1");
		other.setUpdateDate("2024-02-02");
		DaoFactory.getUpdateConnectDao().saveOrUpdate(other);
		UpdateConnect second = new UpdateConnect(6L, "u");
		second.setUpdateDate("2024-03-03");
		DaoFactory.getUpdateConnectDao().saveOrUpdate(second);
		assertEquals("2024-03-03", DaoFactory.getUpdateConnectDao().selectTable(new UpdateConnect(6L, "u")).getUpdateDate());
		assertEquals("2024-02-02", DaoFactory.getUpdateConnectDao().selectTable(other).getUpdateDate());
		Cursor c = DBOperater.getInstance(AppConfig.getDBFilePath()).openQuery("SELECT COUNT(*) FROM ZT_T_UPDATECONNECT", null);
		assertEquals(2, c.getInt(0));
	}
}
