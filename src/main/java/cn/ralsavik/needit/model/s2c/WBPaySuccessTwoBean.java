/*
 * Read-only result of a paid order: phone, user name, product, trade code and time as strings, and
 * total as a float.
 */
package cn.ralsavik.needit.model.s2c;

public class WBPaySuccessTwoBean {
    String phone;
    String user_name;
    /**
     * A float, unlike the String total of WBSubmitOrderResponse, so format it before display.
     */
    float total;
    String product_name;
    String trade_code;
    String time;

    public String getPhone() {
        return phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public float getTotal() {
        return total;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getTrade_code() {
        return trade_code;
    }

    public String getTime() {
        return time;
    }
}
