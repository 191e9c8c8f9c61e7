/*
 * Holds one activity detail record as fifteen string fields plus a nested list of string rows. An
 * instance is built either from a server JSON object or from an Android Parcel. The JSON
 * constructor fills every field, and the Parcelable pair writeToParcel and
 * CREATOR.createFromParcel moves an instance between components, so those two must write and read
 * fields in the same order. Writing replaces null strings with empty ones, so after a parcel round
 * trip no string field is null. The getters and setters read and assign each field directly, with
 * no copying.
 */
package cn.ralsavik.needit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WBActivityDetailBean implements Parcelable {
    String id;

    String trade_code;

    String deal_type;

    String surplus;

    String more_detail;

    String img;

    String price;

    String oid;

    String order_status;

    String to_account;

    String storage;

    String deal;

    String name;

    /**
     * Rows of string cells. The JSON constructor and createFromParcel always set it to a non-null
     * list, while the no-arg constructor leaves it null until setInfo is called.
     */
    List<List<String>> info;

    String app_name;

    String baoming;

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them: the
     * fifteen strings first, then info. Adding or moving a field in one method without the other
     * shifts every later value into the wrong field.
     */
    public static final Creator<WBActivityDetailBean> CREATOR = new Creator<WBActivityDetailBean>() {
        @Override
        public WBActivityDetailBean createFromParcel(Parcel in) {
            WBActivityDetailBean instance = new WBActivityDetailBean();
            instance.id = in.readString();
            instance.trade_code = in.readString();
            instance.deal_type = in.readString();
            instance.surplus = in.readString();
            instance.more_detail = in.readString();
            instance.img = in.readString();
            instance.price = in.readString();
            instance.oid = in.readString();
            instance.order_status = in.readString();
            instance.to_account = in.readString();
            instance.storage = in.readString();
            instance.deal = in.readString();
            instance.name = in.readString();
            instance.app_name = in.readString();
            instance.baoming = in.readString();
            // A fresh list is created first because readList adds the parcelled elements into the
            // list it is given rather than returning a new one.
            instance.info = new ArrayList<List<String>>();
            in.readList(instance.info, List.class.getClassLoader());
            return instance;
        }

        @Override
        public WBActivityDetailBean[] newArray(int size) {
            return new WBActivityDetailBean[size];
        }
    };

    /**
     * Leaves every field null; CREATOR uses it and then assigns each field from the parcel.
     */
    public WBActivityDetailBean() {

    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each null string is written as an empty string, so a bean with a null id comes back from the
     * parcel with id equal to "". info goes last, matching where createFromParcel reads it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id == null ? "" : id);
        parcel.writeString(trade_code == null ? "" : trade_code);
        parcel.writeString(deal_type == null ? "" : deal_type);
        parcel.writeString(surplus == null ? "" : surplus);
        parcel.writeString(more_detail == null ? "" : more_detail);
        parcel.writeString(img == null ? "" : img);
        parcel.writeString(price == null ? "" : price);
        parcel.writeString(oid == null ? "" : oid);
        parcel.writeString(order_status == null ? "" : order_status);
        parcel.writeString(to_account == null ? "" : to_account);
        parcel.writeString(storage == null ? "" : storage);
        parcel.writeString(deal == null ? "" : deal);
        parcel.writeString(name == null ? "" : name);
        parcel.writeString(app_name == null ? "" : app_name);
        parcel.writeString(baoming == null ? "" : baoming);
        parcel.writeList(info);
    }

    /**
     * optString yields an empty string for a missing key, so absent fields become "" rather than
     * null. info is read as an array of arrays: {"info":[["a","b"],["c"]]} gives two rows, [a, b]
     * and [c], and with no info array the list stays empty.
     */
    public WBActivityDetailBean(JSONObject json) {
        id = json.optString("id");
        trade_code = json.optString("trade_code");
        deal_type = json.optString("deal_type");
        surplus = json.optString("surplus");
        more_detail = json.optString("more_detail");
        img = json.optString("img");
        price = json.optString("price");
        oid = json.optString("oid");
        order_status = json.optString("order_status");
        to_account = json.optString("to_account");
        storage = json.optString("storage");
        deal = json.optString("deal");
        name = json.optString("name");
        app_name = json.optString("app_name");
        baoming = json.optString("baoming");
        info = new ArrayList<List<String>>();
        JSONArray arrayInfo = json.optJSONArray("info");
        if (arrayInfo != null) {
            int infoLength = arrayInfo.length();
            for (int i = 0; i < infoLength; i++) {
                List<String> itemList = new ArrayList<String>();
                // Each element of the outer array is taken as an inner array whose cells are
                // copied into one row in order.
                JSONArray itemArr = arrayInfo.optJSONArray(i);
                int itemLen = itemArr.length();
                for (int j = 0; j < itemLen; j++) {
                    // A cell that getString cannot return is logged and skipped, so a row can hold
                    // fewer cells than its JSON array.
                    try {
                        String title = itemArr.getString(j);
                        itemList.add(title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Every row is added, even an empty one, so info keeps one entry per element of
                // the outer array.
                info.add(itemList);
            }
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrade_code() {
        return trade_code;
    }

    public void setTrade_code(String trade_code) {
        this.trade_code = trade_code;
    }

    public String getDeal_type() {
        return deal_type;
    }

    public void setDeal_type(String deal_type) {
        this.deal_type = deal_type;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getMore_detail() {
        return more_detail;
    }

    public void setMore_detail(String more_detail) {
        this.more_detail = more_detail;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getTo_account() {
        return to_account;
    }

    public void setTo_account(String to_account) {
        this.to_account = to_account;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getDeal() {
        return deal;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this bean and what
     * writeToParcel sends.
     */
    public List<List<String>> getInfo() {
        return info;
    }

    /**
     * Stores the given reference, not a copy.
     */
    public void setInfo(List<List<String>> info) {
        this.info = info;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getBaoming() {
        return baoming;
    }

    public void setBaoming(String baoming) {
        this.baoming = baoming;
    }
}
