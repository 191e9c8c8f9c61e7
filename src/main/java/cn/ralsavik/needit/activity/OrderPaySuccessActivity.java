/*
 * Confirmation screen shown after a payment, opened with either a "myorderitembean" or an
 * "activitydetailbean"/"tradeOrderBean" pair in its extras. findViews reads whichever beans are
 * present into fields that the button handlers later use. One button opens SaleDetailActivity by
 * id, one asks MainActivity to switch to rebate, and the confirm button builds or reuses an order
 * bean, sets its status to "1" and opens SaleDetailActivity with tag 3.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.NeedItApplication;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBActivityDetailBean;
import cn.ralsavik.needit.model.WBMyOrderItemBean;
import cn.ralsavik.needit.model.WBTradeOrderBean;

public class OrderPaySuccessActivity extends BaseActivity
{
    /**
     * These stay null when the matching extra is absent; the click handlers decide which source to
     * use by testing myorderitembean for null.
     */
    WBActivityDetailBean activityDetailBean;
    WBTradeOrderBean tradeOrderBean;
    WBMyOrderItemBean myorderitembean;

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
        return R.layout.activity_order_pay_success;
    }

    @Override
    protected void findViews() {
        initView();
        Bundle myOrderBundle = this.getIntent().getExtras();
        if(myOrderBundle != null){
            activityDetailBean = myOrderBundle.getParcelable("activitydetailbean");
            tradeOrderBean = myOrderBundle.getParcelable("tradeOrderBean");
            myorderitembean = myOrderBundle.getParcelable("myorderitembean");
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.imageButton_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only marks this screen to close, so the intent below is still built and
                // started.
                finish();
                String dataId = "";
                if(myorderitembean != null){
                    dataId = myorderitembean.getId();
                }else{
                    // Without an order bean the id comes from activityDetailBean, so that extra
                    // must then have been passed.
                    dataId = activityDetailBean.getId();
                }
                Intent intent=new Intent(mContext, SaleDetailActivity.class);
                intent.putExtra("activitybean_id", dataId);
                startActivity(intent);
            }
        });

        findViewById(R.id.imageButton_rebate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMainActivity may return null, in which case the tap does nothing.
                MainActivity activity = NeedItApplication.getInstance().getMainActivity();
                if (activity != null) activity.gotoRebate();
            }
        });

        findViewById(R.id.pay_ok_btm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转成 WBMyOrderItemBean 传递参数；已有订单直接传它
                WBMyOrderItemBean myorderitembean = OrderPaySuccessActivity.this.myorderitembean;
                if (myorderitembean == null) {
                    myorderitembean = new WBMyOrderItemBean();
                    myorderitembean.setTrade_code(tradeOrderBean.getTrade_code());
                    myorderitembean.setImg(activityDetailBean.getImg());
                    myorderitembean.setTotal(tradeOrderBean.getTotal());
                    myorderitembean.setId(activityDetailBean.getId());
                    myorderitembean.setName(activityDetailBean.getName());
                }
                // The status is set on the passed-in bean too, so the field object itself is
                // changed before it is parcelled.
                myorderitembean.setStatus("1");

                Bundle myOrderBundle = new Bundle();
                myOrderBundle.putParcelable("myorderitembean", myorderitembean);
                Intent intent = new Intent();//创建Intent对象
                intent.putExtras(myOrderBundle);

                Intent forwardIntent = new Intent(OrderPaySuccessActivity.this, SaleDetailActivity.class);
                forwardIntent.putExtras(myOrderBundle);
                forwardIntent.putExtra("tag", 3);
                startActivity(forwardIntent);
                // Closing after starting the detail screen keeps this confirmation out of the back
                // stack.
                finish();
            }
        });

    }

    @Override
    protected void processLogic() {

    }


    private void initView() {

        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(R.string.nav_pay_success);
        ImageView iv = (ImageView) findViewById(R.id.back_image);
        iv.setVisibility(View.VISIBLE);

    }
}
