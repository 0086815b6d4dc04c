/*
 * Runs a swing-and-launch game: a dynamic ball hangs from a static anchor body by a revolute
 * joint, and its position, spin and speed decide how the player's rocket flies. update reads input
 * and steps the state: before launch, Stretch pushes the ball sideways and Jump puts the rocket at
 * the ball. A later fresh press splits the rocket into two wheel bodies (phase 1), and a fresh
 * press once the right wheel has nearly stopped brings the rocket back (phase 2). updatePositions
 * caches body positions, moves the camera and tracks distance and best score, which update and
 * draw then read. Bodies not in play are parked at x = -1000000.
 */
package jp.belranex.blanco3;

import android.util.FloatMath;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

import java.util.Vector;

import jp.belranex.myBASE.FontTextRenderer;
import jp.belranex.myBASE.Globals;
import jp.belranex.myBASE.PhysicsBody;
import jp.belranex.myBASE.PhysicsWorld;
import jp.belranex.myBASE.SePlayer;
import jp.belranex.myBASE.SoundManager;
import jp.belranex.myBASE.SpriteBatch;
import jp.belranex.myBASE.Texture;
import jp.belranex.myBASE._GL;

/**
 * コアクラス<br>
 */
class LaunchGame {

	/**半分*/
	private final float		halfFactor	= 0.5f;
	/**ラジアン→度変換*/
	private final float		degreesPerRadian	= 57.29578f;
	/**角度のオフセット*/
	private final double	angleOffset	= -36000000d;
	/**基準初期化座標*/
	private final float		startX		= 1000000f;
	/**ゼロ値*/
	private final float		zeroValue			= 0f;

	/**
	 * The ball starts 120 left of the anchor and 230 below it in y, which is the direction gravity
	 * pulls.
	 */
	private final float		ballOffsetX	= -120;
	private final float		ballStartY	= 230f;
	/**
	 * 32/360, so an angle in 0..360 degrees maps onto one of 32 sprite frames.
	 */
	private final float		angleScale	= 0.08888889f;

	/**
	 * Degree offsets added to a body's angle before frame selection in draw: 28.125 for the ball,
	 * 5.625 (a 64th of a turn) for the rocket and wheels.
	 */
	private final float		launchAngleStep	= 90f / 3.2f;
	private final float		wheelAngleStep	= 360f / 64f;

	/**現在のフレーム*/
	private int				jumpHeldFrames			= 0;

	/**球の位置*/
	private float			ballX, ballY;
	/**地面の位置*/
	private float			targetX, targetY;
	/**ロケットの位置*/
	private float			rocketX, rocketY;
	/**左車輪の位置*/
	private float			leftWheelX, leftWheelY;
	/**右車輪の位置*/
	private float			rightWheelX, rightWheelY;

	/**着地した時間*/
	private long			landingTime		= 0L;
	/**最後にエフェクト音を鳴らした時間*/
	private long			lastSoundTime		= 0;

	/**分離した時間*/
	private long			separationTime		= 0;

	/**
	 * Set when the rocket lands and drawn only after landingTime is more than 5000 ms old.
	 */
	private String			message				= "";

	/**前フレームの時間*/
	private long			lastFrameTime		= 0;

	/**
	 * Caches the last whole distance so distanceText is rebuilt only when the value changes;
	 * bestText is the best-score caption drawn near the start point.
	 */
	private float			lastDistance		= 0;
	private String			distanceText		= "";
	private String			bestText			= "";

	/**発射されたか*/
	private boolean			launched			= false;
	/**段階*/
	private int				phase				= 0;

	/**ロケット*/
	private PhysicsBody		rocketBody			= null;
	/**左車輪*/
	private PhysicsBody		leftWheelBody		= null;
	/**右車輪*/
	private PhysicsBody		rightWheelBody		= null;
	/**球*/
	private PhysicsBody		ballBody			= null;
	/**地面*/
	private PhysicsBody		groundBody			= null;

	/**パーティクル*/
	private Vector			particles			= null;

	/**文字列をレンダリングする*/
	private FontTextRenderer	textRenderer		= null;

