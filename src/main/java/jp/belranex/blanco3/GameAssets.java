/*
 * Holds the game's shared state as static fields: request flags, score and name values, camera
 * position, a stage number, loaded textures and localized strings, plus a time value kept only in
 * scrambled form. loadStrings fills the labels from the context's string resources. loadResources
 * loads any texture whose field is still null, then rebuilds the physics world, the ground body,
 * scrollingBackground and launchGame. isReady reports when seven key textures are uploaded, and
 * releaseAll marks every texture for deletion and nulls its field so the next loadResources loads
 * it again. The time is written and read through setScrambledTime and getScrambledTime, while
 * getCheckValue and matchesCheckValue derive and test a second encoding of the stored bits.
 */
package jp.belranex.blanco3;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

import java.util.Vector;

import jp.belranex.myBASE._GL;
import jp.belranex.myBASE.Texture;
import jp.belranex.myBASE.TextureLoader;
import jp.belranex.myBASE.TextureManager;
import jp.belranex.myBASE.PhysicsWorld;
import jp.belranex.myBASE.PhysicsBody;

//ゲーム中アセット管理
class GameAssets {

    /**
     * No method in this class reads or writes these request flags after their initial false; they
     * are public shared state for the rest of the program.
     */
    public static boolean isRankingRequested = false;
    public static boolean isSendScoreRequested = false;
    public static boolean isShareRequested = false;
    public static boolean isMenuRequested = false;
    public static boolean isLoaded = false;
    public static boolean isRunEnded = false;
    /**
     * The raw field never holds the plain time, only the output of setScrambledTime. Read it
     * through getScrambledTime; getCheckValue is the one place here that uses the raw bits
     * directly.
     */
    private static long scrambledTime = 0;	//置換時間
    public static String statusText = "";
    public static String playerName = "";
    public static long lastSentScore = 0;
    public static long sendingScore = 0;
    /**
     * Replaced by a new static box on every loadResources call. Nothing else in this class reads
     * it, and releaseAll leaves it alone.
     */
    private static PhysicsBody groundBody = null;		//地面
    public static PhysicsBody screen = null;
    /**
     * Both are replaced with new instances on every loadResources call, so a reference kept from
     * before that call points to the old objects.
     */
    public static ScrollingBackground scrollingBackground = null;
    public static LaunchGame launchGame = null;

    /**
     * Input and replay flags; nothing in this class changes them from false.
     */
    public static boolean isStretchHeld = false;
    public static boolean isJumpHeld = false;
    public static boolean isReplay = false;

    public static double cameraX = 0.0f;
    public static double cameraY = 0.0f;
    /**
     * Only two values are assigned here: 0 by loadStrings and 99 by loadResources. The last of the
     * two calls decides which value stays.
     */
    public static int stage = 0;

    //リソース
    public static Texture shadowImage;			//影
    public static Texture dodai1Image;			//dodai1
    public static Texture dodai2Image;			//dodai2
    public static Texture changeImage;			//change
    /**
     * After loading, indexes 0 and 1 hold eft1 and eft2 and indexes 2 to 7 hold kemuri1 to
     * kemuri6. For example, kemuri3 is at index 4.
     */
    public static Vector effectImages;			//eft1, eft2, kemuri1-6

    public static Texture blackImage;			//black
    public static Texture back1Image;			//back1
    public static Texture back2Image;			//back2
    public static Texture back3Image;			//back3
    public static Texture back4aImage;			//back4a
    public static Texture back4bImage;			//back4b

    /**
     * Each voice list is null until loadResources runs and again after releaseAll. Once loaded it
     * holds 32 textures in file-suffix order, so hero1_017 sits at index 17.
     */
    public static Vector voiceHero1;		//hero1_000-031
    public static Vector voiceHero2;		//hero2_000-031
    public static Vector voiceHero3;		//hero3_000-031
    public static Vector voiceHero4;		//hero4_000-031
    public static Vector voiceHero6;		//hero6_000-031
    public static Vector voiceBoard;		//board_000-031

    //タイトル・ボタン
    public static Texture titleImage;			//タイトル画面
    public static Texture howtoButtonImage;		//あそびかた
    public static Texture startButtonImage;		//ゲームスタート
    public static Texture moreButtonImage;		//ほかのゲーム
    public static Texture shareButtonImage;		//シェアボタン
    public static Texture rankingButtonImage;	//ランキングボタン
    public static Texture retryButtonImage;		//リトライ
    public static Texture sendScoreButtonImage;	//スコアの送信
    public static Texture backButtonImage;		//戻るボタン

