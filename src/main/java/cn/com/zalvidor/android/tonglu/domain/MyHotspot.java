/*
 * A flattened list row for the itinerary adapter: the one-argument constructor makes a day header
 * with title and dayOrder but no hotspotId, and the two-argument one makes a hotspot row with null
 * title and dayOrder. TravelLineView.readRows emits one header and then that day's hotspots, and
 * its click handler opens details only for rows with a non-empty hotspotId.
 */
package cn.com.zalvidor.android.tonglu.domain;

/**
 * 行程列表（TravelLineTwoAdapter）的一行：某一天的标题行（title、dayOrder），
 * 或当天的一个热点（hotspotId 等）。lineSpotId 为所属那一天的 id。
 */
public class MyHotspot {
	private Long lineSpotId;
	private String title;
	private Integer dayOrder;
	private String hotspotId;
	private String hotspotName;
	private String hotspotIntro;
	private String hotspotThumbImg;

	/** 一天的标题行 */
	public MyHotspot(LineSpot lineSpot) {
		this.lineSpotId = lineSpot.getId();
		this.title = lineSpot.getTitle();
		this.dayOrder = lineSpot.getDayOrder();
	}

	/** 当天的一个热点（不显示标题） */
	public MyHotspot(LineSpot lineSpot, HotspotDayDetail detail) {
		this.lineSpotId = lineSpot.getId();
		this.hotspotId = detail.getHotspotId();
		this.hotspotName = detail.getHotspotName();
		this.hotspotIntro = detail.getHotspotIntro();
		this.hotspotThumbImg = detail.getHotspotThumbImg();
	}

	public Long getLineSpotId() { return lineSpotId; }
	public String getTitle() { return title; }
	public Integer getDayOrder() { return dayOrder; }
	public String getHotspotId() { return hotspotId; }
	public String getHotspotName() { return hotspotName; }
	public String getHotspotIntro() { return hotspotIntro; }
	public String getHotspotThumbImg() { return hotspotThumbImg; }
}
