/*
 * Loads and holds every image, sound and music track a bubble-shooting game draws or plays, all in
 * public static fields shared by the rest of the program. At class initialization it reads the
 * display size to pick one of two texture sets and derives the scale factors used to cut sprites
 * and place them on screen. loadTextures queues sixteen texture sheets on the shared AssetManager
 * and creates the sounds and music at once. updater is then polled, and each call advances the
 * manager and cuts named regions out of whichever sheets have finished. A caller must assign
 * manager before loadTextures, call loadTextures before polling updater, and read the regions only
 * after assetsLoaded turns true.
 */
package com.dalberia.bobble;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Several static initializers below call Gdx.graphics, so the class must first be touched after
 * the libGDX graphics module exists. The folder, sizes and ratios fixed at that moment are not
 * recomputed on resize, apart from the asset ratios that loadTextures may reset. Instances matter
 * only as an AssetErrorListener.
 */
public class Assets implements AssetErrorListener {
	//Texture folder
	//If the display width is less than 480, then load low resolution, otherwise load 720x1280 textures
	public static String textureFolder = Gdx.graphics.getWidth() < 480? "320480" : "7201280";
		
	/**
	 * Not created in this class; it must hold an AssetManager before loadTextures or updater runs,
	 * since both call it with no null check. Every texture region below points into a texture this
	 * manager owns, so unloading or disposing it leaves those regions referring to released
	 * textures.
	 */
	public static AssetManager manager;

	/**
	 * Regions in this and the following blocks stay null until updater finds their sheet loaded.
	 * Each later poll replaces them with new TextureRegion objects over the same texture, so an
	 * old reference still draws the same pixels.
	 */
	public static TextureRegion stage;
	public static TextureRegion miniStage;
	public static TextureRegion recordIcon;
	public static TextureRegion levelSelect;
	/**
	 * The color bubbles, and the bomb, thunder and broken bubbles further down, are 96-unit cells
	 * of bubbles.png; the summer set comes from summerBubbles.png.
	 */
	public static TextureRegion blueBubble;
	public static TextureRegion redBubble;
	public static TextureRegion greenBubble;
	public static TextureRegion yellowBubble;
	public static TextureRegion blackBubble;
	public static TextureRegion orangeBubble;
	public static TextureRegion purpleBubble;
	public static TextureRegion greyBubble;
	public static TextureRegion lightBlueBubble;
	public static TextureRegion summerBowl;
	public static TextureRegion summerDonut;
	public static TextureRegion summerChair;
	public static TextureRegion summerBall;
	public static TextureRegion summerStar;
	public static TextureRegion summerCoral;
	
	/**
	 * Cut from galaxy.png as a grid of roughly 285 by 240 unit cells; lockedGalaxy takes the
	 * second-row cell at (284, 236).
	 */
	public static TextureRegion lockedGalaxy;
	public static TextureRegion galaxy1;
	public static TextureRegion galaxy2;
	public static TextureRegion galaxy3;
	public static TextureRegion galaxy4;
	public static TextureRegion galaxy5;
	public static TextureRegion galaxy6;
	public static TextureRegion galaxy7;
	
	//Main Menu
	public static TextureRegion menuBackground;
	/**
	 * Mostly cut from mainmenu.png, except that the achievement icons and playButton come from
	 * achievementsIcon.png and shareFacebookButton comes from social.png.
	 */
	public static TextureRegion menuLogo;
	public static TextureRegion menuButton;
	public static TextureRegion invitationPopup;
	public static TextureRegion textInput;
	public static TextureRegion winMultiplayer;
	public static TextureRegion facebookBubbleAc;
	public static TextureRegion sixSecondsBubbleAc;
	public static TextureRegion fourtyFiveSecondsAc;
	public static TextureRegion novaBubble;
	public static TextureRegion orionBubble;
	public static TextureRegion vegaBubble;
	public static TextureRegion lyraBubble;
	public static TextureRegion omegaBubble;
	public static TextureRegion siriusBubble;
	public static TextureRegion tenBubbles;
	public static TextureRegion fifteenBubbles;
	public static TextureRegion twentyBubbles;
	public static TextureRegion launch100Bubbles;
	public static TextureRegion launch1000Bubbles;
	public static TextureRegion launch10000Bubbles;
	public static TextureRegion launch50000Bubbles;
	public static TextureRegion launch100000Bubbles;
	public static TextureRegion reach20survival;
	public static TextureRegion reach50survival;
	public static TextureRegion explode500BlueBubbles;
	public static TextureRegion explode500GreenBubbles;
	public static TextureRegion explode500YellowBubbles;
	public static TextureRegion explode500OrangeBubbles;
	public static TextureRegion explode500RedBubbles;
	public static TextureRegion explode500PurpleBubbles;	
	public static TextureRegion explode500GreyBubbles;
	public static TextureRegion exploded500LightBlueBubbles;
	public static TextureRegion noCompleteAchievement;
	public static TextureRegion completeAchievement;
	
