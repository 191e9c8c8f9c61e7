/*
 * Shows a web page whose address and title arrive as intent extras. The static getIntent builds
 * that intent, findViews sets the title and the web view, and processLogic loads the address once
 * the view exists.
 */
package cn.ralsavik.needit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.utils.Urls;

/**
 * 网页：extras "url" 与 "title"
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	/**
	 * Builds the launching intent with the same "url" and "title" keys that findViews and
	 * processLogic read back.
	 */
	public static Intent getIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		return intent;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_web_view;
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.web_view);
		// 页面内的链接留在本页打开
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void setListener() {
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		// Runs after findViews, so webView is already set; the extra goes through Urls.resolve
		// before it is loaded.
		webView.loadUrl(Urls.resolve(getIntent().getStringExtra("url")));
	}
}
