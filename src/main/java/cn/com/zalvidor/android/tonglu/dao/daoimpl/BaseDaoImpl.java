/*
 * Base class for the DAO implementations. getDBOperater fetches DBOperater for the configured file
 * on every call. queryList and queryOne turn result rows into objects through the target type's
 * public Cursor constructor.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import android.database.Cursor;

import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.common.DBOperater;

import java.util.ArrayList;
import java.util.List;

/**
 * Dao 基类：数据库为 AppConfig.getDBFilePath() 处的文件
 */
public class BaseDaoImpl {

	public DBOperater getDBOperater() {
		return DBOperater.getInstance(AppConfig.getDBFilePath());
	}

	/** 查询，每行用 type 的 Cursor 构造方法生成一个对象 */
	protected <T> List<T> queryList(Class<T> type, String sql, String... args) throws DBException {
		List<T> list = new ArrayList<T>();
		Cursor cursor = getDBOperater().openQuery(sql, args);
		try {
			// Reading starts where the cursor already is, with no moveToFirst. The cursor from
			// openQuery must therefore sit on its first row, or already be after the last row when
			// the result is empty.
			while (!cursor.isAfterLast()) {
				list.add(type.getConstructor(Cursor.class).newInstance(cursor));
				cursor.moveToNext();
			}
		} catch (ReflectiveOperationException e) {
			// A missing public Cursor constructor, or an exception thrown inside one, surfaces as
			// IllegalStateException; the finally block still closes the cursor.
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 查询结果的第一个对象，没有时为 null */
	protected <T> T queryOne(Class<T> type, String sql, String... args) throws DBException {
		// The whole result is built first, so the SQL's ORDER BY decides which row comes back.
		List<T> list = queryList(type, sql, args);
		return list.isEmpty() ? null : list.get(0);
	}
}
