/*
 * Binds a TextView to a rule and a field name, and checks it on demand. getErrorMessage trims the
 * current text, reports emptiness first and then the rule. getHasError only tests whether a
 * message exists, so each call reads the field again.
 */
package core.listener;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 输入框校验
 * <br>
 * VText v = VText.validate(editText, VText.Regex.PHOEN, "手机号码");
 * 每次调用 getHasError / getErrorMessage / getText 都按输入框当前内容判断
 */
public class VText {

    /**
     * 校验规则
     */
    public enum Regex {
        /**
         * 不能为空
         */
        TEXT(null),
        /**
         * 手机号码：1 开头的 11 位数字
         */
        PHOEN("^1\\d{10}$");

        private final Pattern pattern;

        Regex(String regex) {
            // TEXT has no pattern, so any text passes matches; emptiness is checked in
            // getErrorMessage instead.
            this.pattern = regex == null ? null : Pattern.compile(regex);
        }

        boolean matches(String text) {
            // matches() must cover the whole string. Example: "12345678901" passes, while "1234"
            // fails on length.
            return pattern == null || pattern.matcher(text).matches();
        }
    }

    private final TextView textView;
    private final Regex regex;
    private final String name;

    private VText(TextView textView, Regex regex, String name) {
        this.textView = textView;
        // A null rule becomes TEXT and a null name becomes "", so messages then carry no field
        // name.
        this.regex = regex == null ? Regex.TEXT : regex;
        this.name = name == null ? "" : name;
    }

    /**
     * 绑定输入框与规则
     *
     * @param textView 输入框
     * @param regex    规则
     * @param name     字段名，用于提示，如 "手机号码"
     * @return
     */
    public static VText validate(TextView textView, Regex regex, String name) {
        return new VText(textView, regex, name);
    }

    /**
     * 输入内容（去掉首尾空白）
     */
    public String getText() {
        if (textView == null || textView.getText() == null) {
            return "";
        }
        // Trimming makes input that is only whitespace count as empty.
        return textView.getText().toString().trim();
    }

    /**
     * 当前内容是否不合规则
     */
    public boolean getHasError() {
        return getErrorMessage() != null;
    }

    /**
     * 错误提示：空时 "请输入xx"，格式不对时 "xx格式不正确"；没有错误返回 null
     */
    public String getErrorMessage() {
        String text = getText();
        if (text.length() == 0) {
            return "请输入" + name;
        }
        if (!regex.matches(text)) {
            return name + "格式不正确";
        }
        return null;
    }
}
