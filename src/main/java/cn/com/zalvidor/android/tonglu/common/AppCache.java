/*
 * Process-wide map of objects keyed by string, used to pass objects between pages; FIRST_ADS is
 * one fixed key with typed accessors.
 */
package cn.com.zalvidor.android.tonglu.common;

import cn.com.zalvidor.android.tonglu.domain.Ads;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内共用的缓存，页面之间以字符串键传递对象
 */
public class AppCache {
	/**
	 * Synchronized so that single get, put and remove calls from worker and UI threads do not
	 * interleave.
	 */
	private static final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());
	private static final String FIRST_ADS = "firstAds";

	public static Object get(String key) {
		return cache.get(key);
	}

	public static void put(String key, Object value) {
		cache.put(key, value);
	}

	public static void remove(String key) {
		cache.remove(key);
	}

	/** 启动时取到的首页广告 */
	public static void setFirstAds(List<Ads> ads) {
		put(FIRST_ADS, ads);
	}

	@SuppressWarnings("unchecked")
	public static List<Ads> getFirstAds() {
		// Returns null until setFirstAds has run.
		return (List<Ads>) get(FIRST_ADS);
	}
}
