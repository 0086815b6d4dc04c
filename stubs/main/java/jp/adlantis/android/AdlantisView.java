package jp.adlantis.android;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's view: a plain strip that shows no ads. It keeps the publisher id
 * given to a(String) and whether e() (start) or f() (stop) was called last.
 */
public class AdlantisView extends LinearLayout {
	private String publisherId = null;
	private boolean running = false;

	public AdlantisView(Context context) {
		super(context);
	}

	public void a(String id) {
		publisherId = id;
	}

	public void e() {
		running = true;
	}

	public void f() {
		running = false;
	}
}
