package cn.com.zalvidor.android.tonglu.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * 异步取图：已缓存的图立即返回；否则返回 null，在后台下载到缓存文件，再在主线程回调 imageLoaded
 * （下载或解码失败时回调的 bitmap 为 null）。
 */
public class AsyncImageLoader {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	public Bitmap loadDrawable(String imageUrl, ImageCallback callback) {
		return load(imageUrl, FileUtil.getImgLocalPath(imageUrl), callback);
	}

	/** 微博头像，另存一处缓存 */
	public Bitmap loadWeiboDrawable(String imageUrl, ImageCallback callback) {
		return load(imageUrl, FileUtil.cachePath("weibo", imageUrl), callback);
	}

	private Bitmap load(final String imageUrl, final String path, final ImageCallback callback) {
		if (imageUrl == null) {
			return null;
		}
		if (new File(path).isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				return bitmap;
			}
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					FileUtil.downloadForCache(imageUrl, path);
					bitmap = BitmapFactory.decodeFile(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(result, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}
}
