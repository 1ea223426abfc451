/*
 * Keeps hotspots attached to itinerary days in an autoincrement table. Inserts append rows without
 * checking for existing ones. Reads return one day's rows in ID order, and the delete removes a
 * given hotspot from a given day.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.HotspotDayDetailDao;
import cn.com.zalvidor.android.tonglu.domain.BatchSqlBean;
import cn.com.zalvidor.android.tonglu.domain.HotspotDayDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 行程日热点 Dao 实现
 */
public class HotspotDayDetailDaoImpl extends BaseDaoImpl implements HotspotDayDetailDao {

	@Override
	public void createTable() throws DBException {
		// ID is AUTOINCREMENT and the INSERT omits it, so IDs grow with each row and ORDER BY ID
		// gives the order of addition.
		getDBOperater().execQuery("CREATE TABLE ZT_T_HOTSPOTDAYDETAIL(ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "LINESPOTID INTEGER, HOTSPOTID TEXT, HOTSPOTNAME TEXT, HOTSPOTINTRO TEXT, HOTSPOTTHUMBIMG TEXT)");
	}

	@Override
	public void insert(HotspotDayDetail detail) throws DBException {
		// detail must be non-null: wrapped in a one-element list it passes the empty check and is
		// then dereferenced in the loop.
		batchInsertHotspotDayDetails(Collections.singletonList(detail));
	}

	@Override
	public void batchInsertHotspotDayDetails(List<HotspotDayDetail> details) throws DBException {
		if (details == null || details.isEmpty()) {
			return;
		}
		List<BatchSqlBean> batch = new ArrayList<BatchSqlBean>();
		for (HotspotDayDetail d : details) {
			// No DELETE precedes this INSERT, so adding the same hotspot to a day twice stores two
			// rows.
			batch.add(new BatchSqlBean("INSERT INTO ZT_T_HOTSPOTDAYDETAIL(LINESPOTID,HOTSPOTID,HOTSPOTNAME,"
					+ "HOTSPOTINTRO,HOTSPOTTHUMBIMG) VALUES(?,?,?,?,?)", new Object[] { d.getLineSpotId(),
					d.getHotspotId(), d.getHotspotName(), d.getHotspotIntro(), d.getHotspotThumbImg() }));
		}
		getDBOperater().batchExecQueryWithArgs(batch);
	}

	@Override
	public List<HotspotDayDetail> getListByLineSpotId(Long lineSpotId) throws DBException {
		return queryList(HotspotDayDetail.class, "SELECT * FROM ZT_T_HOTSPOTDAYDETAIL WHERE LINESPOTID=? ORDER BY ID",
				String.valueOf(lineSpotId));
	}

	@Override
	public void deleteByHotspotId(Long lineSpotId, String hotspotId) throws DBException {
		// Removes every row matching both the day and the hotspot, duplicates included.
		getDBOperater().execQuery("DELETE FROM ZT_T_HOTSPOTDAYDETAIL WHERE LINESPOTID=? AND HOTSPOTID=?",
				new Object[] { lineSpotId, hotspotId });
	}
}
