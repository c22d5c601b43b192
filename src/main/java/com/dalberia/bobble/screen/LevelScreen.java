/*
 * Shows a vertically scrolling list of 25 level buttons starting at fromLevel, drawn through a
 * separate HUD camera, above fixed back, lives and request-lives buttons drawn through the base
 * camera. The constructor grants galaxy-completion achievements from saved unlock flags and copies
 * the unlock flags into a SaveGame. It also starts the life countdown and, when data and a
 * Facebook login are available, loads levels from the cloud and fetches received lives on a
 * background thread. touchDragged sets a decaying scroll speed that renderScreen applies and
 * clamps each frame. touchUp starts a GameScreen only for short taps on visible, unlocked levels.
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
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Maths;
import com.dalberia.bobble.utils.SaveGame;
import com.dalberia.bobble.utils.Settings;
import com.dalberia.bobble.utils.TimerLife;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LevelScreen extends BaseScreen implements InputProcessor{
	
	/**
	 * Counts time since the countdown was refreshed; with seconds (time already elapsed before
	 * that) it gives the time left until the next life.
	 */
	private TimerLife timer;
	public boolean touchedDown=false;
	/**
	 * Pixels the HUD camera moves per frame; it decays toward zero by one every 5 frames, counted
	 * down in cameraStepTicks.
	 */
	private int cameraStep = 0;
	private int cameraStepTicks = 0;
	private int seconds = 0;
	private int fromLevel = 1;
	/**
	 * lastTouchY is set only in touchDown, so a drag amount is measured from where the touch
	 * began; lastAmount keeps the last drag so touchUp can tell a tap from a scroll.
	 */
	private float lastTouchY=0,upperBound=0,bottomBound=0,lastAmount=0;
	private String textSeconds="";
	/**
	 * True when the last level button was drawn in the previous frame; renderScreen then blocks
	 * further downward scrolling.
	 */
	boolean lastRenderized=false;
	protected ArrayList<MenuButton> levelButtons = new ArrayList<MenuButton>();
	protected OrthographicCamera hudCamera;
	protected SpriteBatch hudBatch;
	private SaveGame localGame;

	public LevelScreen(Game game,BaseScreen parent,ArrayList<Bubble> bubbles, int fromLevel) {
		super(game,parent);
		this.bubbles=bubbles;
		this.fromLevel=fromLevel;
		hudCamera = new OrthographicCamera(Assets.width,Assets.height);
		hudBatch = new SpriteBatch();
		notificationManager=new NotificationManager();
		setInputProcessor();
		loadLevelButtons();
		loadButtons();

		
		// Each achievement is saved before notifying, so it fires only once; a notification is
		// added only when none is queued, so if several are granted together all are saved but
		// only the first is announced.
		if (prefs.getBoolean("lev-26") && prefs.getBoolean("completeNovaGalaxy")==false) {
			prefs.putBoolean("completeNovaGalaxy", true);
			prefs.flush();
			if (notificationManager.notifications.size() == 0) notificationManager.addNotification("Achievement completed!;"
					+ Settings.getAchByKey("completeNovaGalaxy"),80);
				
		}
		if (prefs.getBoolean("lev-51") && prefs.getBoolean("completeOrionGalaxy")==false) {
			prefs.putBoolean("completeOrionGalaxy", true);
			prefs.flush();
			if (notificationManager.notifications.size() == 0) notificationManager.addNotification("Achievement completed!;"
					+ Settings.getAchByKey("completeOrionGalaxy"),80);
				
		}
		if (prefs.getBoolean("lev-76") && prefs.getBoolean("completeVegaGalaxy")==false) {
			prefs.putBoolean("completeVegaGalaxy", true);
			prefs.flush();
			if (notificationManager.notifications.size() == 0) notificationManager.addNotification("Achievement completed!;"
					+ Settings.getAchByKey("completeVegaGalaxy"),80);
				
		}
		if (prefs.getBoolean("lev-101") && prefs.getBoolean("completeLyraGalaxy")==false) {
			prefs.putBoolean("completeLyraGalaxy", true);
			prefs.flush();
			if (notificationManager.notifications.size() == 0) notificationManager.addNotification("Achievement completed!;"
					+ Settings.getAchByKey("completeLyraGalaxy"),80);
				
		}
		if (prefs.getBoolean("lev-126") && prefs.getBoolean("completeOmegaGalaxy")==false) {
			prefs.putBoolean("completeOmegaGalaxy", true);
			prefs.flush();
			if (notificationManager.notifications.size() == 0) notificationManager.addNotification("Achievement completed!;"
					+ Settings.getAchByKey("completeOmegaGalaxy"),80);
				
		}
		if ((prefs.getInteger("arcade150-1")!=0) && prefs.getBoolean("completeSiriusGalaxy")==false) {
			prefs.putBoolean("completeSiriusGalaxy", true);
			prefs.flush();
			if (notificationManager.notifications.size() == 0) notificationManager.addNotification("Achievement completed!;"
					+ Settings.getAchByKey("completeSiriusGalaxy"),80);
				
		}
		
		primaryFont.getData().setScale(0.5f);
		secondaryFont.getData().setScale(0.8f);
		
		// The camera starts at the top bound; with 25 buttons the bottom bound is -(25 * 52) =
		// -1300, scaled by yRatio.
		upperBound=400*Assets.yRatio;
		hudCamera.position.y=upperBound;
		bottomBound = -(levelButtons.size() * 52) * Assets.yRatio;
		
		localGame = new SaveGame();

		// Mirrors the level unlock flags into the SaveGame before any cloud load.
		for (int i = 1; i <= Settings.levels; i++)
		{
			localGame.addLevel(i, prefs.getBoolean("lev-" + i));
		}

		// Runs after the SaveGame is filled, so the countdown starts before any cloud work.
		refreshTimer();
		
		((BobbleGame) game).platformInterface.debug("Cloud","Data1:"+((BobbleGame) game).platformInterface.isDataEnabled() + "   FB:"+((BobbleGame) game).platformInterface.fbGetLogged());
		if (((BobbleGame) game).platformInterface.isDataEnabled()
				&& ((BobbleGame) game).platformInterface.fbGetLogged())
		{
			loadLevelsFromCloud(true);
			
			// Fetches the received-lives count off the render thread; a reply that is not an
			// integer is ignored and the stored count stays as it was.
			Thread lifeThread = new Thread()
			{
				
				public void run()
				{
					int lifes;
					try{
					lifes = Integer
							.parseInt(((BobbleGame) game).platformInterface
									.getLifesFromServer("number"));
					prefs.putInteger("receivedLifes", lifes);
					prefs.flush();
					refreshLifeButtons();
					}catch(NumberFormatException nfe){}
				
				}
			};
			lifeThread.start();

		}
	}
	
	@Override
	public void refreshLifeButtons(){
		// Only the button with id -2 shows the lives count, so only its text is replaced.
		for(MenuButton btn:buttons){
			if(btn.id==-2){
				btn.text=""+prefs.getInteger("receivedLifes");
			}
		}
		
	}
	
	public void setInputProcessor(){
		Gdx.input.setInputProcessor(this);
	}

	/**
	 * Does nothing at full lives; otherwise seconds becomes the whole seconds since the saved
	 * generateLifeTime, e.g. 90500 ms earlier gives 90.
	 */
	public void refreshTimer() {
		if (Settings.life < Settings.maxLife) {
			timer = new TimerLife();
			timer.start();
			seconds = (int)((System.currentTimeMillis()-prefs.getLong("generateLifeTime"))/1000);
		}
		
		
	}

	/**
	 * When the time left reaches zero a life is generated and the countdown restarts; a second
	 * life is granted if still below the maximum. With minutesToLife 5, seconds 250 and timer.time
	 * 50, 300 - 250 - 50 = 0 triggers it.
	 */
	protected void tick() {
		super.tick();
		if (Settings.life < Settings.maxLife) {
			if (timer == null) {
				refreshTimer();
			}
			timer.tick();
			if ((Settings.minutesToLife * 60 - seconds -timer.time) <= 0) {
				generateNewLife();
				timer.reset();
				seconds = 0;
				if (Settings.life < Settings.maxLife) {
					generateNewLife();
				}
			}

		}

	}
	
	/**
	 * Locked levels get the same image for normal and hover, so they show no highlight.
	 */
	private TextureRegion getLevelAsset(int lev, boolean hover){
		
		if (prefs.getBoolean("lev-" + lev)) {
			return (hover) ? Assets.levelMenuHoverButton : Assets.levelMenuButton;
		} else {
			return Assets.levelNoMenuButton;
		}
		
	}
	
	/**
	 * Button ids are the level numbers; y starts at 600 and drops 90 per button, so the 25th sits
	 * at 600 - 24 * 90 = -1560.
	 */
	public void loadLevelButtons(){
		levelButtons.clear();
		int y=600;
		for(int i=fromLevel;i<=fromLevel+24;i++){
			levelButtons.add(new MenuButton(-140,y,280,67,"Level "+i,i, getLevelAsset(i, false),
					getLevelAsset(i, true), -140));
		y-=90;
		}
		
	}
	/**
	 * Ids chosen here drive touchUp: 0 is back, -2 opens the lives screen, -1 requests lives.
	 */
	private void loadButtons() {
		buttons.add(new MenuButton(-220,-350,64,64,"",0,Assets.backButton,Assets.backButtonHover,-220));
		buttons.add(new MenuButton(-230,290,68,64,prefs.getInteger("receivedLifes")+"",-2,
				Assets.emptyButton,Assets.emptyButtonHover,-230,0.7f));
		buttons.add(new MenuButton(-32,-350,64,64,"",-1,Assets.requestLifesButton,Assets.requestLifesButtonHover,-32));
		
	}
	
	@Override
	public void renderScreen() {
		
		
		if (cameraStep != 0) {
			// A positive step always moves the camera; a negative step moves it only while the
			// last level button is not yet on screen.
			if (!(cameraStep < 0 && lastRenderized) || cameraStep > 0)
				
				hudCamera.position.y += cameraStep;
			// Every 5 frames the step shrinks by one toward zero, so a step of 6 stops after about
			// 30 frames.
			if (cameraStepTicks <= 0) {
				if (cameraStep > 0) {
					cameraStep--;
				} else {
					cameraStep++;
				}
				cameraStepTicks = 5;
			}

			cameraStepTicks--;

		}
		if (hudCamera.position.y > upperBound) {
			hudCamera.position.y = upperBound;

		} else if (hudCamera.position.y < bottomBound) {
			hudCamera.position.y = bottomBound;
		}
		
		batch.draw(Assets.menuBackground, -240*Assets.xRatio, -400*Assets.yRatio,
				Assets.menuBackground.getRegionWidth()*Assets.xAssetRatio, Assets.menuBackground.getRegionHeight()*Assets.yAssetRatio);
		
		// x grows by 30 before each draw, so the first heart sits at -223.
		int x=-253;
				for(int i=0;i<Settings.life;i++){
					x+=30;
					batch.draw(Assets.lifeHeart, x*Assets.xRatio, 364*Assets.yRatio, 
							Assets.lifeHeart.getRegionWidth()*Assets.xAssetRatio, Assets.lifeHeart.getRegionHeight()*Assets.yAssetRatio);	
				}
			if(Settings.life<Settings.maxLife){
					
					// Remaining time split into minutes and seconds, e.g. 125 seconds left gives 2
					// and 5, shown as 2:05 by the "00" format; textSeconds is reused by touchUp's
					// no-lives message.
					int minute = (Settings.minutesToLife * 60 - seconds - timer.time) / 60;
					int second = (Settings.minutesToLife * 60 - seconds -timer.time) % 60;
	
					DecimalFormat myFormatter = new DecimalFormat("00");
					textSeconds = myFormatter.format(second);
					
					secondaryFont.getData().setScale(0.7f*Assets.xRatio);
					secondaryFont
					.draw(batch, minute + ":" + textSeconds,
							-new GlyphLayout(secondaryFont, minute + ":" + textSeconds).width/2,384*Assets.yRatio);
				
			}
		
		batch.draw(Assets.fluoArrow, 180*Assets.xRatio, -195*Assets.yRatio,
				Assets.fluoArrow.getRegionWidth()*Assets.xAssetRatio, 
				Assets.fluoArrow.getRegionHeight()*Assets.yAssetRatio);
				
		  renderBubbles();
		   secondaryFont.getData().setScale(0.8f);
			for (MenuButton btn:buttons) {
				btn.render(batch,secondaryFont);
			}
			
		   
		   // The main batch is ended so the HUD batch can draw with the scrolling camera's
		   // projection, then restarted for notifications.
		   batch.end();
		   
			hudCamera.update();

			hudBatch.begin();
			hudBatch.setProjectionMatrix(hudCamera.combined);
			secondaryFont.getData().setScale(0.8f*Assets.xRatio);
			secondaryFont.getData().setScale(0.6f);
			int renderized=0;
			boolean lastRend=false;
			// Only buttons below the visible top edge (camera y + 250, scaled) are drawn, at most
			// 6 per frame; drawing the last button sets the flag that stops downward scrolling.
			for (MenuButton btn:levelButtons) {
			    
				if ((hudCamera.position.y + 250*Assets.yRatio) > (btn.y*Assets.yRatio)
						&& renderized<6) {
				    
				    if(lastRend==false&& btn == levelButtons.get(levelButtons.size()-1)){
				        lastRenderized=true;
				        lastRend=true;
				    }
					btn.render(hudBatch,secondaryFont);
					renderized++;
					}
				
			    
			}
			if(lastRend==false){
			    lastRenderized=false;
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
		// The input processor is handed back only when the parent is a WorldScreen.
		if (keycode == Keys.BACK) {
			if(parent instanceof WorldScreen){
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
		lastTouchY=screenY;
		// A new touch stops any scroll momentum at once.
		if(cameraStep!=0){
			cameraStep=0;
		}
		touchedDown=true;
		// Level buttons are hit-tested in HUD-camera space and the fixed buttons in base-camera
		// space, both divided by the ratios into design coordinates.
		Vector3 tp3 = new Vector3(screenX, screenY, 0);
		hudCamera.unproject(tp3);
		tp3 = Maths.div(tp3, Assets.xRatio, Assets.yRatio);
		
		for(MenuButton btn:levelButtons){
			if(btn.isPressed(tp3)){
				btn.img=btn.hover;
			}
		}
		
		Vector3 tp = new Vector3(screenX, screenY, 0);
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		for(MenuButton btn:buttons){
			if(btn.isPressed(tp)){
				btn.img=btn.hover;
			}
		}
		
		
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Every highlight is cleared on release, whether or not a button fires.
		for(MenuButton btn:levelButtons){
				btn.img=btn.def;	
		}
		for(MenuButton btn:buttons){
			btn.img=btn.def;
		}
		if(touchedDown){
			Vector3 tp = new Vector3(screenX, screenY, 0);
			camera.unproject(tp);
			tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
			for(MenuButton btn:buttons){
				if(btn.isPressed(tp)){
					baseButtonPressed(tp);
					if(btn.id==0){
						// Input is detached before leaving, and a WorldScreen parent refreshes its
						// buttons and timer so it shows current progress.
						Gdx.input.setInputProcessor(null);
						if(parent instanceof WorldScreen){
							((WorldScreen) parent).refreshButtons();
							((WorldScreen) parent).refreshTimer();
						}
						changeScreen(parent);	
					}else if(btn.id==-1){
						if(((BobbleGame) game).platformInterface.isDataEnabled()){
							if(((BobbleGame) game).platformInterface.fbGetLogged()){
								((BobbleGame) game).platformInterface.fbSendRequest();
							}else if(notificationManager.notifications.size() == 0)
								notificationManager.addNotification("Please, login to Facebook");
						}else if(notificationManager.notifications.size() == 0)
							notificationManager.addNotification("Check the internet connection");
					}else if(btn.id==-2){
						changeScreen(new LifeScreen(game,this,bubbles));
					}
					if (Settings.sounds) Assets.menuSelect.play();
				}
			}
			Vector3 tp3 = new Vector3(screenX, screenY, 0);
			hudCamera.unproject(tp3);
			tp3 = Maths.div(tp3, Assets.xRatio, Assets.yRatio);
			// A release counts as a tap only if the last drag moved less than 5 pixels; longer
			// drags just scroll.
			if(Math.abs(lastAmount)<5){
				for(MenuButton btn:levelButtons){
					// A level starts when it is unlocked and a life remains, or in admin mode, and
					// only if the button lies within 250 units of the camera centre.
					if( (btn.isPressed(tp3) &&  Settings.life>0 && prefs.getBoolean("lev-" + btn.id)) || (btn.isPressed(tp3) && Settings.admin) ){
						if ((hudCamera.position.y + 250*Assets.yRatio) > (btn.y*Assets.yRatio) 
								&& (hudCamera.position.y - 250*Assets.yRatio) < (btn.y*Assets.yRatio+btn.bounds.height)) {
							if (Settings.sounds) Assets.menuSelect.play();
							game.setScreen(new GameScreen(game,notificationManager,btn.id,this,false));
						}
					}else
					if( btn.isPressed(tp3) && !Settings.admin && Settings.life<=0){
						if (Settings.sounds) Assets.menuSelect.play();
						int minute = (Settings.minutesToLife * 60 - seconds - timer.time) / 60;
						if (notificationManager.notifications.size() == 0)
							notificationManager.addNotification("Next life in " + minute
									+ ":" + textSeconds);
					}
					else if(btn.isPressed(tp3) && !Settings.admin && Settings.life>0){
						if (notificationManager.notifications.size() == 0)
							notificationManager.addNotification("Level locked!");
					}
					
					
				}
			}
			// Cleared so the next touch is treated as a tap unless it drags again.
			lastAmount=0;
		}
		
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Screen Y grows downward, so dragging down gives a positive amount and moves the camera
		// up; a 100 pixel drag gives step 100 / 20 = 5, while moves within 10 pixels leave the
		// step unchanged.
		float amount=Math.abs(screenY)-Math.abs(lastTouchY);
		lastAmount=amount;
		if(screenY>lastTouchY+10){
			cameraStep=(int) (amount/20);
			cameraStepTicks = 5;
		}else if(screenY<lastTouchY-10){
			cameraStep=(int) (amount/20);
			cameraStepTicks = 5;
		}
		Vector3 tp = new Vector3(screenX,screenY,0);
		camera.unproject(tp);
		tp = Maths.div(tp, Assets.xRatio, Assets.yRatio);
		
		// Only the fixed buttons track hover during a drag; level button highlights stay until
		// release.
		for(MenuButton btn:buttons){
			if(!btn.isPressed(tp)){
				btn.img=btn.def;
			}else{
				btn.img=btn.hover;
			}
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
