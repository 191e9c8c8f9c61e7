/*
 * Read-only holder of an advertisement's id, name, price, img and time, all as strings, so price
 * needs parsing before any arithmetic.
 */
package cn.ralsavik.needit.model.s2c;

public class WBAdvertisementBean {
    String id;
    String name;
    String price;
    String img;
    String time;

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

    public String getTime() {
        return time;
    }
}
