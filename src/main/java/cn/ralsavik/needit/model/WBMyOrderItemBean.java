/*
 * Order list entry that can pass between screens as a Parcelable. writeToParcel and CREATOR move
 * its six string fields in one fixed order, and the setters let callers fill in or change any
 * field.
 */
package cn.ralsavik.needit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WBMyOrderItemBean implements Parcelable {
    String id;
    String trade_code;
    String img;
    String total;
    String status;
    String name;

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so the flag value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Nulls are written as empty strings, so after a trip through a Parcel a field that was
        // missing reads as "" rather than null.
        parcel.writeString(id == null ? "" : id);
        parcel.writeString(trade_code == null ? "" : trade_code);
        parcel.writeString(img == null ? "" : img);
        parcel.writeString(total == null ? "" : total);
        parcel.writeString(status == null ? "" : status);
        parcel.writeString(name == null ? "" : name);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; adding or moving a
     * field means changing both places together, or values shift into the wrong fields.
     */
    public static final Creator<WBMyOrderItemBean> CREATOR = new Creator<WBMyOrderItemBean>() {
        @Override
        public WBMyOrderItemBean createFromParcel(Parcel in) {
            WBMyOrderItemBean instance = new WBMyOrderItemBean();
            instance.id = in.readString();
            instance.trade_code = in.readString();
            instance.img = in.readString();
            instance.total = in.readString();
            instance.status = in.readString();
            instance.name = in.readString();
            return instance;
        }

        @Override
        public WBMyOrderItemBean[] newArray(int size) {
            return new WBMyOrderItemBean[size];
        }
    };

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
