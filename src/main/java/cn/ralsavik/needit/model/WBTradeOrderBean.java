/*
 * Holds a trade order summary of four strings and an int status, and carries it between Android
 * components as a Parcel. writeToParcel and CREATOR use the same order (trade_code, total,
 * allMoney, num, then status), and null strings are written as empty strings. With no explicit
 * constructor, the implicit no-arg one leaves the strings null and status at 0 until they are set.
 */
package cn.ralsavik.needit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WBTradeOrderBean implements Parcelable {
    String trade_code;
    String total;
    String allMoney;
    String num;
    /**
     * Stored as a plain int, so it defaults to 0 and can never be null when it is written with
     * writeInt.
     */
    int status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(trade_code==null?"":trade_code);
        parcel.writeString(total==null?"":total);
        parcel.writeString(allMoney==null?"":allMoney);
        parcel.writeString(num==null?"":num);
        parcel.writeInt(status);
    }

    /**
     * Reads values back in writeToParcel's order. The int must be read last with readInt to match
     * the writeInt at the end of writeToParcel.
     */
    public static final Creator<WBTradeOrderBean> CREATOR = new Creator<WBTradeOrderBean>() {
        @Override
        public WBTradeOrderBean createFromParcel(Parcel in) {
            WBTradeOrderBean instance=new WBTradeOrderBean();
            instance.trade_code=in.readString();
            instance.total=in.readString();
            instance.allMoney=in.readString();
            instance.num=in.readString();
            instance.status=in.readInt();

            return instance;
        }

        @Override
        public WBTradeOrderBean[] newArray(int size) {
            return new WBTradeOrderBean[size];
        }
    };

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
