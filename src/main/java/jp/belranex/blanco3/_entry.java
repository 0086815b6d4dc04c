/*
 * Serves as the game's main activity. It adds a row of three translucent control buttons on top of
 * the scene built by the _myActivity_adlantis base, and it saves and loads the best score. Touches
 * on the buttons are turned into flags in GameAssets: stretch and jump stay true while held, and a
 * menu request is set on release. The game loop is expected to poll these flags. onGameResume and
 * onGamePause read and write the best score, the last sent score, the player name and a check
 * value in private preferences. The show* methods post Runnables to the base class's mainLooper,
 * so they can be called from any thread.
 */
package jp.belranex.blanco3;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;

import jp.belranex.myLIB._myActivity_adlantis;

public class _entry extends _myActivity_adlantis implements View.OnTouchListener{
	public Button	firstButton		=null;
	public Button	thirdButton		=null;
	public Button secondButton	=null;

	/**終了確認*/
	private void showExitDialog() {
		// mainLooper comes from the base class. While it is null the request is silently dropped.
		if(mainLooper!=null){
			Handler h = new Handler(mainLooper);
			h.post(new ExitDialogRunner(this));
		}
	}

	/**保存済みのベストスコア等を読み込む。*/
	@Override
	public void onGameResume() {
		//スコアの読み込み
		GameAssets.setScrambledTime(0);
		GameAssets.statusText = GameAssets.labelAppName;
		
		//ベスト読み込み
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		
		// The best score is loaded before the check so that matchesCheckValue compares the stored
		// "Pass" value against the state just restored.
		GameAssets.setScrambledTime(sp.getLong("bestL",     0));
        GameAssets.lastSentScore =  		sp.getLong("lastsend",     0);
		GameAssets.playerName = 	sp.getString("registname", "NoName");
        	
		// If the check fails, the best score is reset to 0 and never shown. The last sent score
		// and the name are still kept.
		if(!GameAssets.matchesCheckValue(sp.getLong("Pass", 0))){
			//ベストチェックに失敗したら0。
			GameAssets.setScrambledTime(0);
		}
		// For example, a best of 250 shows labelBest + "250M". A best of 0 keeps the app name.
		if(GameAssets.getScrambledTime()!=0) GameAssets.statusText = GameAssets.labelBest+GameAssets.getScrambledTime()+"M";
		
		//sendingScoreが残っていればlastSentScoreに移し、sendingScoreを0に戻す
		if(GameAssets.sendingScore!=0){
			GameAssets.lastSentScore=GameAssets.sendingScore;
			GameAssets.sendingScore = 0;
		}
				
	}

	/**ベストスコア等を保存する。*/
	@Override
	public void onGamePause() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        //記録
        editor.putLong("bestL", 	GameAssets.getScrambledTime());
        editor.putLong("lastsend", 	GameAssets.lastSentScore);
        editor.putString("registname", 		GameAssets.playerName);
        // The check value is written together with the score so the next onGameResume accepts it.
        // If one were written without the other, the saved best would be reset on load.
        editor.putLong("Pass",GameAssets.getCheckValue());
        