    //ゲーム中文字情報
    public static String labelAppName;	//app_name
    public static String labelBest;		//BEST
    public static String labelStretch;	//Stretch
    public static String labelShare;	//share
    public static String labelJump;		//Jump
    public static String labelSend;		//send
    public static String labelBack;		//back
    public static String labelUpload;	//upload
    public static String messageSuccess;	//success
    public static String messageError1;		//error1
    public static String messageError2;		//error2
    public static String labelRanking;	//ranking
    public static String adText1;		//ad1
    public static String adText2;		//ad2
    public static String labelMyPoints;	//mypt
    public static String labelToMenu;	//toMenu
    public static String message0;	//serc0
    public static String message1;	//serc1
    public static String message2;	//serc2
    public static String message3;	//serc3
    public static String message4;	//serc4
    public static String message5;	//serc5
    public static String message6;	//serc6
    public static String message7;	//serc7
    public static String message8;	//serc8
    public static String message9;	//serc9

    //scrambledTimeのgetter/setter
    public static long getScrambledTime() {
        // Undoes setScrambledTime in reverse order: XOR with the key applied last, the inverse of
        // the second byte shuffle, XOR with the first key, then the inverse of the first shuffle.
        long d = scrambledTime;
        // Only the low 32 bits take part. The stored long is always a sign-extended int, so the
        // cast loses nothing here.
        int n = (int)d;
        n ^= 0xAACC7655;
        // Inverse of the second shuffle in setScrambledTime: byte 3 moves to byte 0, byte 0 to
        // byte 2, byte 2 to byte 3, and byte 1 stays.
        n = ((n >> 24) & 0xFF) | ((n & 0xFF) << 16) | (((n >> 8) & 0xFF) << 8) | (((n >> 16) & 0xFF) << 24);
        n ^= 0xA8CD6C77;
        // Inverse of the first shuffle: byte 1 moves to byte 3, byte 2 to byte 1, byte 3 to byte
        // 2, and byte 0 stays. The int result is sign-extended to long, so any v in int range
        // comes back unchanged (for example -5 returns -5). A value above int range returns only
        // its low 32 bits read as signed, so 4294967303 returns 7.
        return (((n >> 24) & 0xFF) << 16) | (n & 0xFF) | (((n >> 8) & 0xFF) << 24) | (((n >> 16) & 0xFF) << 8);
    }
    /**
     * Truncates v to an int, shuffles its bytes, XORs with one key, shuffles again and XORs with a
     * second key. Each step is a bijection on 32 bits, which is why getScrambledTime can recover
     * the int exactly.
     */
    public static void setScrambledTime(long v) {
        int n = (int)v;
        // First shuffle: byte 0 stays, byte 3 moves to byte 1, byte 1 to byte 2, and byte 2 to
        // byte 3.
        n = (n & 0xFF) | (((n >> 16) & 0xFF) << 24) | (((n >> 8) & 0xFF) << 16) | (((n >> 24) & 0xFF) << 8);
        n ^= 0xA8CD6C77;
        // Second shuffle: byte 2 moves to byte 0, byte 1 stays, byte 3 moves to byte 2, and byte 0
        // to byte 3.
        n = ((n >> 16) & 0xFF) | ((n & 0xFF) << 24) | (((n >> 24) & 0xFF) << 16) | (((n >> 8) & 0xFF) << 8);
        n ^= 0xAACC7655;
        // Stored as the sign-extended int. getScrambledTime and matchesCheckValue both compare or
        // rebuild values on that basis, so writing the field any other way would break them.
        scrambledTime = (long)n;
    }

