/*
 * Shares a title, text and at most one locally cached image by handing an ACTION_SEND intent to
 * one client package. Both entry points go through share, which first checks that the package can
 * take the intent. It then attaches the first cached image as a media-store URI, or shows a toast
 * when no matching activity exists.
 */
package cn.com.zalvidor.android.tonglu.weiboCommon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.com.zalvidor.android.tonglu.common.AppConfig;
import cn.com.zalvidor.android.tonglu.common.FileUtil;
import cn.com.zalvidor.android.tonglu.domain.Img;

import java.io.File;
import java.util.List;

/**
 * 分享到微博。微博开放接口及其登录不在本应用重建：把文字和第一张已缓存的图片
 * 通过 ACTION_SEND 交给已安装的微博客户端，未安装时提示用户。
 */
public class ShareWeibo {
	private Activity activity;

	public ShareWeibo(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Static, and takes the Activity as an argument, unlike the Sina variant, which uses the one
	 * given to the constructor.
	 */
	public static void shareTencentWeibo(String name, String text,
			Activity activity, List<Img> imgs) {
		share(activity, "com.tencent.WBlog", "腾讯微博", name, text, imgs);
	}

	public void shareSinaWeibo(String name, String text, List<Img> imgs) {
		share(activity, "com.sina.weibo", "新浪微博", name, text, imgs);
	}

	private static void share(Activity activity, String clientPackage,
			String clientName, String name, String text, List<Img> imgs) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Fixing the package means only that client is asked; no chooser of other share targets is
		// shown.
		intent.setPackage(clientPackage);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, name);
		// Example: name 瑶琳仙境 with text 溶洞奇观 gives 【瑶琳仙境】溶洞奇观; a null text leaves only the
		// bracketed name.
		intent.putExtra(Intent.EXTRA_TEXT, "【" + name + "】" + (text == null ? "" : text));
		try {
			// Resolving first sends a missing client into the same toast path as an
			// ActivityNotFoundException from startActivity.
			if (intent.resolveActivity(activity.getPackageManager()) == null) {
				throw new ActivityNotFoundException(clientPackage);
			}
			Uri image = cachedImage(activity, name, imgs);
			if (image != null) {
				// The type becomes image only when an image is attached, so text-only shares stay
				// text/plain.
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, image);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有安装" + clientName + "客户端，无法分享",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 第一张已缓存到本地的图片，登记到媒体库以便客户端读取；没有时为 null（只分享文字）
	 */
	private static Uri cachedImage(Activity activity, String name, List<Img> imgs) {
		if (imgs == null) {
			return null;
		}
		for (Img img : imgs) {
			if (img.getImgPath() == null) {
				continue;
			}
			// 图片按相对路径（大图页）或完整地址（列表、画廊）缓存
			File file = new File(FileUtil.getImgLocalPath(img.getImgPath()));
			if (!file.isFile()) {
				// Second lookup with the API base prepended; an image found under neither path is
				// skipped and the next one tried.
				file = new File(FileUtil.getImgLocalPath(AppConfig.getApiUrl() + img.getImgPath()));
			}
			if (file.isFile()) {
				try {
					String uri = MediaStore.Images.Media.insertImage(
							activity.getContentResolver(), file.getAbsolutePath(), name, null);
					// Only the first image found on disk is used. If insertImage returns null or
					// throws, the share goes out with text only and later images are not tried.
					return uri == null ? null : Uri.parse(uri);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
}
