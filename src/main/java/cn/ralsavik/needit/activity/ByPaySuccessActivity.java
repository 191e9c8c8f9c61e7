/*
 * Confirms a completed purchase. findViews sets the title and shows the cash-back amount from the
 * earnings extra. It also wires the back arrow to close the screen and the bottom button to open
 * the wallet.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;

/**
 * 购买积分成功
 * 
 * 
 */
public class ByPaySuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_pay_success_by;
	}

	@Override
	protected void findViews() {
		initView();
		// Falls back to 0 when the extra is missing. The double prints with a decimal, so 0 shows
		// as "0.0" and 12.5 as "参加任务，可返现金12.5元".
		double earnings = getIntent().getDoubleExtra("earnings", 0);
		// 加载文本
		TextView pay_ok_m = (TextView) findViewById(R.id.pay_ok_m);
		pay_ok_m.setText("参加任务，可返现金" + earnings + "元");

		ImageView back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setVisibility(View.VISIBLE);
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ByPaySuccessActivity.this.finish();
			}
		});

		// 底部button
		TextView pay_ok_btm = (TextView) findViewById(R.id.pay_ok_btm);

		pay_ok_btm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ByPaySuccessActivity.this,
						MyWalletActivity.class);
				startActivity(intent);
				// Finishing right after starting the wallet takes this screen off the back stack,
				// so back from the wallet skips it.
				ByPaySuccessActivity.this.finish();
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
