/*
 * A sync record keyed by connectUrl, objId and anotherCondition, whose updateDate holds the date
 * of the last sync. It is read from a cursor through BeanFill or built with the two-argument
 * constructor, which leaves anotherCondition and updateDate null until the setters fill them.
 */
package cn.com.zalvidor.android.tonglu.domain;

import android.database.Cursor;

/**
 * 接口同步记录：某接口（connectUrl）对某对象（objId，附加条件 anotherCondition）上次同步的日期 updateDate。
 */
public class UpdateConnect {
	private String connectUrl;
	private Long objId;
	private String anotherCondition;
	private String updateDate;

	public UpdateConnect() {
	}

	public UpdateConnect(Long objId, String connectUrl) {
		this.objId = objId;
		this.connectUrl = connectUrl;
	}

	public UpdateConnect(Cursor cursor) {
		BeanFill.fromCursor(this, cursor);
	}

	public String getConnectUrl() { return connectUrl; }
	public Long getObjId() { return objId; }
	public String getAnotherCondition() { return anotherCondition; }
	public String getUpdateDate() { return updateDate; }

	public void setConnectUrl(String connectUrl) { this.connectUrl = connectUrl; }
	public void setObjId(Long objId) { this.objId = objId; }
	public void setAnotherCondition(String anotherCondition) { this.anotherCondition = anotherCondition; }
	public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }
}