	public static TextureRegion fluoArrow;
	public static TextureRegion closeFinalStage;
	public static TextureRegion soundYes;
	public static TextureRegion soundNo;
	public static TextureRegion soundYesHover;
	public static TextureRegion soundNoHover;
	public static TextureRegion exitMenuButton;
	public static TextureRegion exitMenuButtonHover;
	public static TextureRegion leftArrow;
	public static TextureRegion rightArrow;
	public static TextureRegion levelMenuButton;
	public static TextureRegion levelMenuHoverButton;
	public static TextureRegion levelNoMenuButton;
	public static TextureRegion profileButton;
	public static TextureRegion profileDown;
	public static TextureRegion fbIcon;
	public static TextureRegion synchFacebookIcon;
	public static TextureRegion synchFacebookHover;
	public static TextureRegion synchOkFacebookIcon;
	public static TextureRegion synchOkFacebookHover;
	public static TextureRegion heartIcon;
	public static TextureRegion requestLifesButton;
	public static TextureRegion requestLifesButtonHover;
	public static TextureRegion shareFacebookButton;
	public static TextureRegion backButton;
	public static TextureRegion backButtonHover;
	public static TextureRegion closeButton;
	public static TextureRegion closeButtonHover;
	public static TextureRegion closeStage;
	public static TextureRegion playButton;
	public static TextureRegion achievementsButton;
	public static TextureRegion achievementsButtonHover;
	public static TextureRegion leaderboardsButton;
	public static TextureRegion leaderboardsButtonHover;
	public static TextureRegion singlePlayerIcon;
	public static TextureRegion multiPlayerIcon;
	public static TextureRegion emptyButton;
	public static TextureRegion emptyButtonHover;
	//End of Main Menu
	
	public static TextureRegion countdownScreen; 
	/**
	 * Each of these full-width screens is taken from the origin of its own sheet; only their
	 * heights differ.
	 */
	public static TextureRegion gameOverScreen;
	public static TextureRegion winScreen;
	public static TextureRegion pauseScreen;
	public static TextureRegion textBox;
	public static TextureRegion notificationBar;
	public static TextureRegion pauseButton;
	public static TextureRegion exitButton;
	/**
	 * Covers the whole 720 by 1280 unit area of stage/bolt.png.
	 */
	public static TextureRegion bolt;
	public static TextureRegion bombBubble;
	public static TextureRegion thunderBubble;
	public static TextureRegion brokenBubble;
	public static TextureRegion lifeHeart;
	public static TextureRegion lifeSurvivalHeart;
	public static TextureRegion settingOn;
	public static TextureRegion settingOff;
	
	/**
	 * Unlike the textures, these are created directly by loadTextures and never go through
	 * manager, so they have no effect on its progress or on assetsLoaded. Sound objects are
	 * decoded fully into memory for short effects, while Music objects stream the longer tracks.
	 */
	public static Sound soundLaunchBobble;
	public static Sound soundExplosion;
	public static Sound soundPositionBobble;
	public static Sound menuSelect;
	public static Music song1;
	public static Music song2;
	public static Music gameOver;
	public static Music win;
	
	/**
	 * Kept as a Sprite rather than a plain region so it can carry its own position, rotation and
	 * scale.
	 */
	public static Sprite arrow;
	
	/**
	 * Cleared by loadTextures and set by updater once manager's progress reaches 1; screens can
	 * poll it to know when every region has been assigned.
	 */
	public static boolean assetsLoaded = false;
	
	/**
	 * Display size captured once at class initialization; nothing in this class refreshes it.
	 */
	public static float width = Gdx.graphics.getWidth();
	public static float height = Gdx.graphics.getHeight();
	//Ratios used to position elements due to display size
	public final static float xRatio = Gdx.graphics.getWidth() / 480.0f;
	/**
	 * Scale from a 480 by 800 layout to the actual display: on a 720 by 1280 screen xRatio is 1.5
	 * and yRatio is 1.6.
	 */
	public final static float yRatio = Gdx.graphics.getHeight() / 800.0f;
	
