package com.dalberia.bobble.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.dalberia.bobble.level.Level;

/**
 * Anything a Level ticks and draws, in the board's bottom-left origin space.
 */
public abstract class Entity {
	public float x, y, width, height;
	public Vector2 velocity = new Vector2();
	public boolean toRemove = false;
	public int entityId;
	
	public Entity(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Called once per update by the level that holds the entity.
	 */
	public abstract void tick(Level level);
	
	/**
	 * toScale is true when drawing into the opponent's small board.
	 */
	public abstract void render(SpriteBatch batch, boolean toScale);
}
