/*
 * Bookkeeping for one SoundManager slot: resource, pool handle, load and play flags, volume and
 * last play time.
 */
package jp.belranex.myBASE;

public class SoundSlot {
	public boolean looping = false;
	public boolean loaded = false;
		
	public int resourceId = -1;
	public boolean playRequested = false;
	public int soundHandle = -1;

	public int volume = 0;
	public long lastPlayTime = 0;
}
