/*
 * Read-only holder for one question: its id, its title and four answer options, selecta to
 * selectd, all kept as text.
 */
package cn.ralsavik.needit.model;

public class WBQuestionItemBean {
    String id;
    String title;
    String selecta;
    String selectb;
    String selectc;
    String selectd;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSelecta() {
        return selecta;
    }

    public String getSelectb() {
        return selectb;
    }

    public String getSelectc() {
        return selectc;
    }

    public String getSelectd() {
        return selectd;
    }
}
