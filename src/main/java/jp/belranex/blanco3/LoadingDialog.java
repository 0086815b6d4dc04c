/*
 * A cancelable spinner that RankingWebClient shows while a _Ranking page loads; pressing back
 * stops the load and steps the ranking WebView back one page before the dialog closes.
 */
package jp.belranex.blanco3;

import android.app.ProgressDialog;
import android.content.Context;

class LoadingDialog extends ProgressDialog {
	final _Ranking activity;

	LoadingDialog(_Ranking inputActivity, Context context) {
		super(context);
		activity = inputActivity;
		setProgressStyle(ProgressDialog.STYLE_SPINNER); // スピナー表示
		setMessage("loading...");
		setCancelable(true);
	}

	@Override
	public void onBackPressed() {
		activity.webView.stopLoading();
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		}
		// ProgressDialog then cancels and dismisses itself, after the WebView has been handled.
		super.onBackPressed();
	}
}
