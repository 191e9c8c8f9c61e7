/*
 * Payment screen for one trade, paid through either the WeChat or the Alipay SDK. findViews reads
 * the order from its extras, fills in title, quantity and total, and at once calls requestPayOrder
 * for the default type 2. requestPayOrder posts the token, pay type and trade code, then caches
 * the response in payWechatBean or payALiPayBean by type. The submit button sets
 * isRequestPayAction, so a fetch that finishes after the tap goes straight to payment. Alipay runs
 * on a worker thread and reports through mHandler, which forwards to OrderPaySuccessActivity on
 * status "9000"; onActivityResult handles the WeChat result codes.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBActivityDetailBean;
import cn.ralsavik.needit.model.WBMyOrderItemBean;
import cn.ralsavik.needit.model.WBPayAliBean;
import cn.ralsavik.needit.model.WBPayAliResultBean;
import cn.ralsavik.needit.model.WBPayWeChatBean;
import cn.ralsavik.needit.model.WBTradeOrderBean;
import cn.ralsavik.needit.model.c2s.WBPayOrderRequest;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.LogUtil;
import cn.ralsavik.needit.utils.WBAppConst;
import cn.ralsavik.needit.utils.WBUserMan;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends BaseActivity
{
    /**
     * Order source: either myorderitembean alone, or activityBean together with tradeBean;
     * findViews reads display values and the trade code from whichever is present.
     */
    private WBActivityDetailBean activityBean;
    private WBMyOrderItemBean myorderitembean;
    private  WBTradeOrderBean tradeBean;
    private IWXAPI api;   // for wecaht
    private SVProgressHUD mSVProgressHUD;     // 进度指示器
    private RelativeLayout wechatLayout,aliLayout;     // 选择框
    private ImageView imageViewWeChat,imageViewAli;
    private TextView order_title,order_num,order_cost_num,submit_textview;
    /**
     * Starts at 2 to match the Alipay radio image that findViews marks selected.
     */
    private int payType = 2;        // 1:wechat 2:ali
    /**
     * Trade code sent with every pay-parameter request.
     */
    private String tradeDataId;
    private String activityName;
    private String productAllMoney;

    /**
     * Set to true only by the submit button and never reset here, so after the first tap any later
     * fetch for the selected type starts payment as soon as it completes.
     */
    private Boolean isRequestPayAction = false;

    private static final int ALI_SDK_PAY_FLAG = 1;

    /**
     * Always shown as quantity; nothing here changes it from "1".
     */
    private String productNum = "1";
    /**
     * Cached pay parameters per type, null until a fetch for that type succeeds; a non-null value
     * lets the submit button pay without another request.
     */
    private WBPayWeChatBean payWechatBean;
    private WBPayAliBean payALiPayBean;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    protected void getSaveData(Bundle savedInstanceState)
    {

    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_pay_order;
    }





    @Override
    protected void findViews() {

        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(R.string.nav_nav_pay_order);
        ImageView iv = (ImageView) findViewById(R.id.back_image);
        iv.setVisibility(View.VISIBLE);

        Bundle myOrderBundle = this.getIntent().getExtras();
        if(myOrderBundle != null){
            activityBean = myOrderBundle.getParcelable("activitydetailbean");
            tradeBean = myOrderBundle.getParcelable("tradeOrderBean");
            myorderitembean = myOrderBundle.getParcelable("myorderitembean");

            // An order bean takes priority; otherwise both activityBean and tradeBean must have
            // been passed, because the else branch reads from each.
            if(myorderitembean != null){
                tradeDataId = myorderitembean.getTrade_code();
                activityName = myorderitembean.getName();
                productAllMoney = myorderitembean.getTotal();

            }else{
                activityName = activityBean.getName();
                tradeDataId = tradeBean.getTrade_code();
                productNum = "1"; //购买数量
                productAllMoney = tradeBean.getAllMoney();
            }
        }

        // 选择支付方式初始化
        wechatLayout = (RelativeLayout)findViewById(R.id.wechat_layout);
        aliLayout = (RelativeLayout)findViewById(R.id.ali_layout);
        imageViewWeChat = (ImageView)findViewById(R.id.imageView_wechat_status);
        imageViewAli = (ImageView)findViewById(R.id.imageView_ali_status);
        order_title = (TextView)findViewById(R.id.textView_title);
        order_num = (TextView)findViewById(R.id.textView_num_desc);
        order_cost_num = (TextView)findViewById(R.id.textView_cost_desc);
        submit_textview = (TextView)findViewById(R.id.button_login);

        order_title.setText(activityName); //标题
        order_num.setText(productNum); //购买数量
        order_cost_num.setText(productAllMoney); //总价
        // Marking Alipay as selected keeps the radio images in line with the default payType of 2.
        imageViewAli.setImageResource(R.mipmap.fk_main_rb_click);
        submit_textview.setText("支付");

        // 请求支付参数
        requestPayOrder();
    }

    @Override
    protected void setListener() {
        //返回
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 选择支付方式
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewWeChat.setImageResource(R.mipmap.fk_main_rb_click);
                imageViewAli.setImageResource(R.mipmap.fk_main_rb);
                payType = 1;

                // Parameters are fetched once per type; switching back reuses the cache. If
                // another fetch is running, requestPayOrder returns early and this tap fetches
                // nothing; 支付 fetches them then.
                if(payWechatBean == null){
                    requestPayOrder();
                }

            }
        });
        // 选择支付方式
        aliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewAli.setImageResource(R.mipmap.fk_main_rb_click);
                imageViewWeChat.setImageResource(R.mipmap.fk_main_rb);
                payType = 2;

                // Same per-type caching as the WeChat row: switching back to a type that already
                // has parameters sends no request.
                if(payALiPayBean == null){
                    requestPayOrder();
                }
            }
        });

        submit_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the branch, so even when parameters are missing the fetch started
                // below pays on arrival.
                isRequestPayAction = true;
                if (1 == payType) // 微信支付
                {
                    if( payWechatBean != null){
                        doWechatPay();
                    }else{
                        requestPayOrder();
                    }

                }else // 支付宝支付
                {

                    if( payALiPayBean != null){
                        doAliPay();
                    }else{
                        requestPayOrder();
                    }
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    //通过handle处理支付业务
    private Handler mHandler = new Handler() {
        // mHandler is created as a field while the activity is built on the UI thread, so this
        // runs there and can show toasts and start activities for the Alipay result posted by the
        // worker thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_SDK_PAY_FLAG: {
                    // The raw SDK result string is parsed into status and result parts; only
                    // resultStatus decides which branch runs.
                    WBPayAliResultBean payResult = new WBPayAliResultBean((String) msg.obj);
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();

                        Bundle myOrderBundle = new Bundle();
                        if(myorderitembean != null ){
                            myOrderBundle.putParcelable("myorderitembean", myorderitembean);
                        }else{
                            myOrderBundle.putParcelable("activitydetailbean", activityBean);
                            myOrderBundle.putParcelable("tradeOrderBean", tradeBean);
                        }

                        // The caller receives WB_AC_RESULT_PAY_ORDER_SUCCESSED. The success screen gets
                        // the same beans, under the same keys, that this screen received.
                        setResult(WBAppConst.WB_AC_RESULT_PAY_ORDER_SUCCESSED);
                        finish();
                        Intent intent = new Intent(mContext, OrderPaySuccessActivity.class);
                        intent.putExtras(myOrderBundle);
                        startActivityForResult(intent, WBAppConst.WB_AC_ENTER_PAY_ORDER_ACTION);

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000“代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中",Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 支付宝支付
    public void doAliPay(){

        // Appends the signature and sign type to the server string; for example str a=1 and sign
        // xyz give a=1&sign="xyz"&sign_type="RSA". payALiPayBean must be non-null, which the
        // callers check.
        String payInfo = payALiPayBean.getStr() + "&sign=\"" + payALiPayBean.getSign()+"\"" + "&sign_type=\"RSA\"";

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // The result is wrapped with what set to ALI_SDK_PAY_FLAG so that handleMessage
                // picks the Alipay branch.
                Message msg = new Message();
                msg.what = ALI_SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // The thread is not kept; its only output is the message sent to mHandler.
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked; requestCode is ignored, so the WeChat pay results are
        // handled the same from any screen started for a result.
        switch (resultCode){
            case WBAppConst.WB_AC_RESULT_WECHAT_PAY_ORDER_SUCCESSED: // 支付成功
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case WBAppConst.WB_AC_RESULT_WECHAT_PAY_ORDER_FAILED: // 支付失败
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // 微信支付
    public void doWechatPay()
    {

        // Each call creates and registers a fresh API object before sending the request built from
        // the cached payWechatBean.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        //将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = payWechatBean.getAppid();
        req.partnerId = payWechatBean.getPartnerid();
        req.prepayId = payWechatBean.getPrepayid();
        req.nonceStr = payWechatBean.getNoncestr();
        req.timeStamp = payWechatBean.getTimestamp();
        req.packageValue = payWechatBean.getPackageProperty();
        req.sign = payWechatBean.getSign();
        // Only the boolean returned by sendReq is logged; the outcome is handled by
        // onActivityResult's result codes, not here.
        boolean isSended = api.sendReq(req);
        LogUtil.e("微信支付","微信支付回调"+isSended);
    }

    // 请求支付信息
    private boolean isLoading = false;
    /**
     * Fetches pay parameters for the current payType, one request at a time: a call made while
     * isLoading is true does nothing, and the progress HUD stays up until either callback clears
     * it.
     */
    private void requestPayOrder()
    {
        if (!isLoading)
        {
            isLoading = true;
            // 进度指示器初始化
            if (mSVProgressHUD == null) mSVProgressHUD = new SVProgressHUD(mContext);
            mSVProgressHUD.showWithStatus("正在处理...");

            String token = WBUserMan.getInstance().appLocalToken();
            // Captured at send time, so switching type while the request is running does not
            // change which cache the response fills.
            final int type = payType;
            WBPayOrderRequest request = new WBPayOrderRequest();
            request.setToken(token);
            request.setPay_type(type+"");
            request.setTrade_code(tradeDataId);
            WBConnectNet.getInstance(mContext).doNetWithOrgResp(request, new WBConnectNet.CallbackOrgData<String>() {
                @Override
                public void onSuccess(String resp) {
                    isLoading = false;
                    mSVProgressHUD.dismiss();

                    JSONObject jsonObject = null;
                    try {
                        // A parse failure is only printed; jsonObject stays null and is still
                        // handed to the bean constructor below.
                        jsonObject = new JSONObject(resp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The response is stored under the type it was sent for, and pays only if that
                    // type is still the chosen one.
                    if(1 == type){

                        payWechatBean = new WBPayWeChatBean(jsonObject);
                        if(isRequestPayAction && type == payType)
                            doWechatPay();

                    }else{
                        payALiPayBean = new WBPayAliBean(jsonObject);
                        if(isRequestPayAction && type == payType)
                            doAliPay();
                    }

                }

                @Override
                public void onFail(int status, String msg) {
                    // Nothing is cached on failure, so the next type tap or submit tap sends the
                    // request again.
                    isLoading = false;
                    mSVProgressHUD.dismiss();
                }
            });
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press while the HUD is showing only dismisses it and keeps the screen open;
        // the request is not cancelled, and its callback still runs. Any other key, or back with
        // no HUD, uses the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(mSVProgressHUD != null && mSVProgressHUD.isShowing())
            {
                mSVProgressHUD.dismiss();
                return false;
            }

        }

        return super.onKeyDown(keyCode, event);
    }
}
