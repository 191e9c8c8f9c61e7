/*
 * Read-only holder for one message; MessageListAdapter shows its title, content and time in each
 * row.
 */
package cn.ralsavik.needit.model;

public class WBMessageItemBean {
    String title;
    String content;
    String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
