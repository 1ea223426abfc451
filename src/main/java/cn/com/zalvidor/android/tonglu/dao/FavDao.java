package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import java.util.List;

/**
 * 收藏：用户自己行程（serverId "-1"）里的热点，视图 ZT_V_FAV
 */
public interface FavDao {
	void createTable() throws DBException;

	/** 收藏的热点（每个热点一次，按加入顺序）；本地没有的热点由行程日热点的名称、介绍、缩略图构成 */
	List<Hotspot> getList() throws DBException;
}
