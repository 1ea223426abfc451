/*
 * Declares storage for hotspots placed on an itinerary day, grouped by the day's lineSpotId.
 * Removal takes both that id and a hotspotId, so a hotspot can leave one day and stay on the
 * others.
 */
package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.domain.HotspotDayDetail;

import java.util.List;

/**
 * 行程日热点 Dao（表 ZT_T_HOTSPOTDAYDETAIL，id 自增）
 */
public interface HotspotDayDetailDao {
	void createTable() throws DBException;

	void insert(HotspotDayDetail detail) throws DBException;

	/** null 或空列表不做任何事 */
	void batchInsertHotspotDayDetails(List<HotspotDayDetail> details) throws DBException;

	/** 按 id（加入顺序）升序 */
	List<HotspotDayDetail> getListByLineSpotId(Long lineSpotId) throws DBException;

	void deleteByHotspotId(Long lineSpotId, String hotspotId) throws DBException;
}
