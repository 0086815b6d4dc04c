/*
 * Plays runs with the real buttons and reads LaunchGame's private fields by reflection to check
 * the swing, the launch, the flight phases, distance, best and the saved preferences.
 * FlightRulesTest reuses field. launch holds the first button for a second to pump the swing, then
 * presses the third button to launch.
 */
package jp.belranex.blanco3;

import static jp.belranex.blanco3.Play.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.belranex.myBASE.PhysicsBody;
import jp.belranex.myBASE.SoundManager;
import jp.belranex.myBASE.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 to 6: swing, launch and flight, distance and best, end of a run, best kept across runs. */
@RunWith(RobolectricTestRunner.class)
public class PlayingTest extends GameTest {

	static <T> T field(String name) {
		// The return type is inferred from the assignment, so a wrong type only fails when the
		// value is used.
		return ReflectionHelpers.getField(GameAssets.launchGame, name);
	}

	private void launch() {
		touch(play.game.firstButton, MotionEvent.ACTION_DOWN, 1, 1);
		// One second of holding builds enough swing for the launch that follows.
		play.wait(1000);
		touch(play.game.firstButton, MotionEvent.ACTION_UP, 1, 1);
		play.press(play.game.thirdButton);
		assertTrue(GameAssets.launchGame.isLaunched());
	}

	@Test
	public void holdingStretchPumpsTheSwingAndTheHeroFrameFollows() {
		PhysicsBody ball = field("ballBody");
		// The angle at rest is the reference for how far the swing has gone up.
		float rest = ball.getAngle();
		long draws = play.gl().draws.get();
		touch(play.game.firstButton, MotionEvent.ACTION_DOWN, 1, 1);
		Set<Integer> frames = new HashSet<>();
		play.until("the swing to go up, drawn in several frames", () -> {
			// Collects which of the hero frames were drawn since the touch began.
			for (int i = 0; i < GameAssets.voiceHero2.size(); i++)
				if (play.drawnSince((Texture) GameAssets.voiceHero2.get(i), draws))
					frames.add(i);
			// Done once the ball is more than one radian from rest and more than three distinct
			// frames have been drawn.
			return Math.abs(ball.getAngle() - rest) > 1.0f && frames.size() > 3;
		});
		touch(play.game.firstButton, MotionEvent.ACTION_UP, 1, 1);
	}

	@Test
	public void jumpLaunchesSplitsAndBringsTheRocketBackWithAMessage() {
		launch();
		// The phase starts at 0 after launch, and each later press of the third button moves it on
		// by one.
		assertEquals(0, (int) field("phase"));
		play.press(play.game.thirdButton);
		assertEquals(1, (int) field("phase"));
		// At least one particle is busy, so the split spawned some.
		assertTrue(((java.util.Vector<?>) field("particles")).stream().anyMatch(p -> ((Particle) p).type != -1));
		SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
		// The thrust sound is R.raw.b, checked on the SoundManager's pool.
		play.until("the thrust sound", () -> shadowOf(pool).wasResourcePlayed(R.raw.b));

		float[] last = {0, 0, 0};
		play.until("the wheel to stop", () -> {
			// Counts polls in a row where the right wheel has not moved; more than 50 at least 20
			// ms apart means it has stood still for over a second.
			float x = field("rightWheelX"), y = field("rightWheelY");
			boolean still = x == last[0] && y == last[1];
			last[0] = x;
			last[1] = y;
			last[2] = still ? last[2] + 1 : 0;
			play.wait(20);
			return 50 < last[2];
		});
		play.press(play.game.thirdButton);
		assertEquals(2, (int) field("phase"));
		String message = field("message");
		List<String> messages = Arrays.asList(GameAssets.message0, GameAssets.message1, GameAssets.message2,
				GameAssets.message3, GameAssets.message4, GameAssets.message5, GameAssets.message6,
				GameAssets.message7, GameAssets.message8, GameAssets.message9);
		// The message must be one of the ten defined in GameAssets.
		assertTrue(messages.contains(message));
		Object text = field("textRenderer");
		long shown = System.currentTimeMillis();
		play.until("the message drawn", () -> message.equals(ReflectionHelpers.getField(text, "lastText")));
		// The message is drawn more than four seconds after the press, so its display is delayed.
		assertTrue(System.currentTimeMillis() - shown > 4000);
	}

	@Test
	public void theDistanceIsDrawnAndALongerOneBecomesTheBest() {
		launch();
		play.until("a distance", () -> ((String) field("distanceText")).matches("[1-9][0-9]*M"));
		// Paused so distance and best stop changing while they are read.
		play.pause();
		long distance = Long.parseLong(((String) field("distanceText")).replace("M", ""));
		long best = GameAssets.getScrambledTime();
		assertTrue(distance <= best);
		assertEquals("Best " + best + "M", GameAssets.statusText);
		assertEquals("Best " + best + "M", field("bestText"));
		// The stored field differs from the value getScrambledTime returns, so the best is never
		// held as its plain number.
		assertNotEquals(best, (long) ReflectionHelpers.getStaticField(GameAssets.class, "scrambledTime"));
	}

	@Test
	public void aTouchAfterLaunchEndsTheRunSavesTheBestAndResetsTheSwing() {
		launch();
		play.until("a best", () -> GameAssets.getScrambledTime() > 0);
		// A first-button press after launch ends the run.
		play.press(play.game.firstButton);
		SharedPreferences saved = play.game.getPreferences(Activity.MODE_PRIVATE);
		play.until("the swing reset", () -> !GameAssets.launchGame.isLaunched());
		long best = saved.getLong("bestL", 0);
		assertTrue(best > 0);
		// The saved best is set back so matchesCheckValue can test the saved Pass against it.
		GameAssets.setScrambledTime(best);
		assertTrue(GameAssets.matchesCheckValue(saved.getLong("Pass", 0)));
		// With no name entered yet, NoName is saved.
		assertEquals("NoName", saved.getString("registname", null));
		assertEquals(GameAssets.lastSentScore, saved.getLong("lastsend", -1));
	}

	@Test
	public void theBestIsReadBackOnResumeUnlessItsCheckValueIsForged() {
		GameAssets.setScrambledTime(345);
		play.pause();
		// Zeroed while paused, so 345 after resume can only come from the saved preferences.
		GameAssets.setScrambledTime(0);
		play.resume();
		assertEquals(345, GameAssets.getScrambledTime());
		assertEquals("Best 345M", GameAssets.statusText);

		play.pause();
		SharedPreferences saved = play.game.getPreferences(Activity.MODE_PRIVATE);
		// Changing Pass by one breaks the check, so resume must drop the best and show the app
		// name as the status.
		saved.edit().putLong("Pass", saved.getLong("Pass", 0) + 1).commit();
		play.resume();
		assertEquals(0, GameAssets.getScrambledTime());
		assertEquals(GameAssets.labelAppName, GameAssets.statusText);
	}
}
