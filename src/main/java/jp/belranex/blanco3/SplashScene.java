/*
 * Clears the screen to black and, once more than 50 ms have passed since activate recorded
 * startTime, finishes the _entry activity from __myActivity.getContext().
 */
package jp.belranex.blanco3;

import jp.belranex.myBASE.Globals;
import jp.belranex.myBASE.Screen;
import jp.belranex.myBASE._GL;
import jp.belranex.myBASE.__myActivity;

public class SplashScene extends Screen {

	//開始時間
	long startTime = 0;

	@Override
	protected void activate() {

		startTime = Globals.lastUpdateTime;

		super.activate();

	}

	@Override
	public void draw() {
		// 背景色＆テクスチャの色を初期化
		_GL.getInstance().clearScreen(0, 0, 0);

	}

	@Override
	public void update() {
		//50ミリ秒経過後に終了する
		if (50 < Globals.lastUpdateTime - startTime) {
			((_entry) __myActivity.getContext()).finish();
		}
	}

}
