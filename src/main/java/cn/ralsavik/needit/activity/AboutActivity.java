/*
 * Shows the about page. Its only work is in findViews, which titles the screen and turns the back
 * arrow into a visible button that finishes it. The other hooks are left empty.
 */
package cn.ralsavik.needit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;

/**
 * me关于
 * 
 * 
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void findViews() {
		initView();
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("关于");
		ImageView back_image = (ImageView) findViewById(R.id.back_image);
		// Made visible here because this arrow is the screen's only on-screen way to close.
		back_image.setVisibility(View.VISIBLE);
		back_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