	/**
	 * Builds the texture straight from an internal file, outside manager, so the caller owns it
	 * and must dispose it; disposing or unloading manager does not touch it.
	 */
	public static Texture load(String path) {
		return new Texture(Gdx.files.internal(path));
	}
	
	/**
	 * Returns a streaming Music object, which suits the longer tracks. A missing or unreadable
	 * file surfaces as a libGDX exception, which loadTextures catches.
	 */
	public static Music loadSound(String path){
    	return Gdx.audio.newMusic(Gdx.files.getFileHandle(path, Files.FileType.Internal));
    }
	
	/**
	 * Returns a Sound held in memory, used for short effects that may play over each other.
	 */
	public static Sound loadShortSound(String path){
    	return Gdx.audio.newSound(Gdx.files.getFileHandle(path, Files.FileType.Internal));
    }
	
	//Proportions to scale textures depending on their own default proportion to the screen
	public final static float propX = (textureFolder.equals("7201280")? 720.0f : 320.0f) / 720.0f;
	/**
	 * Scale from coordinates written for the 720 by 1280 sheets to the sheets actually chosen. For
	 * "7201280" both are 1. For "320480" propX is 320/720, about 0.444, and propY is 480/1280 =
	 * 0.375. A 96-unit bubble cell therefore becomes (int)(96 * 0.444) = 42 pixels wide and
	 * (int)(96 * 0.375) = 36 tall.
	 */
	public final static float propY = (textureFolder.equals("7201280")? 1280.0f : 480.0f) / 1280.0f;
	
	//Ratios of the display size to the texture size
	public static float xAssetRatio = Gdx.graphics.getWidth() < 480? 0.44444445f / propX : Gdx.graphics.getWidth() / 720.0f;
	/**
	 * Each axis picks its branch from its own display dimension, while propY follows
	 * textureFolder, which was chosen from the width alone. On a 400 by 700 display both branches
	 * take the small case and divide by the small-set props, giving values at or near 1, which
	 * loadTextures tests for. On a 480 by 760 display the large set is chosen, propY is 1, and
	 * yAssetRatio becomes 0.375. On a 720 by 1920 display the ratios are 1.0 and 1.5.
	 */
	public static float yAssetRatio = Gdx.graphics.getHeight() < 800? 0.375f / propY : Gdx.graphics.getHeight() / 1280.0f;


