package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.SaveGame;
import com.dalberia.bobble.utils.Settings;
import com.dalberia.bobble.utils.TimerLife;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Pantalla de galaxias. Desde aqui se puede elegir que galaxia seleccionar
 */
public class WorldScreen extends BaseScreen {
	
	/** Tiempo, para controlar el fragmento para generar una nueva vida**/
	private TimerLife timer;
	/** Segundos transcurridos hasta que se genere una nueva vida**/
	private int seconds = 0;
	/**Cadena con el texto de los segundos. Utilizado para mostrar por pantalla **/
	private String textSeconds = "";
	/**
	 * Level unlock flags read from preferences "lev-1" to "lev-175", built once when the screen is
	 * constructed.
	 */
	private SaveGame localGame;
	
	/**
	 * Constructor
	 * @param game Juego
	 * @param parent Pantalla anterior
	 * @param bubbles Burbujas del fondo
	 */
	public WorldScreen(Game game, BaseScreen parent,ArrayList<Bubble> bubbles){
		super(game,parent);
		this.bubbles = bubbles;
		this.notificationManager = new NotificationManager();

		this.localGame = new SaveGame();
		
		// Level numbers start at 1 and run to Settings.levels inclusive, matching the "lev-"
		// preference keys used by the galaxy buttons.
		for(int i = 1; i <= Settings.levels; i++){ //adding levels
			this.localGame.addLevel(i,prefs.getBoolean("lev-"+i));
		}
		loadButtons();
		refreshTimer();
		
		this.primaryFont.getData().setScale(0.5f);
		
		//If facebook is enabled try to retreive number of lifes left
		if (((BobbleGame)game).platformInterface.isDataEnabled() && ((BobbleGame)game).platformInterface.fbGetLogged()) {
			
			//Trying to load saved levels from the cloud
			// Runs on the calling thread, before the life request thread starts.
			loadLevelsFromCloud(true);
			
			// The server call runs off the render thread. Its result reaches the screen only
			// through preferences and refreshButtons, which is handed to the render thread so the
			// rebuild never overlaps a render of the button list.
			Thread lifeThread = new Thread() {
				@Override
				public void run() {
					
					try {
						String remainingLifes = ((BobbleGame)game).platformInterface.getLifesFromServer("number");
						// A reply that is not a number leaves "receivedLifes" unchanged. Any other
						// exception is not caught here.
						int lifes = Integer.parseInt(remainingLifes);
						prefs.putInteger("receivedLifes", lifes);
						prefs.flush();
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								refreshButtons();
							}
						});
						
					} catch (NumberFormatException nfe) {
						// Server response was not a number; keep the stored value.
					}

				}
			};
			
			lifeThread.start();
		}
	}
	
	@Override
	protected void tick(){
		super.tick();
		
		if(Settings.life < Settings.maxLife){ //If life is completed, life counter wont be visible
			if(this.timer == null) this.refreshTimer();
			this.timer.tick();
			// The wait is minutesToLife*60 seconds, less what passed before this screen and what
			// the timer has counted. For example, with 10 minutes, 550 seconds already passed and
			// 50 counted, 600-550-50 = 0, so a life is generated.
			if( (Settings.minutesToLife*(60)-this.seconds) - this.timer.time <= 0){ //Generate life
				this.generateNewLife();
				this.timer.reset();
				this.seconds = 0;
				// A second life is added only if the first did not fill up to maxLife.
				if(Settings.life < Settings.maxLife){
					this.generateNewLife();
				}
			}
		}
	}
	
	@Override
	public void buttonPressed(Vector3 tp){
		for(int i = 0; i < buttons.size(); i++){
			MenuButton btn = buttons.get(i);
			if(btn.isPressed(tp)){
				if(Settings.sounds) Assets.menuSelect.play();
				if(btn.id == 1){
					this.changeScreen(new LevelScreen(game,this,this.bubbles,1));
				}else if(btn.id == 2){
					// A galaxy opens only when its first level is unlocked, or in admin mode.
					// Galaxies start at levels 26, 51, 76, 101, 126 and 151, 25 levels apart.
					if(prefs.getBoolean("lev-26") || Settings.admin) this.changeScreen(new LevelScreen(game,this,this.bubbles,26));
				}else if(btn.id == 3){
					if(prefs.getBoolean("lev-51") || Settings.admin) this.changeScreen(new LevelScreen(game,this,this.bubbles,51));
				}else if(btn.id == 4){
					if(prefs.getBoolean("lev-76") || Settings.admin) this.changeScreen(new LevelScreen(game,this,this.bubbles,76));
				}else if(btn.id == 5){
					if(prefs.getBoolean("lev-101") || Settings.admin) this.changeScreen(new LevelScreen(game,this,this.bubbles,101));
				}else if(btn.id == 6){
					((MenuScreen) this.parent).refreshSoundButton();
					this.changeScreen(this.parent);
				}else if(btn.id == 7){
					if(prefs.getBoolean("lev-126") || Settings.admin) this.changeScreen(new LevelScreen(game,this,this.bubbles,126));
				}else if(btn.id == 8){
					if(prefs.getBoolean("lev-151") || Settings.admin) this.changeScreen(new LevelScreen(game,this,this.bubbles,151));
				}else if(btn.id == -2){ //Send and receive lifes
					this.changeScreen(new LifeScreen(game,this,this.bubbles));
				}

			}
		}
	}
	
	@Override
	public void refreshLifeButtons() {
		for(MenuButton btn: this.buttons){
			if(btn.id == -2){ //Send and receive lifes
				btn.text = ""+prefs.getInteger("receivedLifes");
			}
		}
	}
	
	public void refreshTimer(){
		if(Settings.life < Settings.maxLife){
			this.timer = new TimerLife();
			this.timer.start();
			// Seconds since the stored "generateLifeTime", divided before the cast to int.
			this.seconds = (int) ((System.currentTimeMillis() - prefs.getLong("generateLifeTime"))/1000);
		}
	}
	
	/**
	 * Button ids are not in screen order: 6 is Back, while galaxies 6 and 7 use ids 7 and 8,
	 * matching buttonPressed. Locked galaxies show Assets.lockedGalaxy for both states.
	 */
	public void loadButtons(){
		this.buttons.add(new MenuButton(0, 210, 202, 159, "",1,Assets.galaxy1,Assets.galaxy1,0)); //Galaxy 1.
		this.buttons.add(new MenuButton(-192, 125, 202, 159, "",2,(prefs.getBoolean("lev-26") ? Assets.galaxy2 : Assets.lockedGalaxy),(prefs.getBoolean("lev-26") ? Assets.galaxy2 : Assets.lockedGalaxy),-192)); //Galaxy 2.
		this.buttons.add(new MenuButton(0, 40, 202, 159, "",3,(prefs.getBoolean("lev-51") ? Assets.galaxy3 : Assets.lockedGalaxy),(prefs.getBoolean("lev-51") ? Assets.galaxy3 : Assets.lockedGalaxy),0)); //Galaxy 3.
		this.buttons.add(new MenuButton(-192, -45,  202, 159, "",4,(prefs.getBoolean("lev-76") ? Assets.galaxy4 : Assets.lockedGalaxy),(prefs.getBoolean("lev-76") ? Assets.galaxy4 : Assets.lockedGalaxy),-192)); //Galaxy 4.
		this.buttons.add(new MenuButton(0, -130, 202, 159, "",5,(prefs.getBoolean("lev-101") ? Assets.galaxy5 : Assets.lockedGalaxy),(prefs.getBoolean("lev-101") ? Assets.galaxy5 : Assets.lockedGalaxy),0)); //Galaxy 5.
		this.buttons.add(new MenuButton(-192, -215, 202, 159, "",7,(prefs.getBoolean("lev-126") ? Assets.galaxy6 : Assets.lockedGalaxy),(prefs.getBoolean("lev-126") ? Assets.galaxy6 : Assets.lockedGalaxy),-192)); //Galaxy 6.
		this.buttons.add(new MenuButton(0, -300, 202, 159, "",8,(prefs.getBoolean("lev-151") ? Assets.galaxy7 : Assets.lockedGalaxy),(prefs.getBoolean("lev-151") ? Assets.galaxy7 : Assets.lockedGalaxy),0)); //Galaxy 7.
		// Life button, id -2. Its label is the "receivedLifes" count that refreshLifeButtons keeps
		// up to date.
		this.buttons.add(new MenuButton(-230, 290, 68, 64, prefs.getInteger("receivedLifes")+"",-2,Assets.emptyButton,Assets.emptyButtonHover,-230,0.7f));
		this.buttons.add(new MenuButton(-230+10, -350, 64, 64, "",6,Assets.backButton,Assets.backButtonHover,-230+10));
	}
	
	@Override
	public void refreshButtons(){
		// Removes about half the list, because size shrinks as i grows. The do-while below empties
		// the rest, but throws if the list is already empty.
		for(int i = 0; i < this.buttons.size(); i++){
			this.buttons.remove(0);
		}
		do{
			this.buttons.remove(0);
		}while(this.buttons.size() > 0);
		this.loadButtons();
	}
	
	@Override
	public void renderScreen(){
		this.batch.draw(Assets.menuBackground, -240*Assets.xRatio, -400*Assets.yRatio, Assets.menuBackground.getRegionWidth()*Assets.xAssetRatio, Assets.menuBackground.getRegionHeight()*Assets.yAssetRatio);
		this.renderBubbles();

		for(int i = 0; i < this.buttons.size(); i++){
			this.buttons.get(i).render(this.batch,this.secondaryFont);
		}
		
		int x = -253;
		// Hearts sit 30 units apart; the first is at x = -223.
		for(int i = 0; i <  Settings.life; i++){ //Render lifes
			x+=30;
			this.batch.draw(Assets.lifeHeart, x*Assets.xRatio, 364*Assets.yRatio, Assets.lifeHeart.getRegionWidth()*Assets.xAssetRatio, Assets.lifeHeart.getRegionHeight()*Assets.yAssetRatio);
		}
		if(Settings.life < Settings.maxLife){ //Countdown to the next life
			// Same remaining time as in tick, split into minutes and seconds; for example, 125
			// seconds left shows 2:05.
			int minute = ((Settings.minutesToLife*(60)-this.seconds) - this.timer.time)/60;
			int second = ((Settings.minutesToLife*(60)-this.seconds) - this.timer.time)%60;
			
			DecimalFormat myFormatter = new DecimalFormat("00");
			this.textSeconds = myFormatter.format(second);
			this.secondaryFont.getData().setScale(0.7f*Assets.xRatio);
			this.secondaryFont.draw(this.batch,minute+":"+this.textSeconds,-new GlyphLayout(this.secondaryFont, minute+":"+this.textSeconds).width/2,384*Assets.yRatio);
		}
		
		this.notificationManager.render(this.batch,this.secondaryFont); //Renders notifications
	}
}
