/*
 * Lists online scores for one level, fetched once on a background thread from the platform
 * interface and shown as a vertically scrollable table. The loader thread fills a concurrent list
 * and sets loading and the lower scroll bound, while the render thread reads them each frame.
 * Dragging gives the HUD camera a velocity that decays over frames and is clamped between two
 * bounds. Fixed headers, status text and the back button are drawn with the base camera, and the
 * score rows are drawn with the HUD camera.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Maths;
import com.dalberia.bobble.utils.ScoreItem;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ArcadeOnlineCompleteLeaderboardsScreen extends BaseScreen implements InputProcessor {
	/**
	 * Written by the loader thread and read by the render loop to choose the status message.
	 */
	public volatile boolean loading = false;
	String data = "";
	/**
	 * A copy-on-write list lets the render loop read its size and elements while the loader thread
	 * appends to it.
	 */
	private CopyOnWriteArrayList<ScoreItem> scoresOnline = new CopyOnWriteArrayList<ScoreItem>();
	public boolean touchedDown = false;
	/**
	 * cameraStep is the scroll velocity in units per frame, and cameraStepTicks counts the frames
	 * left before its magnitude drops by one.
	 */
	private int cameraStep = 0, cameraStepTicks = 0;
	/**
	 * lastTouchY is the screen Y of the last press, and the bounds limit the HUD camera's y.
	 */
	private float lastTouchY = 0, upperBound = 0, bottomBound = 0;
	private int level;
	
	protected OrthographicCamera hudCamera;
	protected SpriteBatch hudBatch;
	
	public ArcadeOnlineCompleteLeaderboardsScreen(Game game, BaseScreen parent, ArrayList<Bubble> bubbles, int level) {
		super(game, parent);
		this.bubbles = bubbles;
		this.notificationManager = new NotificationManager();
		
		loadButtons();
		this.level = level;
		
		this.isSocial = false;
		primaryFont.getData().setScale(0.5f);
		
		Thread post = new Thread() {
			@Override
			public void run() {
				loading = true;
				data = ((BobbleGame)game).platformInterface.getScoreOnServer(level,0);
				if (data != null) {
					// Records are separated by ";;;" and fields by ",,,". A record needs at least
					// three fields, with field 2 passed first and fields 1 and 0 parsed as
					// integers; shorter records are skipped.
					String[] temp = data.split(";;;");
					if (temp.length > 0) {
						for (int i = 0; i < temp.length; i++) {
							String[] single = temp[i].split(",,,");
							if (single.length > 2) {
								ScoreItem score = new ScoreItem(single[2], Integer.parseInt(single[1]), Integer.parseInt(single[0]));
								scoresOnline.add(score);
							}
						}
					}
					// Each score adds 35 units of scroll range; for example, 20 scores give a
					// bottom bound of -700*yAssetRatio.
					bottomBound = -(scoresOnline.size() * 35) * Assets.yAssetRatio;
				}
				loading = false;
			}
		};
		post.start();
		
		this.hudCamera = new OrthographicCamera(Assets.width, Assets.height);
		this.hudBatch = new SpriteBatch();

		loadButtons();
		
		// The HUD camera starts at the top bound so the first rows are in view.
		upperBound = 400 * Assets.yRatio;
		hudCamera.position.y = upperBound;
	}
	
	@Override
	public void tick() {
		super.tick();
	}
	
	@Override
	public void buttonPressed(Vector3 tp) {
		for (MenuButton btn : buttons) {
			if (btn.isPressed(tp)) {
				if (Settings.sounds)
					Assets.menuSelect.play();
				if (btn.id == 3)
					changeScreen(parent);
			}
		}
	}
	
	private void loadButtons() {
		buttons.add(new MenuButton(-220, -400 + 50, 64, 64, "", 3, Assets.backButton, Assets.backButtonHover, -220));
	}
	
	@Override
	public void renderScreen() {
		// The camera moves by cameraStep each frame, and once the tick counter runs out the step
		// moves one closer to zero and the counter restarts at 5. For example, a step of 3 decays
		// through 2 and 1 to 0 over about 16 frames.
		if (cameraStep != 0) {
			hudCamera.position.y += cameraStep;
			if (cameraStepTicks <= 0) {
				if (cameraStep > 0) cameraStep--;
				else cameraStep++;
				cameraStepTicks = 5;
			}
			cameraStepTicks--;
		}
		// The clamp runs every frame, so both drag momentum and a bound that changes after loading
		// are kept in range.
		if (hudCamera.position.y > upperBound) hudCamera.position.y = upperBound;
		else if (hudCamera.position.y < bottomBound) hudCamera.position.y = bottomBound;
		
		batch.draw(Assets.menuBackground, -240*Assets.xRatio, -400*Assets.yRatio, Assets.menuBackground.getRegionWidth() * Assets.xAssetRatio, Assets.menuBackground.getRegionHeight() * Assets.yAssetRatio);
	
		renderBubbles();
		
		// Dim the background with a translucent black overlay; the shapes are drawn between the
		// batch's own draws, not inside them.
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, 0.9f);
		shapeRenderer.rect(-240 * Assets.xRatio,-400 * Assets.yRatio,720*Assets.xAssetRatio,1280*Assets.yAssetRatio);
		shapeRenderer.end();
		batch.begin();
		
		secondaryFont.setColor(Color.WHITE);
		secondaryFont.getData().setScale(0.5f * Assets.xRatio);
		for (MenuButton btn : buttons) {
			if (!btn.isSocial)
				btn.render(batch, secondaryFont);
		}
		secondaryFont.getData().setScale(0.7f * Assets.xRatio);
		secondaryFont.setColor(Color.YELLOW);
		secondaryFont.draw(batch, "Level "+level+" online", -new GlyphLayout(secondaryFont, "Level "+level+" online").width / 2, 360 * Assets.yRatio);
		secondaryFont.setColor(Color.WHITE);
		// Status is checked in order: loading first, then no connection, then an empty result.
		if (loading)
			secondaryFont.draw(batch, "Loading scores...", -new GlyphLayout(secondaryFont, "Loading scores...").width / 2, 250 * Assets.yRatio);
		else if (!((BobbleGame)game).platformInterface.isDataEnabled())
			secondaryFont.draw(batch, "Not connected", -new GlyphLayout(secondaryFont, "Not connected").width / 2, 250 * Assets.yRatio);
		else if ((!loading && scoresOnline.size() == 0) || data == null)
			secondaryFont.draw(batch, "No scores here", -new GlyphLayout(secondaryFont, "No scores here").width / 2, 250 * Assets.yRatio);
		
		secondaryFont.getData().setScale(0.5f * Assets.xRatio);

		secondaryFont.setColor(Color.YELLOW);
		secondaryFont.draw(batch, "USER", -150 * Assets.xRatio, 320 * Assets.yRatio);
		secondaryFont.draw(batch, "SCORE", 100 * Assets.xRatio, 320 * Assets.yRatio);
		
		batch.end();
		
		hudCamera.update();
		hudBatch.begin();
		hudBatch.setProjectionMatrix(hudCamera.combined);
		
		secondaryFont.getData().setScale(0.5f * Assets.xRatio);
		secondaryFont.setColor(Color.WHITE);
		
		// Row 1 is at y=650, and each row is 30 units lower; the rank i counts every row,
		// including skipped ones.
		int y = 650;
		int i = 1;
		int rendered = 0;
		for (int j = 0; j < scoresOnline.size(); j++) {
			ScoreItem s = scoresOnline.get(j);
			// Only rows inside a window around the camera's y are drawn.
			if (hudCamera.position.y + 280 * Assets.yRatio > y * Assets.yRatio && hudCamera.position.y - 220 * Assets.yRatio < y * Assets.yRatio + 10) {
				secondaryFont.draw(hudBatch, i + "*", -210 * Assets.xRatio, y * Assets.yRatio);
				secondaryFont.draw(hudBatch, s.name, -150 * Assets.xRatio, y * Assets.yRatio);
				secondaryFont.draw(hudBatch, "" + s.score, 100 * Assets.xRatio, y * Assets.yRatio);
				rendered++;
			}
			y -= 30;
			i++;
			
			// Drawing stops after 18 visible rows.
			if (rendered > 17) break;
		}
		
		hudBatch.end();
		
		batch.begin();
	}
	
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.BACK) {
			// The parent gets input back only when it is a WorldScreen.
			if (parent instanceof WorldScreen) {
				Gdx.input.setInputProcessor(parent);
			}
			changeScreen(parent);
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		lastTouchY = screenY;
		// A new press stops any scroll momentum at once.
		if (cameraStep != 0) cameraStep = 0;
		touchedDown = true;
		
		Vector3 tp = new Vector3(screenX, screenY, 0);
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		
		for (MenuButton btn : buttons)
			if (btn.isPressed(tp))
				btn.img = btn.hover;
		
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (touchedDown) {
			Vector3 tp = new Vector3(screenX, screenY, 0);
			camera.unproject(tp);
			tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
			
			for (MenuButton btn : buttons) {
				if (btn.isPressed(tp)) {
					if (Settings.sounds)
						Assets.menuSelect.play();
					if (btn.id == 3) changeScreen(parent);
				}
			}
		}
		for (MenuButton btn : buttons)
			btn.img = btn.def;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Scrolling works only when there are more than 18 scores, which is more than one screen
		// of rows.
		if (scoresOnline.size() > 18) {
			// Screen Y is never negative, so this is the drag distance from the press point, since
			// lastTouchY is set only in touchDown. For example, dragging 100 pixels down gives a
			// step of 5, which raises the camera y.
			float amount = Math.abs(screenY) - Math.abs(lastTouchY);
			
			if (screenY > lastTouchY + 10) {
				cameraStep = (int)(amount / 20);
				cameraStepTicks = 5;
			} else if (screenY < lastTouchY - 10) {
				cameraStep = (int)(amount / 20);
				cameraStepTicks = 5;
			}
		}
		
		Vector3 tp = new Vector3(screenX, screenY, 0);
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		
		for (MenuButton btn : buttons) {
			if (btn.isPressed(tp))
				btn.img = btn.hover;
			else btn.img = btn.def;
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
