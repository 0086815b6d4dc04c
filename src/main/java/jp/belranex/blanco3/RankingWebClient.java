/*
 * WebViewClient for the _Ranking screen: it keeps one LoadingDialog in activity.ld for the page
 * being loaded and keeps all navigation inside the same WebView.
 */
package jp.belranex.blanco3;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RankingWebClient extends WebViewClient {
	final _Ranking activity;

	RankingWebClient(_Ranking inputActivity) {
		activity = inputActivity;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		if (activity.ld != null) {
			activity.ld.dismiss();
			// Clearing the field tells later callbacks that no dialog is showing.
			activity.ld = null;
		}
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// Any dialog left from an earlier load is dismissed before its reference is replaced;
		// otherwise it would stay on screen with nothing left to close it.
		if (activity.ld != null) {
			activity.ld.dismiss();
		}
		activity.ld = new LoadingDialog(activity, activity);
		activity.ld.show();
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// このURLは画面を閉じる合図
		if (url.equals("http://back.html/")) {
			activity.finish();
		} else {
			view.loadUrl(url);
		}
		// Returning true tells the WebView that the URL was handled here, so links load in this
		// view, and the sentinel URL closes the screen instead of loading.
		return true;
	}
}
