/*
 * Handles the exit dialog's positive button by setting SceneManager.nextSceneId to 99, which
 * SceneFactory maps to SplashScene.
 */
package jp.belranex.blanco3;

import android.content.DialogInterface;

import jp.belranex.myBASE.SceneManager;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ExitDialogRunner runner;

	ExitConfirmListener(ExitDialogRunner runner) {
		this.runner = runner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 終了
		SceneManager.nextSceneId = 99;
	}
}
