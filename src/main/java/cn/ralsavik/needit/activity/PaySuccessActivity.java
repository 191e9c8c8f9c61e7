/*
 * Shows a finished trade's receipt from intent extras: phone, user_name, product_name, trade_code
 * and time as strings, plus a float total. All work happens in findViews, which reads the extras,
 * writes them to the matching text views and makes the back image visible and able to close the
 * screen; setListener and processLogic do nothing.
 */
package cn.ralsavik.needit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;

public class PaySuccessActivity extends BaseActivity
{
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
        return R.layout.activity_pay_success;
    }


    @Override
    protected void findViews() {
        initView();

        // A missing string extra comes back as null, and setText(null) leaves that field empty.
        String phone = getIntent().getStringExtra("phone");
        String user_name = getIntent().getStringExtra("user_name");
        String product_name = getIntent().getStringExtra("product_name");
        String trade_code = getIntent().getStringExtra("trade_code");
        String time = getIntent().getStringExtra("time");
        // A missing total defaults to 0; the float is appended as text, so 12.5 shows as "12.5元"
        // and the default as "0.0元".
        float total = getIntent().getFloatExtra("total",0);

        TextView tv_phone = (TextView)findViewById(R.id.tv_phone);
        TextView tv_user_name = (TextView)findViewById(R.id.tv_user_name);
        TextView tv_product_name = (TextView)findViewById(R.id.tv_product_name);
        TextView tv_trade_code = (TextView)findViewById(R.id.tv_trade_code);
        TextView tv_time = (TextView)findViewById(R.id.tv_time);
        TextView tv_total = (TextView)findViewById(R.id.tv_total);

        tv_phone.setText(phone);
        tv_user_name.setText(user_name);
        tv_product_name.setText(product_name);
        tv_trade_code.setText(trade_code);
        tv_time.setText(time);
        tv_total.setText(total+"元");

        ImageView back_image = (ImageView) findViewById(R.id.back_image);
        back_image.setVisibility(View.VISIBLE);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
    }

    private void initView() {

        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        // The title here is a literal string rather than a string resource as on the other
        // screens.
        tvTitle.setText("交易成功");
    }
}
