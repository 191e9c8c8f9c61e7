package cn.ralsavik.needit.model.c2s;

public class WBMyAllMoneyRequest extends WBC2sParams implements WBJsonRequest {

    @Override
    public String getUrl() {
        return "https://203.0.113.10/main/app.php/user/totalMoney";
    }
}
