package com.dalberia.bobble.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.Renderer;
import com.dalberia.bobble.utils.Maths;

/**
 * The HUD button that Renderer draws (pause in single player, exit in multiplayer) and the
 * BACK / ESCAPE key (back in single player, exit in multiplayer), polled each update.
 */
public class Controls {
	
	/**
	 * The HUD button in the 480x800 bottom-left origin space.
	 */
	public static final Rectangle button = new Rectangle(425, 755, 47, 40);
	
	private Keyboard keyboard;
	private boolean multiplayer;
	
	public Controls(Keyboard keyboard, boolean multiplayer) {
		this.keyboard = keyboard;
		this.multiplayer = multiplayer;
	}
	
	/**
	 * A touch in the 480x800 bottom-left origin space.
	 */
	public static Vector3 unproject(int screenX, int screenY) {
		// Needs a Renderer to exist first, since Renderer.camera is created there. Dividing by the
		// ratios gives 480x800 units whatever the window size.
		return Maths.div(Renderer.camera.unproject(new Vector3(screenX, screenY, 0)), Assets.xRatio, Assets.yRatio);
	}
	
	public static boolean isOnButton(int screenX, int screenY) {
		Vector3 tp = unproject(screenX, screenY);
		return button.contains(tp.x, tp.y);
	}
	
	public void tick() {
		// Polled here, not through KeyboardHandler, which skips aiming for touches on this button.
		if(Gdx.input.justTouched() && isOnButton(Gdx.input.getX(), Gdx.input.getY()))
			(multiplayer ? keyboard.exit : keyboard.pause).click();
		// BACK and ESCAPE act alike.
		if(Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.ESCAPE))
			(multiplayer ? keyboard.exit : keyboard.back).click();
	}
}