	/**
	 * Incremented once for every sheet not yet loaded on each updater call, and reset only by
	 * loadTextures. It therefore counts pending checks accumulated across polls, not failed files:
	 * if nothing has finished on the first poll, it rises by 16.
	 */
	public static int errors = 0;
	
	
	/**
	 * Meant to be polled repeatedly after loadTextures. Each sheet is tested on its own, so
	 * regions appear as soon as their sheet finishes, in whatever order the manager completes
	 * them, and sheets already loaded are cut again on every later call. Coordinates are written
	 * in 720 by 1280 sheet units, multiplied by propX or propY, and truncated to int.
	 */
	public static void updater(){
		// Runs before the isLoaded checks so that a sheet finishing in this step is cut in the
		// same call. Its boolean result is ignored, and completion is judged by getProgress at the
		// end instead.
		manager.update();
        
		// While a sheet is still pending, its fields keep their previous values; the else branch
		// only counts the miss.
		if(manager.isLoaded("data/texture/"+textureFolder+"/stage/bolt.png")){
			//Load bolt
			Assets.bolt = new TextureRegion(manager.get("data/texture/"+textureFolder+"/stage/bolt.png", Texture.class),0,0, (int) (720f * propX), (int) (1280f * propY));
		}	else{
			errors++;
		}
		

		// A single 608 by 615 unit region at the sheet origin.
		if(manager.isLoaded("data/texture/"+textureFolder+"/levelSelect.png")){
			//Load level select
			Assets.levelSelect = new TextureRegion(manager.get("data/texture/"+textureFolder+"/levelSelect.png", Texture.class),0,0, (int) (608f * propX), (int) (615f * propY));
		} else{
			errors++;
		}

		// Only the top-left 420 by 167 unit area of social.png is used.
		if(manager.isLoaded("data/texture/"+textureFolder+"/social.png")){
			//Load social buttons
			Assets.shareFacebookButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/social.png", Texture.class),0,0, (int) (420 * propX), (int) (167 * propY));
		} else{
			errors++;
		}

		//galaxy
		if(manager.isLoaded("data/texture/"+textureFolder+"/galaxy.png")){
			//Load galaxies
			lockedGalaxy = new TextureRegion(manager.get("data/texture/"+textureFolder+"/galaxy.png", Texture.class), (int) (284f * propX), (int) (236f * propY), (int) (285 * propX), (int) (242f * propY));

			// The first row holds three cells starting at x 0, 284 and 568. In the low set, 284
			// units become (int)(284 * 0.444) = 126 pixels.
			galaxy1 = new TextureRegion(manager.get("data/texture/"+textureFolder+"/galaxy.png", Texture.class),0,0, (int) (284f * propX), (int) (236f * propY));
			galaxy2 = new TextureRegion(manager.get("data/texture/"+textureFolder+"/galaxy.png", Texture.class),(int) (284f * propX),0, (int) (285f * propX), (int) (236f * propY));
			galaxy3 = new TextureRegion(manager.get("data/texture/"+textureFolder+"/galaxy.png", Texture.class),(int) (568f * propX),0, (int) (285f * propX), (int) (236f * propY));

			// Second-row cells start at y 236 and third-row cells at y 478, with widths and
			// heights that vary by a few units from cell to cell.
			galaxy4 = new TextureRegion(manager.get("data/texture/"+textureFolder+"/galaxy.png", Texture.class),0,(int) (236f * propY), (int) (285f * propX), (int) (240f * propY));
			galaxy5 = new TextureRegion(manager.get("data/texture/"+textureFolder+"/galaxy.png", Texture.class),(int) (567f * propX),(int) (236f * propY), (int) (288f * propX), (int) (240f * propY));

			galaxy6 = new TextureRegion(manager.get("data/texture/"+textureFolder+"/galaxy.png", Texture.class),0,(int) (478f * propY), (int) (285f * propX), (int) (244F * propY));
			galaxy7 = new TextureRegion(manager.get("data/texture/"+textureFolder+"/galaxy.png", Texture.class),(int) (284f * propX),(int) (478f * propY), (int) (285f * propX), (int) (236F * propY));
		} else{
			errors++;
		}

		if(manager.isLoaded("data/texture/"+textureFolder+"/achievementsIcon.png")){
			//Load achievements
			playButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class), (int) (608f * propX), (int) (0f * propY), (int) (420f * propX), (int) (192f * propY));

