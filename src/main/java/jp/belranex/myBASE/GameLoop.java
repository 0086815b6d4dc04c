package jp.belranex.myBASE;

public class GameLoop extends GameLoopBase {

	/**
	 * Runs on the update thread. Each flag is cleared before it is acted on, so each request fires
	 * once.
	 */
	@Override
	protected void update() {
		__myActivity activity = (__myActivity) __myActivity.getContext();
		if (activity != null) {
			if (Globals.pendingShow) {
				Globals.pendingShow = false;
				activity.hideGameView();
			}
			if (Globals.errorFlag) {
				Globals.errorFlag = false;
				activity.showGameView();
			}
			if (Globals.pendingDialog) {
				Globals.pendingDialog = false;
				activity.onGamePause();
			}
			if (scene != null) {
				activity.onGameFocusChanged(scene.isSceneReady());
				activity.setGameActive(scene.isSceneFinished());
			}
		}
	}
}
