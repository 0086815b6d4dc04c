/*
 * Opens Globals.storeUrl with an ACTION_VIEW intent. Any exception instead sets errorFlag and
 * errorMessage, which GameLoop's update turns into a showErrorToast call.
 */
package jp.belranex.myBASE;

import android.content.Intent;
import android.net.Uri;

class OpenUrlRunnable implements Runnable {
	final __myActivity activity;

	OpenUrlRunnable(__myActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			Uri uri = Uri.parse(Globals.storeUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}
		catch (Exception e) {
			Globals.errorFlag = true;
			Globals.errorMessage = "起動に失敗しました…";
		}
	}
}
