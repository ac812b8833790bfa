/*
 * Maps each character of a string to a sort key: ASCII stays as is, and other characters are
 * encoded as GB2312, or GBK as a fallback, and, when they fall within the table's code range,
 * replaced by the lowercase letter whose range holds their zone-position code. A single eager
 * instance is shared through getInstance.
 */
package core.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音，用于通讯录 A-Z 索引排序
 * <br>
 * 不带拼音库：按 GB2312 一级汉字的区位码区间取每个汉字拼音的首字母（小写），
 * 其他字符原样保留；二级汉字（按部首排列）无法按区间判断，也原样保留
 */
public class CharacterParser {

    /**
     * 各首字母在 GB2312 中第一个汉字的区位码，最后一个是一级汉字的结束
     */
    private static final int[] SEC_POS_VALUE = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
            5249, 5590};

    /**
     * Letter i covers codes from SEC_POS_VALUE[i] up to, not including, SEC_POS_VALUE[i + 1];
     * SEC_POS_VALUE holds one more entry, so i + 1 stays in bounds.
     */
    private static final char[] FIRST_LETTER = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y',
            'z'};

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    private CharacterParser() {
    }

    /**
     * 取拼音：汉字转为拼音首字母(小写)，其他字符不变，如 "张三abc" 得 "zsabc"
     * <br>
     * null 或空串返回 "#"，调用处要取第一个字符归到 "#" 组
     *
     * @param chs
     * @return
     */
    public String getSelling(String chs) {
        if (chs == null || chs.length() == 0) {
            return "#";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char ch = chs.charAt(i);
            if (ch < 0x80) {
                buffer.append(ch);
                continue;
            }
            char letter = firstLetter(ch);
            // A result of 0 marks no match, and the original character is kept.
            buffer.append(letter == 0 ? ch : letter);
        }
        return buffer.toString();
    }

    /**
     * 一个汉字的拼音首字母，不是 GB2312 一级汉字时返回 0
     */
    private char firstLetter(char ch) {
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            try {
                // GBK 兼容 GB2312 的编码
                bytes = String.valueOf(ch).getBytes("GBK");
            } catch (UnsupportedEncodingException e1) {
                return 0;
            }
        }
        // Anything that is not a two-byte code, such as a character the charset cannot encode,
        // gets no letter.
        if (bytes.length != 2) {
            return 0;
        }
        // Each byte minus 160 gives zone and position; bytes 0xB0 0xA1 give 16 and 1, so
        // secPosValue is 1601, the first boundary, which maps to 'a'.
        int hi = (bytes[0] & 0xff) - 160;
        int low = (bytes[1] & 0xff) - 160;
        int secPosValue = hi * 100 + low;
        if (secPosValue < SEC_POS_VALUE[0] || secPosValue >= SEC_POS_VALUE[SEC_POS_VALUE.length - 1]) {
            return 0;
        }
        for (int i = 0; i < FIRST_LETTER.length; i++) {
            if (secPosValue >= SEC_POS_VALUE[i] && secPosValue < SEC_POS_VALUE[i + 1]) {
                return FIRST_LETTER[i];
            }
        }
        return 0;
    }
}
