package cn.com.zalvidor.android.tonglu.common;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.com.zalvidor.android.tonglu.domain.BatchSqlBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SQLite 数据库文件的操作。每次操作都打开、用完即关闭数据库，所以数据库文件被删除重建后
 * 操作的是新文件；所有操作串行执行。
 */
public class DBOperater {
	private static final Object LOCK = new Object();
	private final String path;

	private DBOperater(String path) {
		this.path = path;
	}

	public static DBOperater getInstance(String path) {
		return new DBOperater(path);
	}

	private SQLiteDatabase open() {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		return SQLiteDatabase.openOrCreateDatabase(path, null);
	}

	public void execQuery(String sql) throws DBException {
		execQuery(sql, null);
	}

	public void execQuery(String sql, Object[] args) throws DBException {
		batchExecQueryWithArgs(Collections.singletonList(new BatchSqlBean(sql, args)));
	}

	/** 执行一条 INSERT，返回新行的 rowid */
	public long execInsert(String sql, Object[] args) throws DBException {
		synchronized (LOCK) {
			SQLiteDatabase db = null;
			try {
				db = open();
				SQLiteStatement statement = db.compileStatement(sql);
				for (int i = 0; i < args.length; i++) {
					DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
				}
				return statement.executeInsert();
			} catch (RuntimeException e) {
				throw new DBException(sql, e);
			} finally {
				if (db != null) db.close();
			}
		}
	}

	/**
	 * 查询，返回已移到第一行的游标（无结果时 isAfterLast() 为真）。结果已复制到内存，数据库已关闭。
	 */
	public Cursor openQuery(String sql, String[] args) throws DBException {
		synchronized (LOCK) {
			SQLiteDatabase db = null;
			try {
				db = open();
				Cursor c = db.rawQuery(sql, args);
				MatrixCursor result = new MatrixCursor(c.getColumnNames(), c.getCount());
				while (c.moveToNext()) {
					Object[] row = new Object[c.getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						switch (c.getType(i)) {
						case Cursor.FIELD_TYPE_INTEGER:
							row[i] = c.getLong(i);
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							row[i] = c.getDouble(i);
							break;
						case Cursor.FIELD_TYPE_STRING:
							row[i] = c.getString(i);
							break;
						case Cursor.FIELD_TYPE_BLOB:
							row[i] = c.getBlob(i);
							break;
						}
					}
					result.addRow(row);
				}
				c.close();
				result.moveToFirst();
				return result;
			} catch (RuntimeException e) {
				throw new DBException(sql, e);
			} finally {
				if (db != null) db.close();
			}
		}
	}

	public void batchExecQuery(List<String> sqlList) throws DBException {
		List<BatchSqlBean> beans = new ArrayList<BatchSqlBean>();
		for (String sql : sqlList) {
			beans.add(new BatchSqlBean(sql, null));
		}
		batchExecQueryWithArgs(beans);
	}

	/** 在一个事务中执行，任一条失败则全部回滚 */
	public void batchExecQueryWithArgs(List<BatchSqlBean> beans) throws DBException {
		synchronized (LOCK) {
			SQLiteDatabase db = null;
			String sql = null;
			try {
				db = open();
				db.beginTransaction();
				try {
					for (BatchSqlBean bean : beans) {
						sql = bean.getSql();
						if (bean.getParams() == null) {
							db.execSQL(sql);
						} else {
							db.execSQL(sql, bean.getParams());
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (RuntimeException e) {
				throw new DBException(sql, e);
			} finally {
				if (db != null) db.close();
			}
		}
	}

	/** 这些表（或视图）是否都已存在 */
	public boolean tablesExist(String[] tables) throws DBException {
		StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM sqlite_master WHERE name IN (");
		for (int i = 0; i < tables.length; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		Cursor c = openQuery(sb.append(")").toString(), tables);
		int count = c.getInt(0);
		c.close();
		return count == tables.length;
	}
}
