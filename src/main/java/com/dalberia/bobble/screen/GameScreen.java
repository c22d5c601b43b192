/*
 * Runs one bubble-shooter match, either single-player (a chosen level or survival) or a two-player
 * networked game. render paces a fixed 60 Hz tick and then draws the boards. tick polls the
 * network, feeds input to the local board, advances the levels and acts on pause-menu buttons. A
 * single-player game starts at once because its constructor calls loadLevel. A networked game only
 * queues a JoinPacket, and handlePacket builds the boards once the peer's JoinPacket arrives. The
 * public static flags, timer and random are reset by loadLevel and shared with code outside this
 * class.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.Renderer;
import com.dalberia.bobble.input.Controls;
import com.dalberia.bobble.input.KeyboardHandler;
import com.dalberia.bobble.level.Level;
import com.dalberia.bobble.network.Networking;
import com.dalberia.bobble.network.Packet;
import com.dalberia.bobble.network.PacketHandler;
import com.dalberia.bobble.network.packet.BubbleShootPacket;
import com.dalberia.bobble.network.packet.JoinPacket;
import com.dalberia.bobble.network.packet.PlayAgainPacket;
import com.dalberia.bobble.network.packet.PresencePacket;
import com.dalberia.bobble.network.packet.ReduceStagePacket;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Settings;
import com.dalberia.bobble.utils.TimerGame;

import java.util.Random;

public class GameScreen implements Screen, PacketHandler {
	public static int ticksTime = 0;
	
	private final int UPD = 60;
	private final int FPS = 60;
	
	/**
	 * The maximum number of frame skips before a render is forced.
	 */
	private final int MAX_UPDATES_BEFORE_RENDER = 1;
	
	/**
	 * The target update interval (in nanoseconds).
	 */
	private final double TIME_BETWEEN_UPDATES = 1000000000 / UPD;
	
	/**
	 * The target rendering interval (in nanoseconds).
	 */
	private final double TIME_BETWEEN_RENDERS = 1000000000 / FPS;
	
	/**
	 * The last update time (in nanoseconds).
	 */
	private double lastUpdateTime = System.nanoTime();
	
	/**
	 * The last rendering time (in nanoseconds).
	 */
	private double lastRenderTime = System.nanoTime();
	
	/**
	 * The time of the last second (in seconds).
	 */
	private int lastSecondTime = (int) (lastUpdateTime / 1000000000);
	
	/**
	 * Set to 0 to 999 only in the networked constructor, then compared with the peer's coin in
	 * handlePacket to decide which side acts as server; stays 0 in single-player.
	 */
	private int coin = 0;
	/**
	 * Drawn from random and then fed back as its seed, so the same sequence can be rebuilt from
	 * this value; it travels to the peer in the JoinPacket.
	 */
	private long seed;
	
	/**
	 * The current update rate (in UPS).
	 */
	public int curFps;
	
	/**
	 * The number of updates since the last second.
	 */
	private int frames = 0;
	
	/**
	 * Index into level of the board this device controls: 0 on the server, 1 on the client.
	 */
	public int localId = 0;
	/**
	 * Milliseconds; stepped forward by exactly 1000 per window rather than reset to now, so the
	 * one-second windows do not drift.
	 */
	private long lastTimer = System.currentTimeMillis();
	
	public int lev=1;
	public static boolean pause=false;
	public static boolean win=false;
	public static boolean lose=false;
	public static TimerGame timer;
	public static int time=-3;
	
	/**
	 * Only RED, YELLOW, BLUE and GREEN get their own texture in getBubbleTexture.
	 */
	public enum color{
		RED,
		YELLOW,
		BLUE,
		GREEN,
		BLACK,
		ORANGE,
		PURPLE,
		GREY,
		LIGHTBLUE,
		BOMB,
		BOWL,
		DONUT,
		CHAIR,
		BALL,
		STAR,
		CORAL
	}
	
	public Controls controls;
	
	public Game game;
	public BaseScreen parent;
	
	public boolean isSurvival;
	/**
	 * Starts at 3; the next button adds one back every 20 levels, never above 3; retry only
	 * reloads while it is above 0.
	 */
	public int survivalLifes = 3;
	public int totalPoint = 0;
	
	/**
	 * Carried unchanged into parent.restartGame when both players agree to play again.
	 */
	public int lpScore = 0;
	public int vsScore = 0;
	
	/**
	 * False until loadLevel runs, so tick skips input and level updates and render draws nothing
	 * while a networked game waits for the peer.
	 */
	public boolean running = false;
	
	public Renderer renderer;
	
	/**
	 * Both must be true before tick restarts a networked match: one is set by sending
	 * PlayAgainPacket, the other by receiving it.
	 */
	public boolean playAgainReceived = false;
	public boolean playAgainSent = false;
	
	public Preferences prefs;
	
	public static Random random;
	/**
	 * Never reseeded from a shared value, so draws from it, such as the networked level number,
	 * stay local and leave random's sequence alone.
	 */
	public static Random stuffRandom;
	public NotificationManager notificationManager;
	public String vsUsername = "";
	
	public boolean multiplayer;
	/**
	 * Two slots; slot 1 is only filled in multiplayer, and both stay null in the networked
	 * constructor until the JoinPacket is handled.
	 */
	public Level[] level;
	public boolean isLocal;
	public boolean isServer;
	public Networking networking;
	
	/**
	 * Single-player entry point: loadLevel at the end builds the board and sets running, so play
	 * begins on the first tick.
	 */
	public GameScreen(Game game, NotificationManager notificationManager, int level, BaseScreen parent, boolean isSurvival) {
		this.level = new Level[2];
		
		this.game = game;
		this.parent = parent;
		this.isSurvival = isSurvival;
		lev = level;
		
		renderer = new Renderer(this);
		
		prefs = Gdx.app.getPreferences("BobbleGame");
		this.notificationManager = notificationManager;

		random = new Random();
		stuffRandom = new Random();
		
		seed = random.nextLong();
		random.setSeed(seed);
		
		loadLevel();
	}
	
	/**
	 * isServer and localId set here are provisional; the JoinPacket branch of handlePacket
	 * overwrites both after comparing coins.
	 */
	public GameScreen(Game game, NotificationManager notificationManager,  BaseScreen parent, Networking networking, boolean isServer, boolean isLocal, int lpScore, int vsScore) {
		this.level = new Level[2];
		
		this.game = game;
		this.parent = parent;
		this.multiplayer = true;
		this.isLocal = isLocal;
		
		// multiplayer was just set to true, so this branch is always taken.
		if(multiplayer) {
			if(isServer)localId = 0;
			else localId = 1;
		}
		
		prefs = Gdx.app.getPreferences("BobbleGame");
		this.notificationManager = notificationManager;
		this.isServer = isServer;
		
		this.networking = networking;
		// Links the networking object back to this screen, which implements PacketHandler.
		this.networking.game = this;
		
		renderer = new Renderer(this);
		
		this.vsScore = vsScore;
		this.lpScore = lpScore;
		
		random = new Random();
		stuffRandom = new Random();
		
		seed = random.nextLong();
		random.setSeed(seed);
		
		coin = random.nextInt(1000);
		// Gives 1 to 15; a client later discards this value because the server's level is used.
		lev = stuffRandom.nextInt(15)+1;
		
		// The packet carries seed, level, app version, coin and username, which the peer's
		// handlePacket reads in that role.
		networking.outgoing.add(new JoinPacket(seed, lev, ((BobbleGame)game).platformInterface.getVersionNumber(), coin, Settings.username));
	}
	
	private void tick()  {
		// Counts ticks, so curFps reports updates per second, about 60 when on pace.
		frames++;
		
		if (System.currentTimeMillis() - lastTimer > 1000) {
			lastTimer += 1000;
			curFps = frames;
			frames = 0;
		}
		
		if(multiplayer) {
			networking.tick();
			
			// At 60 ticks per second, more than 20 ticks with nothing sent (about a third of a
			// second) queues a PresencePacket as a keep-alive.
			if(networking.lastPacketSent > 20) {
				networking.outgoing.add(new PresencePacket());
			}
			// handlePacket resets lastPacket to 0, so this only fires after more than 600 ticks,
			// about 10 seconds, with nothing received.
			if(networking.lastPacket>600) {
				System.out.println("Closed due to NO PACKET RECEIVED. Ticks passed:" + networking.lastPacket);
				exitToMenu();
			}
		}
		
		if(running) {
			controls.tick();
			
			/* local-id side of the screen can be controlled */
			if(multiplayer) {
				if(isServer)level[0].arrow.keyboard.tick();
				else level[1].arrow.keyboard.tick();
			}
			else level[0].arrow.keyboard.tick();
			
			// While playing, pause and back save the local board's bubble statistics to
			// preferences before pausing, and only in single-player; exit leaves in any mode.
			if(!pause) {
				level[0].tick();
				if(multiplayer) {
					level[1].tick();
				}
				if(level[localId].arrow.keyboard.pause.isPressed && !multiplayer) {
					prefs.putInteger("totalExplodedBlueBubbles", level[localId].totalExplodedBlueBubbles);
					prefs.putInteger("totalExplodedRedBubbles", level[localId].totalExplodedRedBubbles);
					prefs.putInteger("totalExplodedYellowBubbles", level[localId].totalExplodedYellowBubbles);
					prefs.putInteger("totalExplodedGreenBubbles", level[localId].totalExplodedGreenBubbles);
					prefs.putInteger("totalExplodedOrangeBubbles", level[localId].totalExplodedOrangeBubbles);
					prefs.putInteger("totalExplodedPurpleBubbles", level[localId].totalExplodedPurpleBubbles);
					prefs.putInteger("totalExplodedGreyBubbles", level[localId].totalExplodedGreyBubbles);
					prefs.putInteger("totalExplodedLightBlueBubbles", level[localId].totalExplodedLightBlueBubbles);
					prefs.putInteger("totalLaunchedBubbles", level[localId].totalLaunchedBubbles);
					prefs.flush();
					
					pause = true;
				}
				else if(level[localId].arrow.keyboard.back.isPressed && !multiplayer) {
					prefs.putInteger("totalExplodedBlueBubbles", level[localId].totalExplodedBlueBubbles);
					prefs.putInteger("totalExplodedRedBubbles", level[localId].totalExplodedRedBubbles);
					prefs.putInteger("totalExplodedYellowBubbles", level[localId].totalExplodedYellowBubbles);
					prefs.putInteger("totalExplodedGreenBubbles", level[localId].totalExplodedGreenBubbles);
					prefs.putInteger("totalExplodedOrangeBubbles", level[localId].totalExplodedOrangeBubbles);
					prefs.putInteger("totalExplodedPurpleBubbles", level[localId].totalExplodedPurpleBubbles);
					prefs.putInteger("totalExplodedGreyBubbles", level[localId].totalExplodedGreyBubbles);
					prefs.putInteger("totalExplodedLightBlueBubbles", level[localId].totalExplodedLightBlueBubbles);
					prefs.putInteger("totalLaunchedBubbles", level[localId].totalLaunchedBubbles);
					prefs.flush();
					
					pause = true;
				}
				else if(level[localId].arrow.keyboard.exit.isPressed) {
					exitToMenu();
				}
			}
			else {
				// Clearing both flags makes one press act once instead of repeating every tick.
				if(level[localId].arrow.keyboard.resume.isPressed) {
					level[localId].arrow.keyboard.resume.isPressed=false;
					level[localId].arrow.keyboard.resume.nextState=false;
					
					//aggiorna le varie cose del postgamescreen, si ritorna a gioco
					if(!win && !lose) {
						pause=false;
					}
					else {
						// A cancelled share clears shared so it can be tried again; a successful
						// one unlocks the achievement and shows it only if no notification is
						// already on screen.
						if(((BobbleGame)game).platformInterface.fbGetShareCanceled()) {
							level[localId].shared=false;
						}
						
						if(((BobbleGame)game).platformInterface.fbGetShareSuccess()) {
							prefs.putBoolean("shareOnFacebook", true);
							prefs.flush();
							if(notificationManager.notifications.size() == 0) {
								notificationManager.addNotification("Achievement completed!;"+Settings.getAchByKey("shareOnFacebook"), 60);
							}
						}
						
						// When not logged in, login is started and the score is shared only if
						// fbGetLogged already reports true straight after fbLogin.
						if(!level[localId].shared) {
							if(((BobbleGame)game).platformInterface.fbGetLogged()) {
								level[localId].shared=true;
								((BobbleGame)game).platformInterface.fbShareScore(level[localId].totPoints, lev, Settings.username, vsUsername);
							}
							else {	
								((BobbleGame)game).platformInterface.fbLogin();
								prefs.putBoolean("fbAutoLogin", true);
								prefs.flush();
								if(((BobbleGame)game).platformInterface.fbGetLogged()) {
									((BobbleGame)game).platformInterface.fbShareScore(level[localId].totPoints, lev, Settings.username, vsUsername);
								}
							}
						}
					}
				}
				else if(level[localId].arrow.keyboard.retry.isPressed) {
					stopMusicLose();
					stopMusicWin();
					
					if(!multiplayer) {
						if(!isSurvival) {
							if(Settings.life>0) {
								loadLevel();
							}
							else {
								//controllo se condiviso su fb o meno
								if(((BobbleGame)game).platformInterface.fbGetShareCanceled()) {
									level[localId].shared=false;
								}
								else
								if(((BobbleGame)game).platformInterface.fbGetShareSuccess()) {
									prefs.putBoolean("shareOnFacebook", true);
									prefs.flush();
									
									if(notificationManager.notifications.size() == 0) {
										notificationManager.addNotification("Achievement completed!;"+Settings.getAchByKey("shareOnFacebook"), 80);
									}
								}
								
								if(!level[localId].shared) {
									if(((BobbleGame)game).platformInterface.fbGetLogged()) {
										level[localId].shared=true;
										((BobbleGame)game).platformInterface.fbSendRequest();
									}
									else {
										((BobbleGame)game).platformInterface.fbLogin();
										prefs.putBoolean("fbAutoLogin", true);
										prefs.flush();
										if(((BobbleGame)game).platformInterface.fbGetLogged()) {
											((BobbleGame)game).platformInterface.fbSendRequest();
										}
									}
								}
							}
						}
						else {
							if(survivalLifes > 0) {
								loadLevel();
							}
							else {
								// Clears the button's next state so the out-of-lives branch does
								// not repeat on following ticks.
								level[localId].arrow.keyboard.retry.nextState = false;
								//controllo se condiviso su fb o meno
								if(((BobbleGame)game).platformInterface.fbGetShareCanceled()) {
									level[localId].shared=false;
								}
								
								if(((BobbleGame)game).platformInterface.fbGetShareSuccess()) {
									prefs.putBoolean("shareOnFacebook", true);
									prefs.flush();
									if(notificationManager.notifications.size() == 0) {
										notificationManager.addNotification("Achievement completed!;"+Settings.getAchByKey("shareOnFacebook"), 80);
									}
								}
								
								if(!level[localId].shared) {
									
									if(((BobbleGame)game).platformInterface.fbGetLogged()) {
										level[localId].shared=true;
										Gdx.app.log("Facebook", "Sharing");
										((BobbleGame)game).platformInterface.fbShareScore(level[localId].totPoints, lev, Settings.username, vsUsername);
									}
									else {	
										((BobbleGame)game).platformInterface.fbLogin();
										prefs.putBoolean("fbAutoLogin", true);
										prefs.flush();
										if(((BobbleGame)game).platformInterface.fbGetLogged()) {
											((BobbleGame)game).platformInterface.fbShareScore(level[localId].totPoints, lev, Settings.username, vsUsername);
										}
									}
								}
							}
						}
					}
					else {
						if(!playAgainSent) {
							networking.outgoing.add(new PlayAgainPacket());
							playAgainSent = true;
							// Clearing the local board's result lets the restart check below wait
							// for the peer without re-triggering it.
							level[localId].lose = false;
							level[localId].win = false;
						}
					}
				}
				else if(level[localId].arrow.keyboard.next.isPressed) {
					stopMusicLose();
					stopMusicWin();
					
					if(!multiplayer) {
						
						if(isSurvival) {
							// Survival points are banked before the level changes, because
							// loadLevel replaces the Level that holds totPoints.
							totalPoint += level[localId].totPoints;
						}
						
						lev++;
						
						// Example: going from level 19 to 20 with 2 lives gives 3; at level 40
						// with 3 lives nothing changes.
						if(isSurvival && survivalLifes<3 && (lev%20)==0) {
							survivalLifes++;
						}
						
						// The preference check makes each survival milestone award only once, on
						// reaching exactly level 20 or 50.
						if(isSurvival && !prefs.getBoolean("reachLevel20SurvivalMode") && lev==20) {
							prefs.putBoolean("reachLevel20SurvivalMode", true);
							prefs.flush();
							if(notificationManager.notifications.size() == 0) {
								notificationManager.addNotification("Achievement completed!;"+Settings.getAchByKey("reachLevel20SurvivalMode"), 80);
							}
						}
						
						if(isSurvival && !prefs.getBoolean("reachLevel50SurvivalMode") && lev==50) {
							prefs.putBoolean("reachLevel50SurvivalMode", true);
							prefs.flush();
							if(notificationManager.notifications.size() == 0) {
								notificationManager.addNotification("Achievement completed!;"+Settings.getAchByKey("reachLevel50SurvivalMode"), 80);
							}
						}
						
						loadLevel();
					}
					else {
						if(!playAgainSent) {
							networking.outgoing.add(new PlayAgainPacket());
							playAgainSent = true;
							level[localId].lose = false;
							level[localId].win = false;
						}
					}
				}
				else if(level[localId].arrow.keyboard.restart.isPressed) {
					stopMusicLose();
					stopMusicWin();
					// Outside survival a restart costs one saved life unless Settings.admin is
					// set, and the level reloads only if a life remains; survival restarts at
					// level 1 with 3 lives.
					if(!isSurvival) {
						if(!Settings.admin) {
							Settings.life--;
							System.out.println("RESTART");
							prefs.putInteger("life", Settings.life);
							prefs.flush();
							
							if(!multiplayer) {
								parent.generateNewLife();
							}
						}
						
						if(Settings.life>0) {
							loadLevel();
						}
					}
					else {
						lev=1;
						survivalLifes=3;
						loadLevel();
					}
				}
				else if(level[localId].arrow.keyboard.exit.isPressed) {
					stopMusicLose();
					stopMusicWin();
					if(!isSurvival) {
						// A life is charged only when quitting a level still in play (paused,
						// neither won nor lost), not when leaving a finished one.
						if(!win && !lose && pause) {
							Settings.life--;
							System.out.println("EXIT");
							prefs.putInteger("life", Settings.life);
							prefs.flush();
							
							if(!multiplayer) {
								parent.generateNewLife();
							}
						}
					}
					
					// Survival with lives left banks the current points and records them through
					// topSurvival before leaving.
					if(isSurvival && survivalLifes!=0) {
						totalPoint += level[localId].totPoints;
						level[localId].topSurvival();
					}
					
					exitToMenu();
				}
				else if(level[localId].arrow.keyboard.options.isPressed) {
					// Toggles sound in both the preference and Settings, then stops or starts the
					// game music to match.
					if(Settings.sounds) {
						prefs.putBoolean("sounds", false);
						Settings.sounds = false;
						stopMusic();
					}
					else {
						prefs.putBoolean("sounds", true);
						Settings.sounds = true;
						startMusic();
					}
					
					prefs.flush();
					
					level[0].arrow.keyboard.options.nextState=false;
					// Rebuilds the pause screen's buttons after the sound setting changes.
					renderer.pauseScreen.loadButtons();
				}
				
				// Checked on every paused tick, so the restart happens on whichever side sees both
				// flags first.
				if(playAgainSent && playAgainReceived) {
					parent.restartGame(networking, isServer, isLocal, lpScore, vsScore);
				}
			}
		}
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Renderer.camera.update();
		
		double now = System.nanoTime();
		
		// Update if necessary.
		int updateCount = 0;
		
		// MAX_UPDATES_BEFORE_RENDER is 1, so each frame runs at most one tick however late it is.
		while (((now - lastUpdateTime) > TIME_BETWEEN_UPDATES) && (updateCount < MAX_UPDATES_BEFORE_RENDER)){
			tick();
			lastUpdateTime += TIME_BETWEEN_UPDATES;
			updateCount++;
		}
		
		// Drop the backlog if updates fell too far behind.
		if((now - lastUpdateTime) > TIME_BETWEEN_UPDATES){
			// Example: a frame 50 ms late runs one tick, leaving lastUpdateTime about 33 ms
			// behind, so it is moved to now minus 16.7 ms and the next frame ticks once instead of
			// catching up.
			lastUpdateTime = now - TIME_BETWEEN_UPDATES;
		}
		
		// Render. Give as much as time as possible before next update.
		if(running) {
			// The local board (slot 0 on the server, slot 1 on the client) is always drawn first.
			if(multiplayer) {
				if(isServer) {
					renderer.render(0);
					renderer.render(1);
				}
				else {
					renderer.render(1);
					renderer.render(0);
				}
			}
			else renderer.render(0);
		}
		lastRenderTime = now;
		
		// Track the current second.
		int thisSecond = (int) (lastUpdateTime / 1000000000);
		if (thisSecond > lastSecondTime) {
			lastSecondTime = thisSecond;
		}
		
		// Waits in 1 ms sleeps until either the render interval or the update interval has passed,
		// which caps the frame rate near 60.
		while ( now - lastRenderTime < TIME_BETWEEN_RENDERS
				&& now - lastUpdateTime < TIME_BETWEEN_UPDATES){
			Thread.yield();
			
			//This stops the app from consuming all your CPU.
			try {Thread.sleep(1);} catch(Exception e) {}
			
			now = System.nanoTime();
		}
	}
	
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		setInputProcessor();
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}
	
	/**
	 * Closes the connection and stops all game music before switching screens. The target depends
	 * on the parent: a level list or score screen is shown again, multiplayer returns to the
	 * parent's own parent, and survival returns to the parent.
	 */
	public void exitToMenu() {
		if(multiplayer) {
			networking.close();
		}
		
		stopMusic();
		stopMusicLose();
		stopMusicWin();
		
		// The level list gets its input, timer and buttons restored before it is shown again.
		if(parent instanceof LevelScreen) {
			((LevelScreen)parent).setInputProcessor();
			((LevelScreen)parent).refreshTimer();
			
			((LevelScreen)parent).touchedDown=false;
			((LevelScreen)parent).loadLevelButtons();
			parent.startMenuMusic();
			game.setScreen(parent);
		}
		else if(parent instanceof ViewArcadeScoreScreen) {
			parent.startMenuMusic();
			game.setScreen(parent);
		}
		else if(multiplayer) {
			parent.parent.startMenuMusic();
			game.setScreen(parent.parent);
		}
		else if(!multiplayer && isSurvival) {
			parent.startMenuMusic();
			game.setScreen(parent);
		}
	}
	
	/**
	 * The null check covers a networked game shown before the JoinPacket has built the boards; the
	 * back key is captured in every case.
	 */
	public void setInputProcessor() {
		if(level[localId] != null) {
			// Controls and the input processor are rebuilt around the current local board's
			// keyboard, since loadLevel replaces the Level objects.
			controls = new Controls(level[localId].arrow.keyboard, multiplayer); 
			Gdx.input.setInputProcessor(new KeyboardHandler(level[localId].arrow.keyboard, level[localId].arrow));
		}
		Gdx.input.setCatchBackKey(true);
	}
	
	/**
	 * With two boards, the opponent is whichever slot is not localId.
	 */
	public int getOppositeId() {
		return (localId == 0)?1:0;
	}

	@Override
	public void handlePacket(Packet packet) {
		/* Reset losing ticks check */
		networking.lastPacket = 0;
		
		if(packet instanceof BubbleShootPacket) {
			// Type 0 queues a bubble on the opponent's board, type 1 launches one on the local
			// board, and any other type launches one on the opponent's board.
			if(((BubbleShootPacket)packet).type == 0) {
				level[getOppositeId()].queuedBubbles.add(packet);
			}
			else if(((BubbleShootPacket)packet).type == 1) {
				level[localId].bubbleToLaunch.add(packet);
			}
			else {
				level[getOppositeId()].bubbleToLaunch.add(packet);
			}
		}
		else if(packet instanceof ReduceStagePacket) {
			level[getOppositeId()].queuedBubbles.add(packet);
		}
		else if(packet instanceof JoinPacket) {
			// A version mismatch ends the match: the toast tells which side is older, then the
			// screen leaves to the menu.
			if(((JoinPacket)packet).versionCode != ((BobbleGame)game).platformInterface.getVersionNumber()) {
				if(((JoinPacket)packet).versionCode > ((BobbleGame)game).platformInterface.getVersionNumber()) {
					((BobbleGame)game).platformInterface.showToast("Please check for updates on Google Play!");
				}
				else {
					((BobbleGame)game).platformInterface.showToast("The other player has an older version of the app!");
				}
				
				exitToMenu();
			}
			else {
				// The side whose coin is smaller than the peer's becomes the client, and on equal
				// coins the side with the smaller seed. It takes the peer's seed, so both share one
				// random sequence. The server takes the level from the packet and keeps its own seed.
				if(((JoinPacket)packet).coin > coin || (((JoinPacket)packet).coin == coin && ((JoinPacket)packet).seed > seed)) {
					random = new Random();
					random.setSeed(((JoinPacket)packet).seed);
					
					localId = 1;
					isServer = false;
				}
				else {
					lev = ((JoinPacket)packet).level;
					localId = 0;
					isServer = true;
				}
				
				vsUsername = ((JoinPacket)packet).username;
				
				// Builds both boards and sets running, so tick and render start on the next frame.
				loadLevel();
			}
		}
		else if(packet instanceof PlayAgainPacket) {
			playAgainReceived = true;
		}
	}
	
	/**
	 * Colours other than the four mapped here fall back to the yellow texture.
	 */
	public TextureRegion getBubbleTexture(color bubbleColor) {
		return (bubbleColor == color.YELLOW)?Assets.yellowBubble:
			(bubbleColor == color.BLUE)?Assets.blueBubble:
				(bubbleColor == color.RED)?Assets.redBubble:
					(bubbleColor == color.GREEN)?Assets.greenBubble:Assets.yellowBubble;
	}
	
	/**
	 * Creates new Level objects, dropping all earlier board state, then resets the static flags
	 * and timer, reattaches input to the new keyboard and switches to game music.
	 */
	public void loadLevel() {
		level[0] = new Level(this, 0);
		if(multiplayer)level[1] = new Level(this, 1);
		
		// Clearing timer first makes the null check pass, so every load starts a new TimerGame.
		timer = null;
		
		//Inizializzo timer
		if(timer==null) {
			timer=new TimerGame();
			timer.start();
		}
		
		running = true;
		
		renderer.gameOverScreen.reset();
		renderer.winScreen.reset();
		pause=false;
		lose=false;
		win=false;
		setInputProcessor();
		
		stopMenuMusic();
		stopMusicLose();
		stopMusicWin();
		startMusic();
	}
	
	/**
	 * Looping is enabled right after play; nothing plays when sound is off.
	 */
	public void startMusic() {
		if(Settings.sounds) {
			Assets.song1.play();
			Assets.song1.setLooping(true);
		}
	}
	
	public void startMusicWin() {
		if(Settings.sounds) {
			Assets.win.play();
			Assets.win.setLooping(true);
		}
	}
	
	public void startMusicLose() {
		if(Settings.sounds) {
			Assets.gameOver.play();
			Assets.gameOver.setLooping(true);
		}
	}
	
	/**
	 * Stops song2 as well, which stopMenuMusic stops on its own.
	 */
	public void stopMusic() {
		Assets.song1.stop();
		Assets.song2.stop();
	}
	
	public void stopMenuMusic() {
		Assets.song2.stop();
	}
	
	public void stopMusicLose() {
		Assets.gameOver.stop();
	}
	
	public void stopMusicWin() {
		Assets.win.stop();
	}
}
