/*
 * Read-only holder for one search tag: a slogan and a product, both kept as text.
 */
package cn.ralsavik.needit.model;

public class WBSearchTagBean {
    String slogan;
    String product;

    public String getSlogan() {
        return slogan;
    }

    public String getProduct() {
        return product;
    }
}
