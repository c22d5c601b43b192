/*
 * Shows a scrollable list of achievement rows, each marked complete or not from stored
 * preferences, over the menu background, the bubbles and a fixed title bar. Two cameras split the
 * drawing: the inherited batch and camera draw the fixed parts, while hudCamera and hudBatch draw
 * the rows and move on y. A drag sets cameraStep, and renderScreen applies and decays it each
 * frame, clamps the camera between upperBound and bottomBound, and records whether the last row
 * was drawn so the next frame can stop further downward scrolling. Touches are hit-tested only
 * against the fixed buttons, and the back key or back button returns to the parent screen.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Maths;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;

public class AchievementsScreen extends BaseScreen implements InputProcessor {
	/**
	 * Set on each touch-down; touchUp acts on button presses only while it is true.
	 */
	public boolean touchedDown = false;
	/**
	 * Amount added to hudCamera.position.y each frame: positive moves the camera up toward the
	 * first rows, negative moves it down toward the last, and zero means no momentum.
	 */
	private int cameraStep = 0;
	/**
	 * Frames left before cameraStep moves one step toward zero.
	 */
	private int cameraStepTicks = 0;
	/**
	 * Screen y of the latest touch-down. Drags measure their distance from it rather than from the
	 * previous drag event, so a longer drag gives a larger step.
	 */
	private float lastTouchY = 0;
	/**
	 * Highest allowed camera y, which is also the start position, so the first rows are shown when
	 * the screen opens.
	 */
	private float upperBound = 0;
	private float bottomBound = 0;
	
	/**
	 * True when the previous frame drew the last achievement row; renderScreen then ignores
	 * negative steps, so the list cannot scroll past its end.
	 */
	boolean lastRenderized = false;
	
	/**
	 * Achievement rows in descending y order from 600 downward; renderScreen's five-row limit
	 * relies on that order to pick the topmost visible rows.
	 */
	protected ArrayList<MenuButton> achButtons = new ArrayList<MenuButton>();
	/**
	 * Camera for the scrolling rows only; the inherited camera keeps the background, title and
	 * back button fixed.
	 */
	protected OrthographicCamera hudCamera;
	protected SpriteBatch hudBatch;
	
	public AchievementsScreen(Game game, BaseScreen parent, ArrayList<Bubble> bubbles) {
		super(game, parent);
		
		this.bubbles = bubbles;
		this.notificationManager = new NotificationManager();
		
		this.hudCamera = new OrthographicCamera(Assets.width, Assets.height);
		hudBatch = new SpriteBatch();
		loadButtons();
		this.loadAchButtons();
		// With yRatio 1 the camera starts at 400, so the row cut-off in renderScreen is 620 and
		// the rows at 600 through 240 are the first five drawn.
		upperBound = 400*Assets.yRatio;
		hudCamera.position.y = upperBound;
		// Lowest allowed camera y, derived from the row count: with 29 rows it is (600 - 29*120) =
		// -2880, times yAssetRatio.
		bottomBound = 600*Assets.yAssetRatio-achButtons.size()*120*Assets.yAssetRatio;
		this.primaryFont.getData().setScale(0.5f);
		// Removes index 0 of the inherited buttons list after loadButtons has appended the back
		// button; which button goes depends on what the list held before.
		buttons.remove(0);
	}
	
	/**
	 * Rebuilds the rows from Settings.achievements, passing entry [i][0] and an image chosen by
	 * the preference key in entry [i][1], with the same image given twice. Clearing first keeps a
	 * repeated call from doubling the list. Rows sit 90 units apart from y 600 down to -1920, 29
	 * in all.
	 */
	public void loadAchButtons()
	{
		achButtons.clear();
		
		achButtons.add(new MenuButton(-200,  600, 280, 67, Settings.achievements[0][0], 0, achievementsOrNotAchievements(Settings.achievements[0][1]), achievementsOrNotAchievements(Settings.achievements[0][1]), -200, Assets.facebookBubbleAc));
		achButtons.add(new MenuButton(-200,  510, 280, 67, Settings.achievements[1][0], 0, achievementsOrNotAchievements(Settings.achievements[1][1]), achievementsOrNotAchievements(Settings.achievements[1][1]), -200, Assets.facebookBubbleAc));
		achButtons.add(new MenuButton(-200,  420, 280, 67, Settings.achievements[2][0], 0, achievementsOrNotAchievements(Settings.achievements[2][1]), achievementsOrNotAchievements(Settings.achievements[2][1]), -200, Assets.sixSecondsBubbleAc));
		achButtons.add(new MenuButton(-200,  330, 280, 67, Settings.achievements[3][0], 0, achievementsOrNotAchievements(Settings.achievements[3][1]), achievementsOrNotAchievements(Settings.achievements[3][1]), -200, Assets.fourtyFiveSecondsAc));
		achButtons.add(new MenuButton(-200,  240, 280, 67, Settings.achievements[4][0], 0, achievementsOrNotAchievements(Settings.achievements[4][1]), achievementsOrNotAchievements(Settings.achievements[4][1]), -200, Assets.novaBubble));
		achButtons.add(new MenuButton(-200,  150, 280, 67, Settings.achievements[5][0], 0, achievementsOrNotAchievements(Settings.achievements[5][1]), achievementsOrNotAchievements(Settings.achievements[5][1]), -200, Assets.orionBubble));
		achButtons.add(new MenuButton(-200,  60, 280, 67, Settings.achievements[6][0], 0, achievementsOrNotAchievements(Settings.achievements[6][1]), achievementsOrNotAchievements(Settings.achievements[6][1]), -200, Assets.vegaBubble));
		achButtons.add(new MenuButton(-200,  -30, 280, 67, Settings.achievements[7][0], 0, achievementsOrNotAchievements(Settings.achievements[7][1]), achievementsOrNotAchievements(Settings.achievements[7][1]), -200, Assets.lyraBubble));
		achButtons.add(new MenuButton(-200,  -120, 280, 67, Settings.achievements[8][0], 0, achievementsOrNotAchievements(Settings.achievements[8][1]), achievementsOrNotAchievements(Settings.achievements[8][1]), -200, Assets.omegaBubble));
		achButtons.add(new MenuButton(-200,  -210, 280, 67, Settings.achievements[9][0], 0, achievementsOrNotAchievements(Settings.achievements[9][1]), achievementsOrNotAchievements(Settings.achievements[9][1]), -200, Assets.siriusBubble));
		achButtons.add(new MenuButton(-200,  -300, 280, 67, Settings.achievements[10][0], 0, achievementsOrNotAchievements(Settings.achievements[10][1]), achievementsOrNotAchievements(Settings.achievements[10][1]), -200, Assets.reach20survival));
		achButtons.add(new MenuButton(-200,  -390, 280, 67, Settings.achievements[11][0], 0, achievementsOrNotAchievements(Settings.achievements[11][1]), achievementsOrNotAchievements(Settings.achievements[11][1]), -200, Assets.reach50survival));
		achButtons.add(new MenuButton(-200,  -480, 280, 67, Settings.achievements[12][0], 0, achievementsOrNotAchievements(Settings.achievements[12][1]), achievementsOrNotAchievements(Settings.achievements[12][1]), -200, Assets.explode500BlueBubbles));
		achButtons.add(new MenuButton(-200,  -570, 280, 67, Settings.achievements[13][0], 0, achievementsOrNotAchievements(Settings.achievements[13][1]), achievementsOrNotAchievements(Settings.achievements[13][1]), -200, Assets.explode500RedBubbles));
		achButtons.add(new MenuButton(-200,  -660, 280, 67, Settings.achievements[14][0], 0, achievementsOrNotAchievements(Settings.achievements[14][1]), achievementsOrNotAchievements(Settings.achievements[14][1]), -200, Assets.explode500GreenBubbles));
		achButtons.add(new MenuButton(-200,  -750, 280, 67, Settings.achievements[15][0], 0, achievementsOrNotAchievements(Settings.achievements[15][1]), achievementsOrNotAchievements(Settings.achievements[15][1]), -200, Assets.explode500YellowBubbles));
		achButtons.add(new MenuButton(-200,  -840, 280, 67, Settings.achievements[16][0], 0, achievementsOrNotAchievements(Settings.achievements[16][1]), achievementsOrNotAchievements(Settings.achievements[16][1]), -200, Assets.explode500OrangeBubbles));
		achButtons.add(new MenuButton(-200,  -930, 280, 67, Settings.achievements[17][0], 0, achievementsOrNotAchievements(Settings.achievements[17][1]), achievementsOrNotAchievements(Settings.achievements[17][1]), -200, Assets.explode500PurpleBubbles));
		achButtons.add(new MenuButton(-200, -1020, 280, 67, Settings.achievements[18][0], 0, achievementsOrNotAchievements(Settings.achievements[18][1]), achievementsOrNotAchievements(Settings.achievements[18][1]), -200, Assets.explode500GreyBubbles));
		achButtons.add(new MenuButton(-200,  -1110, 280, 67, Settings.achievements[19][0], 0, achievementsOrNotAchievements(Settings.achievements[19][1]), achievementsOrNotAchievements(Settings.achievements[19][1]), -200, Assets.exploded500LightBlueBubbles));
		achButtons.add(new MenuButton(-200,  -1200, 280, 67, Settings.achievements[20][0], 0, achievementsOrNotAchievements(Settings.achievements[20][1]), achievementsOrNotAchievements(Settings.achievements[20][1]), -200, Assets.winMultiplayer));
		achButtons.add(new MenuButton(-200, -1290, 280, 67, Settings.achievements[21][0], 0, achievementsOrNotAchievements(Settings.achievements[21][1]), achievementsOrNotAchievements(Settings.achievements[21][1]), -200, Assets.tenBubbles));
		achButtons.add(new MenuButton(-200, -1380, 280, 67, Settings.achievements[22][0], 0, achievementsOrNotAchievements(Settings.achievements[22][1]), achievementsOrNotAchievements(Settings.achievements[22][1]), -200, Assets.fifteenBubbles));
		achButtons.add(new MenuButton(-200, -1470, 280, 67, Settings.achievements[23][0], 0, achievementsOrNotAchievements(Settings.achievements[23][1]), achievementsOrNotAchievements(Settings.achievements[23][1]), -200, Assets.twentyBubbles));
		achButtons.add(new MenuButton(-200, -1560, 280, 67, Settings.achievements[24][0], 0, achievementsOrNotAchievements(Settings.achievements[24][1]), achievementsOrNotAchievements(Settings.achievements[24][1]), -200, Assets.launch100Bubbles));
		achButtons.add(new MenuButton(-200, -1650, 280, 67, Settings.achievements[25][0], 0, achievementsOrNotAchievements(Settings.achievements[25][1]), achievementsOrNotAchievements(Settings.achievements[25][1]), -200, Assets.launch1000Bubbles));
		achButtons.add(new MenuButton(-200, -1740, 280, 67, Settings.achievements[26][0], 0, achievementsOrNotAchievements(Settings.achievements[26][1]), achievementsOrNotAchievements(Settings.achievements[26][1]), -200, Assets.launch10000Bubbles));
		achButtons.add(new MenuButton(-200, -1830, 280, 67, Settings.achievements[27][0], 0, achievementsOrNotAchievements(Settings.achievements[27][1]), achievementsOrNotAchievements(Settings.achievements[27][1]), -200, Assets.launch50000Bubbles));
		achButtons.add(new MenuButton(-200, -1920, 280, 67, Settings.achievements[28][0], 0, achievementsOrNotAchievements(Settings.achievements[28][1]), achievementsOrNotAchievements(Settings.achievements[28][1]), -200, Assets.launch100000Bubbles));
	}
	/**
	 * Adds the back button with id 1, the id touchUp checks to return to the parent.
	 */
	private void loadButtons() {
		buttons.add(new MenuButton(-220, -350, 64, 64, "", 1, Assets.backButton, Assets.backButtonHover, -220));
	}

	/**
	 * Adds no per-frame logic of its own; scrolling advances in renderScreen instead.
	 */
	public void tick() {
		super.tick();
	}
	
	/**
	 * Returns the completed image when the stored boolean under key is true, and the pending image
	 * otherwise.
	 */
	public TextureRegion achievementsOrNotAchievements(String key)
	{
		return prefs.getBoolean(key)?  Assets.completeAchievement  : Assets.noCompleteAchievement;
	}

	public void renderScreen() {
		// Scroll momentum: the step decays by one every 5 frames
		if(cameraStep != 0) {
			// Downward steps apply only while the last row was not drawn in the previous frame;
			// upward steps always apply and are clamped below.
			if(cameraStep < 0 && lastRenderized == false || cameraStep > 0) hudCamera.position.y += cameraStep;
			// Movement happens before this tick check. A drag that sets step 4 moves the camera 4
			// for 6 frames, then 3, 2 and 1 for 5 frames each: 24+15+10+5 = 54 units before
			// stopping.
			if(cameraStepTicks <= 0) {
				if(cameraStep > 0) cameraStep--;
				else cameraStep++;
				cameraStepTicks = 5;
			}
			cameraStepTicks--;
		}
		// Clamps after the move, so momentum cannot carry the camera above the first rows or below
		// bottomBound.
		if(hudCamera.position.y > upperBound) hudCamera.position.y = upperBound;
		else if(hudCamera.position.y < bottomBound) hudCamera.position.y = bottomBound;
		
		batch.draw(Assets.menuBackground, -240 * Assets.xRatio, -400 * Assets.yRatio, Assets.menuBackground.getRegionWidth()*Assets.xAssetRatio, Assets.menuBackground.getRegionHeight()*Assets.yAssetRatio);
		renderBubbles();
		for(MenuButton btn : buttons) {
			btn.render(this.batch, this.secondaryFont);
		}
		batch.draw(Assets.notificationBar, -240 * Assets.xRatio, 292 * Assets.yRatio, Assets.notificationBar.getRegionWidth()*Assets.xAssetRatio, Assets.notificationBar.getRegionHeight()*Assets.yAssetRatio);
		tertiaryFont.getData().setScale(1*Assets.xRatio);
		// The x value is minus half the laid-out text width, so the title is centred on x = 0 of
		// the fixed camera.
		tertiaryFont.draw(batch, "ACHIEVEMENTS", -new GlyphLayout(tertiaryFont, "ACHIEVEMENTS").width/2, 350*Assets.yRatio);
		// Ends the shared batch so hudBatch can draw with the scrolling projection. batch.end()
		// throws unless the caller began the batch, and it is begun again before the notifications
		// so the caller finds it open.
		batch.end();
		
		// Must run after this frame's camera move so that combined reflects the new y.
		hudCamera.update();
		hudBatch.begin();
		hudBatch.setProjectionMatrix(hudCamera.combined);

		secondaryFont.getData().setScale(0.8f*Assets.xRatio);

		secondaryFont.getData().setScale(0.6f*Assets.xRatio);
		// Draws at most five rows: those below a cut-off 220*yRatio above the camera centre, taken
		// in list order, which runs top to bottom. For example, with yRatio 1 and camera y 400 the
		// cut-off is 620, so the rows at 600, 510, 420, 330 and 240 are drawn.
		int renderized = 0;
		boolean lastRend = false;
		for(MenuButton btn : achButtons) {
			if(hudCamera.position.y+220*Assets.yRatio > btn.y*Assets.yRatio && renderized < 5) {
				// Marks that the final row is visible; this frame's result gates downward
				// scrolling on the next frame.
				if(lastRend == false && btn == achButtons.get(achButtons.size()-1)) {
					lastRenderized = true;
					lastRend = true;
				}
				btn.render(hudBatch, secondaryFont);
				renderized++;
			}
		}
		// Clears the flag once the last row leaves view, so downward scrolling works again.
		if(!lastRend) lastRenderized = false;
		hudBatch.end();
		batch.begin();
		// Notifications draw through the fixed batch, on top of the rows.
		this.notificationManager.render(batch, this.secondaryFont);
	}
	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyUp(int keycode) {
		// The back key returns to the parent; a WorldScreen parent is also made the input
		// processor again before the switch. Returning false leaves the key unconsumed.
		if(keycode == Keys.BACK) {
			if(parent instanceof WorldScreen) Gdx.input.setInputProcessor(parent);
			changeScreen(parent);
		}
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Start point for touchDragged's distance; touching also stops any momentum.
		lastTouchY = screenY;
		if(cameraStep != 0) cameraStep = 0;
		touchedDown = true;
		Vector3 tp = new Vector3(screenX, screenY, 0);
		// Unprojects through the fixed camera, not hudCamera, so only the fixed buttons are
		// hit-tested and achievement rows never react to touch.
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		for(MenuButton btn : buttons) {
			if(btn.isPressed(tp)) btn.img = btn.hover;
		}
		return false;
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(touchedDown) {
			Vector3 tp = new Vector3(screenX, screenY, 0);
			camera.unproject(tp);
			tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
			for(MenuButton btn : buttons) {
				if(Settings.sounds) Assets.menuSelect.play();
				if(btn.isPressed(tp)) {
					// Id 1 is the back button added in loadButtons.
					if(btn.id == 1) changeScreen(this.parent);
				}
			}
			
		}
		// Restores every button's default image after any release, pressed or not.
		for(MenuButton btn : buttons) {
			btn.img = btn.def;
		}
		return false;
	}

	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Scrolling is allowed only with more than six rows. The step is the distance from the
		// touch-down point divided by 20 and truncated, with a 10-pixel dead zone: dragging 100
		// pixels down gives step 5, moving the camera up toward the first rows, and dragging 100
		// pixels up gives -5.
		if(achButtons.size() > 6) {
			float amount = Math.abs(screenY)-Math.abs(lastTouchY);
			if(screenY > lastTouchY + 10) {
				cameraStep = (int)(amount/20);
				cameraStepTicks = 5;
			} else if(screenY < lastTouchY - 10) {
				cameraStep = (int)(amount/20);
				cameraStepTicks = 5;
			}
		}
		// Keeps hover images in step with the finger as it moves on or off a fixed button.
		Vector3 tp = new Vector3(screenX, screenY, 0);
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		for(MenuButton btn : buttons) {
			if(btn.isPressed(tp)) btn.img = btn.hover;
			else btn.img = btn.def;
		}
		return false;
	}

	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Mouse-wheel input is not handled; only drags scroll the list.
	 */
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
