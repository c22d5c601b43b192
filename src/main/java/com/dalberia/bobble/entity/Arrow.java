package com.dalberia.bobble.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.input.Keyboard;
import com.dalberia.bobble.level.Level;
import com.dalberia.bobble.network.packet.BubbleShootPacket;
import com.dalberia.bobble.screen.GameScreen;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;

/**
 * The launcher at the bottom of the board. It turns to degrees (90 is straight up) and holds the
 * loaded bubble, next; a release of the touch sets fire, and the next tick shoots.
 */
public class Arrow extends Entity {
	
	/**
	 * Totals of launched bubbles; each one unlocks its "launch<n>Bubbles" achievement once.
	 */
	private static final int[] LAUNCH_ACHIEVEMENTS = {100, 1000, 10000, 50000, 100000};
	
	public Keyboard keyboard;
	public ArrayList<GameScreen.color> colors = new ArrayList<GameScreen.color>();
	public float degrees = 90;
	public Bubble next;
	/**
	 * 1 while a launched bubble is in flight; the bubble sets it back to 0 when it settles.
	 */
	public int nextShoot = 0;
	public int shootId = 0;
	public float bubbleVelocity = 14;
	public boolean fire = false;
	
	public Arrow(float x, float y, Keyboard keyboard) {
		super(x, y);
		// Centred on the middle of the 448 wide board.
		width = 2 * (224 - x);
		height = 80;
		this.keyboard = keyboard;
		next = new Bubble(x + width / 2 - 32, y + height / 2 - 32, null, null);
	}
	
	public void aim(float toX, float toY) {
		// Angles outside 10..170, including any touch below the pivot, are clamped, so a shot
		// never goes flat.
		degrees = MathUtils.clamp(MathUtils.atan2(toY - (y + height / 2), toX - (x + width / 2)) * MathUtils.radiansToDegrees, 10, 170);
	}
	
	@Override
	public void tick(Level level) {
		// The map's colours are known only once loadMap has run, after the arrow was made.
		if(next.color == null)
			loadNext(level);
		// Only one bubble flies at a time; a release while one is in flight is dropped.
		if(fire && nextShoot == 0)
			launchBubble(9999, 9999, level, next.color, null, false);
		// Cleared every tick, so a release is never stored for later.
		fire = false;
	}
	
	private void loadNext(Level level) {
		next.color = colors.get(GameScreen.random.nextInt(colors.size()));
		next.img = level.getBubbleAsset(next.color);
	}
	
	/**
	 * x = y = 9999 with no velocity shoots from the arrow along degrees; otherwise the bubble
	 * starts at (x, y) with that velocity (penalty bubbles).
	 */
	public void launchBubble(float x, float y, Level level, GameScreen.color color, Vector2 velocity, boolean penalty) {
		Bubble bubble;
		// 9999 in both x and y is the marker for a shot from the arrow itself.
		if(x == 9999 && y == 9999 && velocity == null) {
			bubble = new Bubble(next.x, next.y, level.getBubbleAsset(color), color);
			bubble.velocity.set(MathUtils.cosDeg(degrees) * bubbleVelocity, MathUtils.sinDeg(degrees) * bubbleVelocity);
		}
		else {
			bubble = new Bubble(x, y, level.getBubbleAsset(color), color);
			bubble.velocity.set(velocity);
		}
		level.addEntity(bubble);
		level.flyingBubble = true;
		nextShoot = 1;
		if(Settings.sounds)
			Assets.soundLaunchBobble.play();
		
		// Penalty bubbles and the opponent's board don't count, don't load a new bubble and send
		// no packet.
		if(!penalty && level.levelId == level.game.localId) {
			level.totalLaunchedBubbles++;
			for(int n : LAUNCH_ACHIEVEMENTS) {
				String key = "launch" + n + "Bubbles";
				if(level.totalLaunchedBubbles >= n && !level.game.prefs.getBoolean(key)) {
					level.game.prefs.putBoolean(key, true);
					level.game.prefs.flush();
					level.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey(key), 80);
				}
			}
			--level.reduceTime;
			// Loaded before the packet, so the packet carries the new next colour.
			loadNext(level);
			if(level.game.multiplayer) {
				// The velocity is copied so the bubble's later movement can't change the queued
				// packet. The first shot sends id 1.
				level.game.networking.outgoing.add(new BubbleShootPacket(color, bubble.velocity.cpy(), degrees, next.color, ++shootId));
			}
		}
	}
	
	@Override
	public void render(SpriteBatch batch, boolean toScale) {
		// The small board draws no arrow, only the loaded bubble.
		if(!toScale) {
			Assets.arrow.setSize(Assets.arrow.getRegionWidth() * Assets.xAssetRatio, Assets.arrow.getRegionHeight() * Assets.yAssetRatio);
			Assets.arrow.setOriginCenter();
			Assets.arrow.setRotation(degrees - 90);
			// The 16 is the board's offset inside the stage.
			Assets.arrow.setCenter((x + width / 2 + 16) * Assets.xRatio, (y + height / 2) * Assets.yRatio);
			Assets.arrow.draw(batch);
		}
		// img stays null until the first tick loads a colour.
		if(next.img != null)
			next.render(batch, toScale);
	}
}
