/*
 * Read-only holder for one finance record: time and total as text, plus an int type.
 */
package cn.ralsavik.needit.model;

public class WBFinanceRecordBean {
    String time;
    int type;
    String total;

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getTotal() {
        return total;
    }
}
