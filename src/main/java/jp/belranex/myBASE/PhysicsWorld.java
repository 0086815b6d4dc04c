/*
 * Keeps one Box2D World for the program and builds boxes and revolute joints in it. The
 * constructor sets gravity to (0, 19.6133) and calls reset, which disposes any previous World and
 * makes a new one with that gravity and sleeping turned off. update advances the simulation in 16
 * ms steps over the gap since its last call, measured against Globals.lastUpdateTime, but only
 * after setEnabled(true). createBox and createRevoluteJoint always use whichever World is current.
 */
package jp.belranex.myBASE;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class PhysicsWorld {
	// --- フィールド
	private float timeStep = 0.016f;
	/**
	 * Cap in milliseconds on the time one update may simulate, which is six full 16 ms steps; a
	 * longer gap, such as one after a pause, is cut to this.
	 */
	private int maxSteps = 96;

	private World world = null;
	private long lastUpdateTime = 0;

	private static PhysicsWorld instance = null;
	private boolean enabled = false;
	
	private Vector2 gravity = new Vector2();

	// ============================================================================

	private PhysicsWorld() {
		gravity.x = 0.0f;
		gravity.y = 19.6133f;
		reset();
	}

	// ============================================================================

	public static synchronized PhysicsWorld getInstance() {
		if (null == instance) {
			instance = new PhysicsWorld();
		}

		return instance;
	}

	// ============================================================================

	public Joint createRevoluteJoint(PhysicsBody bodyA, PhysicsBody bodyB, boolean limitEnabled, boolean collide) {

		RevoluteJointDef jdef = new RevoluteJointDef();
		// The hinge anchor is bodyA's world center, so bodyA turns about its own middle.
		jdef.initialize(bodyA.getBody(), bodyB.getBody(), bodyA.getBody().getWorldCenter());
		jdef.collideConnected = collide;
		jdef.enableMotor = false;
		jdef.enableLimit = limitEnabled;

		
		Joint joint = world.createJoint(jdef);

		return joint;
	}
	

	// ============================================================================

	public PhysicsBody createBox(float physWidth, float physHeight, BodyType type, float physDensity, float physFriction, float physRestitution, short maskBits, short categoryBits, short groupIndex) {
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, so each size is halved and then divided by 32; a 64 by 32
		// box gives half extents of 1.0 and 0.5.
		shape.setAsBox((physWidth * 0.5f) / 32.0f, (physHeight * 0.5f) / 32.0f);
		
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = type;

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = physDensity;
		fixtureDef.friction = physFriction;
		fixtureDef.restitution = physRestitution;
			
		fixtureDef.filter.maskBits = maskBits;
		fixtureDef.filter.categoryBits = categoryBits;
		fixtureDef.filter.groupIndex = groupIndex;
				
		fixtureDef.shape = shape;

		// --- create()処理
		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);

		// Sets the body's angle to zero while keeping it at its world center.
		body.setTransform(body.getWorldCenter(), 0);

		// The fixture holds its own copy of the shape, so the native shape can be freed here.
		shape.dispose();

		PhysicsBody entity = new PhysicsBody(body);
		
		return entity;
	}

	// ============================================================================

	public void setGravityY(float y) {
		setGravity(0, y);
	}

	// ============================================================================

	public void setGravity(float x, float y) {
		gravity.x = x;
		gravity.y = y;
		world.setGravity(gravity);
	}
	
	// ============================================================================

	public void setEnabled(boolean flg) {
		enabled = flg;
	}

	// ============================================================================

	public synchronized void reset() {
		if (null != world) {
			// Disposing the old World frees every body and joint it held.
			world.dispose();
			world = null;
		}
		
		world = new World(gravity, false);
		lastUpdateTime = System.currentTimeMillis();
	}

	// ============================================================================

	public synchronized void update() {
		// Example: a 40 ms gap runs two 16 ms steps and then a final 8 ms step. A 200 ms gap is
		// cut to 96 and runs six full steps. A zero or negative gap runs none.
		if ((null != world) && enabled) {
			long times = Globals.lastUpdateTime - lastUpdateTime;
			if (maxSteps < times) {
				times = maxSteps;
			}

			while (times > 0) {
				if (times < 16) {
					world.step(times / 1000.0f, 8, 8);
					break;
				}

				world.step(timeStep, 8, 8);
				times -= 16;
			}
		}

		// Updated even when disabled or without a World, so enabling later does not replay the
		// idle time.
		lastUpdateTime = Globals.lastUpdateTime;
	}
}
