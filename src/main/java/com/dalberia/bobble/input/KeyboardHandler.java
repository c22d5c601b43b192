package com.dalberia.bobble.input;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.entity.Arrow;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.screen.GameOverScreen;
import com.dalberia.bobble.screen.GameScreen;
import com.dalberia.bobble.screen.PauseScreen;
import com.dalberia.bobble.screen.WinScreen;

import java.util.List;

/**
 * In-game input. While playing, a touch aims the arrow at the touch point and its release shoots;
 * while paused, won or lost, a touch on an overlay button shows its hover image and its release on
 * that button presses its key.
 */
public class KeyboardHandler extends InputAdapter {
	
	private Keyboard keyboard;
	private Arrow arrow;
	private boolean aiming = false;
	private MenuButton pressedButton;
	
	public KeyboardHandler(Keyboard keyboard, Arrow arrow) {
		this.keyboard = keyboard;
		this.arrow = arrow;
	}
	
	private List<MenuButton> overlayButtons() {
		// Same order as Renderer uses: a win overrides a loss, and a loss overrides pause.
		return GameScreen.win ? WinScreen.winButtons : GameScreen.lose ? GameOverScreen.loseButtons : PauseScreen.pauseButtons;
	}
	
	/**
	 * The ids must match the ids each overlay gives its buttons, in that overlay's order.
	 */
	private Keyboard.Key keyFor(int id) {
		if(GameScreen.win)
			return id == 1 ? keyboard.next : id == 2 ? keyboard.exit : id == 3 ? keyboard.resume : keyboard.retry;
		if(GameScreen.lose)
			return id == 1 ? keyboard.retry : keyboard.exit;
		return id == 1 ? keyboard.resume : id == 2 ? keyboard.options : id == 3 ? keyboard.exit : keyboard.restart;
	}
	
	/**
	 * The overlays are laid out around the centre of the screen.
	 */
	private Vector3 centred(Vector3 tp) {
		return new Vector3(tp.x - 240, tp.y - 400, 0);
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector3 tp = Controls.unproject(screenX, screenY);
		// While paused, touches only press overlay buttons and never aim.
		if(GameScreen.pause) {
			Vector3 point = centred(tp);
			for(MenuButton btn : overlayButtons()) {
				if(btn.isPressed(point)) {
					btn.img = btn.hover;
					pressedButton = btn;
				}
			}
		}
		else if(!Controls.button.contains(tp.x, tp.y)) {
			aiming = true;
			// The board is drawn 16 to the right of its own origin.
			arrow.aim(tp.x - 16, tp.y);
		}
		return true;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(aiming) {
			Vector3 tp = Controls.unproject(screenX, screenY);
			arrow.aim(tp.x - 16, tp.y);
		}
		return true;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(pressedButton != null) {
			pressedButton.img = pressedButton.def;
			// The key fires only if the release lands on the same button while the game is still
			// paused.
			if(GameScreen.pause && pressedButton.isPressed(centred(Controls.unproject(screenX, screenY))))
				keyFor(pressedButton.id).click();
			pressedButton = null;
		}
		// No shot during a pause or the countdown. Aiming at the release point first means the
		// release decides the direction.
		if(aiming && !GameScreen.pause && GameScreen.ticksTime >= 0) {
			Vector3 tp = Controls.unproject(screenX, screenY);
			arrow.aim(tp.x - 16, tp.y);
			arrow.fire = true;
		}
		// Cleared on every release, so a drag never carries into the next touch.
		aiming = false;
		return true;
	}
}
