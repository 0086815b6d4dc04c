/*
 * Runs _InputName and _Ranking against a local ScoreServer, whose address is given through the
 * score.server system property. Every test starts with a best of 345 and no score sent yet, so a
 * send goes through unless a test changes lastSentScore. The outcome is read from the latest
 * toast, which until polls for while the main looper runs, and from the entries the server
 * recorded.
 */
package jp.belranex.blanco3;

import static jp.belranex.blanco3.Play.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;

import jp.belranex.host.ScoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 9 and 10 against the score server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	private ScoreServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port.
		server = new ScoreServer(0);
		// The activities are expected to read this property to find the server.
		System.setProperty("score.server", server.address());
		GameAssets.setScrambledTime(345);
		GameAssets.lastSentScore = 0;
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so later tests do not see this server's address.
		System.clearProperty("score.server");
	}

	private _InputName sendScore(String name) {
		// setup carries the activity through create, start and resume before the name is typed.
		_InputName entry = Robolectric.buildActivity(_InputName.class).setup().get();
		((EditText) ReflectionHelpers.getField(entry, "nameInput")).setText(name);
		((Button) ReflectionHelpers.getField(entry, "sendButton")).performClick();
		return entry;
	}

	private static String toast() {
		until("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void sendScorePostsTheEntryThatTheRankingThenShowsAndBackCloses() throws Exception {
		_InputName entry = sendScore("Alice7");
		ArrayList<View> score = new ArrayList<>();
		// The screen must show the score text exactly once.
		entry.getWindow().getDecorView().findViewsWithText(score, "Score: 345", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, score.size());
		assertEquals("success!", toast());
		ScoreServer.Entry sent = server.entries.get(0);
		assertEquals("Alice7", sent.name);
		assertEquals(345, sent.score);
		// The pass sent with the score must be a signed decimal integer.
		assertTrue(sent.pass.matches("-?[0-9]+"));
		// The server's ranking page must list the entry just sent, name followed by score.
		try (InputStream page = new URL(server.address() + "dailyscorerank.php").openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Alice7 345M"));
		}
		((Button) ReflectionHelpers.getField(entry, "backButton")).performClick();
		assertTrue(entry.isFinishing());
	}

	@Test
	public void aScoreAlreadySentIsRefusedAndNothingIsPosted() {
		// Equal to the best, so this score counts as already sent.
		GameAssets.lastSentScore = 345;
		sendScore("Alice7");
		assertTrue(toast().contains("送信できませんでした"));
		assertTrue(server.entries.isEmpty());
	}

	@Test
	public void anUnreachableServerToastsFailed() throws Exception {
		// The socket is closed again at once, leaving a port with nothing listening, so the
		// connection fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("score.server", "http://127.0.0.1:" + closed.getLocalPort() + "/swing3rd/");
		}
		sendScore("Alice7");
		assertEquals("failed..", toast());
	}

	@Test
	public void theNameKeepsLettersAndDigitsOnlyThirteenAtMost() {
		_InputName entry = Robolectric.buildActivity(_InputName.class).setup().get();
		EditText name = ReflectionHelpers.getField(entry, "nameInput");
		name.setText("Alice7");
		// Appending a non-alphanumeric character is rejected, and a 17-letter name is cut to 13.
		name.append("!");
		assertEquals("Alice7", name.getText().toString());
		name.setText("abcdefghijklmnopq");
		assertEquals("abcdefghijklm", name.getText().toString());
	}

	@Test
	public void theRankingLoadsTheServersPageWithALoadingDialogAndItsBackLinkCloses() {
		_Ranking ranking = Robolectric.buildActivity(_Ranking.class).setup().get();
		WebView page = ranking.webView;
		assertEquals(server.address() + "dailyscorerank.php", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// The client's callbacks are called directly, as the WebView would call them.
		client.onPageStarted(page, server.address() + "dailyscorerank.php", null);
		assertTrue(ranking.ld.isShowing());
		LoadingDialog loading = ranking.ld;
		client.onPageFinished(page, server.address() + "dailyscorerank.php");
		assertFalse(loading.isShowing());
		// Finishing the page dismisses the dialog and clears the field.
		assertEquals(null, ranking.ld);

		// Other server links load in the same view without closing the activity.
		client.shouldOverrideUrlLoading(page, server.address() + "dailyscorerank.php?page=2");
		assertEquals(server.address() + "dailyscorerank.php?page=2", shadowOf(page).getLastLoadedUrl());
		assertFalse(ranking.isFinishing());
		// The back link closes the activity instead of loading.
		client.shouldOverrideUrlLoading(page, "http://back.html/");
		assertTrue(ranking.isFinishing());
	}

	@Test
	public void theBackKeyGoesBackInTheRankingsHistoryElseCloses() {
		_Ranking ranking = Robolectric.buildActivity(_Ranking.class).setup().get();
		// While the view can go back, the back key calls goBack once and keeps the activity open.
		shadowOf(ranking.webView).setCanGoBack(true);
		ranking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ranking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(ranking.webView).getGoBackInvocations());
		assertFalse(ranking.isFinishing());
		shadowOf(ranking.webView).setCanGoBack(false);
		ranking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ranking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ranking.isFinishing());
		// Closing leaves webView set.
		assertNotNull(ranking.webView);
	}
}