	/**
	 *コンストラクタ<br>
	 */
	public LaunchGame() {

		// The rocket and wheels are created once and reused for every run; they stay parked far to
		// the left until launch or separation moves them.
		this.rocketBody = PhysicsWorld.getInstance().createBox(40f, 50f, BodyType.DynamicBody, 1.0f, 1.0f, 0.3f, (short) 2, (short) 2, (short) 1);
		this.leftWheelBody = PhysicsWorld.getInstance().createBox(30f, 25f, BodyType.DynamicBody, 1.0f, 1.0f, 0.3f,
				(short) 2, (short) 2, (short) 1);
		this.rightWheelBody = PhysicsWorld.getInstance().createBox(30f, 25f, BodyType.DynamicBody, 0.1f, 1.0f, 0.3f,
				(short) 2, (short) 2, (short) 1);
		this.rocketBody.setTransform(-1000000f, 0f, 0f);
		this.leftWheelBody.setTransform(-1000000f, 0f, 0f);
		this.rightWheelBody.setTransform(-1000000f, 0f, 0f);

		// The static body is the anchor the ball swings around; reset places it at (startX, 0).
		this.groundBody = PhysicsWorld.getInstance().createBox(5.0f, 5.0f, BodyType.StaticBody, 1.0f, 1.0f, 0.3f,
				(short) 1, (short) 1, (short) 1);
		this.ballBody = PhysicsWorld.getInstance().createBox(1.0f, 1.0f, BodyType.DynamicBody, 1.0f, 0f, 0f, (short) 1, (short) 1, (short) -1);

		// Must run after groundBody and ballBody exist and before createRevoluteJoint, so the joint links
		// anchor and ball at their reset positions.
		reset();

		//球をアンカーにつなぐ
		PhysicsWorld.getInstance().createRevoluteJoint(this.groundBody, this.ballBody, false, false);

		this.textRenderer = new FontTextRenderer();
		this.textRenderer.init(null, 30, true);

		// A fixed pool of 50 particles; spawnParticles only takes entries whose type is -1, and
		// the update loop sets type back to -1 when one expires.
		this.particles = new Vector();
		for (int i = 0; i < 50; i++) {
			this.particles.add(new Particle(this));
		}

		// Seeds the frame clock so the first update measures a real frame gap rather than the time
		// since zero.
		this.lastFrameTime = Globals.lastUpdateTime;

		// ---------------------------------------------------------------------------------------------------------------------------------------------------
		// スコア読み込み

		if (GameAssets.getScrambledTime() == 0L)
			bestText = "SwingGame3rd!";
		else
			bestText = "Best " + GameAssets.getScrambledTime() + "M";

	}

	/**効果音を再生する*/
	private void playDistanceSound(int resourceId, float cameraX, float cameraY, float worldX, float worldY, float volume, int delay) {
		// Throttles all sounds through one shared lastSoundTime, so a sound played on any resource
		// blocks every other for the next delay ms. The time is stored even when the volume works
		// out negative and nothing plays.
		if (delay < Globals.lastUpdateTime - lastSoundTime) {
			lastSoundTime = Globals.lastUpdateTime;

			// Distance is measured from a listener point 256.2 right of cameraX, with y following
			// the same 0.5 slant the camera uses.
			float xDiff = worldX - (256.2f + cameraX);
			float yDiff = worldY - (250f + cameraY - halfFactor * cameraX);

			// 距離に応じて音量を減衰させる
			int vol = (int) ((int) ((900f - FloatMath.sqrt(xDiff * xDiff + yDiff * yDiff)) * 100f / 900f) * volume);

			//効果音を鳴らしておく
			if (vol >= 0) {
				if (100 < vol)
					vol = 100;
				SoundManager.getInstance().queuePlay(resourceId, vol);
			}

		}
	}

