/*
 * Read-only holder for one product entry: its id, name, price and image address, all kept as text.
 */
package cn.ralsavik.needit.model;

public class WBActivityMoreBean {
    String id;
    String name;
    String price;
    String img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }
}
