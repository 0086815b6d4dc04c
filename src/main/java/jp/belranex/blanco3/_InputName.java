/*
 * Shows the screen where the player types a name and sends their current best score. onCreate
 * builds a black vertical column holding a label, the name field, the score line, and Send and
 * Back buttons, all added in code. Send first compares GameAssets.lastSentScore with
 * GameAssets.getScrambledTime(). Only if they differ does it copy the typed name into
 * GameAssets.playerName and start a ScoreSendTask. showMessage lets other code raise a toast
 * through this activity's handler.
 */
package jp.belranex.blanco3;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * ベストスコアのユーザネーム入力画面。<br>
 * 名前とともにスコアを送信する。<br>
 */
public class _InputName extends Activity implements View.OnClickListener {
	/**
	 * Static, so the text outlives this instance and can be read by code that only holds the
	 * class.
	 */
	static String message = "";
	private Handler handler = null;
	private FrameLayout root = null;
	private EditText nameInput = null;
	private Button sendButton = null;
	private Button backButton = null;
	
	/**
	 * Stores the text first, then posts ToastRunner to the handler. It needs onCreate to have run,
	 * because handler is only created there.
	 */
	public void showMessage(String string){
		message = string;
		handler.post(new ToastRunner(this));
	}
	/**クリック処理*/
	public void onClick(View v) {
		if(v == sendButton){
			
			//スコアの新しさチェック
			if(GameAssets.lastSentScore!=GameAssets.getScrambledTime()){
				// The name is read only at send time, so edits made after pressing Send are not
				// included in that send.
				GameAssets.playerName = nameInput.getText().toString();
				new ScoreSendTask(this).execute();
			}
			else{
				Toast.makeText(this, "スコアが更新されていないため、送信できませんでした。", Toast.LENGTH_SHORT).show();
			}
		}
		if(v == backButton){
			finish();
		}
	}
	/**
	 * アクティビティ初期化処理。<br>
	 */
	public void onCreate(Bundle savedInstanceState) {
		//初期化
		handler = new Handler();
		root = new FrameLayout(this);
		setContentView(root);
		
		LinearLayout table = new LinearLayout(this);		
		table.setBackgroundColor(Color.BLACK);
		table.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		table.setOrientation(LinearLayout.VERTICAL);
		root.addView(table);
		
		{
			TextView label = new TextView(this);		
			label.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
			label.setGravity(Gravity.CENTER);
			label.setText("ユーザー名");
			label.setTextSize(15);
			label.setTextColor(Color.WHITE);
			table.addView(label);
		}
		{
			nameInput = new EditText(this);
			nameInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			nameInput.setGravity(Gravity.CENTER);
			nameInput.setHint("Please input");
			// Starts filled with "NoName", the same fallback _entry uses when no name is stored.
			nameInput.setText("NoName");
			nameInput.setSingleLine(true);
			nameInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	        	        
			// Filters run in array order: the 13-character LengthFilter cuts input before
			// AlphanumericFilter sees it.
			InputFilter[] f = new InputFilter[2];
	        f[0]=new InputFilter.LengthFilter(13);
	        f[1]=new AlphanumericFilter(this);
	        nameInput.setFilters(f);
			
			table.addView(nameInput);
		}
		{
			TextView label = new TextView(this);		
			label.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
			label.setGravity(Gravity.CENTER);
			// The score is captured when the screen is built and is not refreshed while it stays
			// open.
			label.setText("Score: "+GameAssets.getScrambledTime());
			label.setTextSize(15);
			label.setTextColor(Color.WHITE);
			table.addView(label);
		}
		
		sendButton = new Button(this);
		sendButton.setText("SendScore");
		sendButton.setOnClickListener(this);
		table.addView(sendButton);
		
		backButton = new Button(this);
		backButton.setText("Back");
		backButton.setOnClickListener(this);
		table.addView(backButton);
		
		
		
		super.onCreate(savedInstanceState);
	}
}
