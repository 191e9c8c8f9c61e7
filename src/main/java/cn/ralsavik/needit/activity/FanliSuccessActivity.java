/*
 * Shows a finished rebate purchase. findViews reads three string extras and puts them into the
 * product, trade code and total fields. The back arrow closes the screen, and the bottom button
 * opens the wallet and then closes this screen.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;

/**
 * 购买返利成功
 * 
 * 
 */
public class FanliSuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_fanli_success;
	}

	@Override
	protected void findViews() {
		initView();
		TextView fanli_btm = (TextView) findViewById(R.id.fanli_btm);

		// 加载数据
		String product_name = getIntent().getStringExtra("product_name");
		String trade_code = getIntent().getStringExtra("trade_code");
		// A missing extra comes back as null. setText(null) shows empty text, but the total is
		// concatenated, so a missing total shows as "null元".
		String total = getIntent().getStringExtra("total");

		// 加载文本
		TextView tv_product_name = (TextView) findViewById(R.id.fanli_product_name);
		TextView tv_trade_code = (TextView) findViewById(R.id.fanli_trade_code);
		TextView tv_total = (TextView) findViewById(R.id.fanli_total);
		// 填充文本
		tv_product_name.setText(product_name);
		tv_trade_code.setText(trade_code);
		// The amount is shown exactly as passed, with 元 appended, for example "35.00" becomes
		// "35.00元".
		tv_total.setText(total + "元");

		ImageView back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setVisibility(View.VISIBLE);
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FanliSuccessActivity.this.finish();
			}
		});

		fanli_btm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FanliSuccessActivity.this,
						MyWalletActivity.class);
				startActivity(intent);
				// Finished after launching the wallet so back from the wallet does not return to
				// this receipt.
				FanliSuccessActivity.this.finish();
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

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("交易成功");

	}

}
