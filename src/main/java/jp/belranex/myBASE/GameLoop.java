/*
 * Per-pass hook that turns flags set elsewhere into activity calls. Each flag is cleared before
 * its call, so one request is acted on once.
 */
package jp.belranex.myBASE;

public class GameLoop extends GameLoopBase {

	@Override
	protected void update() {
		__myActivity activity = (__myActivity) __myActivity.getContext();
		if (activity != null) {
			if (Globals.pendingOpenUrl) {
				Globals.pendingOpenUrl = false;
				activity.openStoreUrl();
			}
			if (Globals.errorFlag) {
				Globals.errorFlag = false;
				activity.showErrorToast();
			}
			if (Globals.pendingSave) {
				Globals.pendingSave = false;
				activity.onGamePause();
			}
			if (scenes != null) {
				// Ad and overlay visibility are resent on every pass while scenes exist.
				activity.setAdVisible(scenes.sceneShowsAd());
				activity.setOverlayVisible(scenes.sceneShowsOverlay());
			}
		}
	}
}
