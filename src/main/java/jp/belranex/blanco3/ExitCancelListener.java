/*
 * Handles the exit dialog's negative button by doing nothing, so the dialog just closes and the
 * game keeps running.
 */
package jp.belranex.blanco3;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
	final ExitDialogRunner runner;

	ExitCancelListener(ExitDialogRunner runner) {
		this.runner = runner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 何もしない
	}
}
