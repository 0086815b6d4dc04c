/*
 * Holds one pooled particle's position, velocity, fade, scale, rotation and lifetime, tied to the
 * LaunchGame that owns the pool.
 */
package jp.belranex.blanco3;

/**
 * One slot of LaunchGame's particle pool. type -1 marks a free slot.
 */
class Particle {
	final LaunchGame game;

	public int type = -1;
	public float x, y;
	public float vx, vy;
	public float alpha = 1.0f;
	public float scale = 1.0f;
	public float rotation = 0.0f;
	public long startTime = 0;
	public long duration = 0;

	Particle(LaunchGame game) {
		this.game = game;
	}
}
