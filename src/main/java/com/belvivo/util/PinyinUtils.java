/*
 * Converts text into a lowercase pinyin form that can be used for search matching and sorting.
 * cn2Spell builds a pinyin4j output format once per call and looks up each character in turn,
 * keeping every character it cannot convert as its lowercase self.
 */
package com.belvivo.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（用于搜索匹配和排序）
 */
public class PinyinUtils {

    /**
     * Chinese characters become their lowercase pinyin without tone (the first reading of a
     * polyphone); every other character is put in lower case too. null gives "".
     */
    public static String cn2Spell(String chinese) {
        if (chinese == null) {
            return "";
        }
        // The output is lowercase with no tone marks and writes ü as v, so 绿 becomes "lv".
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            String[] spells = null;
            // Characters at or below 128 skip the lookup; a character above 128 that pinyin4j does
            // not know gives null and falls through to lower case.
            if (c > 128) {
                try {
                    spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                    spells = null;
                }
            }
            if (spells != null && spells.length > 0) {
                // For example, "张三A" becomes "zhangsana".
                sb.append(spells[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
