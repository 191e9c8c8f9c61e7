/*
 * Reads a shop's coordinates, phone, address and name from one JSON object; each missing key
 * becomes an empty string.
 */
package cn.ralsavik.needit.model;

import org.json.JSONObject;

/**
 * The shop of an activity; map_x is the latitude and map_y the longitude, both as text.
 */
public class WBShopInfoBean {
    /**
     * The coordinates stay text, so a caller must parse them before use, as MapViewActivity does
     * with Double.parseDouble on its extras.
     */
    String map_x;
    String map_y;
    String phone;
    String address;
    String name;

    public WBShopInfoBean(JSONObject json) {
        map_x = json.optString("map_x");
        map_y = json.optString("map_y");
        phone = json.optString("phone");
        address = json.optString("address");
        name = json.optString("name");
    }

    public String getMap_x() {
        return map_x;
    }

    public String getMap_y() {
        return map_y;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
