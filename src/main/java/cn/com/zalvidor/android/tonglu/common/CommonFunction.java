package cn.com.zalvidor.android.tonglu.common;

/**
 * 详情文字的整理：把电话号码和网址写成显示控件（autoLink）能认出并可点的样子
 */
public class CommonFunction {

	/** 全角数字、括号和横线改为半角，"(0571)64612345" 一类写法改为 "0571-64612345" */
	public static String formatCallContent(String content) {
		if (content == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(content.length());
		for (char c : content.toCharArray()) {
			if ((c >= '０' && c <= '９') || c == '（' || c == '）' || c == '－') {
				c = (char) (c - 0xFEE0);
			}
			sb.append(c);
		}
		return sb.toString().replaceAll("\\((0\\d{2,3})\\)\\s*(\\d{7,8})", "$1-$2");
	}

	/** 没有协议的 "www." 网址前补上 "http://" */
	public static String formatLinkContent(String content) {
		if (content == null) {
			return null;
		}
		return content.replaceAll("(?<![/\\w.])(www\\.[\\w-]+\\.[\\w./?%&=-]*)", "http://$1");
	}
}
