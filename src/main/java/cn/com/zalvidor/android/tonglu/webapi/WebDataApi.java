/*
 * Turns an image URL into a decoded Bitmap, keeping the downloaded file so a URL already cached is
 * read from disk without a request.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.zalvidor.android.tonglu.common.FileUtil;

import java.io.File;

/**
 * 网络图片
 */
public class WebDataApi {

	/**
	 * 下载图片（已缓存则不再下载）并解码
	 *@param url 图片地址
	 *@param type 1 为原图，存于 FileUtil.getBigImgLocalPath(url)；其他存于 FileUtil.getImgLocalPath(url)
	 *@return 失败时为 null
	 */
	public static Bitmap returnBitMap(String url, int type) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// Full-size and ordinary images use separate cache paths, so the same URL can be cached
		// once in each.
		String path = type == 1 ? FileUtil.getBigImgLocalPath(url) : FileUtil.getImgLocalPath(url);
		try {
			// Only a missing file triggers a download. decodeFile returns null when the file is
			// absent or is not an image, which the caller sees as failure.
			if (!new File(path).isFile()) {
				FileUtil.downloadForCache(url, path);
			}
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
