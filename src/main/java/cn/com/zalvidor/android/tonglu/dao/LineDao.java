package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.domain.Line;

import java.util.List;

/**
 * 行程 Dao（表 ZT_T_LINE）。用户自己的行程 serverId 为 "-1"，其行程日的 lineId 为 id + 999；
 * 服务器线路的行程日 lineId 为 serverId。
 */
public interface LineDao {
	void createTable() throws DBException;

	/** 分配本地 id 并写回 line；已有同 serverId 的服务器线路时更新该行（保留其 id） */
	void insert(Line line) throws DBException;

	/** 全部行程，按 id 升序 */
	List<Line> getListAll() throws DBException;

	/** 用户自己的行程（serverId "-1"），按 id 升序 */
	List<Line> getOwnLines() throws DBException;

	/** 服务器（推荐）线路，按 id 升序 */
	List<Line> getRecommendLines() throws DBException;

	/** 删除行程及其行程日和行程日热点 */
	void delete(Line line) throws DBException;
}