        // commit writes the values synchronously before pause finishes.
        editor.commit();
	}

	public void showRanking() {
		if(mainLooper!=null){
			Handler h = new Handler(mainLooper);
			h.post(new OpenRankingRunner(this));
		}
	}

	public void showSendScore() {
		if(mainLooper!=null){
			Handler h = new Handler(mainLooper);
			h.post(new OpenInputNameRunner(this));
		}
	}

	public void showShare() {
		if(mainLooper!=null){
			Handler h = new Handler(mainLooper);
			h.post(new ShareScoreRunner(this));
		}
	}

	/**アクティビティ初期化。<br>
	 * ボタン類3つの表示。*/
	public void onCreate(Bundle savedInstanceState) {

		//文字列読込
		GameAssets.loadStrings(this);
		
	        android.widget.TableRow.LayoutParams para1 = new android.widget.TableRow.LayoutParams(
	        		android.widget.TableRow.LayoutParams.WRAP_CONTENT, 80);
	        para1.weight=1;
	        android.widget.TableRow.LayoutParams para2 = new android.widget.TableRow.LayoutParams(
	        		android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
	        para2.weight=1;
	        android.widget.TableRow.LayoutParams para4 = new android.widget.TableRow.LayoutParams(
	        		android.widget.TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
	        para4.weight=1;
	    FrameLayout frame = new FrameLayout(this);	
		{
	        LinearLayout bottom = new LinearLayout(this);
	        bottom.setOrientation(LinearLayout.HORIZONTAL);
	        bottom.setGravity(Gravity.BOTTOM);
	        bottom.setLayoutParams(new LinearLayout.LayoutParams(
	        		android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));  	        
	        bottom.setScrollContainer(false);
	        
	        firstButton = new Button(this);
	        // Alpha 100 is the idle look and alpha 200 the pressed look. onTouch switches between
	        // these same two values.
	        firstButton.setBackgroundColor(Color.argb(100, 255, 255, 255));
	        firstButton.setText(GameAssets.labelStretch);
	        firstButton.setOnTouchListener(this);
	        firstButton.setTextSize(15);
			// Fill width with weight 1 and a height of 65 on each of the three buttons, so they
			// split the bottom row into equal parts.
			firstButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,65,1));
			
			bottom.addView(firstButton);
	        
			secondButton = new Button(this);
			secondButton.setBackgroundColor(Color.argb(100, 255, 255, 255));
			secondButton.setText(GameAssets.labelToMenu);
			secondButton.setOnTouchListener(this);
			secondButton.setTextSize(15);
			secondButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,65,1));
			
			bottom.addView(secondButton);
			
			thirdButton = new Button(this);
			thirdButton.setBackgroundColor(Color.argb(100, 255, 255, 255));
			thirdButton.setText(GameAssets.labelJump);
			thirdButton.setOnTouchListener(this);
			thirdButton.setTextSize(15);
			thirdButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,65,1));
			
			bottom.addView(thirdButton);
	        
	        frame.addView(bottom,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		
		}
		
		// Hands the SceneFactory, the frame holding the button row, and the app icon to the base
		// class, which builds the visible screen from them.
		setupAdView(new SceneFactory(),854,480,frame,BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		
		super.onCreate(savedInstanceState);
	}

	protected void onDestroy(){
		firstButton = null;
		thirdButton = null;
		secondButton = null;
		
		// Frees shared GameAssets state when the activity is destroyed.
		GameAssets.releaseAll();
		
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
			//戻るボタン
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public boolean onKeyUp(int keyCode, KeyEvent event){
		switch (keyCode) {
			//戻るボタン
			case KeyEvent.KEYCODE_BACK:
				// Once the game is loaded, Back only sets a menu request for the game to handle.
				// Before that it asks whether to exit.
				if(GameAssets.isLoaded){
					GameAssets.isMenuRequested = true;
				}
				else{
					showExitDialog();
				}
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	public boolean onTouch(View v, MotionEvent event) {
		// Masking removes the pointer-index bits, so multi-touch down and up codes reduce to their
		// base action.
		int action = (event.getAction())&MotionEvent.ACTION_MASK;
		boolean touchedit = true;
		if(v == firstButton){
			if(action==MotionEvent.ACTION_DOWN){
				// The flag stays true from ACTION_DOWN until ACTION_UP, which lets the game treat
				// the button as held.
				GameAssets.isStretchHeld = true;
				v.setBackgroundColor(Color.argb(200, 255,255,255));
			}
			if(action==MotionEvent.ACTION_UP){
				GameAssets.isStretchHeld = false;
				v.setBackgroundColor(Color.argb(100, 255,255,255));
			}
		}
		else if(v == thirdButton){
			if(action==MotionEvent.ACTION_DOWN){
				GameAssets.isJumpHeld = true;
				v.setBackgroundColor(Color.argb(200, 255,255,255));
			}
			if(action==MotionEvent.ACTION_UP){
				GameAssets.isJumpHeld = false;
				v.setBackgroundColor(Color.argb(100, 255,255,255));
			}
		}
		else if(v == secondButton){
			if(action==MotionEvent.ACTION_DOWN){
				v.setBackgroundColor(Color.argb(200, 255,255,255));
			}
			if(action==MotionEvent.ACTION_UP){
				// The menu is requested on release, not on press.
				GameAssets.isMenuRequested=true;
				v.setBackgroundColor(Color.argb(100, 255,255,255));
			}
		}
		else{touchedit=false;}
		
		// Returns true only for the three buttons, consuming their events so the Buttons' own
		// touch handling does not run.
		return touchedit;
	}
}
