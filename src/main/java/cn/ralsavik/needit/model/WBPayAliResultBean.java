/*
 * Splits an Alipay result string into resultStatus, memo and result by running one pattern over it
 * and keeping the values of those three keys.
 */
package cn.ralsavik.needit.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses Alipay's result string "resultStatus={9000};memo={...};result={...}". A value runs to the
 * "}" that ends the string or comes just before the next ";key={", so braces inside a value stay.
 */
public class WBPayAliResultBean {
    /**
     * Example: "resultStatus={9000};memo={x};result={k={v}}" gives 9000, x and k={v}; DOTALL lets
     * a value span several lines.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    String resultStatus;
    String memo;
    String result;

    public WBPayAliResultBean(String rawResult) {
        Matcher m = ITEM.matcher(rawResult);
        // Keys with other names are skipped, and a key that never appears leaves its field null.
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("memo".equals(m.group(1))) {
                memo = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
