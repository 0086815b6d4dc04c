/*
 * Wraps a Box2D Body and converts between game units and Box2D units at 32 per unit. Setters
 * divide positions and velocities by 32, and getters multiply them back. Angles and angular
 * velocity pass through unscaled.
 */
package jp.belranex.myBASE;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class PhysicsBody {
	private Body body;
	private Vector2 tmpPosition;
	private Vector2 position;
	private Vector2 tmpVelocity;
	private Vector2 velocity;

	public PhysicsBody(Body body) {
		// Scratch vectors reused by the setters, so no Vector2 is allocated per call.
		tmpPosition = new Vector2();
		position = new Vector2();
		tmpVelocity = new Vector2();
		velocity = new Vector2();
		this.body = body;
	}

	public Body getBody() {
		return body;
	}

	public void setAngularVelocity(float omega) {
		body.setAngularVelocity(omega);
	}

	public void setLinearVelocity(float vx, float vy) {
		// Example: a game velocity of 64 becomes 2 for Box2D.
		tmpVelocity.x = vx / 32.0f;
		tmpVelocity.y = vy / 32.0f;
		body.setLinearVelocity(tmpVelocity);
	}

	public void setTransform(float x, float y, float theta) {
		tmpPosition.x = x / 32.0f;
		tmpPosition.y = y / 32.0f;
		body.setTransform(tmpPosition, theta);
	}

	public Vector2 getPosition() {
		position = body.getPosition();
		position.x *= 32.0f;
		position.y *= 32.0f;
		return position;
	}

	public float getAngle() {
		return body.getAngle();
	}

	public Vector2 getLinearVelocity() {
		velocity = body.getLinearVelocity();
		velocity.x *= 32.0f;
		velocity.y *= 32.0f;
		return velocity;
	}

	public float getAngularVelocity() {
		return body.getAngularVelocity();
	}
}
