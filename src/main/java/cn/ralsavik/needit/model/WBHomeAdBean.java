/*
 * Holds a home-screen ad entry as two strings, img and url_id, with plain accessors.
 */
package cn.ralsavik.needit.model;

public class WBHomeAdBean {
    String img;
    String url_id;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl_id() {
        return url_id;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }
}
