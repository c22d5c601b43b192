/*
 * Shows a paged grid of level buttons, 25 per page with one page per galaxy, where tapping a level
 * opens its score view and a horizontal drag slides to the neighbouring page. Touch handlers
 * record the press position and change the page, while renderScreen animates a second HUD camera
 * toward the current page. During a slide it draws both the old and the new page. The fixed back
 * button is drawn and hit-tested with the base camera, and the paged content with the HUD camera.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Maths;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;
import java.util.Iterator;

public class ArcadeLeaderboardsScreen extends BaseScreen implements InputProcessor {
	/**
	 * Level buttons in level order, so page p owns indices p*25 up to p*25+24; rendering reads
	 * these by index, so each shown page must have 25 entries.
	 */
	protected ArrayList<MenuButton> levelButtons = new ArrayList<MenuButton>();
	/**
	 * Index of the galaxy page the HUD camera is at or sliding toward; it changes at the start of
	 * a slide, not at its end.
	 */
	private int page = 0;
	/**
	 * At most one is true; slidingLeft means page was just decremented and the camera is still
	 * moving down to it.
	 */
	private boolean slidingLeft = false, slidingRight = false;
	private boolean touchedDown = false;
	/**
	 * Set once a drag has turned the page, so the release that ends that drag does not also open a
	 * level.
	 */
	private boolean dragging = false;
	/**
	 * X of the last press in HUD-camera units divided by xRatio, used as the drag origin.
	 */
	private float touchDownX = 0;
	
	protected OrthographicCamera hudCamera;
	protected SpriteBatch hudBatch;
	
	public ArcadeLeaderboardsScreen(Game game, BaseScreen parent, ArrayList<Bubble> bubbles) {
		super(game, parent);
		// Input is routed to this screen as soon as it is built, and the back key is caught so
		// keyUp can handle it.
		setInputProcessor();
		this.hudCamera = new OrthographicCamera(Assets.width, Assets.height);
		this.hudBatch = new SpriteBatch();
		
		this.bubbles = bubbles;
		this.isSocial = false;
		this.notificationManager = new NotificationManager();
		
		loadButtons();
		
		primaryFont.getData().setScale(0.5f);
		
		loadLevelButtons();
	}	
	
	public void setInputProcessor() {
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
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
				if (btn.id == 1) {
					Gdx.input.setInputProcessor(null);
					changeScreen(parent);
				}
			}
		}
	}
	
	private void loadButtons() {
		buttons.add(new MenuButton(-220, -400 + 50, 64, 64, "", 1, Assets.backButton, Assets.backButtonHover, -220));
	}
	
	/**
	 * Rows of 5 start at x=-202 and step 85 apart, and rows step 81 down from y=82. Every 25
	 * levels the grid restarts 480 units further right. For example, level 7 sits at (-117, 1) and
	 * level 26 at (278, 82). Calling this again rebuilds the list from scratch.
	 */
	public void loadLevelButtons() {
		levelButtons.clear();
		int y = 100 - 18;
		int x = -202;
		int pg = 0;
		for (int i = 1; i <= Settings.levels; i++) {
			levelButtons.add(new MenuButton(x + pg*480, y, 64, 64, ""+(i),
					i, null, null, x + pg*480));
			x += 85;
			if (i % 5 == 0) {
				x = -202;
				y -= 81;
			}
			if (i % 25 == 0) {
				y = 100 - 18;
				pg++;
			}
		}
	}
	
	@Override
	public void renderScreen() {	
		// batch is expected to be open on entry; it is ended before HUD drawing and reopened
		// before returning.
		batch.draw(Assets.menuBackground, -240*Assets.xRatio, -400*Assets.yRatio, 
				Assets.menuBackground.getRegionWidth() * Assets.xAssetRatio, Assets.menuBackground.getRegionHeight() * Assets.yAssetRatio);
	
		secondaryFont.getData().setScale(0.6f * Assets.xAssetRatio);
		for (MenuButton btn : buttons) {
			if (!btn.isSocial)
				btn.render(batch, secondaryFont);
		}
		
		batch.end();
		
		hudCamera.update();
		hudBatch.begin();
		hudBatch.setProjectionMatrix(hudCamera.combined);
		tertiaryFont.getData().setScale(0.9f * Assets.xRatio);
		hudBatch.draw(Assets.notificationBar, (page * 480 - 240) * Assets.xRatio, 185 * Assets.yRatio, 
				Assets.notificationBar.getRegionWidth() * Assets.xAssetRatio, Assets.notificationBar.getRegionHeight() * Assets.yAssetRatio);
		// The title is centred on page*480*xRatio by shifting it left by half its measured width.
		tertiaryFont.draw(hudBatch, Settings.galaxies[page] + " GALAXY", -new GlyphLayout(tertiaryFont, Settings.galaxies[page] + " GALAXY").width / 2 + (page * 480) * Assets.xRatio, 240 * Assets.yRatio);
		
		// While sliding, the page being left (page+1 when moving left, page-1 when moving right)
		// is drawn beside the current one so both scroll together.
		if (slidingLeft) {
			hudBatch.draw(Assets.notificationBar, ((page+1) * 480 - 240) * Assets.xRatio, 185 * Assets.yRatio, 
					Assets.notificationBar.getRegionWidth() * Assets.xAssetRatio, Assets.notificationBar.getRegionHeight() * Assets.yAssetRatio);
			tertiaryFont.draw(hudBatch, Settings.galaxies[page+1] + " GALAXY", -new GlyphLayout(tertiaryFont, Settings.galaxies[page+1] + " GALAXY").width / 2 + ((page+1) * 480) * Assets.xRatio, 240 * Assets.yRatio);
		} else if (slidingRight) {
			hudBatch.draw(Assets.notificationBar, ((page-1) * 480 - 240) * Assets.xRatio, 185 * Assets.yRatio, 
					Assets.notificationBar.getRegionWidth() * Assets.xAssetRatio, Assets.notificationBar.getRegionHeight() * Assets.yAssetRatio);
			tertiaryFont.draw(hudBatch, Settings.galaxies[page-1] + " GALAXY", -new GlyphLayout(tertiaryFont, Settings.galaxies[page-1] + " GALAXY").width / 2 + ((page-1) * 480) * Assets.xRatio, 240 * Assets.yRatio);
		}
		
		hudBatch.draw(Assets.levelSelect, (page * 480 - 203) * Assets.xRatio, -240 * Assets.yRatio,
				Assets.levelSelect.getRegionWidth() * Assets.xAssetRatio, Assets.levelSelect.getRegionHeight() * Assets.yAssetRatio);
		
		secondaryFont.getData().setScale(0.5f * Assets.xRatio);
		secondaryFont.setColor(Color.BLACK); 
		
		if (slidingLeft) {
			hudBatch.draw(Assets.levelSelect, ((page+1) * 480 - 203) * Assets.xRatio, -240 * Assets.yRatio,
					Assets.levelSelect.getRegionWidth() * Assets.xAssetRatio, Assets.levelSelect.getRegionHeight() * Assets.yAssetRatio);
			for (int i = (page + 1)*25; i < (page + 2)*25; i++)
				levelButtons.get(i).render(hudBatch, secondaryFont);
		} else if (slidingRight) {
			hudBatch.draw(Assets.levelSelect, ((page-1) * 480 - 203) * Assets.xRatio, -240 * Assets.yRatio,
					Assets.levelSelect.getRegionWidth() * Assets.xAssetRatio, Assets.levelSelect.getRegionHeight() * Assets.yAssetRatio);
			for (int i = (page-1)*25; i < (page)*25; i++)
				levelButtons.get(i).render(hudBatch, secondaryFont);
		}
		
		for (int i = page*25; i < (page+1)*25; i++)
			levelButtons.get(i).render(hudBatch, secondaryFont);
		
		// The camera moves 20 units per frame times the rounded-up xRatio, held at the page
		// position so that it lands there whether or not the step divides 480*xRatio, and sliding
		// stops once it is there.
		if (slidingLeft) {
			hudCamera.position.x = Math.max(hudCamera.position.x - 20 * (float) Math.ceil(Assets.xRatio), page * 480 * Assets.xRatio);
			if (hudCamera.position.x == page * 480 * Assets.xRatio)
				slidingLeft = false;
		} else if (slidingRight) {
			hudCamera.position.x = Math.min(hudCamera.position.x + 20 * (float) Math.ceil(Assets.xRatio), page * 480 * Assets.xRatio);
			if (hudCamera.position.x == page * 480 * Assets.xRatio)
				slidingRight = false;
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
			Gdx.input.setInputProcessor(parent);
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
		Vector3 tp3 = new Vector3(screenX, screenY, 0);
		// Unprojecting with the HUD camera puts the point in paged world space, so it can match
		// level buttons on any page.
		hudCamera.unproject(tp3);
		tp3 = Maths.div(tp3, Assets.xRatio, Assets.yRatio);
		
		touchDownX = tp3.x;
		touchedDown = true;
		
		for (Iterator<MenuButton> iterator = levelButtons.iterator(); iterator.hasNext();) {
			MenuButton btn = iterator.next();
			if (btn.isPressed(tp3)) {
				// Only buttons still showing the normal level image get the hover image.
				if (btn.img == Assets.levelMenuButton)
					btn.img = btn.hover;
			}
		}
		
		Vector3 tp = new Vector3(screenX, screenY, 0);
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		
		for (MenuButton btn : buttons) {
			if (btn.isPressed(tp)) {
				btn.img = btn.hover;
			}
		}
		
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// This reads the pointer position from Gdx.input rather than from the event arguments.
		Vector3 tp = new Vector3(Gdx.input.getX(), Gdx.input.getY(),0);
		camera.unproject(tp);
		
		// The base camera never moves, so the current page's offset is added to line up with the
		// paged level-button coordinates.
		tp.add(page * 480 * Assets.xRatio, 0, 0);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);

		for (int i = page*25; i < (page+1)*25; i++) {
			// A level opens only for a tap on the current page that began on this screen and did
			// not turn the page.
			if (levelButtons.get(i).isPressed(tp) && !dragging && touchedDown) {
				if (Settings.sounds)
					Assets.menuSelect.play();
				Gdx.input.setInputProcessor(null);
				changeScreen(new ViewArcadeScoreScreen(game, this, bubbles, levelButtons.get(i).id));
			}
		}
		
		touchedDown = false;
		dragging = false;
		
		Vector3 tp3 = new Vector3(screenX, screenY, 0);
		hudCamera.unproject(tp3);
		tp3.sub(page * 480 * Assets.xRatio, 0, 0);
		tp3 = Maths.div(tp3, Assets.xRatio, Assets.yRatio);
				
		// Back-button hit testing uses the HUD point shifted back by the page offset;
		// buttonPressed plays the sound and leaves to the parent.
		for (int i = 0; i < buttons.size(); i++) {
			MenuButton btn = buttons.get(i);
			if (btn.isPressed(tp3)) {
				buttonPressed(tp3);
				btn.img = btn.def;
			}
		}
				
		// Every button is reset to its default image after release, whether or not it was hit.
		for (MenuButton btn : buttons) {
			btn.img = btn.def;
		}
		
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		Vector3 tp3 = new Vector3(screenX, screenY, 0);
		hudCamera.unproject(tp3);
		tp3 = Maths.div(tp3, Assets.xRatio, Assets.yRatio);
		
		// A drag of more than 40*xRatio units to the right moves back one page, and to the left
		// moves forward one. A new slide cannot start while one is in progress, and the page stays
		// within the galaxies array.
		if (touchedDown && touchDownX - tp3.x < -40 * Assets.xRatio && !slidingLeft && !slidingRight && page > 0) {
			dragging = true;
			slidingLeft = true;
			page--;
		} else if (touchedDown && touchDownX - tp3.x > 40 * Assets.xRatio && !slidingLeft && !slidingRight && page < Settings.galaxies.length - 1) {
			dragging = true;
			slidingRight = true;
			page++;
		}
		
		Vector3 tp = new Vector3(screenX, screenY, 0);
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		
		for (MenuButton btn : buttons) {
			if (!btn.isPressed(tp)) btn.img = btn.def;
			else btn.img = btn.hover;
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
