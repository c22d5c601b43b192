package com.dalberia.bobble.input;

/**
 * The game's keys. A handler presses a key through toggle; tick copies nextState into isPressed,
 * so a press shows from the next tick on, for at least one tick, and as long as it is held.
 */
public class Keyboard {
	
	public class Key {
		public boolean isPressed = false;
		public boolean nextState = false;
		private boolean down = false;
		
		public Key() {
			// The array holds 8 keys; a ninth Key overflows it. keys and count must stay declared
			// above the Key fields, because initializers run in order.
			keys[count++] = this;
		}
		
		public void toggle(boolean pressed) {
			if(pressed)
				nextState = true;
			down = pressed;
		}
		
		/**
		 * A press and its release at once: the key shows as pressed on the next tick.
		 */
		public void click() {
			// nextState stays set after the release, so the press still shows for one tick.
			toggle(true);
			toggle(false);
		}
		
		private void tick() {
			isPressed = nextState;
			// nextState stays true after this tick only while the key is still held down.
			nextState = nextState && down;
		}
	}
	
	private Key[] keys = new Key[8];
	private int count = 0;
	
	public Key pause = new Key();
	public Key back = new Key();
	public Key exit = new Key();
	public Key resume = new Key();
	public Key retry = new Key();
	public Key next = new Key();
	public Key restart = new Key();
	public Key options = new Key();
	
	public void tick() {
		for(Key key : keys)
			key.tick();
	}
}
