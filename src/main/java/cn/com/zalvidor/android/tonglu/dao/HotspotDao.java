package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import java.util.List;

/**
 * 热点 Dao（表 ZT_T_HOTSPOT）
 */
public interface HotspotDao {
	void createTable() throws DBException;

	void deleteTable() throws DBException;

	void insert(Hotspot hotspot) throws DBException;

	/** 按 id 先删后插 */
	void batchInsertHotspots(List<Hotspot> hotspots) throws DBException;

	void update(Hotspot hotspot) throws DBException;

	/** 更新音频、介绍和概况 */
	void updateHotspotDes(Hotspot hotspot) throws DBException;

	void delete(String id) throws DBException;

	Hotspot getHotspotById(String id) throws DBException;

	List<Hotspot> getListByDistrictId(String districtId) throws DBException;

	List<Hotspot> getListByCodeAndDistrictId(String districtId, String channelCode) throws DBException;

	List<Hotspot> getListByHotspotTypeId(String hotspotTypeId, String districtId) throws DBException;

	/** price、channelType 为现成的 SQL 条件（如 "TICKETPRICE<100"），null 表示不限 */
	List<Hotspot> searchHotspotByCondition(String price, String hotspotType, String channelType) throws DBException;

	List<Hotspot> searchByName(String keyWord) throws DBException;

	/** 属于这些栏目编码的热点；ids 为空时返回 null */
	List<Hotspot> getChannelList(List<String> ids) throws DBException;
}
