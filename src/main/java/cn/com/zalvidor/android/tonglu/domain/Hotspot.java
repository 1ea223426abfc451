/*
 * Holds one hotspot, filled by BeanFill either from a JSON object keyed by field names or from a
 * query row whose columns are the upper-cased names. The JSON path also builds imgList element by
 * element through Img's JSONObject constructor; the cursor path never fills it. Beyond the getters
 * there are six setters, which let callers such as FavDaoImpl assemble a partial hotspot or attach
 * distance and images later.
 */
package cn.com.zalvidor.android.tonglu.domain;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 热点（景点、酒店、美食、购物、娱乐）。表 ZT_T_HOTSPOT 的列名为字段名大写（limit 为 LIMIT_C），
 * JSON 键为字段名。latitude/longitude 为原始坐标，latitudeOff/longitudeOff 为纠偏后坐标；
 * distance 为到当前位置的距离（公里）。
 */
public class Hotspot {
	/**
	 * Kept as text. FavDaoImpl looks hotspots up by the hotspotId text stored on day entries, and
	 * when the lookup finds none it sets this id from that text.
	 */
	private String id;
	private String address;
	private String audioPath;
	private String bookTel;
	private String channelCode;
	private String channelType;
	private String closeTime;
	private String createDate;
	private String createUserId;
	private Integer curPage;
	private String description;
	/**
	 * As a primitive, distance reads 0 rather than null until a distance key, a DISTANCE column or
	 * setDistance supplies a value.
	 */
	private double distance;
	private String districtId;
	private String districtName;
	private Integer hotspotTypeId;
	private String hotspotTypeName;
	private String hts;
	private String imgCount;
	private String introduce;
	private Integer isPub;
	/**
	 * Wrapper-typed fields like this one stay null when the key or column is absent, so a missing
	 * coordinate can be told apart from 0.
	 */
	private Double latitude;
	private Double latitudeOff;
	/**
	 * fromCursor looks for a LIMIT column, so the Cursor constructor fills this field separately.
	 */
	private String limit;
	private String linkTel;
	private Double longitude;
	private Double longitudeOff;
	private String lve;
	private String name;
	private String openTime;
	private String pagination;
	private String pchannelCode;
	/**
	 * As a primitive int, recomeIndex is 0 when the source lacks it.
	 */
	private int recomeIndex;
	private Integer shownum;
	private String signNum;
	private String site;
	private String situation;
	private String speekerPrice;
	private String spotLevel;
	private String sycDate;
	private String thumbImg;
	private Double ticketPrice;
	private String type;
	private String updateDate;
	private String updateLaLntNotice;
	private String updateLaLntStatus;
	private String updateUserId;
	private Integer valid;
	/**
	 * A JSON imgList array becomes a list of Img objects. fromCursor has no branch for List, so a
	 * loaded row leaves this null until setImgList is called.
	 */
	private List<Img> imgList;

	public Hotspot() {
	}

	/** 读取游标当前行 */
	public Hotspot(Cursor cursor) {
		BeanFill.fromCursor(this, cursor);
		// This runs after BeanFill, so a LIMIT_C value overrides anything set earlier. Without
		// that column, limit stays as BeanFill left it.
		int i = cursor.getColumnIndex("LIMIT_C");
		if (i >= 0) {
			limit = cursor.getString(i);
		}
	}

	/**
	 * Throws IllegalArgumentException, passed on from BeanFill, when a value cannot be converted
	 * to its field's type.
	 */
	public Hotspot(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public String getId() { return id; }
	public String getAddress() { return address; }
	public String getAudioPath() { return audioPath; }
	public String getBookTel() { return bookTel; }
	public String getChannelCode() { return channelCode; }
	public String getChannelType() { return channelType; }
	public String getCloseTime() { return closeTime; }
	public String getCreateDate() { return createDate; }
	public String getCreateUserId() { return createUserId; }
	public Integer getCurPage() { return curPage; }
	public String getDescription() { return description; }
	public double getDistance() { return distance; }
	public String getDistrictId() { return districtId; }
	public String getDistrictName() { return districtName; }
	public Integer getHotspotTypeId() { return hotspotTypeId; }
	public String getHotspotTypeName() { return hotspotTypeName; }
	public String getHts() { return hts; }
	public String getImgCount() { return imgCount; }
	public String getIntroduce() { return introduce; }
	public Integer getIsPub() { return isPub; }
	public Double getLatitude() { return latitude; }
	public Double getLatitudeOff() { return latitudeOff; }
	public String getLimit() { return limit; }
	public String getLinkTel() { return linkTel; }
	public Double getLongitude() { return longitude; }
	public Double getLongitudeOff() { return longitudeOff; }
	public String getLve() { return lve; }
	public String getName() { return name; }
	public String getOpenTime() { return openTime; }
	public String getPagination() { return pagination; }
	public String getPchannelCode() { return pchannelCode; }
	public int getRecomeIndex() { return recomeIndex; }
	public Integer getShownum() { return shownum; }
	public String getSignNum() { return signNum; }
	public String getSite() { return site; }
	public String getSituation() { return situation; }
	public String getSpeekerPrice() { return speekerPrice; }
	public String getSpotLevel() { return spotLevel; }
	public String getSycDate() { return sycDate; }
	public String getThumbImg() { return thumbImg; }
	public Double getTicketPrice() { return ticketPrice; }
	public String getType() { return type; }
	public String getUpdateDate() { return updateDate; }
	public String getUpdateLaLntNotice() { return updateLaLntNotice; }
	public String getUpdateLaLntStatus() { return updateLaLntStatus; }
	public String getUpdateUserId() { return updateUserId; }
	public Integer getValid() { return valid; }
	public List<Img> getImgList() { return imgList; }

	public void setId(String id) { this.id = id; }
	public void setName(String name) { this.name = name; }
	public void setIntroduce(String introduce) { this.introduce = introduce; }
	public void setThumbImg(String thumbImg) { this.thumbImg = thumbImg; }
	public void setDistance(double distance) { this.distance = distance; }
	public void setImgList(List<Img> imgList) { this.imgList = imgList; }
}
