/*
 * Splash screen with no views or listeners of its own: processLogic posts a task with a 1500 ms
 * delay that opens MainActivity and then finishes this screen.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.ralsavik.needit.R;

/**
 * 欢迎页：停留约 1.5 秒后进入 MainActivity 并关闭自己
 */
public class WelcomeActivity extends BaseActivity {

	private final Handler handler = new Handler();

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(mContext, MainActivity.class));
				// Finishing removes the welcome screen from the back stack, so Back in
				// MainActivity does not return here.
				finish();
			}
		}, 1500);
	}
}
