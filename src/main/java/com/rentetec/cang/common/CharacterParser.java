package com.rentetec.cang.common;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转换成拼音首字母，用于按字母排序和索引。
 * The first-level characters of GB2312 (0xB0A1-0xD7F9) are ordered by pinyin, so the initial of
 * such a character follows from its code: it is the letter of the last anchor character whose code
 * is not above it. Other characters (letters, digits, rarer Hanzi) are kept as they are.
 */
public class CharacterParser {

	/** First character of each initial in GB2312's pinyin order, one per letter of LETTERS. */
	private static final String ANCHORS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	/** Last character of the pinyin-ordered level (座). */
	private static final int LAST_CODE = 0xD7F9;

	private static CharacterParser instance;

	private final int[] anchorCodes = new int[ANCHORS.length()];

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		for (int i = 0; i < ANCHORS.length(); i++) {
			anchorCodes[i] = gbCode(ANCHORS.charAt(i));
		}
	}

	/**
	 * "北京" gives "bj", "a栋" stays "a栋". Never empty: a null or empty text gives "#".
	 */
	public String getSelling(String chs) {
		if (chs == null || chs.length() == 0) {
			return "#";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			sb.append(initial(chs.charAt(i)));
		}
		return sb.toString();
	}

	private char initial(char ch) {
		if (ch < 0x80) {
			return ch;
		}
		int code = gbCode(ch);
		// A second byte below 0xA1 belongs to GBK's additions, which are not in pinyin order.
		if (code < anchorCodes[0] || code > LAST_CODE || (code & 0xff) < 0xA1) {
			return ch;
		}
		int i = anchorCodes.length - 1;
		while (code < anchorCodes[i]) {
			i--;
		}
		return LETTERS.charAt(i);
	}

	/** Two-byte GB2312 code of ch, or -1 when it has none. */
	private static int gbCode(char ch) {
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GBK");
			if (bytes.length != 2) {
				return -1;
			}
			return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}
}
