package cn.com.zalvidor.android.tonglu.common;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具
 */
public class StringUtil {
	/**
	 * GB2312 一级汉字按拼音排列：区位码落在 AREA[i] 与 AREA[i + 1] 之间的字，首字母为 LETTERS[i]。
	 * 一级汉字中没有以 I、U、V 开头的读音。
	 */
	private static final int[] AREA = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/**
	 * 首字的拼音首字母（大写）；拉丁字母返回其大写；其他字符（数字、二级汉字等）返回 "#"
	 */
	public static String String2Alpha(String str) {
		if (str == null || str.length() == 0) {
			return "#";
		}
		char c = str.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				int code = ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160;
				for (int i = 0; i < LETTERS.length(); i++) {
					if (code >= AREA[i] && code < AREA[i + 1]) {
						return String.valueOf(LETTERS.charAt(i));
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "#";
	}
}
