/*
 * Runs the main swing scene. Each update advances GameAssets.launchGame and handles a five-button
 * menu overlay, and draw paints the background, the game and a sliding transition image. Menu taps
 * and other parts of the game raise GameAssets request flags, which update consumes once each and
 * forwards to the _entry activity. When a run ends, a transition starts, and at its midpoint the
 * game resets behind the image.
 */
package jp.belranex.blanco3;

import jp.belranex.myBASE.Globals;
import jp.belranex.myBASE.Input;
import jp.belranex.myBASE.PhysicsWorld;
import jp.belranex.myBASE.Screen;
import jp.belranex.myBASE.SpriteBatch;
import jp.belranex.myBASE._GL;
import jp.belranex.myBASE.__myActivity;

public class TitleScene extends Screen {
	 /**
	  * Guards launchGame and the scroll values, which both draw and update touch, so a frame never
	  * reads the camera halfway through an update.
	  */
	 private Object lock = new Object();
	 private boolean launched = false;

	private float scrollX = 0;
	private float scrollY = 0;
	/**
	 * Start of the running transition, or 0 when none is running; elapsed keeps the previous
	 * frame's position so that the reset fires only once.
	 */
	private long startTime = 0;
	private long elapsed = 0;
	//メニュー
	private int selectedButton = 0;
	private boolean menuVisible = true;
	/**
	 * The centres of buttons 1 to 5 fall evenly across the 854-wide screen: about 142, 285, 427,
	 * 569 and 712.
	 */
	private float buttonSpacing = 854.0f / 6;

	@Override
	public void activate() {

		// Clears requests left from before, so none fires as soon as the scene opens.
		GameAssets.isRankingRequested = false;
		GameAssets.isSendScoreRequested = false;
		GameAssets.isShareRequested = false;
		GameAssets.isMenuRequested = false;

		GameAssets.isLoaded = false;
		GameAssets.isRunEnded = false;

		menuVisible = false;

		GameAssets.launchGame.reset();
		GameAssets.launchGame.updatePositions();

		super.activate();
	}

	@Override
	public void draw() {
		SpriteBatch batch = _GL.renderer.renderer;
		float x, y;
		synchronized (lock) {
			GameAssets.launchGame.updatePositions();
			scrollX = (float) GameAssets.cameraX;
			scrollY = (float) GameAssets.cameraY;
			x = scrollX;
			y = scrollY;
		}

		GameAssets.scrollingBackground.draw(x, y);
		GameAssets.launchGame.draw(x, y);
		GameAssets.scrollingBackground.drawHeader(x, y);
		
		if (0 != startTime) {
				// n slides the image 4 units per ms from -1500: at 475 ms it passes 400 and the
				// game resets under the image, and after 950 ms (n above 2300) the transition
				// ends.
				long n = 4 * (Globals.lastUpdateTime - startTime) - 1500;
				if (GameAssets.changeImage!=null){
					batch.drawSprite(GameAssets.changeImage, n, 240, 3000, 480, 0, 1, true);
				}
				if (elapsed < 400 && 400 < n) {
					GameAssets.launchGame.reset();
					GameAssets.launchGame.updatePositions();
				}
				elapsed = n;
				if (2300 < n) {
					startTime = 0;
					elapsed = 0;
				}
		}

		if (menuVisible) {
			batch.drawSprite(GameAssets.blackImage, 0, 0, 854, 480, 0, 0.5f, false);

			// These values go in the y argument, so the selected button is drawn 5 units lower as
			// pressed feedback.
			int startA = selectedButton == 1 ? 255 : 250;
			int shareA = selectedButton == 2 ? 255 : 250;
			int moreA = selectedButton == 3 ? 255 : 250;
			int rankingA = selectedButton == 4 ? 255 : 250;
			int sendScoreA = selectedButton == 5 ? 255 : 250;
			float by = 100 * 0.65f;

			batch.drawSprite(GameAssets.startButtonImage, 1 * buttonSpacing, startA, 100, by, 0, 1, true);
			batch.drawSprite(GameAssets.shareButtonImage, 2 * buttonSpacing, shareA, 100, by, 0, 1, true);
			batch.drawSprite(GameAssets.moreButtonImage, 3 * buttonSpacing, moreA, 100, by, 0, 1, true);
			batch.drawSprite(GameAssets.rankingButtonImage, 4 * buttonSpacing, rankingA, 100, by, 0, 1, true);
			batch.drawSprite(GameAssets.sendScoreButtonImage, 5 * buttonSpacing, sendScoreA, 100, by, 0, 1, true);
		}
	}
	
