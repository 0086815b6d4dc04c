/*
 * Adds an ad banner below the game layout and switches it on and off. setupAdView initializes the
 * game, builds a container holding the ad view and leaves it gone. setAdVisible records the shown
 * state and posts AdShowTask or AdHideTask to the main looper; those tasks read the
 * package-private adContainer and adView fields. onPause and onDestroy call f on the ad view, and
 * onDestroy nulls both fields, so any task still queued skips them.
 */
package jp.belranex.myLIB;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;

import jp.adlantis.android.AdlantisView;
import jp.belranex.myBASE.__myActivity;
import jp.belranex.myBASE.ScreenFactory;

public abstract class _myActivity_adlantis extends __myActivity {

	// AdLantis
	LinearLayout adContainer = null;
	AdlantisView adView = null;
	private boolean adShown = false;

	/**
	 * Must run before setAdVisible has any visible effect, because the tasks do nothing while
	 * adContainer and adView are null.
	 */
	public void setupAdView(ScreenFactory screen, int screenWidth, int screenHeight, FrameLayout fr, Bitmap coverImage) {
		super.initGame(screen, screenWidth, screenHeight, fr, coverImage, false);

		Context context = this.getContext();

		LinearLayout bottom_frame = new LinearLayout(context);
		bottom_frame.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
		bottom_frame.setGravity(Gravity.TOP);
		rootLayout.addView(bottom_frame);

		//ads
		this.adContainer = new LinearLayout(context);
		// The container is 75 pixels tall, while the ad view inside it is 50 with weight 1 and is
		// centred.
		this.adContainer.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, 75));
		this.adContainer.setBackgroundColor(0x00000000);
		// Ads view
		this.adView = new AdlantisView(context);
		this.adView.setBackgroundColor(Color.WHITE); 
		this.adView.a("MjEzNzA%3D%0A");
		this.adView.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, 50, 1.0f));
		this.adView.setGravity(Gravity.CENTER);
		this.adView.f();
		this.adView.e();
		this.adContainer.addView(this.adView);
		this.adContainer.setGravity(Gravity.CENTER);
		// Hidden until the first setAdVisible(true) posts AdShowTask.
		this.adContainer.setVisibility(View.GONE);

		bottom_frame.addView(this.adContainer);
		
	}

	@Override
	public final void setAdVisible(boolean visible) {
		// Only a real change posts a task, so show and hide tasks alternate.
		if(this.adShown == visible) return;

		this.adShown = visible;
		if (visible) {
			// With no main looper the state still flips, so a later call with the same value
			// returns early and posts nothing.
			if (mainLooper != null) {
				Handler replyHandler = new Handler(mainLooper);
				replyHandler.post(new AdShowTask(this));
			}
		} else {
			if (mainLooper != null) {
				Handler replyHandler = new Handler(mainLooper);
				replyHandler.post(new AdHideTask(this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		this.adContainer = null;

		if(this.adView != null)
		{
			this.adView.f();
			this.unregisterForContextMenu(this.adView);
			this.adView = null;
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (this.adView != null) {
			this.adView.f();
		}
		super.onPause();
	}
	
}