    /**
     * Reads every label and message from the context's string resources and resets stage to 0.
     * Each call overwrites all of these fields, so calling it twice is harmless.
     */
    public static void loadStrings(_entry context) {
        stage = 0;
        labelAppName	= context.getString(R.string.app_name);
        labelBest		= context.getString(R.string.BEST);
        labelStretch	= context.getString(R.string.Stretch);
        labelShare		= context.getString(R.string.share);
        labelJump		= context.getString(R.string.Jump);
        labelSend		= context.getString(R.string.send);
        labelBack		= context.getString(R.string.back);
        labelUpload		= context.getString(R.string.upload);
        messageSuccess	= context.getString(R.string.success);
        messageError1	= context.getString(R.string.error1);
        messageError2	= context.getString(R.string.error2);
        labelRanking	= context.getString(R.string.ranking);
        adText1			= context.getString(R.string.ad1);
        adText2			= context.getString(R.string.ad2);
        labelMyPoints	= context.getString(R.string.mypt);
        labelToMenu		= context.getString(R.string.toMenu);
        // message0 to message9 are the ten messages LaunchGame picks from once the rocket is back.
        message0		= context.getString(R.string.serc0);
        message1		= context.getString(R.string.serc1);
        message2		= context.getString(R.string.serc2);
        message3		= context.getString(R.string.serc3);
        message4		= context.getString(R.string.serc4);
        message5		= context.getString(R.string.serc5);
        message6		= context.getString(R.string.serc6);
        message7		= context.getString(R.string.serc7);
        message8		= context.getString(R.string.serc8);
        message9		= context.getString(R.string.serc9);
    }

    //置換時間から検証値を求める
    public static int getCheckValue() {
        // Starts from the stored, already scrambled bits rather than from what getScrambledTime
        // returns. It then runs the same two byte shuffles as setScrambledTime, but with a
        // different pair of XOR keys.
        int n = (int)scrambledTime;
        // Same byte shuffle as the first step of setScrambledTime.
        n = (n & 0xFF) | (((n >> 16) & 0xFF) << 24) | (((n >> 8) & 0xFF) << 16) | (((n >> 24) & 0xFF) << 8);
        n ^= 0x1567894A;
        // Same byte shuffle as the second step of setScrambledTime.
        n = ((n >> 16) & 0xFF) | ((n & 0xFF) << 24) | (((n >> 24) & 0xFF) << 16) | (((n >> 8) & 0xFF) << 8);
        n ^= 0x86524165;
        // Returned as an int. Only 32 bits ever carry information, and matchesCheckValue accepts
        // the value back as a long.
        return n;
    }

    //検証値が置換時間と一致するか
    public static boolean matchesCheckValue(long checkValue) {
        // Only the low 32 bits of checkValue count, so a value and that value plus 2^32 give the
        // same answer.
        int n = (int)checkValue;
        // Reverses getCheckValue step by step: XOR with its last key, undo the second shuffle, XOR
        // with its first key, then undo the first shuffle.
        n ^= 0x86524165;
        n = ((n >> 24) & 0xFF) | ((n & 0xFF) << 16) | (((n >> 8) & 0xFF) << 8) | (((n >> 16) & 0xFF) << 24);
        n ^= 0x1567894A;
        // The rebuilt int is sign-extended before == against the long field, which matches how
        // setScrambledTime stored it. So matchesCheckValue(getCheckValue()) stays true until the
        // time is set again. Because every step is a bijection, only one 32-bit check value
        // matches a given stored time.
        return ((((n >> 24) & 0xFF) << 16) | (n & 0xFF) | (((n >> 8) & 0xFF) << 24) | (((n >> 16) & 0xFF) << 8)) == scrambledTime;
    }

