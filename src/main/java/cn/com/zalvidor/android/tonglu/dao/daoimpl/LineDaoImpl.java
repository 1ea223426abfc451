/*
 * Stores itineraries. A server line is matched by serverId and updated in place when inserted
 * again, while each own line (serverId "-1") gets a new row. delete works out the lineId its days
 * use, has LineSpotDao remove those days with their hotspots, and then removes the line row.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.dao.LineDao;
import cn.com.zalvidor.android.tonglu.domain.Line;

import java.util.List;

/**
 * 行程 Dao 实现
 */
public class LineDaoImpl extends BaseDaoImpl implements LineDao {
	private static final String OWN = "-1";

	@Override
	public void createTable() throws DBException {
		getDBOperater().execQuery("CREATE TABLE ZT_T_LINE(ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "SERVERID TEXT, TYPE INTEGER, DAYS TEXT, LINENAME TEXT)");
	}

	@Override
	public void insert(Line line) throws DBException {
		Line old = null;
		// Own lines, and lines without a serverId, skip this lookup and always insert. Inserting
		// server line "42" twice leaves one row, and the second call receives the first call's id.
		if (line.getServerId() != null && !OWN.equals(line.getServerId())) {
			old = queryOne(Line.class, "SELECT * FROM ZT_T_LINE WHERE SERVERID=?", line.getServerId());
		}
		if (old == null) {
			line.setId(getDBOperater().execInsert("INSERT INTO ZT_T_LINE(SERVERID,TYPE,DAYS,LINENAME) VALUES(?,?,?,?)",
					new Object[] { line.getServerId(), line.getType(), line.getDays(), line.getLineName() }));
		} else {
			line.setId(old.getId());
			getDBOperater().execQuery("UPDATE ZT_T_LINE SET TYPE=?,DAYS=?,LINENAME=? WHERE ID=?",
					new Object[] { line.getType(), line.getDays(), line.getLineName(), old.getId() });
		}
	}

	@Override
	public List<Line> getListAll() throws DBException {
		return queryList(Line.class, "SELECT * FROM ZT_T_LINE ORDER BY ID");
	}

	@Override
	public List<Line> getOwnLines() throws DBException {
		return queryList(Line.class, "SELECT * FROM ZT_T_LINE WHERE SERVERID=? ORDER BY ID", OWN);
	}

	@Override
	public List<Line> getRecommendLines() throws DBException {
		// A comparison with NULL is never true, so lines with a null SERVERID show up only in
		// getListAll.
		return queryList(Line.class, "SELECT * FROM ZT_T_LINE WHERE SERVERID<>? ORDER BY ID", OWN);
	}

	@Override
	public void delete(Line line) throws DBException {
		String lineId = OWN.equals(line.getServerId()) ? String.valueOf(line.getId() + 999) : line.getServerId();
		DaoFactory.getLineSpotDao().deleteByLineId(lineId);
		getDBOperater().execQuery("DELETE FROM ZT_T_LINE WHERE ID=?", new Object[] { line.getId() });
	}
}
