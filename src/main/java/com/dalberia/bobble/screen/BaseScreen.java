/*
 * Every screen draws through render, which calls tick and then draws renderScreen and, when due,
 * the invitation popup, all in one batch pass. renderScreen, buttonPressed and the refresh and
 * Facebook hooks do nothing here. Each screen is its own InputProcessor, installed by show.
 * Touches are unprojected and divided by the ratios, so buttons are tested in 480x800
 * centre-origin units. Each tick polls the platform: a change in Facebook login is found by
 * comparing against a cached flag, the invitation achievement is granted once, and the popup is
 * timed through the shared Settings.popupTime. The lives clock and the cloud merge persist in the
 * "BobbleGame" preferences.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.GoogleInterface;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.network.Networking;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.LevelItem;
import com.dalberia.bobble.utils.Maths;
import com.dalberia.bobble.utils.SaveGame;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;

/**
 * Base of every menu screen: the centre-origin camera (x -240..240, y -400..400 times the
 * ratios), the fonts, the buttons, the drifting background bubbles, the default touch handling,
 * the lives clock and the platform calls that every screen shares.
 */
public class BaseScreen implements Screen, InputProcessor {
	
	/**
	 * Id of the inherited social button; no screen's buttonPressed uses it.
	 */
	public static final int SOCIAL_ID = -100;
	
	/**
	 * Cast to BobbleGame in platform(), so it must be one.
	 */
	public Game game;
	/**
	 * Set only by the two-argument constructor.
	 */
	public BaseScreen parent;
	public Preferences prefs = Gdx.app.getPreferences("BobbleGame");
	public ArrayList<MenuButton> buttons = new ArrayList<MenuButton>();
	/**
	 * Filled only by the one-argument constructor; a screen built with a parent has an empty list,
	 * so renderBubbles draws nothing for it.
	 */
	public ArrayList<Bubble> bubbles = new ArrayList<Bubble>();
	public NotificationManager notificationManager = new NotificationManager();
	public BitmapFont primaryFont = new BitmapFont();
	public BitmapFont secondaryFont = new BitmapFont();
	public BitmapFont tertiaryFont = new BitmapFont();
	public SpriteBatch batch = new SpriteBatch();
	public OrthographicCamera camera = new OrthographicCamera(Assets.width, Assets.height);
	public ShapeRenderer shapeRenderer = new ShapeRenderer();
	/**
	 * Gates the social button handling in baseButtonPressed.
	 */
	public boolean isSocial = true;
	
	/**
	 * Cached login state; tick fires a hook only when the platform disagrees with it.
	 */
	private boolean fbLogged;
	/**
	 * Sits inside the popup, which is drawn from y 290 upward.
	 */
	private MenuButton popupClose = new MenuButton(184, 305, 48, 48, "", 0, Assets.closeButton, Assets.closeButtonHover, 184);
	
	public BaseScreen(Game game) {
		this.game = game;
		fbLogged = platform().fbGetLogged();
		TextureRegion[] images = {Assets.redBubble, Assets.yellowBubble, Assets.blueBubble, Assets.greenBubble, Assets.orangeBubble, Assets.purpleBubble, Assets.lightBlueBubble};
		// Ten bubbles cycle through the seven images, so i = 7 uses red again.
		for(int i = 0; i < 10; i++) {
			Bubble bubble = new Bubble(MathUtils.random(-256f, 208f), MathUtils.random(-400f, 400f), images[i % images.length], null);
			// Only upward; tick wraps them at the top.
			bubble.velocity.y = MathUtils.random(0.3f, 1.2f);
			bubbles.add(bubble);
		}
	}
	
	/**
	 * Adds the inherited social button first, at index 0.
	 */
	public BaseScreen(Game game, BaseScreen parent) {
		this.game = game;
		this.parent = parent;
		fbLogged = platform().fbGetLogged();
		// Its images stay null until refreshSocialButton fills them, which it can only do once the
		// button is in buttons.
		MenuButton social = new MenuButton(170, -370, 64, 64, "", SOCIAL_ID, null, null, 170);
		social.isSocial = true;
		buttons.add(social);
		refreshSocialButton();
	}
	
	protected GoogleInterface platform() {
		return ((BobbleGame)game).platformInterface;
	}
	
