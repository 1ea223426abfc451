/*
 * Pairs one SQL string with its positional ? arguments; the array is kept as passed, not copied.
 */
package cn.com.zalvidor.android.tonglu.domain;

/**
 * 批量执行的一条带参数 SQL
 */
public class BatchSqlBean {
	private String sql;
	private Object[] params;

	public BatchSqlBean(String sql, Object[] params) {
		this.sql = sql;
		this.params = params;
	}

	public String getSql() { return sql; }
	public Object[] getParams() { return params; }
}
