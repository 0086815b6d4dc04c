/*
 * Carries one texture's pending load: source type, state (0, 1, 99), background flag and bitmap.
 */
package jp.belranex.myBASE;

import android.graphics.Bitmap;

public class LoadRequest {

	public int sourceType;
	public int state;
	public boolean inBackground;
	public Bitmap bitmap;
	public LoadRequest() {
		sourceType = 0;
		state = 0;
		inBackground = false;
		bitmap = null;
	}
}
