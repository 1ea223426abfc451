package cn.com.zalvidor.android.tonglu.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 常量。热点类型 id：1 酒店，2 娱乐，3 购物，4 景点，5 美食。
 */
public class TongluCanstant {
	/** 桐庐的区域（景区）id */
	public static final long TONGLU_CODE = 6L;

	/** 各 DAO 的 createTable 建立的表（ZT_V_FAV 为收藏视图） */
	public static final String[] dbTables = { "ZT_T_APPSTORE", "ZT_T_HOTSPOT", "ZT_T_LINE", "ZT_T_LINESPOT",
			"ZT_T_HOTSPOTTYPE", "ZT_T_HOTSPOTDAYDETAIL", "ZT_T_UPDATECONNECT", "ZT_T_IMG", "ZT_V_FAV",
			"ZT_T_TRENDS", "ZT_T_STATUS", "ZT_T_CHANNEL" };

	/**
	 * "map"+类型 id -> 地图标记图标；"channel"+类型 id -> 该类型的上级栏目 id；
	 * hotMap 的键 -> 类型 id。
	 */
	public static final Map<String, Integer> hotspotTypeMap = new HashMap<String, Integer>();

	/** 行程编辑可选的热点类型，按键的顺序排列：键（见 hotspotTypeMap）-> 类型名称 */
	public static final Map<String, String> hotMap = new LinkedHashMap<String, String>();

	/** 搜索页关键字云 */
	public static final String[] defaultCityTags = { "瑶琳仙境", "大奇山", "严子陵", "桐君山", "通天河", "富春江",
			"桐庐", "宾馆", "农家", "鲜鱼", "步行街", "特产", "漂流", "停车场" };

	static {
		hotspotTypeMap.put("map1", android.R.drawable.ic_menu_myplaces);
		hotspotTypeMap.put("map2", android.R.drawable.star_big_on);
		hotspotTypeMap.put("map3", android.R.drawable.ic_menu_agenda);
		hotspotTypeMap.put("map4", android.R.drawable.ic_menu_compass);
		hotspotTypeMap.put("map5", android.R.drawable.ic_menu_today);
		for (int type = 1; type <= 5; type++) {
			hotspotTypeMap.put("channel" + type, 100 + type);
		}
		hotspotTypeMap.put("scenic", 4);
		hotspotTypeMap.put("food", 5);
		hotspotTypeMap.put("hotel", 1);
		hotspotTypeMap.put("shopping", 3);
		hotspotTypeMap.put("fun", 2);
		hotMap.put("scenic", "景点");
		hotMap.put("food", "美食");
		hotMap.put("hotel", "酒店");
		hotMap.put("shopping", "购物");
		hotMap.put("fun", "娱乐");
	}
}