	/** パーティクルを有効に*/
	private void spawnParticles(int type, float x, float y, int number) {
		// Claims free entries in pool order until number have been set; with fewer free entries it
		// sets fewer. The count is checked after the increment, so a number of 0 still sets one.
		int currentNumber = 0;
		for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle) particles.get(i);
			// 現在無効なパーティクルを取り立てる
			if (particle.type == -1) {
				particle.type = type;
				if (type == 0) {
					// Type 0: within ±10 of the point, velocity ±20 per axis, lives 200 ms.
					particle.x = x + (float) (20 * Math.random() - 10);
					particle.y = y + (float) (20 * Math.random() - 10);
					particle.vx = 2f * (float) (20 * Math.random() - 10);
					particle.vy = 2f * (float) (20 * Math.random() - 10);
					particle.startTime = Globals.lastUpdateTime;
					particle.duration = 200;
				} else if (type == 1) {
					// Type 1: exactly at the point, still, lives 100 ms.
					particle.x = x - 0;
					particle.y = y - 0;
					particle.vx = 0f;
					particle.vy = 0f;
					particle.startTime = Globals.lastUpdateTime;
					particle.duration = 100;
				} else if (2 <= type && type <= 4) {
					// Types 2 to 4: x between 40 left of the point and the point, y 10 below,
					// velocity ±5, lives 1000 ms.
					particle.x = x + (float) (20 * Math.random() - 20) * 2;
					particle.y = y + 10;
					particle.vx = 0.5f * (float) (20 * Math.random() - 10);
					particle.vy = 0.5f * (float) (20 * Math.random() - 10);
					particle.startTime = Globals.lastUpdateTime;
					particle.duration = 1000;
				} else {
					// Any other type (5 to 7 as called here): x and y between 15 below and 5 above
					// the point, velocity ±10, lives 500 ms.
					particle.x = x + (float) (20 * Math.random() - 15);
					particle.y = y + (float) (20 * Math.random() - 15);
					particle.vx = (float) (20 * Math.random() - 10);
					particle.vy = (float) (20 * Math.random() - 10);
					particle.startTime = Globals.lastUpdateTime;
					particle.duration = 500;
				}

				++currentNumber;
				if (number <= currentNumber)
					break;
			}
		}

	}

	/**
	 * リセット<br>
	 */
	public void reset() {

		// Puts volumes, anchor and ball back to their start state and clears launched and phase.
		// The rocket and wheels are not moved here; update parks them every frame while launched
		// is false.
		SePlayer.getInstance().setVolume(100);
		SoundManager.getInstance().setVolume(100);

		this.groundBody.setTransform(startX, zeroValue, 0f);
		this.ballBody.setTransform(startX + ballOffsetX, ballStartY, 0f);

		this.ballBody.setAngularVelocity(0f);
		this.ballBody.setLinearVelocity(0f, 0f);

		this.launched = false;
		phase = 0;

		// ---------------------------------------------------------------------------------------------------------------------------------------------------
		// START!!!!!!

		SePlayer.getInstance().play(R.raw.bgm, 10);

	}

	/**
	 * Velocity pushes scale by timeRatio, the elapsed time in 16 ms frames, capped at 6: a 200 ms
	 * gap gives 12.5, which is cut to 6.
	 */
	protected void update(float cameraX, float cameraY) {

		// 速度の変更範囲を抑える
		double timeRatio = (Globals.lastUpdateTime - lastFrameTime) / 16.0;
		lastFrameTime = Globals.lastUpdateTime;
		if (6 < timeRatio) {
			timeRatio = 6;
		}

		if (GameAssets.isJumpHeld) {
			// jumpHeldFrames is 1 only on the first frame of a press, so checks for
			// jumpHeldFrames == 1 react to a fresh press, not a held one.
			++jumpHeldFrames;
		} else {
			jumpHeldFrames = 0;
		}

		//分離後2秒間は右車輪に推進力を加える
		if (Globals.lastUpdateTime - separationTime < 2000) {
			// Above y = 260 the right wheel's y velocity drops by 8 per frame unit, working
			// against the positive-y gravity set below.
			if (rightWheelY < 260f) {
				Vector2 vel = this.rightWheelBody.getLinearVelocity();
				vel.y += -8.0 * timeRatio;
				rightWheelBody.setLinearVelocity(vel.x, vel.y);

			}

			{
				spawnParticles(0, rightWheelX, rightWheelY, 1);
				int rand = (int) (Math.random() * 3);
				spawnParticles(5 + rand, rightWheelX, rightWheelY, 1);
				playDistanceSound(R.raw.b, cameraX, cameraY, rightWheelX, rightWheelY, 0.05f, 80);
			}
		}

		//発射前
		if (!launched) {

			//重力を設定する
			PhysicsWorld.getInstance().setGravityY(16.671307f);
			// Parked every frame before launch, so they stay out of play whatever the physics step
			// did.
			this.rocketBody.setTransform(-1000000f, 0f, 0f);
			this.leftWheelBody.setTransform(-1000000f, 0f, 0f);
			this.rightWheelBody.setTransform(-1000000f, 0f, 0f);

			{
				if (GameAssets.isStretchHeld) {

					// (diffY, -diffX) is perpendicular to the anchor-to-ball line, so the push
					// makes the ball swing rather than stretch the joint; for a unit direction (0,
					// 1) the push is (+1.6, 0) per frame unit. A zero-length line gives no push.
					float diffX = ballX - targetX;
					float diffY = ballY - targetY;
					float norm = FloatMath.sqrt(diffX * diffX + diffY * diffY);
					if (norm != 0.0) {
						norm = 1 / norm;
					} else {
						norm = 0f;
					}
					diffX *= norm;
					diffY *= norm;

					Vector2 vel = this.ballBody.getLinearVelocity();
					vel.x += diffY * timeRatio * 1.6f;
					vel.y += -diffX * timeRatio * 1.6f;
					this.ballBody.setLinearVelocity(vel.x, vel.y);
				}

			}

			if (GameAssets.isJumpHeld) {

				//重力を設定する
				PhysicsWorld.getInstance().setGravityY(6.864655f);

				//球の位置からロケットを打ち出す
				{
					// Reads the ball's position now rather than using the cached ballX and ballY,
					// which come from the previous updatePositions call.
					this.ballX = this.ballBody.getPosition().x;
					this.ballY = this.ballBody.getPosition().y;

					this.rocketBody.setTransform(this.ballX, this.ballY, 0);
					this.rocketBody.setAngularVelocity(this.ballBody.getAngularVelocity());

					Vector2 vel = this.ballBody.getLinearVelocity();
					// The rocket gets the ball's velocity times 1.2 plus (20, -100), and the
					// ball's spin.
					this.rocketBody.setLinearVelocity(vel.x * 1.2f + 20f, vel.y * 1.2f - 100f);

					this.rocketX = this.rocketBody.getPosition().x;
					this.rocketY = this.rocketBody.getPosition().y;
				}

				this.launched = true;
				this.phase = 0;

				//押し続けても分離しないようにする
				jumpHeldFrames += 5;

			}

		}
		//打ち出し中
		else {

			//重力を設定する
			PhysicsWorld.getInstance().setGravityY(6.864655f);

			//ロケット発射
			if (jumpHeldFrames == 1 && phase == 0) {

				//ロケットの位置および速度を記録しておく
				float r = this.rocketBody.getAngle();
				float angularVelocity = this.rocketBody.getAngularVelocity();
				Vector2 vel = this.rocketBody.getLinearVelocity();
				// Computed from the rocket's velocity with the same 1.2 scale and (20, -100) boost
				// used at launch.
				float rvelx = vel.x * 1.2f + 20f, rvely = vel.y * 1.2f - 100f;

				//左右車輪の位置および速度を設定する
				float lx = rocketX - (-FloatMath.sin(r)) * 34;
				// The left wheel goes 34 units from the rocket along (sin r, -cos r): at angle 0
				// it sits 34 toward negative y. It keeps the rocket's plain velocity and no spin,
				// while the right wheel gets the boosted velocity and the rocket's spin.
				float ly = rocketY - (+FloatMath.cos(r)) * 34;
				this.leftWheelBody.setTransform(lx, ly, r);
				this.leftWheelBody.setAngularVelocity(0f);
				this.leftWheelBody.setLinearVelocity(vel.x, vel.y);

				this.rightWheelBody.setTransform(rocketX, rocketY, r);
				this.rightWheelBody.setAngularVelocity(angularVelocity);
				this.rightWheelBody.setLinearVelocity(rvelx, rvely);

				//ロケットを初期化する
				this.rocketBody.setTransform(-1000000f, 0f, 0f);

				//車輪の位置を取得する
				this.leftWheelX = leftWheelBody.getPosition().x;
				this.leftWheelY = leftWheelBody.getPosition().y;
				this.rightWheelX = rightWheelBody.getPosition().x;
				this.rightWheelY = rightWheelBody.getPosition().y;

				//分解エフェクト
				spawnParticles(1, rightWheelX, rightWheelY, 1);
				//スプラッと分解
				int rand = (int) (Math.random() * 3);
				spawnParticles(5 + rand, rightWheelX, rightWheelY, 4);

				//スモーク
				spawnParticles(0, rightWheelX, rightWheelY, 8);

				//分離開始
				this.phase = 1;
				// Starts the 2000 ms push-and-smoke block at the top of update.
				this.separationTime = Globals.lastUpdateTime;
			}

			//車輪が停止した時点で
			if (phase == 1 && rightWheelBody.getLinearVelocity().len() < 0.1f && rightWheelBody.getAngularVelocity() < 0.1f && -1f < rightWheelBody.getPosition().y
					&& jumpHeldFrames == 1) {

				//左車輪のエフェクト
				{
					// Reached only when the right wheel's speed is under 0.1, its signed spin is
					// under 0.1, its y is above -1 and jumpHeldFrames is 1, i.e. on a fresh press.
					int rand = (int) (Math.random() * 3);
					spawnParticles(5 + rand, leftWheelX, leftWheelY, 3);
				}

				//右車輪のエフェクト
				{
					spawnParticles(0, rightWheelX, rightWheelY, 2);
					spawnParticles(1, rightWheelX, rightWheelY, 1);
					int rand = (int) (Math.random() * 3);
					spawnParticles(5 + rand, rightWheelX, rightWheelY, 7);
				}

				//ロケットを右車輪の位置に戻す
				{
					// The rocket returns at the right wheel's position and angle, standing still,
					// and the camera then follows it in phase 2.
					this.rocketBody.setTransform(rightWheelX, rightWheelY, rightWheelBody.getAngle());
					this.rocketBody.setAngularVelocity(0f);
					this.rocketBody.setLinearVelocity(0f, 0f);
				}

				//車輪を退避させる
				this.leftWheelBody.setTransform(-1000000f, 0f, 0f);
				this.rightWheelBody.setTransform(-1000000f, 0f, 0f);

				//ロケットの位置を取得する
				this.rocketX = rocketBody.getPosition().x;
				this.rocketY = rocketBody.getPosition().y;

				//表示するメッセージを選ぶ
				{
					this.phase = 2;
					this.landingTime = Globals.lastUpdateTime;
					// Gives 0 to 9, so one of the ten cases always sets the message.
					int rand = (int) (Math.random() * 100) % 10;
					switch (rand) {
						case 0:
							this.message = GameAssets.message0;
							break;
						case 1:
							this.message = GameAssets.message1;
							break;
						case 2:
							this.message = GameAssets.message2;
							break;
						case 3:
							this.message = GameAssets.message3;
							break;
						case 4:
							this.message = GameAssets.message4;
							break;
						case 5:
							this.message = GameAssets.message5;
							break;
						case 6:
							this.message = GameAssets.message6;
							break;
						case 7:
							this.message = GameAssets.message7;
							break;
						case 8:
							this.message = GameAssets.message8;
							break;
						case 9:
							this.message = GameAssets.message9;
							break;
					}

					// Delay 0 still needs at least 1 ms since the last sound of any kind.
					playDistanceSound(R.raw.b, cameraX, cameraY, rocketX, rocketY, 0.15f, 0);
				}

			}

			//ロケットが高速で移動中は土煙と効果音を出す
			if (phase == 0 || phase == 2) {
				// Dust and sound start below y = 260 and above speed 90. The sound gap is 500
				// minus speed, floored at 100: speed 150 gives 350 ms, speed 450 gives 100 ms, so
				// faster bodies sound more often.
				int rocketSpeed = (int) rocketBody.getLinearVelocity().len();
				if (200 + 60 < this.rocketY && 80 + 10 < rocketSpeed) {
					int rand = (int) (Math.random() * 3);
					this.spawnParticles(2 + rand, rocketX, rocketY, 1);
					int speedDiff = 500 - rocketSpeed;
					if (speedDiff < 100)
						speedDiff = 100;

					//大地効果音
					playDistanceSound(R.raw.c, cameraX, cameraY, rocketX, rocketY, 1.0f, speedDiff);
				}
			}

			//車輪関連
			if (phase == 1) {
				//左車輪の土煙演出
				{
					// Same dust and sound rule as the rocket, applied to each wheel while they are
					// apart.
					int leftWheelSpeed = (int) leftWheelBody.getLinearVelocity().len();
					if (200 + 60 < this.leftWheelY && 80 + 10 < leftWheelSpeed) {
						int rand = (int) (Math.random() * 3);
						this.spawnParticles(2 + rand, leftWheelX, leftWheelY, 1);

						int speedDiff = 500 - leftWheelSpeed;
						if (speedDiff < 100)
							speedDiff = 100;
						//大地効果音
						playDistanceSound(R.raw.c, cameraX, cameraY, leftWheelX, leftWheelY, 1.0f, speedDiff);
					}
				}

				//右車輪の土煙演出
				{
					int rightWheelSpeed = (int) rightWheelBody.getLinearVelocity().len();
					if (200 + 60 < this.rightWheelY && 80 + 10 < rightWheelSpeed) {
						int rand = (int) (Math.random() * 3);
						this.spawnParticles(2 + rand, rightWheelX, rightWheelY, 1);

						int speedDiff = 500 - rightWheelSpeed;
						if (speedDiff < 100)
							speedDiff = 100;
						//大地効果音
						playDistanceSound(R.raw.c, cameraX, cameraY, rightWheelX, rightWheelY, 1.0f, speedDiff);
					}
				}
			}

		}

		//パーティクル関連
		for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle) particles.get(i);
			if (particle.type == -1)
				continue;

			//速度の変更範囲を抑える
			float friction;

			//各効果について変化
			{
				// Velocity shrinks by 10% per update call, not scaled by timeRatio, so the spread
				// depends on frame rate.
				friction = 90f / 100f;
				particle.vx = particle.vx * (float) (friction);
				particle.vy = particle.vy * (float) (friction);
				particle.x += particle.vx;
				particle.y += particle.vy;
				particle.alpha = 1.0f;
				particle.scale = 1.0f;
				particle.rotation = 0.0f;

				// Remaining lifetime in ms; it falls from duration to 0 and goes negative before
				// the entry is freed.
				float dur = (particle.duration - (Globals.lastUpdateTime - particle.startTime));
				if (particle.type == 1) {
					// Type 1 gets a new random rotation on every update, so it flickers for its
					// 100 ms.
					particle.rotation = (float) (Math.random() * 360.0);
				}

				if (2 <= particle.type && particle.type <= 4) {
					// Types 2 to 4 fade from alpha 0.5 to 0 by mid-life while shrinking from scale
					// 1.5 to 0.5.
					particle.alpha = dur / particle.duration - 0.5f;
					particle.scale = dur / particle.duration + 0.5f;
				}
				if (5 <= particle.type && particle.type <= 7) {
					// Types 5 to 7 stay at alpha 1 until 40% of their life is left, then fall to
					// 0.6, while scale goes from 2 to 0.
					particle.alpha = dur / particle.duration + 0.6f;
					particle.scale = 2f * dur / particle.duration;
				}
				if (particle.alpha < 0f) {
					particle.alpha = 0f;
				}
				if (1f < particle.alpha) {
					particle.alpha = 1f;
				}
				if (particle.scale < 0f) {
					particle.scale = 0f;
				}
			}

			//後始末
			{
				// Frees the slot once the lifetime has passed; spawnParticles can reuse it from
				// then on.
				if (particle.startTime + particle.duration < Globals.lastUpdateTime)
					particle.type = -1;
			}
		}

	}

	/**
	 * フレームごとの処理<br>
	 */
	public void updatePositions() {

		
		if(launched){
			// After launch, holding Stretch ends the run and asks for the best to be saved.
			if(GameAssets.isStretchHeld){
				//リザルト画面に飛ばす
				Globals.pendingSave = true;
				GameAssets.isRunEnded = true;
			}
		}
		

		//各インスタンスの位置を取得する
		this.ballX = ballBody.getPosition().x;
		this.ballY = ballBody.getPosition().y;
		this.targetX = groundBody.getPosition().x;
		this.targetY = groundBody.getPosition().y;

		this.rocketX = rocketBody.getPosition().x;
		this.rocketY = rocketBody.getPosition().y;
		this.leftWheelX = leftWheelBody.getPosition().x;
		this.leftWheelY = leftWheelBody.getPosition().y;
		this.rightWheelX = rightWheelBody.getPosition().x;
		this.rightWheelY = rightWheelBody.getPosition().y;

		//スクロールを行う
		float posX = 0f, posY = 0f;
		//打ち出し前
		if (!launched) {
			// Camera target: the ball before launch, the rocket in phases 0 and 2, the right wheel
			// in phase 1.
			posX = this.ballX;
			posY = this.ballY;
		}
		//打ち出し中
		else {
			//上昇中のロケット中央
			if (phase == 0) {
				posX = rocketX;
				posY = rocketY;
			}
			//分離後の右車輪中央
			else if (phase == 1) {
				posX = this.rightWheelX;
				posY = this.rightWheelY;
			}
			//着地後のロケット
			else if (phase == 2) {
				posX = rocketX;
				posY = rocketY;
			}
		}

		//カメラ位置の設定
		GameAssets.cameraX = posX - 256.2f;
		// cameraX puts the target 256.2 right of the left edge. cameraY follows y plus the 0.5 slant
		// and is capped, so the view stops following once the target's y passes 200 (posY - 100
		// must stay within 100).
		float halfScroll = (float) (GameAssets.cameraX * 0.5);
		// Example: posX 1000256.2 and posY 150 give cameraX 1000000, halfScroll 500000 and cameraY
		// 500050, under the cap of 500100; posY 250 would give 500150 and be capped to 500100.
		GameAssets.cameraY = posY + halfScroll - 100f;
		//上に寄りすぎ禁止
		if (halfScroll + 100f < GameAssets.cameraY) {
			GameAssets.cameraY = halfScroll + 100f;
		}

		if (launched) {
			// Whole units of horizontal travel from the anchor, either way.
			long distance = (long) (posX - startX);
			if (distance < 0)
				distance = -distance;
			// A distance of 200000 or more stores 0 as the best instead of recording it.
			if (distance < 200000) {
				if (lastDistance != distance) {
					this.distanceText = distance + "M";
					lastDistance = distance;
				}

				//ベストスコア更新
				if (GameAssets.getScrambledTime() < distance) {
					GameAssets.setScrambledTime(distance);
					GameAssets.statusText = GameAssets.labelBest + GameAssets.getScrambledTime() + "M";
					this.bestText = "Best " + GameAssets.getScrambledTime() + "M";
				}
			} else {
				GameAssets.setScrambledTime(0L);
				GameAssets.statusText = GameAssets.labelBest + GameAssets.getScrambledTime() + "M";
				this.bestText = "Best " + GameAssets.getScrambledTime() + "M";
			}
		}
	}

	protected void draw(float cameraX, float cameraY) {

		// Every draw below projects world (x, y) to screen (x - cameraX, y - cameraY + 0.5x);
		// shadows use a fixed world y of 300.
		SpriteBatch sil = _GL.renderer.renderer;

		//影の描画
		sil.drawSprite(GameAssets.shadowImage, ballX + (-cameraX), 300 + (-cameraY + 0.5f * ballX), GameAssets.shadowImage.regionWidth, GameAssets.shadowImage.regionHeight, 0, 1f, true);
		if (launched) {
			if (phase == 0 || phase == 2) {
				sil.drawSprite(GameAssets.shadowImage, rocketX + (-cameraX), 300 + (-cameraY + 0.5f * rocketX), GameAssets.shadowImage.regionWidth,
						GameAssets.shadowImage.regionHeight, 0, 1f, true);
			}
			if (phase == 1) {
				sil.drawSprite(GameAssets.shadowImage, rightWheelX + (-cameraX), 300 + (-cameraY + 0.5f * rightWheelX), GameAssets.shadowImage.regionWidth,
						GameAssets.shadowImage.regionHeight, 0, 1f, true);
				sil.drawSprite(GameAssets.shadowImage, leftWheelX + (-cameraX), 300 + (-cameraY + 0.5f * leftWheelX), GameAssets.shadowImage.regionWidth,
						GameAssets.shadowImage.regionHeight, 0, 1f, true);
			}
		}

		//ベスト記録の描画
		textRenderer.drawText2(this.bestText, (-cameraX) + startX + 250, (-cameraY) + 500000 + 100, 'L', false);

		//アンカーからボールの描画するラインを描く
		{
			// dx and dy are in projected coordinates, so the camera terms cancel. The line starts
			// 10 units from the anchor toward the ball, and a zero-length line gets no inset. This
			// strand is offset (+10, -5) and drawn under the sprites.
			float dx = (ballX + (-cameraX)) - (targetX + (-cameraX));
			float dy = (ballY + (-cameraY) + 0.5f * ballX) - (targetY + (-cameraY) + 0.5f * targetX);
			float inset = 10;
			float norm = FloatMath.sqrt(dx * dx + dy * dy);
			if (norm != 0.0) {
				norm = 1.0f / norm;
			} else {
				norm = 0f;
			}
			norm *= inset;
			int offsetX = 10;
			int offsetY = 5;
			sil.drawLine(GameAssets.blackImage, (targetX + (-cameraX)) + dx * norm + offsetX, (targetY + (-cameraY) + 0.5f * targetX) + dy * norm - offsetY,
					(ballX + (-cameraX)) + offsetX, (ballY + (-cameraY) + 0.5f * ballX) - offsetY, 2, false);
		}

		if (launched) {
			// -36000000 is a multiple of 360 that keeps the dividend negative, so % gives (-360,
			// 0] and its negation 0..360. Example: angle 0 with the 28.125 step gives -331.875,
			// then 331.875 × 32/360 ≈ 29.5, cut to 29, so frame 2. frame %= size then fits the
			// list.
			int frame = 31 - (int) (-((angleOffset + ballBody.getAngle() * degreesPerRadian + (double) launchAngleStep) % 360) * angleScale);
			int size = GameAssets.voiceBoard.size();
			if (size != 0) {
				frame %= size;
				Texture voice = (Texture) GameAssets.voiceBoard.get(frame);
				sil.drawSprite(voice, (-cameraX + ballX), (-cameraY + ballY + 0.5f * ballX), voice.regionWidth, voice.regionHeight, 0f, 1f, true);
			}
		}

		// Before launch, the sprite list depends on whether Stretch is held.
		if (!launched) {
			if (GameAssets.isStretchHeld) {
				int frame = 31 - (int) (-((angleOffset + ballBody.getAngle() * degreesPerRadian + (double) launchAngleStep) % 360) * angleScale);
				int size = GameAssets.voiceHero2.size();
				if (size != 0) {
					frame %= size;
					Texture voice = (Texture) GameAssets.voiceHero2.get(frame);
					sil.drawSprite(voice, (-cameraX + ballX), (-cameraY + ballY + 0.5f * ballX), voice.regionWidth, voice.regionHeight, 0f, 1f, true);
				}
			} else {
				int frame = 31 - (int) (-((angleOffset + ballBody.getAngle() * degreesPerRadian + (double) launchAngleStep) % 360) * angleScale);
				int size = GameAssets.voiceHero1.size();
				if (size != 0) {
					frame %= size;
					Texture voice = (Texture) GameAssets.voiceHero1.get(frame);
					sil.drawSprite(voice, (-cameraX + ballX), (-cameraY + ballY + 0.5f * ballX), voice.regionWidth, voice.regionHeight, 0f, 1f, true);
				}
			}
		} else {
			//上昇中もしくは着地後のロケットを回転させる
			if (phase == 0 || phase == 2) {
				// The rocket and both wheels use the 5.625 step; the distance text is drawn 90
				// units above whichever body the camera follows.
				int frame = 31 - (int) (-((angleOffset + rocketBody.getAngle() * degreesPerRadian + (double) wheelAngleStep) % 360) * angleScale);
				int size = GameAssets.voiceHero3.size();
				if (size != 0) {
					frame %= size;
					Texture voice = (Texture) GameAssets.voiceHero3.get(frame);
					sil.drawSprite(voice, (-cameraX + rocketX), (-cameraY + rocketY + 0.5f * rocketX), voice.regionWidth, voice.regionHeight, 0f, 1f, true);

					this.textRenderer.drawText2(this.distanceText, (-cameraX + rocketX), (-cameraY + rocketY + 0.5f * rocketX) - 90, 'C', false);
				}

			}

			//車輪のスプライトの回転を行う
			if (phase == 1) {
				{
					int frame = 31 - (int) (-((angleOffset + leftWheelBody.getAngle() * degreesPerRadian + (double) wheelAngleStep) % 360) * angleScale);
					int size = GameAssets.voiceHero4.size();
					if (size != 0) {
						frame %= size;
						Texture voice = (Texture) GameAssets.voiceHero4.get(frame);
						sil.drawSprite(voice, (-cameraX + leftWheelX), (-cameraY + leftWheelY + 0.5f * leftWheelX), voice.regionWidth, voice.regionHeight, 0f, 1f, true);
					}
				}

				{
					int frame = 31 - (int) (-((angleOffset + rightWheelBody.getAngle() * degreesPerRadian + (double) wheelAngleStep) % 360) * angleScale);
					int size = GameAssets.voiceHero6.size();
					if (size != 0) {
						frame %= size;
						Texture voice = (Texture) GameAssets.voiceHero6.get(frame);
						sil.drawSprite(voice, (-cameraX + rightWheelX), (-cameraY + rightWheelY + 0.5f * rightWheelX), voice.regionWidth, voice.regionHeight, 0f, 1f, true);

						this.textRenderer.drawText2(this.distanceText, (-cameraX + rightWheelX), (-cameraY + rightWheelY + 0.5f * rightWheelX) - 90, 'C', false);
					}
				}
			}
		}

		{
			// Second strand, offset (-12, +5), drawn after the sprites so it overlaps them.
			int offsetX = -12;
			int offsetY = 5;
			float dx = (ballX + (-cameraX)) - (targetX + (-cameraX));
			float dy = (ballY + (-cameraY) + 0.5f * ballX) - (targetY + (-cameraY) + 0.5f * targetX);
			float inset = 10;
			float norm = FloatMath.sqrt(dx * dx + dy * dy);
			if (norm != 0.0) {
				norm = 1.0f / norm;
			} else {
				norm = 0f;
			}
			norm *= inset;

			sil.drawLine(GameAssets.blackImage, (targetX + (-cameraX)) + dx * norm + offsetX, (targetY + (-cameraY) + 0.5f * targetX) + dy * norm + offsetY,
					(ballX + (-cameraX)) + offsetX, (ballY + (-cameraY) + 0.5f * ballX) + offsetY, 2, false);
		}

		//パーティクルを描画する
		for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle) particles.get(i);
			if (1 == particle.type)
				continue;

			if (particle.type < 0)
				continue;

			if (particle.type < GameAssets.effectImages.size()) {
				Texture effect = (Texture) GameAssets.effectImages.get(particle.type);
				sil.drawSprite(effect, (-cameraX + particle.x), (-cameraY + particle.y + 0.5f * particle.x), effect.regionWidth * particle.scale, effect.regionHeight
						* particle.scale, particle.rotation, particle.alpha, true);
			}
		}

		//種類1のパーティクルを最後に描画する
		for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle) particles.get(i);
			if (1 != particle.type)
				continue;

			Texture effect = (Texture) GameAssets.effectImages.get(particle.type);
			sil.drawSprite(effect, (-cameraX + particle.x), (-cameraY + particle.y + 0.5f * particle.x), effect.regionWidth * particle.scale, effect.regionHeight * particle.scale,
					particle.rotation, particle.alpha, true);
		}

		//打ち出し後のメッセージ表示
		if (phase == 2 && launched) {
			// The message appears 5000 ms after landing, at a fixed screen position that does not
			// move with the camera.
			if (5000 < Globals.lastUpdateTime - landingTime) {
				textRenderer.drawMultiLineText(this.message, 400, 150, 'L', true);
			}
		}

	}

	/**
	 * 発射済みかを返します<br>
	 * 
	 * @return 発射済みの場合 : `true`<br>未発射の場合 : `false`
	 */
	public boolean isLaunched() {
		return launched;
	}

}
