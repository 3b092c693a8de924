/*
 * Offers string helpers: one replaces whitespace and common ASCII and full-width punctuation with
 * underscores, the other returns an object's string form or a fallback when it is empty.
 */
package com.obravik.maint.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtils {

    /**
     * 将空白及常见中英文特殊字符替换为下划线
     */
    public static String replaceSpecialCharacters(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // Each matching character becomes its own underscore, e.g. "a b!c" gives "a_b_c" and two
        // spaces give two underscores.
        String regex = "[\\s~·`!！@#￥$%^……&*（()）\\-——\\-+【\\[\\]】｛{}｝\\|、\\\\；;：:=‘'“”\"，,《<。》>、？?]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        return matcher.replaceAll("_");
    }

    /**
     * 获取默认值,空赋默认值
     */
    public static String getDefaultValue(Object obj, String defaultStr) {
        return !ObjectUtils.isEmpty(obj) ? obj.toString() : defaultStr;
    }

    /**
     * 获取默认值,空赋 空字符
     */
    public static String getDefaultValue(Object obj) {
        return getDefaultValue(obj, "");
    }

}
