/*
 * Steps the current Screen through activation, overlay fade, waiting, fade back and release on
 * each update call. Meanwhile advance runs the scene's own logic, promotes a queued scene and asks
 * Globals.screenFactory for one whenever nextSceneId is non-zero. update draws the shared sprite
 * as a full-screen overlay at the current alpha and covers the four margins outside the game area,
 * but only once loadResources has loaded it; before that it just clears to black. A scene change
 * is requested by setting nextSceneId, which advance reads on its next call.
 */
package jp.belranex.myBASE;

/**
 * Runs the scene transition state machine, draws the fade overlay and covers the letterbox bars.
 * It shows a pulsing sprite for 200 ms after a texture that is not loaded in the background waits.
 */
public class SceneManager {
	/**
	 * Transition step: 0 activates, 1 lowers the overlay to transparent, 2 waits for a queued
	 * scene, 3 raises the overlay, 4 deactivates, 5 drops the scene.
	 */
	private int state = 0;
	/**
	 * Opacity of the full-screen sprite drawn over the scene; 1 hides the scene completely, 0
	 * shows it fully.
	 */
	private float alpha = 1.0f;
	private Screen currentScene = null;
	private Screen nextScene = null;

	/**
	 * Static, so any code can request a scene by id; 0 means no request, and advance clears it on
	 * every call.
	 */
	public static int nextSceneId = 1;

	private Texture sprite = null;

	private Texture spriteA = null;	
	private Texture spriteB= null;	
	private Texture spriteC = null;	
	/**
	 * Counts drawPulsingSprite calls and feeds only the pulse phase.
	 */
	private int frame = 0;
	private float pulseScale = 1.0f;

	public SceneManager() {
		// Reset to 1 so the first advance asks the factory for scene 1.
		nextSceneId = 1;
	}

	private void drawPulsingSprite() {
		frame = frame + 1;
		// The scale swings between 0.9 and 1.1, with a period of about 49 frames.
		pulseScale = (float)(1 + 0.1f * Math.sin( frame * 0.2f / Math.PI * 2));
		float gw = (float) _GL.getInstance().getGameWidth();
		float gh = (float) _GL.getInstance().getGameHeight();
		// Cycles A, B, C, each held for 50 units of lastUpdateTime.
		long cycle = Globals.lastUpdateTime % (50*3);
		
		Texture  sp = null;
		if( cycle < 50*1 ){
			sp = spriteA;
		}
		else if( cycle < 50*2 ){
			sp = spriteB;
		}
		else{
			sp = spriteC;
		}
		
		if( null != sp ){
			// The aspect ratio used below cancels pulseScale, so once a clamp fires the pulse no
			// longer shows; it shows only while the scaled size already lies inside the 50–80%
			// band.
			float w = sp.regionWidth * pulseScale;
			float h = sp.regionHeight * pulseScale;

			// Keeps the sprite within 50–80% of the game area while keeping its aspect ratio. The
			// later checks win when they conflict.
			if (w < gw * 0.5f) {
				w = gw * 0.5f;
				h = (sp.regionHeight * pulseScale) * w / (sp.regionWidth * pulseScale);
			}

			// Example: a 100×50 region at scale 1 in an 800×480 area widens to 400×200, then grows
			// to 480×240 for the height floor, and stays under the 640 and 384 caps.
			if (h < gh * 0.5f) {
				h = gh * 0.5f;
				w = h * (sp.regionWidth * pulseScale) / (sp.regionHeight * pulseScale);
			}

			if (w > gw * 0.8f) {
				w = gw * 0.8f;
				h = (sp.regionHeight * pulseScale) * w / (sp.regionWidth * pulseScale);
			}
			if (h > gh * 0.8f) {
				h = gh * 0.8f;
				w = h * (sp.regionWidth * pulseScale) / (sp.regionHeight * pulseScale);
			}

			_GL.renderer.renderer.drawSprite(sp, gw / 2, gh / 2, w, h, 0, 1.0f, true);
		}		
	}

