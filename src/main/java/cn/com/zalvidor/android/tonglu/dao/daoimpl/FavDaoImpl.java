/*
 * Lists favourite hotspots. A view selects the day entries that belong to the user's own
 * itineraries. getList turns each distinct entry into a Hotspot, running one HotspotDao lookup per
 * hotspot. When the lookup finds nothing, it falls back to the name, intro and thumbnail copied
 * onto the entry.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.dao.FavDao;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;
import cn.com.zalvidor.android.tonglu.domain.HotspotDayDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 收藏 Dao 实现：收藏按钮把热点加入用户自己行程（serverId "-1"，行程日 lineId = 行程 id + 999）
 * 的最后一天，视图 ZT_V_FAV 列出这些行程日热点。
 */
public class FavDaoImpl extends BaseDaoImpl implements FavDao {

	@Override
	public void createTable() throws DBException {
		getDBOperater().execQuery("CREATE VIEW ZT_V_FAV AS SELECT D.* FROM ZT_T_HOTSPOTDAYDETAIL D "
				+ "JOIN ZT_T_LINESPOT S ON D.LINESPOTID=S.ID JOIN ZT_T_LINE L ON S.LINEID=L.ID+999 "
				+ "WHERE L.SERVERID='-1'");
	}

	@Override
	public List<Hotspot> getList() throws DBException {
		List<Hotspot> list = new ArrayList<Hotspot>();
		Set<String> seen = new HashSet<String>();
		for (HotspotDayDetail d : queryList(HotspotDayDetail.class, "SELECT * FROM ZT_V_FAV ORDER BY ID")) {
			// Entries arrive in ID order, so a repeated hotspot keeps its first position: ids A,
			// B, A yield [A, B]. Entries without a hotspotId are dropped.
			if (d.getHotspotId() == null || !seen.add(d.getHotspotId())) {
				continue;
			}
			Hotspot hotspot = DaoFactory.getHotspotDao().getHotspotById(d.getHotspotId());
			if (hotspot == null) {
				hotspot = new Hotspot();
				hotspot.setId(d.getHotspotId());
				hotspot.setName(d.getHotspotName());
				hotspot.setIntroduce(d.getHotspotIntro());
				hotspot.setThumbImg(d.getHotspotThumbImg());
			}
			list.add(hotspot);
		}
		return list;
	}
}
