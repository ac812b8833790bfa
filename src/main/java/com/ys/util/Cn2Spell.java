package com.ys.util;

import core.util.CharacterParser;

/**
 * 汉字转拼音，用于城市选择的拼音排序/索引
 * <br>
 * 每个汉字取拼音首字母（小写），字母数字原样保留，如 "江苏省" 得 "jss"
 */
public class Cn2Spell {

    /**
     * 汉字转拼音首字母串，null 或空串返回 ""
     *
     * @param chinese
     * @return
     */
    public static String getPinYin(String chinese) {
        if (chinese == null || chinese.length() == 0) {
            return "";
        }
        return CharacterParser.getInstance().getSelling(chinese).toLowerCase();
    }
}
