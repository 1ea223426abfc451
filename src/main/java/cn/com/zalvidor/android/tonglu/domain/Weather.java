/*
 * A plain holder for one day's forecast, filled only through setters, with no JSON or cursor
 * constructor.
 */
package cn.com.zalvidor.android.tonglu.domain;

/**
 * 一天的天气。imgSrc 为天气图标相对路径。
 */
public class Weather {
	private String msg;
	/**
	 * Temperatures are kept as strings exactly as given, with no parsing or unit handling here.
	 */
	private String highTemp;
	private String lowTemp;
	private String imgSrc;
	private String time;
	private String wind;

	public String getMsg() { return msg; }
	public String getHighTemp() { return highTemp; }
	public String getLowTemp() { return lowTemp; }
	public String getImgSrc() { return imgSrc; }
	public String getTime() { return time; }

	public void setMsg(String msg) { this.msg = msg; }
	public void setHighTemp(String highTemp) { this.highTemp = highTemp; }
	public void setLowTemp(String lowTemp) { this.lowTemp = lowTemp; }
	public void setImgSrc(String imgSrc) { this.imgSrc = imgSrc; }
	public void setTime(String time) { this.time = time; }
	public void setWind(String wind) { this.wind = wind; }
}