	private void refreshSocialButton() {
		for(MenuButton btn : buttons) {
			if(btn.id == SOCIAL_ID) {
				// def and img are both set so an idle button shows the new state at once.
				btn.def = btn.img = fbLogged ? Assets.synchOkFacebookIcon : Assets.synchFacebookIcon;
				btn.hover = fbLogged ? Assets.synchOkFacebookHover : Assets.synchFacebookHover;
			}
		}
	}
	
	private boolean popupShown() {
		// The popup hides after 600 counted ticks, or at once when the close button sets popupTime
		// to 600.
		return platform().goGetShowPopup() && Settings.popupTime < 600;
	}
	
	@Override
	public void render(float delta) {
		tick();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		renderScreen();
		if(popupShown()) {
			batch.draw(Assets.invitationPopup, -240 * Assets.xRatio, 290 * Assets.yRatio, Assets.invitationPopup.getRegionWidth() * Assets.xAssetRatio, Assets.invitationPopup.getRegionHeight() * Assets.yAssetRatio);
			popupClose.render(batch, secondaryFont);
		}
		batch.end();
	}
	
	protected void tick() {
		for(Bubble bubble : bubbles) {
			bubble.y += bubble.velocity.y;
			// A bubble past the top restarts a full height below the bottom edge, so it slides in
			// from off screen.
			if(bubble.y > 400)
				bubble.y = -400 - bubble.height;
		}
		
		if(platform().fbGetLogged() != fbLogged) {
			// Flipping the cache makes each change fire exactly one hook.
			fbLogged = !fbLogged;
			refreshSocialButton();
			if(fbLogged)
				onFbLogged();
			else
				onFbLoggedOut();
		}
		
		// The preference flag limits this to one grant per install.
		if(platform().fbGetRequestSent() && !prefs.getBoolean("inviteFacebookFriends")) {
			prefs.putBoolean("inviteFacebookFriends", true);
			prefs.flush();
			notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("inviteFacebookFriends"), 60);
		}
		
