/*
 * Reply whose only own field is a notice text string, beside the inherited status fields.
 */
package cn.ralsavik.needit.model.s2c;

public class WBHomeNoticeResponse extends WBS2cParams {
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
