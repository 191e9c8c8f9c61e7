/*
 * Rebate entry that can pass between screens as a Parcelable. writeToParcel and CREATOR move its
 * six strings and one int type in a single fixed order, and getters expose the values read-only.
 */
package cn.ralsavik.needit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * type 1 is a video (played from url); any other type is a questionnaire.
 */
public class WBRebateItemBean implements Parcelable {
    String id;
    String oid;
    int type;
    String name;
    String product;
    String img;
    String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Null strings are written as empty strings, so a field missing before parcelling reads as
        // "" afterwards; type is an int and keeps its value.
        parcel.writeString(id == null ? "" : id);
        parcel.writeString(oid == null ? "" : oid);
        parcel.writeInt(type);
        parcel.writeString(name == null ? "" : name);
        parcel.writeString(product == null ? "" : product);
        parcel.writeString(img == null ? "" : img);
        parcel.writeString(url == null ? "" : url);
    }

    public static final Creator<WBRebateItemBean> CREATOR = new Creator<WBRebateItemBean>() {
        @Override
        public WBRebateItemBean createFromParcel(Parcel in) {
            WBRebateItemBean instance = new WBRebateItemBean();
            instance.id = in.readString();
            instance.oid = in.readString();
            // The read order must match writeToParcel exactly: the int comes third, and reading it
            // at any other point would shift every later field.
            instance.type = in.readInt();
            instance.name = in.readString();
            instance.product = in.readString();
            instance.img = in.readString();
            instance.url = in.readString();
            return instance;
        }

        @Override
        public WBRebateItemBean[] newArray(int size) {
            return new WBRebateItemBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getOid() {
        return oid;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getProduct() {
        return product;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
