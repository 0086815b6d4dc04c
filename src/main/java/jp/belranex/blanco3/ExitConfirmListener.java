package jp.belranex.blanco3;

import android.content.DialogInterface;

import jp.belranex.myBASE.SceneManager;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ExitDialogRunner runner;

	ExitConfirmListener(ExitDialogRunner runnerParrent) {
		this.runner = runnerParrent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 終了
		SceneManager.nextSceneId = 99;
	}
}
