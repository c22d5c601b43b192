/*
 * Shows the lives that friends have gifted as a vertically scrollable list of buttons, and lets
 * the player redeem each gift for a life. The constructor starts a background thread that fetches
 * the list through the platform interface and fills lifesButtons. renderScreen draws the fixed
 * header with the shared batch and the list with a separate hudBatch and hudCamera. A touch drag
 * sets a scroll speed that renderScreen decays and clamps between bottomBound and upperBound. A
 * tap on a gift in touchUp marks it used, adds a saved life and reports the gift to the server, or
 * records its id for later when data is off.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Maths;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifeScreen extends BaseScreen implements InputProcessor
{
	public boolean touchedDown = false;
	private volatile boolean loading = false;
	/**
	 * cameraStep is the scroll speed in world units per frame, and cameraStepTicks counts the
	 * frames until its size drops by one; touchDragged sets both and renderScreen runs them down.
	 */
	private int cameraStep = 0, cameraStepTicks = 0;
	/**
	 * Screen Y of the last touch-down; touchDragged measures drag distance from this point, not
	 * from the previous drag event.
	 */
	private float lastTouchY = 0;
	/**
	 * Camera Y limits for the gift list: upperBound is the top and starting position, and
	 * bottomBound goes lower as more gifts load.
	 */
	private float upperBound = 0, bottomBound = 0;
	private float lastAmount = 0;
	protected CopyOnWriteArrayList<MenuButton> lifesButtons = new CopyOnWriteArrayList<MenuButton>();
	
	/**
	 * Second camera and batch used only for the scrolling gift list, so the header and back button
	 * stay fixed while the list moves.
	 */
	protected OrthographicCamera hudCamera;
	protected SpriteBatch hudBatch;

	
	public LifeScreen(Game game, BaseScreen parent, ArrayList<Bubble> bubbles)
	{
		super(game, parent);
		this.bubbles = bubbles;
		notificationManager = new NotificationManager();
		
		hudCamera = new OrthographicCamera(Assets.width, Assets.height);
		hudBatch = new SpriteBatch();
		
		loadButtons();
		
		// Example: with 10 gifts and yAssetRatio 1, bottomBound = 400 - 10*75 = -350; with no
		// gifts yet it is 400, and the thread recomputes it once loading ends.
		upperBound = Assets.yRatio * 400;
		hudCamera.position.y = upperBound;
		bottomBound = 400 - (lifesButtons.size() * 75 * Assets.yAssetRatio);
		
		primaryFont.getData().setScale(.5f);
		
		buttons.remove(0);
		
		// The list is fetched only when data is on and the user is logged in; otherwise a login
		// notice is shown, unless a notification is already queued.
		if(((BobbleGame)game).platformInterface.isDataEnabled() && ((BobbleGame)game).platformInterface.fbGetLogged()){
			Thread loadThread = new Thread() {
					public void run() {
						// The loading flag is read by renderScreen on the render thread to show
						// "Loading...". lifesButtons is filled from this thread while rendering
						// iterates it, so it is a copy-on-write list.
						loading=true;
						// entries are "id,name" separated by ';'
						String life = ((BobbleGame)game).platformInterface.getLifesFromServer("string");
						String[] allLifes = life.split(";");
						// Gifts are laid out top-down from y 580, 90 units apart; y advances for
						// every entry, including one without a name, so such an entry leaves a
						// gap.
						int y = 580;
						for(int i = 0; i < allLifes.length; i++){
							String[] singleLife = allLifes[i].split(",");
							boolean found = false;
							// An id listed in the lifesToUpdate preference was redeemed offline,
							// so that gift is built with the used image instead of the available
							// one; a non-numeric id throws NumberFormatException and ends the
							// thread.
							if(singleLife.length > 1 && !prefs.getString("lifesToUpdate").equals("")){
								String[] done = prefs.getString("lifesToUpdate").split(",");
								for(int j = 0; j < done.length; j++)
									if(Integer.parseInt(singleLife[0]) == Integer.parseInt(done[j]))
										found = true;
							}
							if(!found && singleLife.length > 1)
								lifesButtons.add(new MenuButton(-200, y, 280, 67, singleLife[1]+";sent you a life", Integer.parseInt(singleLife[0]), Assets.completeAchievement, Assets.completeAchievement, -200,  Assets.heartIcon));
							else if(singleLife.length > 1)
								lifesButtons.add(new MenuButton(-200, y, 280, 67, singleLife[1]+";sent you a life", Integer.parseInt(singleLife[0]), Assets.noCompleteAchievement, Assets.noCompleteAchievement, -200,  Assets.heartIcon));
							y-=90;
						}
						if(lifesButtons.size() == 0 && notificationManager.notifications.size() == 0)
							Gdx.app.postRunnable(new Runnable() {
								public void run() {
									notificationManager.addNotification("No gifts here!");
								}
							});
						bottomBound = 400 - (lifesButtons.size() * 75 * Assets.yAssetRatio);
						loading=false;
					}
				};
				loadThread.start();
			}
		else if(notificationManager.notifications.size() == 0)
			notificationManager.addNotification("Log in to Facebook");
	}
	
	private void loadButtons(){
		buttons.add(new MenuButton(-220, -350, 64, 64, "", 1, Assets.backButton, Assets.backButtonHover, -220));
	}
	
	@Override
	public void tick() {
		super.tick();
	}
	
	@Override
	public void renderScreen(){
		
		// Inertial scroll: the speed is applied every frame and moves one step toward zero every 5
		// frames. Example: a step of 3 set by touchDragged with ticks 5 moves 3 for 6 frames, then
		// 2 for 5 frames and 1 for 5 frames, 33 units in all.
		if(cameraStep != 0){
			hudCamera.position.y += cameraStep;
			if(cameraStepTicks <= 0){
				if(cameraStep > 0)
					cameraStep--;
				else
					cameraStep++;
				cameraStepTicks = 5;
			}
			cameraStepTicks--;
		}
		// Clamped after stepping, so a fast fling stops at either end of the list.
		if(hudCamera.position.y > upperBound)
			hudCamera.position.y = upperBound;
		else if(hudCamera.position.y < bottomBound)
			hudCamera.position.y = bottomBound;
		
		batch.draw(Assets.menuBackground, Assets.xRatio * -240, -400 * Assets.yRatio, Assets.menuBackground.getRegionWidth() * Assets.xAssetRatio, Assets.menuBackground.getRegionHeight() * Assets.yAssetRatio);
		
		renderBubbles();
	
		for(MenuButton btn : buttons){
			btn.render(batch, secondaryFont);
		}
		
		int x = -253;
		// One heart per current life, 30 units apart, starting at x -223.
		for(int i = 0; i < Settings.life; i++){
			x+=30;
			batch.draw(Assets.lifeHeart, x * Assets.xRatio, 364 * Assets.yRatio, Assets.lifeHeart.getRegionWidth() * Assets.xAssetRatio, Assets.lifeHeart.getRegionHeight() * Assets.yAssetRatio);
		}
		
		batch.draw(Assets.notificationBar, Assets.xRatio * -240, 272 * Assets.yRatio, Assets.notificationBar.getRegionWidth() * Assets.xAssetRatio, Assets.notificationBar.getRegionHeight() * Assets.yAssetRatio);
		
		tertiaryFont.getData().setScale(1 * Assets.xRatio);
		tertiaryFont.draw(batch, "FRIENDS GIFTS", -new GlyphLayout(tertiaryFont, "FRIENDS GIFTS").width/2, 330 * Assets.yRatio);
		
		// The fetch thread writes loading; it is volatile so this frame sees its latest value.
		if(loading){
			secondaryFont.getData().setScale(.8f * Assets.xRatio);
			secondaryFont.draw(batch, "Loading...", -new GlyphLayout(secondaryFont, "Loading...").width/2, -100 * Assets.yRatio);
		}
		
		// The shared batch is ended while hudBatch draws with the scrolling camera, then begun
		// again so it is returned in the drawing state it was passed in.
		batch.end();
		
        hudCamera.update();
        hudBatch.begin();
        hudBatch.setProjectionMatrix(hudCamera.combined);
		
		secondaryFont.getData().setScale(.8f * Assets.xRatio);
		secondaryFont.getData().setScale(.6f * Assets.xRatio);
		for(MenuButton btn : lifesButtons){
			// Only gifts near the camera are drawn: a button is skipped when its bottom is at
			// least 220*yRatio above the camera centre or its top at most 200*yRatio below it.
			if(hudCamera.position.y + (110 * 2 * Assets.yRatio) > btn.y * Assets.yRatio && hudCamera.position.y - (100 * 2 * Assets.yRatio) < (btn.y * Assets.yRatio) + btn.bounds.height)
				btn.render(hudBatch, secondaryFont);
		}
		
		hudBatch.end();
		
		batch.begin();
		
		notificationManager.render(batch, secondaryFont);
	}
	
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Only a WorldScreen parent is made the input processor here before the switch.
		if(keycode == Keys.BACK){
			if(parent instanceof WorldScreen)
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
		// Records where a possible drag starts and stops any running inertia, so a touch halts the
		// list.
		lastTouchY = screenY;
		if(cameraStep != 0)
			cameraStep = 0;
		touchedDown = true;
		Vector3 tp = new Vector3(screenX, screenY, 0);
		// The back button is placed in the fixed camera's space; dividing by the ratios turns the
		// point into the unscaled layout units the buttons use.
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		for(MenuButton btn : buttons){
			if(btn.isPressed(tp)){
				btn.img = btn.hover;
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(touchedDown){
			Vector3 tp = new Vector3(screenX, screenY, 0);
			camera.unproject(tp);
			tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
			for(MenuButton btn : buttons){
				if(btn.isPressed(tp)){
					if(Settings.sounds)
						Assets.menuSelect.play();
					// Id 1 is the back button added in loadButtons.
					if(btn.id == 1){
						changeScreen(parent);
					}
				}
			}
		}
		// Every button returns to its default image on release, whether or not it was pressed.
		for(Iterator<MenuButton> iterator = buttons.iterator(); iterator.hasNext();){
			MenuButton btn = iterator.next();
			btn.img = btn.def;
		}
		
		// Gifts are drawn with hudCamera, so the touch is unprojected with it to include the
		// scroll offset.
		Vector3 tp3 = new Vector3(screenX, screenY, 0);
		hudCamera.unproject(tp3);
		tp3 = Maths.div(tp3, Assets.xRatio, Assets.yRatio);
		
		// lastAmount is never assigned, so this check always passes.
		if(Math.abs(lastAmount) < 5){
			for(Iterator<MenuButton> iterator = lifesButtons.iterator(); iterator.hasNext();){
				MenuButton btn = iterator.next();
				// Only an unused gift (completeAchievement image) can be redeemed, and only while
				// lives are below Settings.maxLife.
				if(btn.isPressed(tp3) && Settings.life < Settings.maxLife && btn.img == Assets.completeAchievement){
					// Taps count only on buttons within 250*yRatio of the camera centre, close to
					// the window that renderScreen draws.
					if(hudCamera.position.y + (125 * 2 * Assets.yRatio) > btn.y * Assets.yRatio && hudCamera.position.y - (125 * 2 * Assets.yRatio) < (btn.y * Assets.yRatio) + btn.bounds.height){
						if(Settings.sounds)
							Assets.menuSelect.play();
						btn.img = Assets.noCompleteAchievement;
						Settings.life++;
						prefs.putInteger("life", Settings.life);
						// receivedLifes counts down by one but stops at 0: 3 becomes 2, and 0
						// stays 0.
						prefs.putInteger("receivedLifes", ((prefs.getInteger("receivedLifes") == 0) ? (0) : (prefs.getInteger("receivedLifes")-1)) );
						prefs.flush();
						parent.refreshLifeButtons();
						if(((BobbleGame)game).platformInterface.isDataEnabled()){
							loadLevelsFromCloud(true);
							// Sends the gift id to the server on a separate thread, so the network
							// call does not block the touch handler.
							Thread updateThread = new Thread() {
								public void run() {
									((BobbleGame)game).platformInterface.updateLifeOnServer(btn.id, 2);
								}
							};
							updateThread.start();
						}
						else{
							// remembered so the gift stays used until the server can be updated
							prefs.putString("lifesToUpdate", prefs.getString("lifesToUpdate")+btn.id+",");
							prefs.flush();
						}
					}
				}
				else if(btn.isPressed(tp3) && btn.img == Assets.noCompleteAchievement){
					if(notificationManager.notifications.size() == 0)
						notificationManager.addNotification("You have already used this");
				}
				else if(btn.isPressed(tp3) && Settings.life >= Settings.maxLife)
					if(notificationManager.notifications.size() == 0)
						notificationManager.addNotification("You reached 5 lifes");
			}
		}
		
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Dragging scrolls only when there are more than 6 gifts. The speed is the distance from
		// the touch-down point divided by 20 and truncated, outside a 10-pixel dead zone: a
		// 100-pixel downward drag gives step 5, a 15-pixel one gives 0.
		if(lifesButtons.size() > 6){
			float amount = Math.abs(screenY) - Math.abs(lastTouchY);
			if(screenY > lastTouchY + 10){
				cameraStep = (int)(amount/20f);
				cameraStepTicks = 5;
			}
			else if(screenY < lastTouchY - 10){
				cameraStep = (int)(amount/20f);
				cameraStepTicks = 5;
			}
		}
		// The back button highlight follows the finger: hover image while over it, default image
		// otherwise.
		Vector3 tp = new Vector3(screenX, screenY, 0);
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		for(Iterator<MenuButton> iterator = buttons.iterator(); iterator.hasNext();){
			MenuButton btn = iterator.next();
			if(btn.isPressed(tp))
				btn.img = btn.hover;
			else
				btn.img = btn.def;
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
