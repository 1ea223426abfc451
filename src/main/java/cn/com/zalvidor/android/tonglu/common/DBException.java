package cn.com.zalvidor.android.tonglu.common;

/**
 * 数据库操作失败
 */
public class DBException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBException(String message, Throwable cause) {
		super(message, cause);
	}
}