		// A new invitation shows the popup again for 600 ticks, 10 seconds.
		if(platform().goGetRestartPopupTime()) {
			Settings.popupTime = 0;
			// Cleared so the timer is reset once per invitation, not on every frame.
			platform().goSetRestartPopup(false);
		}
		if(popupShown())
			Settings.popupTime++;
		if(platform().goGetOpenWaitScreen())
			changeScreen(new WaitScreen(game, this));
	}
	
	public void renderScreen() {
	}
	
	public void renderBubbles() {
		for(Bubble bubble : bubbles)
			bubble.render(batch, false);
	}
	
	public void buttonPressed(Vector3 tp) {
	}
	
	public void baseButtonPressed(Vector3 tp) {
		for(MenuButton btn : buttons) {
			// Logs in when logged out; otherwise syncs with the cloud and refreshes the buttons.
			if(isSocial && btn.id == SOCIAL_ID && btn.isPressed(tp)) {
				if(!platform().fbGetLogged())
					platform().fbLogin();
				else
					loadLevelsFromCloud(true);
			}
		}
	}
	
	public void changeScreen(BaseScreen screen) {
		game.setScreen(screen);
	}
	
	public void startMenuMusic() {
		if(Settings.sounds) {
			Assets.song2.play();
			Assets.song2.setLooping(true);
		}
	}
	
	public void stopMenuMusic() {
		Assets.song2.stop();
	}
	
	public void refreshLifeButtons() {
	}
	
	public void refreshButtons() {
	}
	
	protected void onFbLogged() {
	}
	
	protected void onFbLoggedOut() {
	}
	
	/**
	 * The next multiplayer round, with the scores kept.
	 */
	public void restartGame(Networking networking, boolean isServer, boolean isLocal, int lpScore, int vsScore) {
		// Passes its notificationManager and itself as parent, so notifications carry over into
		// the game.
		game.setScreen(new GameScreen(game, notificationManager, this, networking, isServer, isLocal, lpScore, vsScore));
	}
	
	/**
	 * The lives clock. "generateLifeTime" holds when the running countdown started, 0 when none
	 * runs. Below Settings.maxLife a countdown is started if none runs, and one that has lasted
	 * Settings.minutesToLife minutes gives a life and moves on by that period; a life just lost is
	 * never handed back.
	 */
	public void generateNewLife() {
		// One call gives at most one life. With minutesToLife 20 the period is 1,200,000 ms;
		// starting at T and called at T + 1,300,000 with life 2 of 5, life becomes 3 and the start
		// moves to T + 1,200,000, keeping the extra 100,000 ms for the next life.
		long start = prefs.getLong("generateLifeTime");
		long period = Settings.minutesToLife * 60000L;
		if(Settings.life < Settings.maxLife) {
			if(start == 0) {
				prefs.putLong("generateLifeTime", System.currentTimeMillis());
			}
			else if(System.currentTimeMillis() - start >= period) {
				Settings.life++;
				prefs.putInteger("life", Settings.life);
				prefs.putLong("generateLifeTime", Settings.life < Settings.maxLife ? start + period : 0);
			}
		}
		else {
			// At or above the maximum the clock is stopped, so losing a life later starts a full
			// period.
			prefs.putLong("generateLifeTime", 0);
		}
		prefs.flush();
	}
	
	/**
	 * Sends what was saved while offline (scores, used gifts, progress) and merges the progress
	 * kept on the server into the local "lev-" flags.
	 */
	public void loadLevelsFromCloud(boolean refresh) {
		// Offline scores are stored under indices 1 to offlineScoreSize; resetting the size drops
		// them from later sends.
		int offlineScoreSize = prefs.getInteger("offlineScoreSize");
		for(int i = 1; i <= offlineScoreSize; i++)
			platform().postScoreOnServer(prefs.getInteger("offlineScore" + i + "ListScore"), prefs.getInteger("offlineScore" + i + "ListLevel"));
		prefs.putInteger("offlineScoreSize", 0);
		
		if(!prefs.getString("lifesToUpdate").equals("")) {
			// Ids are comma separated; a piece that is not a number makes Integer.parseInt throw
			// before the list is cleared.
			for(String id : prefs.getString("lifesToUpdate").split(","))
				platform().updateLifeOnServer(Integer.parseInt(id), 2);
			prefs.putString("lifesToUpdate", "");
		}
		
		if(Settings.cloudSave) {
			// Local progress is uploaded before the server progress is read back.
			platform().saveProgressOnServer(prefs.getInteger("offlineLastLevel"));
			int progress = platform().getProgressFromServer();
			SaveGame localGame = new SaveGame();
			SaveGame cloudGame = new SaveGame();
			for(int i = 1; i <= Settings.levels; i++) {
				localGame.addLevel(i, prefs.getBoolean("lev-" + i));
				// Cloud progress p opens levels 1 to p + 1: with p = 4, levels 1 to 5.
				cloudGame.addLevel(i, i <= progress + 1);
			}
			// The merged result rewrites every "lev-" flag from 1 to Settings.levels.
			for(LevelItem level : localGame.mergeWith(cloudGame).levels)
				prefs.putBoolean("lev-" + level.id, level.unlocked);
		}
		prefs.flush();
		if(refresh)
			refreshButtons();
	}
	
	private Vector3 unproject(int screenX, int screenY) {
		Vector3 tp = new Vector3(screenX, screenY, 0);
		camera.unproject(tp);
		// Dividing by the ratios turns scaled world units back into 480x800 units, the space the
		// buttons use.
		return Maths.div(tp, Assets.xRatio, Assets.yRatio);
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector3 tp = unproject(screenX, screenY);
		for(MenuButton btn : buttons) {
			if(btn.isPressed(tp))
				btn.img = btn.hover;
		}
		return false;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Vector3 tp = unproject(screenX, screenY);
		for(MenuButton btn : buttons)
			btn.img = btn.def;
		// While the popup shows, the close button hides it, and any other touch above y 290
		// accepts the invitation; both stop before any button is handled.
		if(popupShown()) {
			if(popupClose.isPressed(tp)) {
				Settings.popupTime = 600;
				return false;
			}
			if(tp.y > 290) {
				platform().goAcceptPopup();
				return false;
			}
		}
		// Social handling runs before the subclass's buttonPressed.
		baseButtonPressed(tp);
		buttonPressed(tp);
		return false;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		Vector3 tp = unproject(screenX, screenY);
		for(MenuButton btn : buttons)
			btn.img = btn.isPressed(tp) ? btn.hover : btn.def;
		return false;
	}
	
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}
	
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	
	@Override
	public boolean keyTyped(char character) {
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
	
	@Override
	public void show() {
		// Each shown screen takes over input, so touches reach only the current screen.
		Gdx.input.setInputProcessor(this);
	}
	
	@Override
	public void resize(int width, int height) {
	}
	
	@Override
	public void pause() {
	}
	
	@Override
	public void resume() {
	}
	
	@Override
	public void hide() {
	}
	
	@Override
	public void dispose() {
	}
}
