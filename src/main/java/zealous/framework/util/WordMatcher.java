package zealous.framework.util;

import java.util.regex.Pattern;

/**
 * 字符串匹配器
 * 
 */
public class WordMatcher {

	/**
	 * 判断目标字符串(target)是否能从容器字符串(from)中匹配到
	 * 
	 * @param target
	 *            目标字符串
	 * @param from
	 *            容器字符串
	 * @return 若全部可以匹配到，返回true，否则false
	 */
	public static boolean match(String target, String from) {

		// A null or empty container never matches, even for an empty target.
		if (from == null || from.equals("")) {
			return false;
		}

		boolean result = true;

		// Whole-target containment is tried first. Otherwise every whitespace-separated word must
		// match on its own, in any order.
		if (from.contains(target)) {
			return true;
		}

		String words[] = target.split("\\s+");

		for (String s : words) {
			result = isMatch(s, from);

			if (!result) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断目标字符串(target)是否全部能从容器字符串(from)中匹配到
	 * 
	 * @param targets
	 *            目标字符串数组
	 * @param from
	 *            容器字符串
	 * @return 若全部可以匹配到，返回true，否则false
	 */
	public static boolean match(String[] targets, String from) {

		boolean result = true;

		for (String t : targets) {

			result = match(t, from);

			if (!result) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断字符串是否由数字和英文字母组成
	 * 
	 * @param input
	 *            待检测字符串
	 * @return
	 */
	public static boolean isNumericAndLetter(String input) {
		String pattern = "[0-9a-zA-Z.]+";
		Pattern compile = Pattern.compile(pattern);

		return compile.matcher(input).matches();
	}

	/**
	 * 判断来自from的字符串是否包含target全部或部分，主要用于汉字
	 * 
	 * @param target
	 *            目标字符串
	 * @param from
	 *            容器字符串
	 * @return 若全部可以匹配到，返回true，否则false
	 */
	private static boolean isMatch(String target, String from) {
		boolean result = false;

		if (from.contains(target)) {
			result = true;
		} else {

			// Words of only letters, digits and dots must appear whole; only other words, such as
			// Chinese, may match piece by piece.
			if (isNumericAndLetter(target)) {
				return false;
			}

			int index = getMatchEndIndex(target, from);

			// Takes the longest matching prefix and recurses on the rest: "李四王五" in "王五李四" matches
			// "李四", then "王五".
			if (index > 0) {
				result = (index != target.length()) ? isMatch(
						target.substring(index), from) : true;
			}

		}

		return result;
	}

	/**
	 * 获得需要匹配的字符串target从第一个位置能匹配到from的最大索引
	 * <p>
	 * Note：在此特别说明:<br>
	 * 这个算法极其之烂，不过效果可以接受，为以下几个特性所致：<br>
	 * 1、近似算法，取最大匹配<br>
	 * 2、由于是近似的，故如英文名字的复姓，双字名等不可匹配
	 * 3、未考虑英文排列的变换
	 * <p>
	 * 
	 * @param target
	 *            要匹配的字符串
	 * @param from
	 *            匹配源
	 * @return 可以匹配的最大索引数，没匹配到返回0
	 */
	private static int getMatchEndIndex(String target, String from) {
		int i = 0;
		// Starts at 2, so a one-character prefix never counts, and a one-character remainder
		// yields 0 and fails.
		int index = 2;

		while (index <= target.length()) {
			String subStr = target.substring(0, index);

			if (subStr.length() > 0 && from.contains(subStr)) {
				i = index;
			}

			index++;
		}

		return i;
	}

}
