/*
 * Keeps settings in a properties file in the data directory and derives the API root from them.
 * Every read loads the file again and every write rewrites it, and the synchronized methods keep
 * loads and saves in this process from interleaving.
 */
package cn.com.zalvidor.android.tonglu.common;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 应用设置：保存在数据目录（外部存储 tonglu/）下的 config.properties，与数据库文件同目录。
 * 接口地址取设置 "api_url"，未设置时为默认地址。
 */
public class AppConfig {
	public static final String API_URL_KEY = "api_url";
	public static final String DEFAULT_API_URL = "http://phoneapi.travel.example/api/";
	private static final AppConfig INSTANCE = new AppConfig();

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return INSTANCE;
	}

	/** 数据目录：外部存储下的 tonglu/ */
	public static File getDataDir() {
		return new File(Environment.getExternalStorageDirectory(), "tonglu");
	}

	public static String getDBFilePath() {
		return new File(getDataDir(), "tonglu.db").getPath();
	}

	/** 接口根地址，以 '/' 结尾 */
	public static String getApiUrl() {
		String url = INSTANCE.getStoreValue(API_URL_KEY);
		if (url == null || url.length() == 0) {
			return DEFAULT_API_URL;
		}
		// A stored value without a trailing slash gets one, so callers can append a relative path
		// directly; an empty value counts as unset.
		return url.endsWith("/") ? url : url + "/";
	}

	/** 未设置时返回 null */
	public synchronized String getStoreValue(String key) {
		return load().getProperty(key);
	}

	public synchronized void setStoreValue(String key, String value) {
		Properties p = load();
		// Properties rejects a null value, so value must not be null.
		p.setProperty(key, value);
		save(p);
	}

	public synchronized void removeKeyWord(String key) {
		Properties p = load();
		if (p.remove(key) != null) {
			save(p);
		}
	}

	private File file() {
		return new File(getDataDir(), "config.properties");
	}

	private Properties load() {
		Properties p = new Properties();
		File f = file();
		if (f.exists()) {
			try {
				InputStream in = new FileInputStream(f);
				try {
					// A read error is only logged and keeps whatever was read; a missing file
					// yields no settings.
					p.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	private void save(Properties p) {
		try {
			// The data directory is created first so that a save on a fresh install succeeds.
			file().getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file());
			try {
				p.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
