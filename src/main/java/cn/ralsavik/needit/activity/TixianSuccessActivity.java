/*
 * Shows a fixed title with two ways out: the back arrow just finishes, and pay_ok_btm opens
 * MainActivity and then finishes this screen.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;

public class TixianSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_tixian_success_by;
	}

	@Override
	protected void findViews() {
		// Besides the title, both click listeners are attached here in findViews, so setListener
		// is left empty.
		initView();

		ImageView back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setVisibility(View.VISIBLE);
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView pay_ok_btm = (TextView) findViewById(R.id.pay_ok_btm);
		pay_ok_btm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TixianSuccessActivity.this, MainActivity.class);
				TixianSuccessActivity.this.startActivity(intent);
				// Called after startActivity so this screen closes once MainActivity is launched.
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
        ((TextView) findViewById(R.id.title_text)).setText("提现成功");
    }
}
