/*
 * Sends the player's name and score to the ranking server in the background and reports the HTTP
 * result through _InputName.showMessage. The constructor runs on the creating thread, records the
 * score in GameAssets.sendingScore and lastSentScore, and flags Globals.pendingSave. Execution
 * then calls postScore from doInBackground off the UI thread, and onPostExecute hands the status
 * code to showResult on the UI thread. Any encoding or network failure comes back as status 0.
 */
package jp.belranex.blanco3;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.belranex.myBASE.Globals;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ScoreSendTask extends AsyncTask {
	_InputName activity;

	public ScoreSendTask(_InputName activity) {
		super();
		this.activity = activity;

		GameAssets.sendingScore = GameAssets.getScrambledTime();
		GameAssets.lastSentScore = GameAssets.sendingScore;
		Globals.pendingSave = true;
	}

	/** The score server's address: the system property score.server, or the game's own server. */
	static String server() {
		return System.getProperty("score.server", "http://203.0.113.54/swing3rd/");
	}

	protected Integer postScore(String... params) {
		int ret;
		try {
			// ---. POSTの準備
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(server() + "regist.php");

			String name = GameAssets.playerName;
			int score = (int) GameAssets.getScrambledTime();
			// pass starts as the score, and every step below works only on it: bytes are moved
			// with shifts masked by 0xff, so the sign bits that >> copies in never spill into
			// another byte.
			int pass = score;
			// バイトを入れ替えて XOR した確認用の値
			int password = (((pass >> 24) & 0xff) << 8) | (((pass >> 16) & 0xff) << 24) | (((pass >> 8) & 0xff) << 16)
					| ((pass & 0xff));
			password ^= 0xdbfadabf;
			password = ((password >> 16) & 0xff) | ((password & 0xff) << 24) | (((password >> 24) & 0xff) << 16)
					| (((password >> 8) & 0xff) << 8);
			password ^= 0x421dab73;

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("name", "" + name));
			nvps.add(new BasicNameValuePair("score", "" + score));
			nvps.add(new BasicNameValuePair("pass", "" + password));
			post.setEntity(new UrlEncodedFormEntity(nvps));

			// ---. POSTの実行
			HttpResponse response = client.execute(post);
			// Any HTTP status is returned unchanged; showResult treats only 200 as success.
			ret = response.getStatusLine().getStatusCode();
		} catch (UnsupportedEncodingException e) {
			Log.e("_sendScore", "UnsupportedEncodingException");
			// 0 is never a real HTTP status, so showResult reports it as failed.
			ret = 0;
		} catch (IOException e) {
			Log.e("_sendScore", "IOException");
			ret = 0;
		}
		return ret;
	}

	// 正常に実行されたら実行
	protected void showResult(Integer result) {
		// result is unboxed here; postScore always returns a value, so the comparison cannot
		// throw.
		if (result == 200) {
			activity.showMessage("success!");
		} else {
			activity.showMessage("failed..");
		}
		System.gc();
	}

	// バックグラウンドで処理
	@Override
	protected Object doInBackground(Object... params) {
		// Runs on a worker thread, so the blocking network call never stalls the UI.
		return postScore();
	}

	// バックグラウンドの処理の前に実行
	@Override
	protected void onPreExecute() {
	}

	// バックグラウンドの処理後に実行
	@Override
	protected void onPostExecute(Object result) {
		showResult((Integer) result);
	}
}
