/*
 * Holds a product name, a trade code and a total as strings, and can be passed between Android
 * components as a Parcelable.
 */
package cn.ralsavik.needit.model.s2c;

import android.os.Parcel;
import android.os.Parcelable;

public class WBFanliVideoBean implements Parcelable{

    private String product_name;
    private String trade_code;
    private String total;
    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }


    public String getTrade_code() {
        return trade_code;
    }

    public void setTrade_code(String trade_code) {
        this.trade_code = trade_code;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    // Parcelling part
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Null fields are written as empty strings, so a parcel round trip turns null into "". The
        // order total, product_name, trade_code must match the order createFromParcel reads in;
        // changing one without the other swaps values between fields.
        parcel.writeString(total == null?"":total);
        parcel.writeString(product_name == null?"":product_name);
        parcel.writeString(trade_code== null?"":trade_code);
    }

    public static final Parcelable.Creator<WBFanliVideoBean> CREATOR = new Parcelable.Creator<WBFanliVideoBean>()
    {
        @Override
        public WBFanliVideoBean createFromParcel(Parcel in)
        {
            // The fields are assigned directly, without the setters, in the same order that
            // writeToParcel wrote them.
            WBFanliVideoBean instance = new WBFanliVideoBean();
            instance.total = in.readString();
            instance.product_name = in.readString();
            instance.trade_code = in.readString();
            return instance;
        }

        @Override
        public WBFanliVideoBean[] newArray(int size)
        {
            return new WBFanliVideoBean[size];
        }

    };
}
