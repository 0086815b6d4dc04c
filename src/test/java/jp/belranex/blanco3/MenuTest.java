/*
 * Drives the menu, the back-key dialog, the ad strip and the overlay through the real activity.
 * Robolectric's shadow application records started activities, and its shadow toasts record
 * messages shown to the player. Menu pictures are tapped at multiples of SPACING along y 250 in
 * game coordinates, which Play.tap converts to view coordinates. Each started intent is taken off
 * the queue with started(), so later checks only see newer ones.
 */
package jp.belranex.blanco3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import jp.belranex.myBASE.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8, 11, 12 and 14: menu, share, exit, ad strip and overlay, error toast. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameTest {
	/**
	 * Splits an 854-wide game area into sixths; slot n is tapped at n sixths across, for example
	 * slot 3 at 427.
	 */
	private static final float SPACING = 854.0f / 6;

	private void openMenu() {
		// The second button opens the menu, and it is open once the overlay's first button is
		// hidden.
		play.press(play.game.secondButton);
		play.until("the menu", () -> !play.game.firstButton.isShown());
	}

	private Intent started() {
		// Removes the intent from the recorded queue and returns null when none is left, which the
		// touch test relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void tapPicture(int slot) {
		play.tap(slot * SPACING, 250);
	}

	@Test
	public void theMenuShowsFivePicturesAndEachDoesWhatItNames() {
		// Taken before the menu opens, so only pictures drawn afterwards count.
		long draws = play.gl().draws.get();
		openMenu();
		// Each of the five pictures must be drawn at least once after the menu opens.
		for (Texture picture : new Texture[] {GameAssets.startButtonImage, GameAssets.shareButtonImage,
				GameAssets.moreButtonImage, GameAssets.rankingButtonImage, GameAssets.sendScoreButtonImage})
			play.until("the menu's pictures", () -> play.drawnSince(picture, draws));

		tapPicture(2);
		// Peeking leaves the intent queued, so started() on the next line can take it off.
		play.until("share", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_SEND, started().getAction());
		tapPicture(3);
		play.until("more games", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent more = started();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://developer.example/apps/", more.getDataString());
		tapPicture(4);
		play.until("ranking", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(_Ranking.class.getName(), started().getComponent().getClassName());
		tapPicture(5);
		play.until("send score", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(_InputName.class.getName(), started().getComponent().getClassName());

		// Slot 1 closes the menu and brings the overlay back.
		tapPicture(1);
		play.until("the overlay back", () -> play.game.firstButton.isShown());
	}

	@Test
	public void shareSendsTheBestDistanceAsText() {
		GameAssets.setScrambledTime(345);
		openMenu();
		tapPicture(2);
		play.until("share", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent share = started();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("345M"));
	}

	private AlertDialog backKey() {
		// Both halves of a back press are dispatched, then the looper runs so the dialog is shown
		// before it is read.
		play.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		play.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		play.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void theBackKeyAsksAndOnlyAYesEndsTheGame() {
		// The negative button leaves the activity running in the same scene.
		backKey().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		play.wait(500);
		assertFalse(play.game.isFinishing());
		assertTrue(play.scene() instanceof TitleScene);

		backKey().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		play.until("the game to end", () -> play.game.isFinishing());
		assertTrue(play.scene() instanceof SplashScene);
	}

	@Test
	public void theAdStripShowsWhileLoadingAndAfterALaunchAndTheOverlayHidesWithTheMenu() {
		// Replaces the already started Play so the loading phase is seen from the start; GameTest
		// closes the new one.
		play.close();
		play = new Play();
		// The ad strip must show while MenuScene is loading, before the play scene.
		play.until("the ad strip while loading", () -> play.scene() instanceof MenuScene && play.adStrip().isShown());
		play.until("the play scene", () -> play.scene() instanceof TitleScene && play.game.firstButton.isShown());
		play.until("the ad strip hidden", () -> !play.adStrip().isShown());
		play.press(play.game.thirdButton);
		play.until("the ad strip after launch", () -> play.adStrip().isShown());
		openMenu();
	}

	@Test
	public void overlayAndAdStripArePostedOnlyWhenTheyChange() {
		// The overlay is the first button's grandparent view.
		View overlay = (View) play.game.firstButton.getParent().getParent();
		// Both are set opposite to their playing state; after 300 ms they stay that way, because
		// the game posts a change only when its own state changes.
		overlay.setVisibility(View.GONE);
		play.adStrip().setVisibility(View.VISIBLE);
		play.wait(300);
		assertFalse(overlay.isShown());
		assertTrue(play.adStrip().isShown());
	}

	@Test
	public void aPictureIsTakenOnlyWhenTheTouchStartsAndEndsOnIt() {
		openMenu();
		// gameView is private, so it is read by reflection to send raw touches.
		View view = org.robolectric.util.ReflectionHelpers.getField(play.game, "gameView");
		// pressed on "more games", released after sliding off it: nothing
		Play.touch(view, MotionEvent.ACTION_DOWN, 3 * SPACING, 250);
		// Each step is held until the update thread has seen it, so the slide is not merged into
		// one event.
		Play.ticks(2);
		Play.touch(view, MotionEvent.ACTION_MOVE, 3 * SPACING + 80, 250);
		Play.ticks(2);
		Play.touch(view, MotionEvent.ACTION_UP, 3 * SPACING + 80, 250);
		// above the pictures: nothing
		play.tap(3 * SPACING, 150);
		// y 150 is above the row of pictures at 250, so this tap hits none of them.
		play.wait(200);
		assertEquals(null, started());
		assertFalse(play.game.firstButton.isShown());
	}

	@Test
	public void anIntentNoActivityTakesShowsTheErrorInAToast() {
		// checkActivities(true) makes starting an intent with no matching activity fail, which the
		// game must report in a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		openMenu();
		tapPicture(3);
		play.until("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("起動に失敗しました…", ShadowToast.getTextOfLatestToast());
	}
}
