/*
 * Holds a basic item record of seven strings that can be built from a server JSON object or passed
 * through an Android Parcel. Every field starts as an empty string, and writeToParcel turns any
 * null set later into an empty string, so values read back from a parcel are never null. The JSON
 * constructor fills only five of the fields.
 */
package cn.ralsavik.needit.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class WBNewDataBean implements Parcelable {
    String price="";

    String img="";

    String id="";

    String to_account="";

    String time="";

    String name="";

    String refund="";

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order price, img, id, to_account, time, name, refund.
     * createFromParcel must read them in this same order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(price == null ? "" : price);
        parcel.writeString(img == null ? "" : img);
        parcel.writeString(id == null ? "" : id);
        parcel.writeString(to_account == null ? "" : to_account);
        parcel.writeString(time == null ? "" : time);
        parcel.writeString(name == null ? "" : name);
        parcel.writeString(refund == null ? "" : refund);
    }

    public static final Creator<WBNewDataBean> CREATOR = new Creator<WBNewDataBean>() {
        @Override
        public WBNewDataBean createFromParcel(Parcel in) {
            WBNewDataBean instance = new WBNewDataBean();
            instance.price = in.readString();
            instance.img = in.readString();
            instance.id = in.readString();
            instance.to_account = in.readString();
            instance.time = in.readString();
            instance.name = in.readString();
            instance.refund = in.readString();
            return instance;
        }

        @Override
        public WBNewDataBean[] newArray(int size) {
            return new WBNewDataBean[size];
        }
    };

    /**
     * Keeps the empty-string defaults; CREATOR uses it and then overwrites every field.
     */
    public WBNewDataBean(){

    }

    /**
     * Only id, img, name, price and refund are read, so to_account and time keep their empty
     * defaults. A missing key becomes an empty string through optString.
     */
    public WBNewDataBean(JSONObject object) {
        id = object.optString("id");
        img = object.optString("img");
        name = object.optString("name");
        price = object.optString("price");
        refund = object.optString("refund");
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTo_account() {
        return to_account;
    }

    public void setTo_account(String to_account) {
        this.to_account = to_account;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }
}
