/*
 * Shows the daily ranking page from the score server in a full-screen WebView. It keeps the page
 * fresh by clearing the cache and reloading on every resume. The Back key moves through the
 * WebView's own history before it closes the screen. A LoadingDialog kept in ld, set outside this
 * class, is dismissed whenever the screen pauses.
 */
package jp.belranex.blanco3;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * ランキング表示画面の処理。<br>
 * 特に難しい処理はなし。<br>
 */
public class _Ranking extends Activity {
	private FrameLayout root = null;
	private LinearLayout container = null;
	/**
	 * Package-visible, like ld, so that collaborators such as RankingWebClient can reach it.
	 */
	WebView webView = null;
	private RankingWebClient webViewClient = null;
	LoadingDialog ld = null;
	
	public void onCreate(Bundle savedInstanceState) {
		webViewClient = new RankingWebClient(this);
		root = new FrameLayout(this);
		setContentView(root);
		
		container = new LinearLayout(this);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		root.addView(container);
		
		android.widget.TableRow.LayoutParams para = new android.widget.TableRow.LayoutParams(
				android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.FILL_PARENT);
		// With weight 1 the WebView takes up all remaining height in the vertical container.
		para.weight=1;
		webView = new WebView(this);
		
		webView.setLayoutParams(para);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings st = webView.getSettings();
		st.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(webViewClient);
		// The page address is built from ScoreSendTask.server() plus "dailyscorerank.php", so this
		// screen and score sending use the same server base.
		webView.loadUrl(ScoreSendTask.server() + "dailyscorerank.php");
		container.addView(webView);
		
		super.onCreate(savedInstanceState);
	}
	protected void onDestroy(){
		if(webView !=null){
			// Destroying the WebView frees its resources. Setting the field to null prevents later
			// use of the destroyed view.
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
			//戻るボタン
			case KeyEvent.KEYCODE_BACK:
				// Consuming Back on key down keeps the default handling from finishing the
				// activity, so onKeyUp decides what happens.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public boolean onKeyUp(int keyCode, KeyEvent event){
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back steps through the WebView history first. Only once there is no earlier page
				// does it close the screen.
				if(webView.canGoBack()){
					webView.goBack();
				}
				else{finish();}
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	protected void onPause(){
		super.onPause();
		// Passing false clears the in-memory cache but leaves files on disk.
		webView.clearCache(false);
		if(ld!=null){
			ld.dismiss();
			ld=null;
		}
	}
	protected void onResume(){
		// Clearing and reloading on every resume means returning to this screen always fetches the
		// latest ranking.
		webView.clearCache(false);
		webView.clearView();
		webView.reload();
		super.onResume();	
	}
	
}