	public void update() {

		if (currentScene != null) {

			// シーン切替時はスキップする - blackout
			if ((0 == state) || (1 == state) || (2 == state)) {
				// In states 0 to 2 prepare() must return true first; false ends this update early,
				// so neither the overlay nor the bars are drawn that frame.
				if (currentScene.prepare() == false) {
					return;
				}
			}
			
			// Within 200 ms of lastForegroundLoadTime, the state machine is held and only the
			// pulsing sprite is drawn.
			if( Globals.lastUpdateTime - Globals.lastForegroundLoadTime < 200 ){
				// Returning here also skips the overlay and margin drawing below.
				drawPulsingSprite();
				return;
			}

			switch (state) {
			case 0:	//	遷移開始(fadein)
				{
					// Clearing here discards any request made before activation.
					nextSceneId = 0;
					currentScene.activate();
					alpha = 1.0f;
					state++;
					Input.reset();
					System.gc();
				}
				break;

			case 1:	// fade out
				{
					// Fades out over about five updates.
					alpha -= 0.2;
					if (alpha <= 0.0f) {
						alpha = 0.0f;
						state++;
					}
					// The overlay drawn later in update already uses the lowered alpha.
					currentScene.draw();
				}
				break;

			case 2:	//	遷移待ち
				{
					alpha = 0;

					currentScene.draw();

					// nextScene is only set by advance, so this waits for a request to be fetched
					// from the factory.
					if (null != nextScene) {
						state++;
					}
				}
				break;

			case 3:	// (fadein)
				{
					// Covers the old scene before state 4 deactivates it; the new scene is
					// promoted only after state 5 clears currentScene.
					currentScene.draw();

					alpha += 0.2;
					if (alpha >= 1.0f) {
						alpha = 1.0f;
						state++;
					}
				}
				break;

			case 4:	//	破棄処理（fadeout終わってから）
				{
					currentScene.deactivate();
					alpha = 1;
					state++;

					System.gc();
				}
				break;
				
			case 5: //	シーンのリソース解放処理 			

				// Later updates then skip the state machine, and the next advance can promote
				// nextScene and restart at state 0.
				currentScene = null;
				alpha = 1;

				System.gc();
				break;				
			}
		}

		if (null == currentScene) {
			// With no scene the overlay is fully opaque, hiding whatever was drawn before.
			alpha = 1.0f;
		}

		// With no sprite loaded, the screen is simply cleared to black.
		if (null == sprite) {
			_GL.getInstance().clearScreen(0, 0, 0);
		} else {
			float w = _GL.getInstance().getGameWidth();
			float h = _GL.getInstance().getGameHeight();
			// The full-screen fade is skipped when nearly transparent.
			if (alpha > 0.05f) {
				_GL.renderer.renderer.drawSprite(sprite, 0, 0, w, h, 0, alpha, false);
			}
			
			// Four 901-wide strips overlap the game edges by 1 unit and cover up to 900 units of
			// bar on each side.
			_GL.renderer.renderer.drawSprite(sprite, -900, 0, 901, h, 0, 1.0f, false);
			// Example: in an 854-wide area the right strip spans 853 to 1754.
			_GL.renderer.renderer.drawSprite(sprite, w-1, 0, 901, h, 0, 1.0f, false);
			_GL.renderer.renderer.drawSprite(sprite, 0, -900, w, 901, 0, 1.0f, false);
			_GL.renderer.renderer.drawSprite(sprite, 0, h-1, w, 901, 0, 1.0f, false);	
		}
	}

	/**
	 * Does nothing within 200 ms of a foreground load. A queued scene is promoted only after the current one
	 * is cleared. A non-zero nextSceneId asks the factory for the next screen, and the counter is
	 * then reset.
	 */
	public void advance() {
		
		// Same 200 ms window as update, so scene logic and scene requests also wait while the
		// loading sign shows.
		if( Globals.lastUpdateTime - Globals.lastForegroundLoadTime < 200 ){
			return;
		}		
		
		// Promotion needs currentScene null, which happens only when update has passed state 5.
		if (nextScene != null && currentScene == null) {
			currentScene = nextScene;
			nextScene = null;
			state = 0;
		}

		if ((currentScene != null) && (currentScene.isActive())) {
			currentScene.update();
		}

		// Only fetched when nothing is queued; since the id is cleared below anyway, a request
		// made while a scene is queued is lost.
		if ((null == nextScene) && (0 != nextSceneId)) {
			if (null != Globals.screenFactory) {
				nextScene = Globals.screenFactory.getScreen(nextSceneId);
			}
		}

		nextSceneId = 0;
	}

	public void pause() {
		if (currentScene != null) {
			currentScene.pause();
		}
	}

	/**
	 * Loads only sprites that are still missing, so repeated calls reuse them.
	 */
	public void loadResources() {
		_GL.renderer.loader.setOptions(false, false);
		

		// Sprite書き出し用
		if (null == sprite) {
			sprite = _GL.renderer.loader.loadResource(FontResources.SPRITE);
		}
		
		if (null == spriteA) {
			spriteA = _GL.renderer.loader.loadResource(FontResources.SPRITE_A);
		}
		
		if (null == spriteB) {
			spriteB = _GL.renderer.loader.loadResource(FontResources.SPRITE_B);
		}
		

		if (null == spriteC) {
			spriteC = _GL.renderer.loader.loadResource(FontResources.SPRITE_C);
		}

		
		// --- スクリーンのリソースロード
		if (currentScene != null) {
			// With no current scene only the engine sprites load.
			currentScene.loadResources();
		}
	}

	/**
	 * False with no current scene; otherwise the scene's showsAd().
	 */
	public boolean sceneShowsAd() {
		if (currentScene == null) {
			return false;
		}

		return currentScene.showsAd();
	}

	/**
	 * False with no current scene; otherwise the scene's showsOverlay().
	 */
	public boolean sceneShowsOverlay() {
		if (currentScene == null) {
			return false;
		}

		return currentScene.showsOverlay();
	}
}
