package cn.com.zalvidor.android.tonglu.common;

/**
 * 服务器给出的相对路径对应的下载地址和本地缓存路径
 */
public class PathManager {

	/** 图片（如天气图标）的本地缓存路径，与 FileUtil.getImgLocalPath 相同 */
	public static String getImgLocalPath(String imgSrc) {
		return FileUtil.getImgLocalPath(imgSrc);
	}

	/** 音频的下载地址 */
	public static String getAudioPath(String audioPath) {
		return AppConfig.getApiUrl() + audioPath;
	}
}
