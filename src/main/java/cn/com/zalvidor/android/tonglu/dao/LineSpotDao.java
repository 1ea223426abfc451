package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;

import java.util.List;

/**
 * 行程日 Dao（表 ZT_T_LINESPOT）
 */
public interface LineSpotDao {
	void createTable() throws DBException;

	/**
	 * 分配本地 id 并写回 lineSpot（其 dayDetails 的 lineSpotId 随之更新；dayDetails 本身不写入）。
	 * 同一 lineId 下同 dayOrder 的旧行程日连同其热点被替换。
	 */
	void insert(LineSpot lineSpot) throws DBException;

	/** 按 dayOrder、id 升序 */
	List<LineSpot> getListByLineId(String lineId) throws DBException;

	/** 删除该行程的行程日及其热点 */
	void deleteByLineId(String lineId) throws DBException;
}
