package jp.belranex.blanco3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.List;

import jp.belranex.myBASE.Globals;
import jp.belranex.myBASE.SePlayer;
import jp.belranex.myBASE.SoundManager;
import jp.belranex.myBASE.SoundPlayer;
import jp.belranex.myBASE.SoundSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 15: music through SePlayer and MediaPlayer, effects through SoundManager and SoundPool. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest extends GameTest {

	/**
	 * Reads the soundPool field afresh on each call, so it follows whatever pool the manager holds
	 * at that moment.
	 */
	private static ShadowSoundPool pool() {
		return shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));
	}

	@Test
	public void musicLoopsAtItsVolumeAndAFlightPlaysTheGroundAndThrustEffects() {
		MediaPlayer music = ReflectionHelpers.getField(ReflectionHelpers.getField(SePlayer.getInstance(), "player"), "mediaPlayer");
		// Expects the same android.resource URI that HostMediaPlayer.create builds from the
		// package name and R.raw.bgm.
		assertEquals(DataSource.toDataSource("android.resource://jp.belranex.blanco3/" + R.raw.bgm),
				shadowOf(music).getDataSource());
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		assertEquals(0.1f, shadowOf(music).getLeftVolume(), 0.001f);
		SoundPlayer player = ReflectionHelpers.getField(SePlayer.getInstance(), "player");
		// as on a phone, a stopped player does nothing until prepared again
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// With EMULATE, a start on the stopped player is an invalid-state call, so the check below
		// passes only if play prepares the player again before starting it.
		player.stop();
		player.play(100, 10, true);
		assertTrue("plays again after a stop", music.isPlaying());

		// The first press of the third button must lead to R.raw.c being played and the second to
		// R.raw.b.
		play.press(play.game.thirdButton);
		play.until("the ground sound", () -> pool().wasResourcePlayed(R.raw.c));
		play.press(play.game.thirdButton);
		play.until("the thrust sound", () -> pool().wasResourcePlayed(R.raw.b));
	}

	/**
	 * Queues R.raw.b through launchGame's private playDistanceSound, found by reflection with the
	 * exact parameter types int, five floats and int, passing x and y as the fourth and fifth
	 * arguments, then plays the queue. The clock moves on 100 before the call and 100 before
	 * playQueued, so successive calls in one test are 200 apart.
	 */
	private void soundAt(float x, float y) {
		Globals.lastUpdateTime += 100;
		ReflectionHelpers.callInstanceMethod(GameAssets.launchGame, "playDistanceSound",
				ClassParameter.from(int.class, R.raw.b), ClassParameter.from(float.class, 0f),
				ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, x),
				ClassParameter.from(float.class, y), ClassParameter.from(float.class, 1.0f),
				ClassParameter.from(int.class, 0));
		Play.idle();
		Globals.lastUpdateTime += 100;
		SoundManager.getInstance().playQueued();
	}

	@Test
	public void effectsGetQuieterWithDistanceAndAreDroppedWhileNotUpdating() {
		play.pause();
		soundAt(256.2f, 250);
		// Paused, and before this test sets Globals.updating, nothing of R.raw.b reaches the pool.
		assertTrue(pool().getResourcePlaybacks(R.raw.b).isEmpty());

		Globals.updating = true;
		soundAt(256.2f, 250);
		soundAt(256.2f + 450, 250);
		soundAt(256.2f + 1000, 250);
		// Worked numbers: at x 256.2 the effect plays at volume 1.0, 450 further right at 0.5, and
		// 1000 further right it is not played, so only two playbacks exist.
		List<ShadowSoundPool.Playback> played = pool().getResourcePlaybacks(R.raw.b);
		assertEquals(2, played.size());
		assertEquals(1.0f, played.get(0).leftVolume, 0.001f);
		assertEquals(0.5f, played.get(1).leftVolume, 0.001f);
	}

	@Test
	public void aNewSoundTakesAFreeSlotElseTheOldestThatDoesNotLoop() {
		play.pause();
		SoundManager sounds = SoundManager.getInstance();
		SoundSlot[] slots = ReflectionHelpers.getField(sounds, "slots");
		// Fills 20 slots, each load 10 later on the clock and only the first one looping;
		// hero1_000 + i relies on those resource ids being consecutive.
		for (int i = 0; i < 20; i++) {
			Globals.lastUpdateTime += 10;
			sounds.loadSound(R.raw.hero1_000 + i, i == 0);
		}
		// Loading a sound that is already held keeps it in its own slot 5 rather than taking
		// another.
		sounds.loadSound(R.raw.hero1_005, false);
		assertEquals(R.raw.hero1_005, slots[5].resourceId);
		Globals.lastUpdateTime += 10;
		sounds.loadSound(R.raw.b, false);
		// slot 0 loops, so slot 1 is the oldest that may go
		assertEquals(R.raw.hero1_000, slots[0].resourceId);
		assertEquals(R.raw.b, slots[1].resourceId);
	}

	@Test
	public void aSoundPlayedAfterThePoolIsRebuiltTakesAVolumeChange() {
		play.pause();
		Globals.updating = true;
		SoundManager sounds = SoundManager.getInstance();
		SoundSlot[] before = ReflectionHelpers.getField(sounds, "slots");
		// The loop ends only when SoundManager has put a different array in slots, compared by
		// identity, which is how the rebuild is detected; the ids cycle over 21 resources.
		for (int i = 0; ReflectionHelpers.getField(sounds, "slots") == before; i++) {
			Globals.lastUpdateTime += 10;
			sounds.loadSound(R.raw.hero1_000 + i % 21, false);
		}
		// only the sound loaded by the rebuild has a slot, a later one than the first
		SoundSlot[] slots = ReflectionHelpers.getField(sounds, "slots");
		assertEquals(null, slots[0]);
		Play.idle();
		Globals.lastUpdateTime += 100;
		// Slot 19 holds the sound the rebuild loaded, and it must reach the new pool exactly once.
		sounds.queuePlay(slots[19].resourceId, 100);
		sounds.playQueued();
		assertEquals(1, pool().getResourcePlaybacks(slots[19].resourceId).size());
		// No assertion follows, so the test fails here only if setVolume throws on the rebuilt
		// slots.
		sounds.setVolume(50);
	}
}
