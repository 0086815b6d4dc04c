/*
 * Process-wide static state shared by the loop, the update thread and the activity runnables. The
 * static block loads the native gdx library before setting defaults, so the first access to any
 * field loads it.
 */
package jp.belranex.myBASE;

public class Globals {
	public static ScreenFactory screenFactory;
	public static long lastUpdateTime;
	public static long lastForegroundLoadTime;
	public static boolean debugFlag;
	public static boolean updating;
	public static boolean showFrameRate;
	
	public static boolean errorFlag;
	public static String errorMessage;
	public static boolean pendingOpenUrl;
	public static String storeUrl;
	public static boolean pendingSave;

	static {
		System.loadLibrary("gdx");
		screenFactory = null;
		lastUpdateTime = 0;
		lastForegroundLoadTime = 0;
		debugFlag = false;
		updating = true;

		showFrameRate = false;

		errorFlag = false;
		errorMessage = "";
		pendingOpenUrl = false;
		storeUrl = "";
		pendingSave = false;
	}
}
