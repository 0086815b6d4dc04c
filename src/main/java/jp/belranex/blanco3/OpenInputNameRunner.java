/*
 * Runnable that opens the _InputName activity from _entry; if no activity can be resolved, it
 * records the failure in Globals.errorMessage and errorFlag instead of throwing.
 */
package jp.belranex.blanco3;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import jp.belranex.myBASE.Globals;

class OpenInputNameRunner implements Runnable {
	final _entry activity;

	OpenInputNameRunner(_entry inputActivity) {
		activity = inputActivity;
	}

	@Override
	public void run() {
		try {
			Intent it = new Intent(activity, _InputName.class);
			activity.startActivity(it);
		} catch (ActivityNotFoundException e) {
			Globals.errorMessage = "failed...";
			Globals.errorFlag = true;
		}
	}
}
