/*
 * Holds two strings, trade_code and total, on top of what WBS2cParams holds, and they can only be
 * read, through getters.
 */
package cn.ralsavik.needit.model.s2c;

public class WBSubmitOrderResponse extends WBS2cParams {
    String trade_code;
    String total;

    public String getTrade_code() {
        return trade_code;
    }

    public String getTotal() {
        return total;
    }
}
