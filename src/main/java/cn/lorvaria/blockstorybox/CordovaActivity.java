/*
 * Shows a web page under a title bar. The title and address come from the intent extras "webtitle"
 * and "weburl", and the back button closes the page.
 */
package cn.lorvaria.blockstorybox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

//网页小游戏
public class CordovaActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cordova);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("webtitle"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = findViewById(R.id.wv_game);
		// Scripts on the loaded page run only because this is switched on.
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, links followed inside the page load in this WebView
		// instead of being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}
}
