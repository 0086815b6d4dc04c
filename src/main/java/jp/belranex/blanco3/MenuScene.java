/*
 * Loading scene: activate starts the music and loads sound effects b and c, and prepare loads the
 * background and calls GameAssets.loadResources. draw shows the background until
 * GameAssets.isReady reports true, then clears isRunEnded and asks SceneManager for scene 2.
 * deactivate releases the background texture.
 */
package jp.belranex.blanco3;

import jp.belranex.myBASE.SceneManager;
import jp.belranex.myBASE.Screen;
import jp.belranex.myBASE.SePlayer;
import jp.belranex.myBASE.SoundManager;
import jp.belranex.myBASE.SpriteBatch;
import jp.belranex.myBASE.Texture;
import jp.belranex.myBASE.TextureLoader;
import jp.belranex.myBASE._GL;

/**
 * メニューシーン<br>
 */
public class MenuScene extends Screen {

	/** テクスチャ */
	private Texture		background		= null;

	/**
	 * アクティベート<br>
	 */
	@Override
	public void activate() {
		// Cleared before the loads begin.
		GameAssets.isLoaded = false;

		// -------------------------------------------------------------------------------------------------------------------------------
		// BGM

		SePlayer.getInstance().play(R.raw.bgm, 0);

		// 効果音

		SoundManager.getInstance().loadSound(R.raw.b, true);
		SoundManager.getInstance().loadSound(R.raw.c, true);

		super.activate();
	}

	/**
	 * ループ<br>
	 */
	@Override
	public void draw() {
		//背景色＆テクスチャの色を初期化
		_GL.getInstance().clearScreen(0, 0, 0);

		//アセットのロードが終わったら次のシーンへ
		if (GameAssets.isReady()) {
			GameAssets.isRunEnded = false;
			SceneManager.nextSceneId = 2;
		} else {
			//画像を表示します
			SpriteBatch sb = _GL.renderer.renderer;
			sb.drawSprite(this.background, 427, 240, background.regionWidth, background.regionHeight, 0, 1.0f, true);
		}
	}

	@Override
	public void update() {

	}

	@Override
	protected boolean showsAd() {
		return true;
	}

	/**
	 * リソースを読み込む<br>
	 * 
	 * @return 常に `true`
	 */
	@Override
	protected boolean prepare() {

		TextureLoader c = _GL.renderer.loader;
		c.setOptions(true, false);

		if (background == null)
			background = c.loadResource(R.raw._loading);

		//ゲームのリソースをロードする
		GameAssets.loadResources();

		return true;
	}

	/**
	 * 非アクティベート<br>
	 */
	@Override
	protected void deactivate() {
		//テクスチャを破棄する
		_GL.renderer.markForDelete(background);
		// Nulled after release so prepare loads a fresh texture instead of reusing a released
		// one.
		background = null;

		super.deactivate();
	}
}
