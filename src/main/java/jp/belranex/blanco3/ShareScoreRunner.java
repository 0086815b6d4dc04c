/*
 * Runnable that shares the current score as plain text through an ACTION_SEND intent started from
 * _entry; if no app can take it, the failure is recorded in Globals for later display.
 */
package jp.belranex.blanco3;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import jp.belranex.myBASE.Globals;

class ShareScoreRunner implements Runnable {
	final _entry activity;

	ShareScoreRunner(_entry inputActivity) {
		activity = inputActivity;
	}

	@Override
	public void run() {
		try {
			// 文字列取得
			String text = GameAssets.getScrambledTime() + "M飛びました。" + " http://link.example/share #developer ";

			// share
			Intent it = new Intent();
			it.setAction(Intent.ACTION_SEND);
			it.setType("text/plain");
			it.putExtra(Intent.EXTRA_TEXT, text);
			activity.startActivity(it);
		} catch (ActivityNotFoundException e) {
			Globals.errorFlag = true;
			Globals.errorMessage = "share failed";
		}
	}
}