			// Two 600 by 115 unit banners for the incomplete and complete states are stacked at y
			// 0 and y 115. The 75 by 75 unit icon rows start right below them at y 230, 305 and
			// 380.
			noCompleteAchievement = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),0,0, (int) (600f * propX), (int) (115f * propY));
			completeAchievement = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),0,(int) (115f * propY), (int) (600f * propX), (int) (115f * propY));
			// In the low set, a 75-unit cell becomes (int)(75 * 0.444) = 33 pixels wide, and the
			// row at 230 starts at pixel (int)(230 * 0.375) = 86.
			facebookBubbleAc = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),0,(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			sixSecondsBubbleAc = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (75f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			fourtyFiveSecondsAc = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (300f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));

			novaBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (225f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			orionBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (300f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			vegaBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (375f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			lyraBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (450f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			omegaBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (225f * propX),(int) (380f * propY), (int) (75f * propX), (int) (75f * propY));
			siriusBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (375f * propX),(int) (380f * propY), (int) (75f * propX), (int) (75f * propY));

			reach20survival = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (525f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			reach50survival = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (600f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));

			explode500BlueBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (150f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			explode500GreenBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (675f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			explode500YellowBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (675f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			explode500OrangeBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (750f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			explode500RedBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (600f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			explode500PurpleBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (750f * propX),(int) (230f * propY), (int) (75f * propX), (int) (75f * propY));
			explode500GreyBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (150f * propX),(int) (380f * propY), (int) (75f * propX), (int) (75f * propY));
			exploded500LightBlueBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (300f * propX),(int) (380f * propY), (int) (75f * propX), (int) (75f * propY));

			// Icons are not grouped by kind on the sheet. Each position depends only on its own x
			// and y, so moving a cell on the image means changing just that line.
			winMultiplayer = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class), 0,(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			tenBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (75f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			fifteenBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (150f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			twentyBubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (225f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			launch100Bubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (375f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			launch1000Bubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (450f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			launch10000Bubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (525f * propX),(int) (305f * propY), (int) (75f * propX), (int) (75f * propY));
			launch50000Bubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class), 0,(int) (380f * propY), (int) (75f * propX), (int) (75f * propY));
			launch100000Bubbles = new TextureRegion(manager.get("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class),(int) (75f * propX),(int) (380f * propY), (int) (75f * propX), (int) (75f * propY));
		} else{
			errors++;
		}

		// mainmenu.png extends past 1280 units. The background fills the top-left 720 by 1280
		// area; the logo, popup, text field and wide level buttons lie below it, and the small
		// icons and 96-unit buttons sit in the columns right of x 720.
		if(manager.isLoaded("data/texture/"+textureFolder+"/mainmenu.png")){
			// Menu
			menuBackground = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),0,0, (int) (720f * propX), (int) (1280f * propY));
			// Starts directly under the background, at y 1280.
			menuLogo = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),0,(int) (1280f * propY), (int) (720f * propX), (int) (207f * propY));
			menuButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (720f * propX),(int) (144f * propY), (int) (261f * propX), (int) (56f * propY));
			invitationPopup = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),0,(int) (1580f * propY), (int) (720f * propX), (int) (121f * propY)); 

			fbIcon = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (720f * propX),(int) (624f * propY), (int) (64f * propX), (int) (64f * propY));
			heartIcon = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (896f * propX),(int)  (1102f * propY), (int) (80f * propX), (int) (80f * propY));

			singlePlayerIcon = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (832f * propX),(int) (912f * propY), (int) (64f * propX), (int) (64f * propY)); 
			multiPlayerIcon = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (896f * propX),(int) (912f * propY), (int) (64f * propX), (int) (64f * propY)); 
			leaderboardsButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (0 * propX),(int) (1584f * propY), (int) (96f * propX), (int) (96f * propY)); 
			leaderboardsButtonHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (96f * propX),(int) (1584f * propY), (int) (96f * propX), (int) (96f * propY)); 
			achievementsButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (192f * propX),(int) (1584f * propY), (int) (96f * propX), (int) (96f * propY)); 
			achievementsButtonHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (288f * propX),(int) (1584f * propY), (int) (96f * propX), (int) (96f * propY)); 

			emptyButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (912f * propX),(int) (528f * propY), (int) (96f * propX), (int) (96f * propY)); 
			emptyButtonHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (896f * propX),(int) (992f * propY), (int) (96f * propX), (int) (96f * propY)); 

			// Each button and its hover version are separate 96-unit cells. Some pairs share a
			// column and differ by 96 in y, while others sit side by side and differ by 96 in x,
			// so each hover cell has to be checked on its own.
			backButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (720f * propX),0, (int) (96f * propX), (int) (96f * propY)); 
			backButtonHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (720f * propX),(int) (96f * propY), (int) (96f * propX), (int) (96f * propY)); 
			leftArrow = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (528f * propX),(int) (1504f * propY), (int) (96f * propX), (int) (96f * propY)); 
			rightArrow = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (624f * propX),(int) (1504f * propY), (int) (96f * propX), (int) (96f * propY)); 
			requestLifesButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (720f * propX),(int) (192f * propY), (int) (96f * propX), (int) (96f * propY)); 
			requestLifesButtonHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (720f * propX),(int) (288f * propY), (int) (96f * propX), (int) (96f * propY)); 
			exitMenuButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (816f * propX),0, (int) (96f * propX), (int) (96f * propY)); 
			exitMenuButtonHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (816f * propX),(int) (96f * propY), (int) (96f * propX), (int) (96f * propY)); 
			soundNo = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (816f * propX),(int) (816f * propY), (int) (96f * propX), (int) (96f * propY)); 
			soundNoHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (912f * propX),(int) (816f * propY), (int) (96f * propX), (int) (96f * propY)); 
			soundYes = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (816f * propX),(int) (720f * propY), (int) (96f * propX), (int) (96f * propY)); 
			soundYesHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (912f * propX),(int) (720f * propY), (int) (96f * propX), (int) (96f * propY)); 
			closeButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (816f * propX),(int) (192f * propY), (int) (96f * propX), (int) (96f * propY)); 
			closeButtonHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (912f * propX),(int) (192f * propY), (int) (96f * propX), (int) (96f * propY)); 

			// Level buttons are 420 by 101 units. The normal and disabled states are stacked at y
			// 1764 and 1865, and the hover state sits at (448, 1920).
			levelMenuButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),0,(int) (1764f * propY), (int) (420f * propX), (int) (101f * propY)); 
			levelMenuHoverButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (448f * propX),(int) (1920f * propY), (int) (420f * propX), (int) (101f * propY)); 
			levelNoMenuButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),0,(int) (1865f * propY), (int) (420f * propX), (int) (101f * propY)); 
			// A narrow vertical strip, 42 by 580 units.
			fluoArrow = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (720f * propX),(int) (716f * propY), (int) (42f * propX), (int) (580f * propY)); 
			synchOkFacebookIcon = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (912f * propX),(int) (336f * propY), (int) (96f * propX), (int) (96f * propY)); 
			synchFacebookIcon = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (816f * propX),(int) (336f * propY), (int) (96f * propX), (int) (96f * propY)); 
			synchFacebookHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (816f * propX),(int) (624f * propY), (int) (96f * propX), (int) (96f * propY)); 
			synchOkFacebookHover = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (912f * propX),(int) (624f * propY), (int) (96f * propX), (int) (96f * propY)); 
			profileButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (432f * propX),(int) (1776f * propY), (int) (420f * propX), (int) (60f * propY)); 
			profileDown = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),(int) (432f * propX),(int) (1840f * propY), (int) (370f * propX), (int) (60f * propY)); 

			// Shares the 420-unit width of the level buttons.
			textInput = new TextureRegion(manager.get("data/texture/"+textureFolder+"/mainmenu.png", Texture.class),0,(int) (1488f * propY), (int) (420f * propX), (int) (100f * propY)); 
		} else{
			errors++;
		}	
		
		// Full width and 600 units tall. The countdown, game-over and win screens below follow the
		// same pattern with heights of 496, 512 and 942.
		if(manager.isLoaded("data/texture/"+textureFolder+"/pause.png")){
			//Pause menu
			pauseScreen = new TextureRegion(manager.get("data/texture/"+textureFolder+"/pause.png", Texture.class),0,0, (int) (720f * propX), (int) (600f * propY));
		} else{
			errors++;
		}
		
		if(manager.isLoaded("data/texture/"+textureFolder+"/countdown.png")){
			//Load countdown
			countdownScreen = new TextureRegion(manager.get("data/texture/"+textureFolder+"/countdown.png", Texture.class),0,0, (int) (720f * propX), (int) (496f * propY));
		} else{
			errors++;
		}
		
		if(manager.isLoaded("data/texture/"+textureFolder+"/gameOver.png")){
			//Load game over screen
			gameOverScreen = new TextureRegion(manager.get("data/texture/"+textureFolder+"/gameOver.png", Texture.class),0,0, (int) (720f * propX), (int) (512f * propY));
		} else{
			errors++;
		}
		
		if(manager.isLoaded("data/texture/"+textureFolder+"/youWin.png")){
			//Load win screen
			winScreen = new TextureRegion(manager.get("data/texture/"+textureFolder+"/youWin.png", Texture.class),0,0, (int) (720f * propX), (int) (942f * propY));
		} else{
			errors++;
		}
		
		// stage covers the whole 720 by 1280 area. The smaller pieces lie to its right, from x
		// 736, or below it, from y 1342.
		if(manager.isLoaded("data/texture/"+textureFolder+"/stage/stage-0.png")){
			//Load stage
			Assets.stage = new TextureRegion(manager.get("data/texture/"+textureFolder+"/stage/stage-0.png", Texture.class),0,0, (int) (720f * propX), (int) (1280f * propY));
			Assets.miniStage = new TextureRegion(manager.get("data/texture/"+textureFolder+"/stage/stage-0.png", Texture.class),(int) (768f * propX),0, (int) (162f * propX), (int) (261f * propY));
			
			recordIcon  = new TextureRegion(manager.get("data/texture/"+textureFolder+"/stage/stage-0.png", Texture.class),(int) (736f * propX),(int) (272f * propY), (int) (96f * propX), (int) (96f * propY)); 

			closeStage  = new TextureRegion(manager.get("data/texture/"+textureFolder+"/stage/stage-0.png", Texture.class),0,(int) (1342f * propY), (int) (672f * propX), (int) (83f * propY)); 
			closeFinalStage  = new TextureRegion(manager.get("data/texture/"+textureFolder+"/stage/stage-0.png", Texture.class),0,(int) (1442f * propY), (int) (672f * propX), (int) (104f * propY)); 
			notificationBar  = new TextureRegion(manager.get("data/texture/"+textureFolder+"/stage/stage-0.png", Texture.class),0,(int) (1632f * propY), (int) (720f * propX), (int) (120f * propY)); 
			textBox = new TextureRegion(manager.get("data/texture/"+textureFolder+"/stage/stage-0.png", Texture.class),(int) (768f * propX),(int) (1344f * propY), (int) (268f * propX), (int) (125f * propY));
		} else{
			errors++;
		}
		
		// Two 32-unit hearts sit side by side on the top row, and two 24-unit setting toggles sit
		// on the row at y 32.
		if(manager.isLoaded("data/texture/"+textureFolder+"/items.png")){
			//Load items
			Assets.lifeHeart = new TextureRegion(manager.get("data/texture/"+textureFolder+"/items.png", Texture.class),0,0, (int) (32f * propX), (int) (32f * propY));
			Assets.lifeSurvivalHeart = new TextureRegion(manager.get("data/texture/"+textureFolder+"/items.png", Texture.class),(int) (32f * propX),0, (int) (32f * propX), (int) (32f * propY));
			settingOff = new TextureRegion(manager.get("data/texture/"+textureFolder+"/items.png", Texture.class),0,(int) (32f * propY), (int) (24f * propX), (int) (24f * propY));
			settingOn = new TextureRegion(manager.get("data/texture/"+textureFolder+"/items.png", Texture.class),(int) (24f * propX),(int) (32f * propY), (int) (24f * propX), (int) (24f * propY));
		} else{
			errors++;
		}
		
		// 96-unit cells in a four-column grid. Yellow is at the origin, so the first row reads
		// yellow, red, blue, green.
		if(manager.isLoaded("data/texture/"+textureFolder+"/bubbles.png")){
			//Load bubbles
			redBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),(int) (96 * propX),0, (int) (96 * propX), (int) (96 * propY));
			blueBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),(int) (192 * propX),0, (int) (96 * propX), (int) (96 * propY));
			greenBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),(int) (288 * propX),0, (int) (96 * propX), (int) (96 * propY));
			yellowBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),0,0, (int) (96 * propX), (int) (96 * propY));
			blackBubble= new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),0,(int) (96 * propY), (int) (96 * propX), (int) (96 * propY));
			orangeBubble= new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),(int) (96 * propX),(int) (96 * propY), (int) (96 * propX), (int) (96 * propY));
			purpleBubble= new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),(int) (192 * propX),(int) (96 * propY), (int) (96 * propX), (int) (96 * propY));
			greyBubble= new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),(int) (288 * propX),(int) (96 * propY), (int) (96 * propX), (int) (96 * propY));
			lightBlueBubble= new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),0,(int) (192 * propY), (int) (96 * propX), (int) (96 * propY));

			// The special bubbles share the same grid; the broken bubble is on the fourth row, at
			// y 288.
			Assets.bombBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),(int) (96 * propX),(int) (192 * propY), (int) (96 * propX), (int) (96 * propY));
			Assets.thunderBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),(int) (192 * propX),0, (int) (96 * propX), (int) (96 * propY));
			Assets.brokenBubble = new TextureRegion(manager.get("data/texture/"+textureFolder+"/bubbles.png", Texture.class),0,(int) (288 * propY), (int) (96 * propX), (int) (96 * propY));
		} else{
			errors++;
		}
		
		// Six 96-unit cells: four on the first row and two on the second.
		if(manager.isLoaded("data/texture/"+textureFolder+"/summerBubbles.png")){
			//Load summer bubbles
			summerBowl= new TextureRegion(manager.get("data/texture/"+textureFolder+"/summerBubbles.png", Texture.class),0,0, (int) (96 * propX), (int) (96 * propY));
			summerDonut = new TextureRegion(manager.get("data/texture/"+textureFolder+"/summerBubbles.png", Texture.class),(int) (96 * propX),0, (int) (96 * propX), (int) (96 * propY));
			summerChair= new TextureRegion(manager.get("data/texture/"+textureFolder+"/summerBubbles.png", Texture.class),(int) (192 * propX),0, (int) (96 * propX), (int) (96 * propY));
			summerBall= new TextureRegion(manager.get("data/texture/"+textureFolder+"/summerBubbles.png", Texture.class),(int) (288 * propX),0, (int) (96 * propX), (int) (96 * propY));
			summerStar= new TextureRegion(manager.get("data/texture/"+textureFolder+"/summerBubbles.png", Texture.class),0,(int) (96 * propY), (int) (96 * propX), (int) (96 * propY));
			summerCoral= new TextureRegion(manager.get("data/texture/"+textureFolder+"/summerBubbles.png", Texture.class),(int) (96 * propX),(int) (96 * propY), (int) (96 * propX), (int) (96 * propY));
		} else{
			errors++;
		}
		
		// A 160 by 128 unit area at the sheet origin. Each call that finds the sheet loaded
		// replaces arrow with a fresh Sprite, so any position or rotation set on the old object is
		// lost.
		if(manager.isLoaded("data/texture/"+textureFolder+"/arrow.png")){
			//Load arrow sprite
			arrow = new Sprite(manager.get("data/texture/"+textureFolder+"/arrow.png", Texture.class),0,0, (int) (160f * propX), (int) (128f * propY));			
		} else{
			errors++;
		}
		
		// The pause button is 70 by 53 units at the origin, and the exit button is 58 by 57 units
		// at x 80.
		if(manager.isLoaded("data/texture/"+textureFolder+"/buttons.png")){
			//Load buttons
			pauseButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/buttons.png", Texture.class),0,0, (int) (70f * propX), (int) (53f * propY));		
			exitButton = new TextureRegion(manager.get("data/texture/"+textureFolder+"/buttons.png", Texture.class),(int) (80f * propX),0, (int) (58f * propX), (int) (57f * propY));		
		} else{
			errors++;
		}
		
		//If all assets are loaded
		if(manager.getProgress() == 1){
			// Progress is 1 only when every queued asset has loaded. All the region assignments
			// above already ran in this same call, so every field is set by the time this flag
			// turns true.
			assetsLoaded = true;
		}
		
	}
	
	/**
	 * Queues the texture sheets on manager and loads sounds and music at once on the calling
	 * thread; textures become usable only through later updater calls. Calling it again resets the
	 * flag and the error count and queues the same paths again.
	 */
	public static void loadTextures(){
		// Runs only when the small texture set is in use and xAssetRatio is exactly 1. On a 400 by
		// 600 display the initial ratios are at or near 1; when xAssetRatio is exactly 1, they
		// become 400/320 = 1.25 and 600/480 = 1.25. A later call finds xAssetRatio no longer 1,
		// unless the width is 320, where the result is the same, so the rescale never compounds.
		if(xAssetRatio == 1 && textureFolder.equals("320480")){
			//Scale the low resolution textures to the display size
			xAssetRatio = Gdx.graphics.getWidth() / 320.0f;
			// Replaced together with xAssetRatio, whatever value the height branch produced at
			// initialization.
			yAssetRatio = Gdx.graphics.getHeight() / 480.0f;
		}
		// Reset before queueing, so that a screen waiting on assetsLoaded waits for this batch and
		// errors counts only from here.
		assetsLoaded = false;
		errors = 0;
		// load only queues the path; nothing is read from disk until manager.update runs inside
		// updater. Each path here must match the one tested in updater, or its regions are never
		// cut.
		manager.load("data/texture/"+textureFolder+"/levelSelect.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/social.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/galaxy.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/mainmenu.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/pause.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/countdown.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/gameOver.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/youWin.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/stage/stage-0.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/stage/bolt.png", Texture.class);      
        manager.load("data/texture/"+textureFolder+"/items.png", Texture.class);     
        manager.load("data/texture/"+textureFolder+"/bubbles.png", Texture.class);     
        manager.load("data/texture/"+textureFolder+"/arrow.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/buttons.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/achievementsIcon.png", Texture.class);
        manager.load("data/texture/"+textureFolder+"/summerBubbles.png", Texture.class);
        
        //Load sounds and music
        try{        	
            // Created synchronously. If any call throws, the assignments after it are skipped and
            // those fields keep their earlier values, which are null on the first run.
            soundLaunchBobble = loadShortSound("data/sounds/launchBobble.wav");
            soundExplosion = loadShortSound("data/sounds/explosion.wav");
            soundPositionBobble = loadShortSound("data/sounds/positionBobble.wav");
            menuSelect = loadShortSound("data/sounds/menuSelect.wav");
            song1 = loadSound("data/sounds/song1.mp3");
            song2 = loadSound("data/sounds/song2.mp3");
            gameOver = loadSound("data/sounds/gameOver.mp3");
            win = loadSound("data/sounds/win.mp3");
        } catch(Exception e){
        	try{
        		// Logging is the handler's only action; no further load is attempted in this
        		// method.
        		Gdx.app.log("Sound Load Error", "Failed to load sounds, trying again!");
        	} catch(Exception e2){
        		// Reached only if the first log call itself throws.
        		Gdx.app.log("Sound Load Error", "Failed to load sounds (second time), exiting application!");
        	}
        }
	}

	/**
	 * Empty body, so any AssetManager that reports to this listener has the failing descriptor and
	 * its cause dropped without a log line.
	 */
	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
	}

}