    //リソースを解放する
    public static void releaseAll() {
        // Every texture field is passed to the renderer's markForDelete and then set to null. The
        // null is what makes loadResources load that texture again. Strings, flags, stage and the
        // physics objects are not touched.
        TextureManager r = _GL.renderer;
        r.markForDelete(dodai1Image);	dodai1Image = null;
        r.markForDelete(changeImage);	changeImage = null;
        r.markForDelete(dodai2Image);	dodai2Image = null;
        r.markForDelete(shadowImage);	shadowImage = null;
        r.markForDelete(blackImage);	blackImage = null;
        r.markForDelete(back2Image);	back2Image = null;
        r.markForDelete(titleImage);	titleImage = null;
        r.markForDelete(howtoButtonImage);		howtoButtonImage = null;
        r.markForDelete(startButtonImage);		startButtonImage = null;
        r.markForDelete(moreButtonImage);		moreButtonImage = null;
        r.markForDelete(shareButtonImage);		shareButtonImage = null;
        r.markForDelete(rankingButtonImage);	rankingButtonImage = null;
        r.markForDelete(retryButtonImage);		retryButtonImage = null;
        r.markForDelete(sendScoreButtonImage);	sendScoreButtonImage = null;
        r.markForDelete(backButtonImage);		backButtonImage = null;
        r.markForDelete(back4aImage);	back4aImage = null;
        r.markForDelete(back4bImage);	back4bImage = null;
        r.markForDelete(back1Image);	back1Image = null;
        r.markForDelete(back3Image);	back3Image = null;
        // Each list is emptied from the front, marking every element before removing it. The null
        // check skips a list that was never loaded or has already been released.
        if(voiceHero1 != null){
            while(voiceHero1.size() != 0){
                Texture t = (Texture)voiceHero1.get(0);
                r.markForDelete(t);
                voiceHero1.remove(0);
            }
        }
        if(voiceHero2 != null){
            while(voiceHero2.size() != 0){
                Texture t = (Texture)voiceHero2.get(0);
                r.markForDelete(t);
                voiceHero2.remove(0);
            }
        }
        if(voiceHero3 != null){
            while(voiceHero3.size() != 0){
                Texture t = (Texture)voiceHero3.get(0);
                r.markForDelete(t);
                voiceHero3.remove(0);
            }
        }
        if(voiceHero4 != null){
            while(voiceHero4.size() != 0){
                Texture t = (Texture)voiceHero4.get(0);
                r.markForDelete(t);
                voiceHero4.remove(0);
            }
        }
        if(voiceHero6 != null){
            while(voiceHero6.size() != 0){
                Texture t = (Texture)voiceHero6.get(0);
                r.markForDelete(t);
                voiceHero6.remove(0);
            }
        }
        if(voiceBoard != null){
            while(voiceBoard.size() != 0){
                Texture t = (Texture)voiceBoard.get(0);
                r.markForDelete(t);
                voiceBoard.remove(0);
            }
        }
        if(effectImages != null){
            while(effectImages.size() != 0){
                Texture t = (Texture)effectImages.get(0);
                r.markForDelete(t);
                effectImages.remove(0);
            }
        }
        // The list fields are nulled only after all lists are emptied. A null list is the signal
        // for loadResources to rebuild the whole list.
        voiceHero1 = null;
        voiceHero2 = null;
        voiceHero3 = null;
        voiceHero4 = null;
        voiceHero6 = null;
        voiceBoard = null;
        effectImages = null;
    }

