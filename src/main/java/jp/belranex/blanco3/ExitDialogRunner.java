/*
 * Runnable that builds and shows the quit confirmation dialog, with its buttons wired to
 * ExitConfirmListener and ExitCancelListener; because it creates a dialog, it must run on the UI
 * thread.
 */
package jp.belranex.blanco3;

import android.app.AlertDialog;

/**
 * <p>
 * 終了ボタン処理用。
 */
class ExitDialogRunner implements Runnable {
	final _entry activity;

	ExitDialogRunner(_entry inputActivity) {
		activity = inputActivity;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("ブランコゲームを終了します");
		// Back or a tap outside closes the dialog without calling either listener.
		builder.setCancelable(true);
		builder.setPositiveButton("終了します", new ExitConfirmListener(this));
		builder.setNegativeButton("終了しません", new ExitCancelListener(this));
		AlertDialog dlg = builder.create();
		dlg.show();
	}
}