	@Override
	public void update() {

		PhysicsWorld.getInstance().setEnabled(true);
		if (menuVisible) {
			// Held inputs are cleared while the menu is open, so the swing ignores touches meant
			// for the buttons.
			GameAssets.isStretchHeld = false;
			GameAssets.isJumpHeld = false;
		}

		synchronized (lock) {
			GameAssets.launchGame.update(scrollX, scrollY);
			launched = GameAssets.launchGame.isLaunched();
		}

		if (menuVisible) {
			float x = Input.touchX;
			float y = Input.touchY;
			// Only the first frame of a touch picks a button, within 50 of its centre on either
			// side and between 200 and 360 in y.
			if (1 == Input.touchHeldFrames) {
				if (1 * buttonSpacing - 50 < x && x < 1 * buttonSpacing + 50 && 200 < y
						&& y < 360)
					selectedButton = 1;
				if (2 * buttonSpacing - 50 < x && x < 2 * buttonSpacing + 50 && 200 < y
						&& y < 360)
					selectedButton = 2;
				if (3 * buttonSpacing - 50 < x && x < 3 * buttonSpacing + 50 && 200 < y
						&& y < 360)
					selectedButton = 3;
				if (4 * buttonSpacing - 50 < x && x < 4 * buttonSpacing + 50 && 200 < y
						&& y < 360)
					selectedButton = 4;
				if (5 * buttonSpacing - 50 < x && x < 5 * buttonSpacing + 50 && 200 < y
						&& y < 360)
					selectedButton = 5;
			}

			// hit keeps the last matching button, and sliding onto another button also cancels, so
			// a release acts only on the button where the touch began.
			if (0 != Input.touchHeldFrames) {
				// 指がボタンから外れたら選択を解除
				int hit = 0;
				hit = (1 * buttonSpacing - 50 < x && x < 1 * buttonSpacing
						+ 50 && 200 < y && y < 360) ? 1 : hit;
				hit = (2 * buttonSpacing - 50 < x && x < 2 * buttonSpacing
						+ 50 && 200 < y && y < 360) ? 2 : hit;
				hit = (3 * buttonSpacing - 50 < x && x < 3 * buttonSpacing
						+ 50 && 200 < y && y < 360) ? 3 : hit;
				hit = (4 * buttonSpacing - 50 < x && x < 4 * buttonSpacing
						+ 50 && 200 < y && y < 360) ? 4 : hit;
				hit = (5 * buttonSpacing - 50 < x && x < 5 * buttonSpacing
						+ 50 && 200 < y && y < 360) ? 5 : hit;

				if (hit != selectedButton) {
					selectedButton = 0;
				}
			}

			// On release the selection fires once and is cleared; share, ranking and send score
			// only raise flags, which are handled just below in this same call.
			if (0 == Input.touchHeldFrames) {
				if (selectedButton == 1) {
					selectedButton = 0;
					GameAssets.isMenuRequested = false;
					menuVisible = false; // 画面を閉じる
				}

				if (selectedButton == 2) {
					selectedButton = 0;
					GameAssets.isShareRequested = true;
				}
				if (selectedButton == 3) {
					selectedButton = 0;
					Globals.storeUrl = "https://developer.example/apps/";
					Globals.pendingOpenUrl = true;
				}
				if (selectedButton == 4) {
					selectedButton = 0;
					GameAssets.isRankingRequested = true;
				}
				if (selectedButton == 5) {
					selectedButton = 0;
					GameAssets.isSendScoreRequested = true;
				}
			}
		}

		// Each flag is cleared before it is acted on, so each request is handled exactly once.
		if (GameAssets.isMenuRequested) {
			GameAssets.isMenuRequested = false;
			menuVisible = true;
		}
		if (GameAssets.isRankingRequested) {
			GameAssets.isRankingRequested = false;
			((_entry) __myActivity.getContext()).showRanking();
		}
		if (GameAssets.isSendScoreRequested) {
			GameAssets.isSendScoreRequested = false;
			((_entry) __myActivity.getContext()).showSendScore();
		}
		if (GameAssets.isShareRequested) {
			GameAssets.isShareRequested = false;
			((_entry) __myActivity.getContext()).showShare();
		}

		if (GameAssets.isRunEnded) {
			GameAssets.isRunEnded = false;
			// A run that ends during a transition does not restart it.
			if (0 == startTime)
				startTime = Globals.lastUpdateTime;
		}

	}

	@Override
	public void deactivate() {

		super.deactivate();
	}

	@Override
	public boolean showsAd() {
		// launched is refreshed on every update from launchGame.isLaunched.
		return launched;
	}

	@Override
	public boolean showsOverlay() {
		return !menuVisible;
	}

}