    //リソースをロードする
    public static void loadResources() {
        // Uses the loader held by the same renderer that releaseAll uses. Each texture or list is
        // loaded only when its field is null, so a call after a partial release loads just the
        // missing ones.
        TextureLoader r = _GL.renderer.loader;
        r.setOptions(true, true);
        if(dodai1Image == null)		{	dodai1Image			= r.loadResource(R.raw.dodai1);		}
        if(dodai2Image == null)		{	dodai2Image			= r.loadResource(R.raw.dodai2);		}
        if(changeImage == null)		{	changeImage	= r.loadResource(R.raw.change);	}
        // A list is built in one pass. If the field is already non-null, none of its entries are
        // loaded again.
        if(voiceHero1 == null){
            voiceHero1	= new Vector();
            // Entries are added in suffix order, so hero1_000 ends up at index 0 and hero1_031 at
            // index 31. The same holds for every voice list below.
            voiceHero1.add(r.loadResource(R.raw.hero1_000));
            voiceHero1.add(r.loadResource(R.raw.hero1_001));
            voiceHero1.add(r.loadResource(R.raw.hero1_002));
            voiceHero1.add(r.loadResource(R.raw.hero1_003));
            voiceHero1.add(r.loadResource(R.raw.hero1_004));
            voiceHero1.add(r.loadResource(R.raw.hero1_005));
            voiceHero1.add(r.loadResource(R.raw.hero1_006));
            voiceHero1.add(r.loadResource(R.raw.hero1_007));
            voiceHero1.add(r.loadResource(R.raw.hero1_008));
            voiceHero1.add(r.loadResource(R.raw.hero1_009));
            voiceHero1.add(r.loadResource(R.raw.hero1_010));
            voiceHero1.add(r.loadResource(R.raw.hero1_011));
            voiceHero1.add(r.loadResource(R.raw.hero1_012));
            voiceHero1.add(r.loadResource(R.raw.hero1_013));
            voiceHero1.add(r.loadResource(R.raw.hero1_014));
            voiceHero1.add(r.loadResource(R.raw.hero1_015));
            voiceHero1.add(r.loadResource(R.raw.hero1_016));
            voiceHero1.add(r.loadResource(R.raw.hero1_017));
            voiceHero1.add(r.loadResource(R.raw.hero1_018));
            voiceHero1.add(r.loadResource(R.raw.hero1_019));
            voiceHero1.add(r.loadResource(R.raw.hero1_020));
            voiceHero1.add(r.loadResource(R.raw.hero1_021));
            voiceHero1.add(r.loadResource(R.raw.hero1_022));
            voiceHero1.add(r.loadResource(R.raw.hero1_023));
            voiceHero1.add(r.loadResource(R.raw.hero1_024));
            voiceHero1.add(r.loadResource(R.raw.hero1_025));
            voiceHero1.add(r.loadResource(R.raw.hero1_026));
            voiceHero1.add(r.loadResource(R.raw.hero1_027));
            voiceHero1.add(r.loadResource(R.raw.hero1_028));
            voiceHero1.add(r.loadResource(R.raw.hero1_029));
            voiceHero1.add(r.loadResource(R.raw.hero1_030));
            voiceHero1.add(r.loadResource(R.raw.hero1_031));
        }
        if(voiceHero2 == null){
            voiceHero2	= new Vector();
            voiceHero2.add(r.loadResource(R.raw.hero2_000));
            voiceHero2.add(r.loadResource(R.raw.hero2_001));
            voiceHero2.add(r.loadResource(R.raw.hero2_002));
            voiceHero2.add(r.loadResource(R.raw.hero2_003));
            voiceHero2.add(r.loadResource(R.raw.hero2_004));
            voiceHero2.add(r.loadResource(R.raw.hero2_005));
            voiceHero2.add(r.loadResource(R.raw.hero2_006));
            voiceHero2.add(r.loadResource(R.raw.hero2_007));
            voiceHero2.add(r.loadResource(R.raw.hero2_008));
            voiceHero2.add(r.loadResource(R.raw.hero2_009));
            voiceHero2.add(r.loadResource(R.raw.hero2_010));
            voiceHero2.add(r.loadResource(R.raw.hero2_011));
            voiceHero2.add(r.loadResource(R.raw.hero2_012));
            voiceHero2.add(r.loadResource(R.raw.hero2_013));
            voiceHero2.add(r.loadResource(R.raw.hero2_014));
            voiceHero2.add(r.loadResource(R.raw.hero2_015));
            voiceHero2.add(r.loadResource(R.raw.hero2_016));
            voiceHero2.add(r.loadResource(R.raw.hero2_017));
            voiceHero2.add(r.loadResource(R.raw.hero2_018));
            voiceHero2.add(r.loadResource(R.raw.hero2_019));
            voiceHero2.add(r.loadResource(R.raw.hero2_020));
            voiceHero2.add(r.loadResource(R.raw.hero2_021));
            voiceHero2.add(r.loadResource(R.raw.hero2_022));
            voiceHero2.add(r.loadResource(R.raw.hero2_023));
            voiceHero2.add(r.loadResource(R.raw.hero2_024));
            voiceHero2.add(r.loadResource(R.raw.hero2_025));
            voiceHero2.add(r.loadResource(R.raw.hero2_026));
            voiceHero2.add(r.loadResource(R.raw.hero2_027));
            voiceHero2.add(r.loadResource(R.raw.hero2_028));
            voiceHero2.add(r.loadResource(R.raw.hero2_029));
            voiceHero2.add(r.loadResource(R.raw.hero2_030));
            voiceHero2.add(r.loadResource(R.raw.hero2_031));
        }
        if(voiceHero3 == null){
            voiceHero3 = new Vector();
            voiceHero3.add(r.loadResource(R.raw.hero3_000));
            voiceHero3.add(r.loadResource(R.raw.hero3_001));
            voiceHero3.add(r.loadResource(R.raw.hero3_002));
            voiceHero3.add(r.loadResource(R.raw.hero3_003));
            voiceHero3.add(r.loadResource(R.raw.hero3_004));
            voiceHero3.add(r.loadResource(R.raw.hero3_005));
            voiceHero3.add(r.loadResource(R.raw.hero3_006));
            voiceHero3.add(r.loadResource(R.raw.hero3_007));
            voiceHero3.add(r.loadResource(R.raw.hero3_008));
            voiceHero3.add(r.loadResource(R.raw.hero3_009));
            voiceHero3.add(r.loadResource(R.raw.hero3_010));
            voiceHero3.add(r.loadResource(R.raw.hero3_011));
            voiceHero3.add(r.loadResource(R.raw.hero3_012));
            voiceHero3.add(r.loadResource(R.raw.hero3_013));
            voiceHero3.add(r.loadResource(R.raw.hero3_014));
            voiceHero3.add(r.loadResource(R.raw.hero3_015));
            voiceHero3.add(r.loadResource(R.raw.hero3_016));
            voiceHero3.add(r.loadResource(R.raw.hero3_017));
            voiceHero3.add(r.loadResource(R.raw.hero3_018));
            voiceHero3.add(r.loadResource(R.raw.hero3_019));
            voiceHero3.add(r.loadResource(R.raw.hero3_020));
            voiceHero3.add(r.loadResource(R.raw.hero3_021));
            voiceHero3.add(r.loadResource(R.raw.hero3_022));
            voiceHero3.add(r.loadResource(R.raw.hero3_023));
            voiceHero3.add(r.loadResource(R.raw.hero3_024));
            voiceHero3.add(r.loadResource(R.raw.hero3_025));
            voiceHero3.add(r.loadResource(R.raw.hero3_026));
            voiceHero3.add(r.loadResource(R.raw.hero3_027));
            voiceHero3.add(r.loadResource(R.raw.hero3_028));
            voiceHero3.add(r.loadResource(R.raw.hero3_029));
            voiceHero3.add(r.loadResource(R.raw.hero3_030));
            voiceHero3.add(r.loadResource(R.raw.hero3_031));
        }
        // The lists are loaded in a different order from their declarations (board before hero6
        // and hero4). Each list is independent, so this only changes which files are read first.
        if(voiceBoard == null){
            voiceBoard = new Vector();
            voiceBoard.add(r.loadResource(R.raw.board_000));
            voiceBoard.add(r.loadResource(R.raw.board_001));
            voiceBoard.add(r.loadResource(R.raw.board_002));
            voiceBoard.add(r.loadResource(R.raw.board_003));
            voiceBoard.add(r.loadResource(R.raw.board_004));
            voiceBoard.add(r.loadResource(R.raw.board_005));
            voiceBoard.add(r.loadResource(R.raw.board_006));
            voiceBoard.add(r.loadResource(R.raw.board_007));
            voiceBoard.add(r.loadResource(R.raw.board_008));
            voiceBoard.add(r.loadResource(R.raw.board_009));
            voiceBoard.add(r.loadResource(R.raw.board_010));
            voiceBoard.add(r.loadResource(R.raw.board_011));
            voiceBoard.add(r.loadResource(R.raw.board_012));
            voiceBoard.add(r.loadResource(R.raw.board_013));
            voiceBoard.add(r.loadResource(R.raw.board_014));
            voiceBoard.add(r.loadResource(R.raw.board_015));
            voiceBoard.add(r.loadResource(R.raw.board_016));
            voiceBoard.add(r.loadResource(R.raw.board_017));
            voiceBoard.add(r.loadResource(R.raw.board_018));
            voiceBoard.add(r.loadResource(R.raw.board_019));
            voiceBoard.add(r.loadResource(R.raw.board_020));
            voiceBoard.add(r.loadResource(R.raw.board_021));
            voiceBoard.add(r.loadResource(R.raw.board_022));
            voiceBoard.add(r.loadResource(R.raw.board_023));
            voiceBoard.add(r.loadResource(R.raw.board_024));
            voiceBoard.add(r.loadResource(R.raw.board_025));
            voiceBoard.add(r.loadResource(R.raw.board_026));
            voiceBoard.add(r.loadResource(R.raw.board_027));
            voiceBoard.add(r.loadResource(R.raw.board_028));
            voiceBoard.add(r.loadResource(R.raw.board_029));
            voiceBoard.add(r.loadResource(R.raw.board_030));
            voiceBoard.add(r.loadResource(R.raw.board_031));
        }
        if(voiceHero6 == null){
            voiceHero6 = new Vector();
            voiceHero6.add(r.loadResource(R.raw.hero6_000));
            voiceHero6.add(r.loadResource(R.raw.hero6_001));
            voiceHero6.add(r.loadResource(R.raw.hero6_002));
            voiceHero6.add(r.loadResource(R.raw.hero6_003));
            voiceHero6.add(r.loadResource(R.raw.hero6_004));
            voiceHero6.add(r.loadResource(R.raw.hero6_005));
            voiceHero6.add(r.loadResource(R.raw.hero6_006));
            voiceHero6.add(r.loadResource(R.raw.hero6_007));
            voiceHero6.add(r.loadResource(R.raw.hero6_008));
            voiceHero6.add(r.loadResource(R.raw.hero6_009));
            voiceHero6.add(r.loadResource(R.raw.hero6_010));
            voiceHero6.add(r.loadResource(R.raw.hero6_011));
            voiceHero6.add(r.loadResource(R.raw.hero6_012));
            voiceHero6.add(r.loadResource(R.raw.hero6_013));
            voiceHero6.add(r.loadResource(R.raw.hero6_014));
            voiceHero6.add(r.loadResource(R.raw.hero6_015));
            voiceHero6.add(r.loadResource(R.raw.hero6_016));
            voiceHero6.add(r.loadResource(R.raw.hero6_017));
            voiceHero6.add(r.loadResource(R.raw.hero6_018));
            voiceHero6.add(r.loadResource(R.raw.hero6_019));
            voiceHero6.add(r.loadResource(R.raw.hero6_020));
            voiceHero6.add(r.loadResource(R.raw.hero6_021));
            voiceHero6.add(r.loadResource(R.raw.hero6_022));
            voiceHero6.add(r.loadResource(R.raw.hero6_023));
            voiceHero6.add(r.loadResource(R.raw.hero6_024));
            voiceHero6.add(r.loadResource(R.raw.hero6_025));
            voiceHero6.add(r.loadResource(R.raw.hero6_026));
            voiceHero6.add(r.loadResource(R.raw.hero6_027));
            voiceHero6.add(r.loadResource(R.raw.hero6_028));
            voiceHero6.add(r.loadResource(R.raw.hero6_029));
            voiceHero6.add(r.loadResource(R.raw.hero6_030));
            voiceHero6.add(r.loadResource(R.raw.hero6_031));
        }
        if(voiceHero4 == null){
            voiceHero4 = new Vector();
            voiceHero4.add(r.loadResource(R.raw.hero4_000));
            voiceHero4.add(r.loadResource(R.raw.hero4_001));
            voiceHero4.add(r.loadResource(R.raw.hero4_002));
            voiceHero4.add(r.loadResource(R.raw.hero4_003));
            voiceHero4.add(r.loadResource(R.raw.hero4_004));
            voiceHero4.add(r.loadResource(R.raw.hero4_005));
            voiceHero4.add(r.loadResource(R.raw.hero4_006));
            voiceHero4.add(r.loadResource(R.raw.hero4_007));
            voiceHero4.add(r.loadResource(R.raw.hero4_008));
            voiceHero4.add(r.loadResource(R.raw.hero4_009));
            voiceHero4.add(r.loadResource(R.raw.hero4_010));
            voiceHero4.add(r.loadResource(R.raw.hero4_011));
            voiceHero4.add(r.loadResource(R.raw.hero4_012));
            voiceHero4.add(r.loadResource(R.raw.hero4_013));
            voiceHero4.add(r.loadResource(R.raw.hero4_014));
            voiceHero4.add(r.loadResource(R.raw.hero4_015));
            voiceHero4.add(r.loadResource(R.raw.hero4_016));
            voiceHero4.add(r.loadResource(R.raw.hero4_017));
            voiceHero4.add(r.loadResource(R.raw.hero4_018));
            voiceHero4.add(r.loadResource(R.raw.hero4_019));
            voiceHero4.add(r.loadResource(R.raw.hero4_020));
            voiceHero4.add(r.loadResource(R.raw.hero4_021));
            voiceHero4.add(r.loadResource(R.raw.hero4_022));
            voiceHero4.add(r.loadResource(R.raw.hero4_023));
            voiceHero4.add(r.loadResource(R.raw.hero4_024));
            voiceHero4.add(r.loadResource(R.raw.hero4_025));
            voiceHero4.add(r.loadResource(R.raw.hero4_026));
            voiceHero4.add(r.loadResource(R.raw.hero4_027));
            voiceHero4.add(r.loadResource(R.raw.hero4_028));
            voiceHero4.add(r.loadResource(R.raw.hero4_029));
            voiceHero4.add(r.loadResource(R.raw.hero4_030));
            voiceHero4.add(r.loadResource(R.raw.hero4_031));
        }
        // Index positions follow the add order below, which code reading effectImages by index
        // depends on.
        if(effectImages == null)	{
            effectImages = new Vector();
            effectImages.add(r.loadResource(R.raw.eft1));
            effectImages.add(r.loadResource(R.raw.eft2));
            effectImages.add(r.loadResource(R.raw.kemuri1));
            effectImages.add(r.loadResource(R.raw.kemuri2));
            effectImages.add(r.loadResource(R.raw.kemuri3));
            effectImages.add(r.loadResource(R.raw.kemuri4));
            effectImages.add(r.loadResource(R.raw.kemuri5));
            effectImages.add(r.loadResource(R.raw.kemuri6));
        }
        // The rest of the single textures follow the same null-guarded pattern. isReady looks at
        // only seven of them: dodai1, dodai2, title, back3, back4a, howto and more.
        if(shadowImage == null)		{	shadowImage	= r.loadResource(R.raw.shadow);	}
        if(blackImage == null)		{	blackImage	= r.loadResource(R.raw.black);	}
        if(back2Image == null)		{	back2Image	= r.loadResource(R.raw.back2);	}
        if(titleImage == null)		{	titleImage	= r.loadResource(R.raw.title);	}
        if(howtoButtonImage == null){	howtoButtonImage = r.loadResource(R.raw.bhowto);	}
        if(startButtonImage == null){	startButtonImage = r.loadResource(R.raw.bstart);	}
        if(moreButtonImage == null)	{	moreButtonImage = r.loadResource(R.raw.bmore);		}
        if(shareButtonImage == null){	shareButtonImage = r.loadResource(R.raw.bshare);	}
        if(rankingButtonImage == null){	rankingButtonImage = r.loadResource(R.raw.branking);	}
        if(retryButtonImage == null){	retryButtonImage = r.loadResource(R.raw.bretry);	}
        if(sendScoreButtonImage == null){sendScoreButtonImage = r.loadResource(R.raw.bsendscore);	}
        if(backButtonImage == null)	{	backButtonImage = r.loadResource(R.raw.bback);		}
        if(back4aImage == null)		{	back4aImage	= r.loadResource(R.raw.back4a);	}
        if(back4bImage == null)		{	back4bImage	= r.loadResource(R.raw.back4b);	}
        if(back1Image == null)		{	back1Image	= r.loadResource(R.raw.back1);	}
        if(back3Image == null)		{	back3Image	= r.loadResource(R.raw.back3);	}
        // The assets above are kept if already present, but this part runs on every call. The
        // world is reset, a new ground body is made, and scrollingBackground and launchGame are
        // replaced with new objects, even when every asset was already loaded.
        PhysicsWorld physicsWorld = PhysicsWorld.getInstance();
        physicsWorld.reset();
        physicsWorld.setEnabled(true);
        physicsWorld.setGravityY(6.864655f);
        // BodyType.StaticBody is the Box2D static type, so gravity and contacts do not move the
        // ground. The new body replaces whatever groundBody held before.
        groundBody = physicsWorld.createBox(10000000, 200, BodyType.StaticBody, 10, 1, 0.5f, (short)1, (short)1, (short)1);
        // Moved into place right after creation, before any other object is built.
        groundBody.setTransform(0, 400, 0);
        // Leaves stage at 99 after every load. This overrides the 0 from loadStrings when
        // loadStrings ran first.
        stage = 99;
        // Created only after the world has been reset, configured and given its ground.
        scrollingBackground = new ScrollingBackground();
        launchGame = new LaunchGame();
    }

    //Load終了チェック
    public static boolean isReady(){
        // Only these seven assets are checked, and each must be non-null with uploaded set. The
        // result is false while any of them is null, for example right after releaseAll and before
        // the next load.
        if(		dodai1Image != null && dodai1Image.uploaded &&
                titleImage != null && titleImage.uploaded &&
                back4aImage != null && back4aImage.uploaded &&
                back3Image != null && back3Image.uploaded &&
                howtoButtonImage != null && howtoButtonImage.uploaded &&
                moreButtonImage != null && moreButtonImage.uploaded &&
                dodai2Image != null && dodai2Image.uploaded){
            return true;
        }
        return false;
    }
}
