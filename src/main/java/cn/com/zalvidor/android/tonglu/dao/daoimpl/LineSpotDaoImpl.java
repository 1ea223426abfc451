/*
 * Stores itinerary days under a lineId and dayOrder. Both insert and deleteByLineId remove the
 * matching hotspot entries before the days. The detail delete finds its rows through a subquery on
 * ZT_T_LINESPOT, and that subquery would find nothing once the days were gone.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.LineSpotDao;
import cn.com.zalvidor.android.tonglu.domain.BatchSqlBean;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程日 Dao 实现
 */
public class LineSpotDaoImpl extends BaseDaoImpl implements LineSpotDao {
	/**
	 * The closing parenthesis is left off on purpose. insert appends " AND DAYORDER=?)" and
	 * deleteByLineId appends ")".
	 */
	private static final String DELETE_DETAILS = "DELETE FROM ZT_T_HOTSPOTDAYDETAIL WHERE LINESPOTID IN "
			+ "(SELECT ID FROM ZT_T_LINESPOT WHERE LINEID=?";

	@Override
	public void createTable() throws DBException {
		getDBOperater().execQuery("CREATE TABLE ZT_T_LINESPOT(ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "LINEID TEXT, DAYORDER INTEGER, TITLE TEXT)");
	}

	@Override
	public void insert(LineSpot lineSpot) throws DBException {
		// A null dayOrder skips replacement and always adds a new day. Inserting lineId "1004"
		// with dayOrder 2 a second time removes the first day and its hotspots, and the new row
		// gets a fresh id.
		if (lineSpot.getDayOrder() != null) {
			Object[] key = new Object[] { lineSpot.getLineId(), lineSpot.getDayOrder() };
			List<BatchSqlBean> batch = new ArrayList<BatchSqlBean>();
			batch.add(new BatchSqlBean(DELETE_DETAILS + " AND DAYORDER=?)", key));
			batch.add(new BatchSqlBean("DELETE FROM ZT_T_LINESPOT WHERE LINEID=? AND DAYORDER=?", key));
			getDBOperater().batchExecQueryWithArgs(batch);
		}
		lineSpot.setId(getDBOperater().execInsert("INSERT INTO ZT_T_LINESPOT(LINEID,DAYORDER,TITLE) VALUES(?,?,?)",
				new Object[] { lineSpot.getLineId(), lineSpot.getDayOrder(), lineSpot.getTitle() }));
	}

	@Override
	public List<LineSpot> getListByLineId(String lineId) throws DBException {
		// SQLite sorts NULL first, so days without a dayOrder come ahead of the others.
		return queryList(LineSpot.class, "SELECT * FROM ZT_T_LINESPOT WHERE LINEID=? ORDER BY DAYORDER, ID", lineId);
	}

	@Override
	public void deleteByLineId(String lineId) throws DBException {
		Object[] key = new Object[] { lineId };
		List<BatchSqlBean> batch = new ArrayList<BatchSqlBean>();
		batch.add(new BatchSqlBean(DELETE_DETAILS + ")", key));
		batch.add(new BatchSqlBean("DELETE FROM ZT_T_LINESPOT WHERE LINEID=?", key));
		getDBOperater().batchExecQueryWithArgs(batch);
	}
}
