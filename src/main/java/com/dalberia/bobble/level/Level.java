/*
 * Runs one player's bubble board. A 12 by 13 grid of Bubble references is mirrored by a flat
 * entity list that is ticked and drawn every frame. The constructor loads the layout from a level
 * image, passes itself to LevelConfigurator and reads lifetime statistics from preferences. tick()
 * first checks for a cleared board, then counts down to a shake and a one-row drop, ticks the
 * entities and, in multiplayer, replays the opponent's queued shots and penalty bubbles.
 * reduceStage() and lose() end the level; in multiplayer the win and lose flags of the other board
 * in game.level are set as well.
 */
package com.dalberia.bobble.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Arrow;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.entity.Entity;
import com.dalberia.bobble.input.Keyboard;
import com.dalberia.bobble.network.Packet;
import com.dalberia.bobble.network.packet.BubbleShootPacket;
import com.dalberia.bobble.network.packet.ReduceStagePacket;
import com.dalberia.bobble.screen.GameScreen;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * One board per player. In multiplayer game.level holds two boards indexed by levelId, and win and
 * lose code here reaches across to the other index.
 */
public class Level
{
    /**
     * Owning screen: supplies preferences, networking, music, notifications, localId and the
     * multiplayer and survival mode flags.
     */
    public GameScreen game;
    /**
     * Launcher entity. loadMap adds each colour found on the map to its colors list, and
     * changeColor and launchPenaltyBubbles draw random colours from that list.
     */
    public Arrow arrow;
    /**
     * Ticks between drops: reduceTime is reset to this value when a shake starts and after each
     * drop. The constructor overwrites it with reduceTime once LevelConfigurator has run.
     */
    public int reduceInterval = 14;
    /**
     * Next id handed out by addEntity; it only grows, so ids are never reused within a level.
     */
    private int entityId = 0;
    /**
     * Cooldown in ticks between penalty bubbles: set to 15 after each one and counted down only in
     * multiplayer.
     */
    private int nextPenaltyShoot = 0;
    /**
     * Live bubble count, raised only by addEntity and lowered in tickEntities. When it is zero and
     * bubbleToLaunch is empty, tick treats the board as cleared.
     */
    private int nBubbles = 0;
    /**
     * Flips after every penalty packet so penalty bubbles alternate between x = 330 and x = 70,
     * starting at 330.
     */
    private boolean leftright = false;
    private Level.EntityZComparator comparator = new Level.EntityZComparator();

    public int bubbleCount = 0;
    public int points = 0;
    /**
     * Drop countdown. It is declared after reduceInterval, so it starts at 14 before the
     * constructor runs.
     */
    public int reduceTime = reduceInterval;
    /**
     * Number of drops so far. reduceStage copies rows from 10 down to this index, so each drop
     * leaves one more row at the top out of the copy.
     */
    public int firstRow = 0;
    /**
     * Shake ticks left before a drop: 60 when a shake starts, and the drop happens when it reaches
     * 1.
     */
    public int shakeTime = 0;
    public int totPoints = 0;
    /**
     * Two-step trigger for the detached-bubble pass. A value of 1 becomes 2 at the end of one
     * tickEntities call, and the pass runs on the following call and resets it to 0.
     */
    public int toUpdateBubbles = 0;
    /**
     * These counters start from the stored totals read in the constructor and are written back on
     * a single-player win or loss.
     */
    public int totalLaunchedBubbles = 0;
    public int totalExplodedBlueBubbles = 0;
    public int totalExplodedRedBubbles = 0;
    public int totalExplodedGreenBubbles = 0;
    public int totalExplodedYellowBubbles = 0;
    public int totalExplodedOrangeBubbles = 0;
    public int totalExplodedPurpleBubbles = 0;
    public int totalExplodedGreyBubbles = 0;
    public int totalExplodedLightBlueBubbles = 0;

    /**
     * Together with cantLoseTwice, limits the loss of a life to once per level, however many times
     * lose() runs.
     */
    public boolean lifeToReduce = false;
    public boolean cantLoseTwice = false;
    /**
     * Added to the number of bubbles that lose their support, and the sum is checked against the
     * 10, 15 and 20 bubble achievements.
     */
    public int lastExplosionCount = 0;
    public boolean win = false;
    public boolean lose = false;
    /**
     * While set, a pending drop waits, and queued opponent shots and penalty bubbles are held
     * back.
     */
    public boolean flyingBubble = false;
    public boolean shared = false;
    public int levelId;

    /**
     * Every ticked and drawn entity. The arrow is added first, so it starts at index 0;
     * renderEntities re-sorts the list on every call.
     */
    public ArrayList<Entity> entities = new ArrayList<Entity>();
    public ArrayList<Bubble> checked = new ArrayList<Bubble>();
    /**
     * Penalty packets waiting to be fired from the top edge, one every 15 ticks, in the order they
     * arrived.
     */
    public ArrayList<Packet> bubbleToLaunch = new ArrayList<Packet>();
    /**
     * Opponent shots and drops to replay on this board, taken one per tick in arrival order.
     */
    public ArrayList<Packet> queuedBubbles = new ArrayList<Packet>();
    /**
     * Pixel x of each of the 13 columns, 32 apart.
     */
    public int[] xCols;
    /**
     * Distance from the top edge for each of the 12 rows; a bubble's y is 750 minus this value,
     * e.g. row 0 gives y = 686.
     */
    public int[] yRows;
    /**
     * Indexed [row][col], 12 rows by 13 columns; an empty cell is null.
     */
    public Bubble[][] bubbles;

    /**
     * The order matters: the arrow must exist before loadMap adds colours to it, xCols, yRows and
     * bubbles must be set before loadMap uses them, and LevelConfigurator runs on the filled map.
     */
    public Level(GameScreen game, int levelId) {
        this.game = game;
        this.levelId = levelId;
        this.arrow = new Arrow(165.0F, 80.0F, new Keyboard());
        this.addEntity(this.arrow);
        this.xCols = new int[]{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384};
        this.yRows = new int[]{64, 119, 174, 229, 284, 339, 394, 448, 503, 558, 613, 667};
        this.bubbles = new Bubble[12][13];
        this.loadMap();
        new LevelConfigurator(this);
        // Whatever reduceTime holds after configuration becomes the interval that every later
        // reset returns to.
        this.reduceInterval = this.reduceTime;
        // The libGDX getInteger returns 0 for a missing key, so a first run starts every counter
        // at zero.
        this.totalExplodedBlueBubbles = game.prefs.getInteger("totalExplodedBlueBubbles");
        this.totalExplodedRedBubbles = game.prefs.getInteger("totalExplodedRedBubbles");
        this.totalExplodedGreenBubbles = game.prefs.getInteger("totalExplodedGreenBubbles");
        this.totalExplodedYellowBubbles = game.prefs.getInteger("totalExplodedYellowBubbles");
        this.totalExplodedOrangeBubbles = game.prefs.getInteger("totalExplodedOrangeBubbles");
        this.totalExplodedPurpleBubbles = game.prefs.getInteger("totalExplodedPurpleBubbles");
        this.totalExplodedGreyBubbles = game.prefs.getInteger("totalExplodedGreyBubbles");
        this.totalExplodedLightBlueBubbles = game.prefs.getInteger("totalExplodedLightBlueBubbles");
        this.totalLaunchedBubbles = game.prefs.getInteger("totalLaunchedBubbles");
        this.lifeToReduce = false;
    }

    /**
     * Ids follow the order of addition. Only entities added here count toward nBubbles, so a
     * bubble put into the list any other way would not hold back the win check.
     */
    public void addEntity(Entity e) {
        this.entities.add(e);
        e.entityId = this.entityId;
        ++this.entityId;
        if(e instanceof Bubble) {
            ++this.nBubbles;
        }

    }

    /**
     * Only the local player's board advances the shared static timer, so two boards in multiplayer
     * do not tick it twice per frame.
     */
    public void tickTimer() {
        if(this.levelId == this.game.localId) {
            GameScreen.timer.tick();
        }

    }

    /**
     * Does nothing while GameScreen.ticksTime is negative. Otherwise it either finishes a cleared
     * board or runs one step of play.
     */
    public void tick() {
        tickTimer();
        if(GameScreen.ticksTime >= 0) {
            if(this.nBubbles == 0 && this.bubbleToLaunch.size() == 0) {
                // Integer maths. With points = 300 and time = 50: 3000 + (10000 / 50) * 200 =
                // 43000. A time of 0 is treated as 1, which avoids division by zero.
                int baseScore = this.points * 10 + 10000 / (GameScreen.time > 0?GameScreen.time:1) * 200;
                // Adds 10000 divided by the leftover ticks of the current 60. With ticksTime =
                // 3015 the remainder is 15, so the bonus is 666 and the total is 43666; a
                // remainder of 0 gives no bonus and avoids dividing by zero.
                this.totPoints = baseScore + (GameScreen.ticksTime % 60 != 0?10000 / (GameScreen.ticksTime % 60):0);
                // Compares against slot 1 of this level's stored arcade table; a missing key reads
                // as 0, so any positive score beats it.
                if(this.totPoints > this.game.prefs.getInteger("arcade" + this.game.lev + "-" + 1)) {
                    this.game.renderer.winScreen.highscore = true;
                }

                this.game.stopMusic();
                if(this.levelId == this.game.localId) {
                    this.game.startMusicWin();
                }

                // Progress, statistics and leaderboards are saved only in single player.
                if(!this.game.multiplayer) {
                    if(!this.game.isSurvival) {
                        // Unlocks the next level by storing a flag for level lev + 1.
                        this.game.prefs.putBoolean("lev-" + (this.game.lev + 1), true);
                    }

                    this.game.prefs.putInteger("totalExplodedBlueBubbles", this.totalExplodedBlueBubbles);
                    this.game.prefs.putInteger("totalExplodedRedBubbles", this.totalExplodedRedBubbles);
                    this.game.prefs.putInteger("totalExplodedGreenBubbles", this.totalExplodedGreenBubbles);
                    this.game.prefs.putInteger("totalExplodedYellowBubbles", this.totalExplodedYellowBubbles);
                    this.game.prefs.putInteger("totalExplodedOrangeBubbles", this.totalExplodedOrangeBubbles);
                    this.game.prefs.putInteger("totalExplodedPurpleBubbles", this.totalExplodedPurpleBubbles);
                    this.game.prefs.putInteger("totalExplodedGreyBubbles", this.totalExplodedGreyBubbles);
                    this.game.prefs.putInteger("totalExplodedLightBlueBubbles", this.totalExplodedLightBlueBubbles);
                    this.game.prefs.putInteger("totalLaunchedBubbles", this.totalLaunchedBubbles);
                    this.game.prefs.flush();
                    // If a notification is already showing, the achievement is still stored but no
                    // popup appears.
                    if(!this.game.prefs.getBoolean("completeFirstLevelWithin6Seconds") && this.game.lev == 1 &&  GameScreen.time < 7) {
                        this.game.prefs.putBoolean("completeFirstLevelWithin6Seconds", true);
                        this.game.prefs.flush();
                        if(this.game.notificationManager.notifications.size() == 0) {
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("completeFirstLevelWithin6Seconds"), 60);
                        }
                    }

                    if(!this.game.prefs.getBoolean("complete100LevelWithin45Seconds") && this.game.lev == 100 && GameScreen.time < 46) {
                        this.game.prefs.putBoolean("complete100LevelWithin45Seconds", true);
                        this.game.prefs.flush();
                        if(this.game.notificationManager.notifications.size() == 0) {
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("complete100LevelWithin45Seconds"), 60);
                        }
                    }

                    // The local top-five table is updated before any upload or offline queueing.
                    this.topArcade();
                    // Uploads run on new threads so the game loop does not wait on the network.
                    // The threads read lev and totPoints when they run.
                    if(((BobbleGame)this.game.game).platformInterface.isDataEnabled()) {
                        if(!this.game.isSurvival) {
                            if(Settings.cloudSave && ((BobbleGame)this.game.game).platformInterface.fbGetLogged()) {
                                Thread post = new Thread() {
                                    public void run() {
                                        ((BobbleGame)Level.this.game.game).platformInterface.saveProgressOnServer(Level.this.game.lev);
                                    }
                                };
                                post.start();
                            }

                            Thread post = new Thread() {
                                public void run() {
                                    ((BobbleGame)Level.this.game.game).platformInterface.postScoreOnServer(Level.this.totPoints, Level.this.game.lev);
                                }
                            };
                            post.start();
                        }
                    } else if(!this.game.isSurvival) {
                        int offlineLastLevel;
                        int offlineScoreSize;
                        if(Settings.cloudSave) {
                            // Keeps only the highest completed level.
                            offlineLastLevel = this.game.prefs.getInteger("offlineLastLevel");
                            if(offlineLastLevel < this.game.lev) {
                                this.game.prefs.putInteger("offlineLastLevel", this.game.lev);
                                this.game.prefs.flush();
                            }
                        }

                        offlineScoreSize = this.game.prefs.getInteger("offlineScoreSize");
                        ++offlineScoreSize;
                        this.game.prefs.putInteger("offlineScoreSize", offlineScoreSize);
                        // No user id while logged out; the preferences take no null.
                        String userId = ((BobbleGame)this.game.game).platformInterface.fbGetUserId();
                        this.game.prefs.putString("offlineScore" + offlineScoreSize + "ListUser", userId == null ? "" : userId);
                        this.game.prefs.putInteger("offlineScore" + offlineScoreSize + "ListLevel", this.game.lev);
                        this.game.prefs.putInteger("offlineScore" + offlineScoreSize + "ListScore", this.totPoints);
                        this.game.prefs.flush();
                    }
                }

                // In multiplayer the winner gains a point in lpScore or vsScore, depending on
                // whose board this is, and the other board is marked lost.
                this.win = true;
                if(this.game.multiplayer) {
                    if(this.levelId == this.game.localId) {
                        ++this.game.lpScore;
                    } else {
                        ++this.game.vsScore;
                    }

                    this.game.level[this.levelId == 0?1:0].lose = true;
                    if(!this.game.prefs.getBoolean("winMatchMultiplayer")) {
                        this.game.prefs.putBoolean("winMatchMultiplayer", true);
                        this.game.prefs.flush();
                        this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("winMatchMultiplayer"), 60);
                    }
                }

                // GameScreen.win and GameScreen.lose are from the local player's side, so an
                // opponent's cleared board shows as a loss here.
                GameScreen.pause = true;
                if(this.levelId == this.game.localId) {
                    GameScreen.win = true;
                } else {
                    GameScreen.lose = true;
                }
            } else {
                // reduceTime is counted down elsewhere. When it reaches 0 and no shake is running,
                // a 60-tick shake starts and the countdown is restarted.
                if(this.reduceTime <= 0 && this.shakeTime <= 0) {
                    this.shakeTime = 60;
                    this.reduceTime = this.reduceInterval;
                }

                // While a bubble is flying, shakeTime is bumped from 1 to 2, and the decrement
                // below brings it back to 1. The drop is therefore retried every tick until the
                // bubble lands.
                if(this.shakeTime == 1) {
                    if(this.flyingBubble) {
                        ++this.shakeTime;
                    } else {
                        this.reduceStage();
                    }
                }

                if(this.shakeTime > 0) {
                    --this.shakeTime;
                }

                this.tickEntities();
                Packet bubb;
                // One queued packet per tick, and only while nothing is flying, so replayed shots
                // never overlap on this board.
                if(this.game.multiplayer && !this.queuedBubbles.isEmpty() && !this.flyingBubble) {
                    bubb = this.queuedBubbles.remove(0);
                    if(bubb instanceof ReduceStagePacket) {
                        this.reduceStage();
                    } else {
                        // Aims the arrow at the sender's angle and fires the sender's colour, then
                        // copies the shot id and the next colour so this launcher matches the
                        // sender's.
                        this.arrow.degrees = ((BubbleShootPacket) bubb).degrees;
                        this.arrow.launchBubble(9999.0F, 9999.0F, this, ((BubbleShootPacket) bubb).color, null, false);
                        this.arrow.shootId = ((BubbleShootPacket) bubb).shootId;
                        this.arrow.next.color = ((BubbleShootPacket) bubb).next;
                        this.arrow.next.img = this.game.getBubbleTexture(((BubbleShootPacket) bubb).next);
                    }
                }

                // Fires the penalty bubble straight up from the packet's x at the top edge, using
                // the arrow's bubble speed, then starts the 15-tick cooldown.
                if(this.game.multiplayer && !this.bubbleToLaunch.isEmpty() && this.nextPenaltyShoot == 0 && !this.flyingBubble) {
                    bubb = this.bubbleToLaunch.remove(0);
                    this.arrow.launchBubble(((BubbleShootPacket) bubb).x, 0.0F, this, ((BubbleShootPacket) bubb).color, new Vector2(0.0F, this.arrow.bubbleVelocity), true);
                    this.nextPenaltyShoot = 15;
                    // A type 1 packet is marked as type 2 and queued back out over the network;
                    // packets of other types are only fired.
                    if(((BubbleShootPacket) bubb).type == 1) {
                        ((BubbleShootPacket) bubb).type = 2;
                        this.game.networking.outgoing.add(bubb);
                    }
                }

                if(this.game.multiplayer && this.nextPenaltyShoot > 0) {
                    --this.nextPenaltyShoot;
                }
            }
        }

    }

    /**
     * Collects every bubble that has a grid position and is not falling. The arrow and any other
     * entities are skipped.
     */
    public ArrayList<Bubble> getCollisionBubbles(Bubble b) {
        ArrayList<Bubble> blist = new ArrayList<Bubble>();
        Iterator<Entity> iterator = this.entities.iterator();

        while(true) {
            Entity e;
            do {
                do {
                    if(!iterator.hasNext()) {
                        return blist;
                    }

                    e = iterator.next();
                } while(!(e instanceof Bubble));
            } while(!((Bubble)e).positionSetted);

            if(!((Bubble)e).falling) {
                blist.add((Bubble)e);
            }
        }
    }

    /**
     * Scoring mirrors a win: in multiplayer the other side gains the point, and this board's own
     * entry in game.level is marked lost.
     */
    public void lose() {
        if(this.game.multiplayer) {
            if(this.levelId == this.game.localId) {
                ++this.game.vsScore;
            } else {
                ++this.game.lpScore;
            }

            this.game.level[this.levelId == 0?0:1].lose = true;
        }

        Iterator<Entity> iterator = this.entities.iterator();

        while(iterator.hasNext()) {
            Entity e = iterator.next();
            // All bubbles, including any still falling, switch to the broken texture.
            if(e instanceof Bubble) {
                ((Bubble)e).img = Assets.brokenBubble;
            }
        }

        this.game.stopMusic();
        if(this.levelId == this.game.localId) {
            this.game.startMusicLose();
        }

        // In the arcade mode, cantLoseTwice makes the life loss and its save happen only on the
        // first call for this level.
        if(!this.game.multiplayer && !this.game.isSurvival) {
            if(!this.cantLoseTwice) {
                this.cantLoseTwice = true;
                if(!this.lifeToReduce) {
                    --Settings.life;
                    this.lifeToReduce = true;
                }

                System.out.println("lose");
                this.game.prefs.putInteger("life", Settings.life);
                this.game.prefs.flush();
            }
        } else if(!this.game.multiplayer && this.game.isSurvival) {
            --this.game.survivalLifes;
            if(this.game.survivalLifes <= 0) {
                GameScreen.lose = true;
                this.game.stopMusic();
                this.game.startMusicLose();
                Thread post = new Thread() {
                    public void run() {
                        ((BobbleGame)Level.this.game.game).platformInterface.postScoreOnServer(Level.this.game.totalPoint, -1);
                    }
                };
                post.start();
                this.topSurvival();
            }
        }

        GameScreen.pause = true;
        this.lose = true;
        // The other board is set to win. If the loser is the remote board, the local player gets
        // the win music and the match achievement.
        if(this.game.multiplayer) {
            this.game.level[this.levelId == 0?1:0].win = true;
            if(this.levelId != this.game.localId) {
                this.game.startMusicWin();
                if(!this.game.prefs.getBoolean("winMatchMultiplayer")) {
                    this.game.prefs.putBoolean("winMatchMultiplayer", true);
                    this.game.prefs.flush();
                    this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("winMatchMultiplayer"), 60);
                }
            }
        } else {
            // In single player, statistics are saved even when the survival run continues.
            this.game.prefs.putInteger("totalExplodedBlueBubbles", this.totalExplodedBlueBubbles);
            this.game.prefs.putInteger("totalExplodedRedBubbles", this.totalExplodedRedBubbles);
            this.game.prefs.putInteger("totalExplodedGreenBubbles", this.totalExplodedGreenBubbles);
            this.game.prefs.putInteger("totalExplodedYellowBubbles", this.totalExplodedYellowBubbles);
            this.game.prefs.putInteger("totalExplodedOrangeBubbles", this.totalExplodedOrangeBubbles);
            this.game.prefs.putInteger("totalExplodedPurpleBubbles", this.totalExplodedPurpleBubbles);
            this.game.prefs.putInteger("totalExplodedGreyBubbles", this.totalExplodedGreyBubbles);
            this.game.prefs.putInteger("totalExplodedLightBlueBubbles", this.totalExplodedLightBlueBubbles);
            this.game.prefs.putInteger("totalLaunchedBubbles", this.totalLaunchedBubbles);
            this.game.prefs.flush();
        }

        // As in tick, these flags are from the local player's point of view.
        if(this.levelId == this.game.localId) {
            GameScreen.lose = true;
        } else {
            GameScreen.win = true;
        }

        if(!this.game.multiplayer) {
            this.game.parent.generateNewLife();
        }

    }

    /**
     * Moves every row from firstRow to 10 down by one, starting at the bottom so each row is
     * copied before it is overwritten. For example, with firstRow = 0, rows 10..0 go to 11..1.
     * Each moved bubble's row and y are updated to match its new cell.
     */
    public void reduceStage() {
        for(int i = 10; i >= this.firstRow; --i) {
            for(int j = 0; j < 13; ++j) {
                this.bubbles[i + 1][j] = this.bubbles[i][j];
                if(this.bubbles[i + 1][j] != null) {
                    this.bubbles[i + 1][j].row = i + 1;
                    this.bubbles[i + 1][j].y = 750 - this.yRows[i + 1];
                }
            }
        }

        // Restarts the countdown and ends any shake, including when the drop arrives as a replayed
        // packet.
        ++this.firstRow;
        this.reduceTime = this.reduceInterval;
        this.shakeTime = 0;

        int i;
        // A bubble in the last row, or in the middle columns 5 to 7 of row 10 near the launcher,
        // loses the level; lose() runs once, however many cells are occupied.
        for(i = 0; i <= 12; ++i) {
            // The !this.lose check stops the later cells from calling lose() again.
            if(this.bubbles[11][i] != null && !this.lose) {
                this.lose();
            }
        }

        for(i = 5; i <= 7; ++i) {
            if(this.bubbles[10][i] != null && !this.lose) {
                this.lose();
            }
        }

        // Only the local board sends the drop. A drop replayed from queuedBubbles runs on the
        // remote board and is not sent back.
        if(this.game.multiplayer && this.levelId == this.game.localId) {
            this.game.networking.outgoing.add(new ReduceStagePacket(this.firstRow));
        }

    }

    /**
     * Picks a random entity from index 1 up and a random launcher colour, and retries until the
     * colour differs from the bubble's current one.
     */
    public void changeColor() {
        if(this.entities.size() > 0) {
            int random;
            boolean cannotChange;
            do {
                random = GameScreen.stuffRandom.nextInt(this.entities.size() - 1) + 1;
                Bubble toChange = (Bubble)this.entities.get(random);
                int colorToChange = GameScreen.stuffRandom.nextInt(this.arrow.colors.size());
                cannotChange = false;
                if(toChange.color != this.arrow.colors.get(colorToChange)) {
                    toChange.color = this.arrow.colors.get(colorToChange);
                    toChange.img = this.getBubbleAsset(this.arrow.colors.get(colorToChange));
                } else {
                    cannotChange = true;
                }
                // A map of one colour has no other colour to give, so it gets one try.
            } while(cannotChange && this.arrow.colors.size() > 1);
        }

    }

    /**
     * Two phases. First it ticks each entity and removes those marked toRemove, counting points
     * and per-colour totals. Then, when triggered by toUpdateBubbles, it drops bubbles that lost
     * support.
     */
    public void tickEntities() {
        int i;
        for(i = 0; i < this.entities.size(); ++i) {
            if(!this.entities.get(i).toRemove) {
                this.entities.get(i).tick(this);
            }

            if(this.entities.get(i).toRemove) {
                if(this.entities.get(i) instanceof Bubble) {
                    // Each removed bubble adds 10 points, which tick later multiplies by 10 in the
                    // score.
                    this.points += 10;
                    --this.nBubbles;
                    if(((Bubble)this.entities.get(i)).color == GameScreen.color.BLUE) {
                        ++this.totalExplodedBlueBubbles;
                        // The test uses == 500, so the achievement fires only on the removal that
                        // reaches 500 exactly, and the preference flag stops repeats.
                        if(this.totalExplodedBlueBubbles == 500 && !this.game.prefs.getBoolean("explode500BlueBubbles")) {
                            this.game.prefs.putBoolean("explode500BlueBubbles", true);
                            this.game.prefs.flush();
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode500BlueBubbles"), 80);
                        }
                    }

                    if(((Bubble)this.entities.get(i)).color == GameScreen.color.RED) {
                        ++this.totalExplodedRedBubbles;
                        if(this.totalExplodedRedBubbles == 500 && !this.game.prefs.getBoolean("explode500RedBubbles")) {
                            this.game.prefs.putBoolean("explode500RedBubbles", true);
                            this.game.prefs.flush();
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode500RedBubbles"), 80);
                        }
                    }

                    if(((Bubble)this.entities.get(i)).color == GameScreen.color.GREEN) {
                        ++this.totalExplodedGreenBubbles;
                        if(this.totalExplodedGreenBubbles == 500 && !this.game.prefs.getBoolean("explode500GreenBubbles")) {
                            this.game.prefs.putBoolean("explode500GreenBubbles", true);
                            this.game.prefs.flush();
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode500GreenBubbles"), 80);
                        }
                    }

                    if(((Bubble)this.entities.get(i)).color == GameScreen.color.YELLOW) {
                        ++this.totalExplodedYellowBubbles;
                        if(this.totalExplodedYellowBubbles == 500 && !this.game.prefs.getBoolean("explode500YellowBubbles")) {
                            this.game.prefs.putBoolean("explode500YellowBubbles", true);
                            this.game.prefs.flush();
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode500YellowBubbles"), 80);
                        }
                    }

                    if(((Bubble)this.entities.get(i)).color == GameScreen.color.ORANGE) {
                        ++this.totalExplodedOrangeBubbles;
                        if(this.totalExplodedOrangeBubbles == 500 && !this.game.prefs.getBoolean("explode500OrangeBubbles")) {
                            this.game.prefs.putBoolean("explode500OrangeBubbles", true);
                            this.game.prefs.flush();
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode500OrangeBubbles"), 80);
                        }
                    }

                    if(((Bubble)this.entities.get(i)).color == GameScreen.color.PURPLE) {
                        ++this.totalExplodedPurpleBubbles;
                        if(this.totalExplodedPurpleBubbles == 500 && !this.game.prefs.getBoolean("explode500PurpleBubbles")) {
                            this.game.prefs.putBoolean("explode500PurpleBubbles", true);
                            this.game.prefs.flush();
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode500PurpleBubbles"), 80);
                        }
                    }

                    if(((Bubble)this.entities.get(i)).color == GameScreen.color.GREY) {
                        ++this.totalExplodedGreyBubbles;
                        if(this.totalExplodedGreyBubbles == 500 && !this.game.prefs.getBoolean("explode500GreyBubbles")) {
                            this.game.prefs.putBoolean("explode500GreyBubbles", true);
                            this.game.prefs.flush();
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode500GreyBubbles"), 80);
                        }
                    }

                    if(((Bubble)this.entities.get(i)).color == GameScreen.color.LIGHTBLUE) {
                        ++this.totalExplodedLightBlueBubbles;
                        if(this.totalExplodedLightBlueBubbles == 500 && !this.game.prefs.getBoolean("explode500LightBlueBubbles")) {
                            this.game.prefs.putBoolean("explode500LightBlueBubbles", true);
                            this.game.prefs.flush();
                            this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode500LightBlueBubbles"), 80);
                        }
                    }
                }

                this.entities.remove(i);
            }
        }

        // A settled bubble that reachFirstRow reports as unconnected is cleared from the grid and
        // set falling. Bubbles that are already falling are not counted again.
        if(this.toUpdateBubbles == 2) {
            int count = 0;

            Bubble b;
            for(i = 0; i < this.entities.size(); ++i) {
                if(this.entities.get(i) instanceof Bubble) {
                    b = (Bubble)this.entities.get(i);
                    if(!b.reachFirstRow(this) && b.positionSetted) {
                        if(!b.falling) {
                            this.bubbles[b.row][b.col] = null;
                            b.setFalling(true);
                            ++count;
                        }
                    }
                }
            }

            // For example, lastExplosionCount = 7 and count = 4 give 11, which unlocks only the
            // 10-bubble achievement.
            int totalExploded = this.lastExplosionCount + count;
            if(totalExploded >= 10) {
                if(!this.game.prefs.getBoolean("explode10Bubbles")) {
                    this.game.prefs.putBoolean("explode10Bubbles", true);
                    this.game.prefs.flush();
                    if(this.game.notificationManager.notifications.size() == 0) {
                        this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode10Bubbles"), 60);
                    }
                }

                if(!this.game.prefs.getBoolean("explode15Bubbles") && totalExploded >= 15) {
                    this.game.prefs.putBoolean("explode15Bubbles", true);
                    this.game.prefs.flush();
                    if(this.game.notificationManager.notifications.size() == 0) {
                        this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode15Bubbles"), 60);
                    }
                }

                if(!this.game.prefs.getBoolean("explode20Bubbles") && totalExploded >= 20) {
                    this.game.prefs.putBoolean("explode20Bubbles", true);
                    this.game.prefs.flush();
                    if(this.game.notificationManager.notifications.size() == 0) {
                        this.game.notificationManager.addNotification("Achievement completed!;" + Settings.getAchByKey("explode20Bubbles"), 60);
                    }
                }
            }

            // Only the local board sends penalties, and only when at least 2 bubbles fell. For
            // example, count = 3 gives launchPenaltyBubbles(7), which sends 3 bubbles.
            if(this.game.multiplayer && this.game.localId == this.levelId && count > 1) {
                this.launchPenaltyBubbles(count + 4);
            }

            this.toUpdateBubbles = 0;
        }

        // This runs after the check for 2, so a trigger set during this tick waits one more tick
        // before the pass runs.
        if(this.toUpdateBubbles == 1) {
            this.toUpdateBubbles = 2;
        }

    }

    /**
     * Clamps an out-of-range column and returns its x. Rows with pair set allow 0..12; otherwise
     * -1 maps to column 1 and 13 to column 11, e.g. col -1 gives x = 32. In-range columns are
     * never changed.
     */
    public int getColX(int col, boolean pair) {
        if(pair) {
            if(col < 0) {
                col = 0;
            } else if(col > 12) {
                col = 12;
            }
        } else if(col < 0) {
            col = 1;
        } else if(col > 12) {
            col = 11;
        }

        return this.xCols[col];
    }

    /**
     * Applies the same clamp as getColX but returns the column index instead of its x.
     */
    public int getValidCol(int col, boolean pair) {
        if(pair) {
            if(col < 0) {
                col = 0;
            } else if(col > 12) {
                col = 12;
            }
        } else if(col < 0) {
            col = 1;
        } else if(col > 12) {
            col = 11;
        }

        return col;
    }

    /**
     * With considerPair, only the column is clamped, so row must be 0..11. Without it, any cell
     * outside the grid counts as empty.
     */
    public boolean isNull(int row, int col, boolean considerPair, boolean pair) {
        if(considerPair) {
            if(pair) {
                if(col < 0) {
                    col = 0;
                } else if(col > 12) {
                    col = 12;
                }
            } else if(col < 0) {
                col = 1;
            } else if(col > 12) {
                col = 11;
            }
        } else if(col < 0 || col > 12 || row < 0 || row > 11) {
            return true;
        }

        return this.bubbles[row][col] == null;
    }

    /**
     * Sorts on every call, so draw order follows the comparator. Collections.sort is stable, so
     * pairs that compare as 0 keep their list order.
     */
    public void renderEntities(SpriteBatch batch, boolean toScale) {
        Collections.sort(this.entities, this.comparator);
        Iterator<Entity> iterator = this.entities.iterator();

        while(iterator.hasNext()) {
            Entity e = iterator.next();
            e.render(batch, toScale);
        }

    }

    /**
     * Sends n / 2 packets with integer division, so n = 7 sends 3 and n = 1 sends none. Each
     * packet has a random launcher colour and alternates between x = 330 and x = 70.
     */
    public void launchPenaltyBubbles(int n) {
        for(int i = 0; i < n / 2; ++i) {
            int randomColor = GameScreen.random.nextInt(this.arrow.colors.size());
            Packet pack = new BubbleShootPacket(this.leftright?70:330, this.arrow.colors.get(randomColor));
            this.game.networking.outgoing.add(pack);
            if(this.leftright) {
                this.leftright = false;
            } else {
                this.leftright = true;
            }
        }

    }

    /**
     * Maps a colour to its texture; any colour not listed falls back to the yellow bubble.
     */
    public TextureRegion getBubbleAsset(GameScreen.color color) {
        return color == GameScreen.color.YELLOW?Assets.yellowBubble:(color == GameScreen.color.RED?Assets.redBubble:(color == GameScreen.color.GREEN?Assets.greenBubble:(color == GameScreen.color.BLUE?Assets.blueBubble:(color == GameScreen.color.BLACK?Assets.blackBubble:(color == GameScreen.color.PURPLE?Assets.purpleBubble:(color == GameScreen.color.ORANGE?Assets.orangeBubble:(color == GameScreen.color.GREY?Assets.greyBubble:(color == GameScreen.color.LIGHTBLUE?Assets.lightBlueBubble:(color == GameScreen.color.BOWL?Assets.summerBowl:(color == GameScreen.color.DONUT?Assets.summerDonut:(color == GameScreen.color.CHAIR?Assets.summerChair:(color == GameScreen.color.BALL?Assets.summerBall:(color == GameScreen.color.STAR?Assets.summerStar:(color == GameScreen.color.CORAL?Assets.summerCoral:Assets.yellowBubble))))))))))))));
    }

    /**
     * The same Bubble object goes into both the grid cell and the entity list, so changes through
     * either are seen in both.
     */
    public void addBubble(float x, float y, int row, int col, TextureRegion img, GameScreen.color color) {
        Bubble bubble = new Bubble(x, y, img, color);
        bubble.positionSetted = true;
        bubble.color = color;
        bubble.row = row;
        bubble.col = col;
        this.bubbles[row][col] = bubble;
        this.addEntity(bubble);
    }

    /**
     * Copies survival table entry position - 1 into position; topSurvival calls this from the
     * bottom up so no entry is overwritten before it is copied.
     */
    private void shiftSurvival(int position) {
        this.game.prefs.putInteger("topSurvival" + position, this.game.prefs.getInteger("topSurvival" + (position - 1)));
        this.game.prefs.putString("topUser" + position, this.game.prefs.getString("topUser" + (position - 1)));
    }

    /**
     * Same shift as shiftSurvival, but in the arcade table for the current level.
     */
    private void shiftArcade(int position) {
        this.game.prefs.putInteger("arcade" + this.game.lev + "-" + position, this.game.prefs.getInteger("arcade" + this.game.lev + "-" + (position - 1)));
        this.game.prefs.putString("User" + this.game.lev + "-" + position, this.game.prefs.getString("User" + this.game.lev + "-" + (position - 1)));
    }

    /**
     * Inserts totPoints into the level's top-five table at the first slot it beats, shifting lower
     * entries down. For example, with 900, 700, 500, 0, 0 and a score of 600, slot 3 wins: 5 takes
     * 4, 4 takes 3, and the table becomes 900, 700, 600, 500, 0. Ties do not beat an entry. The
     * second branch only matters when totPoints is not above zero.
     */
    public void topArcade() {
        boolean stop = false;

        for(int i = 1; i <= 5 && !stop; ++i) {
            if(this.game.prefs.getInteger("arcade" + this.game.lev + "-" + i) < this.totPoints) {
                for(int j = 5; j > i; --j) {
                    this.shiftArcade(j);
                    stop = true;
                }

                this.game.prefs.putInteger("arcade" + this.game.lev + "-" + i, this.totPoints);
                this.game.prefs.putString("User" + this.game.lev + "-" + i, Settings.username);
            } else if(this.game.prefs.getInteger("arcade" + this.game.lev + "-" + i) == 0 && i == 1) {
                this.game.prefs.putInteger("arcade" + this.game.lev + "-" + i, this.totPoints);
                this.game.prefs.putString("User" + this.game.lev + "-" + i, Settings.username);
            }
        }

        this.game.prefs.flush();
    }

    /**
     * Same insertion as topArcade, using game.totalPoint and the survival keys, and flushing after
     * each write.
     */
    public void topSurvival() {
        boolean stop = false;

        for(int i = 1; i <= 5 && !stop; ++i) {
            if(this.game.prefs.getInteger("topSurvival" + i) < this.game.totalPoint) {
                for(int j = 5; j > i; --j) {
                    this.shiftSurvival(j);
                    stop = true;
                }

                this.game.prefs.putInteger("topSurvival" + i, this.game.totalPoint);
                this.game.prefs.putString("topUser" + i, Settings.username);
                this.game.prefs.flush();
            } else if(this.game.prefs.getInteger("topSurvival" + i) == 0 && i == 1) {
                this.game.prefs.putInteger("topSurvival" + i, this.game.totalPoint);
                this.game.prefs.putString("topUser" + i, Settings.username);
                this.game.prefs.flush();
                stop = true;
            }
        }

    }

    /**
     * Reads the level image from a separate folder in multiplayer. The scan covers rows 10 to 0
     * only, so row 11 always starts empty, and a pixel that matches no key leaves its cell empty.
     */
    private void loadMap() {
        Pixmap minimage;
        if(this.game.multiplayer) {
            minimage = new Pixmap(Gdx.files.internal("data/levels/multi/multiLev-" + this.game.lev + ".png"));
        } else {
            minimage = new Pixmap(Gdx.files.internal("data/levels/lev-" + this.game.lev + ".png"));
        }

        // each pixel of the level image encodes the bubble placed in that grid cell
        for(int j = 10; j >= 0; --j) {
            for(int i = 0; i < 13; ++i) {
                // Integer.toHexString drops leading zeros, so the keys compared below must be
                // written without them.
                String pixelColor = Integer.toHexString(minimage.getPixel(i, j));
                float x = this.xCols[i];
                float y = 750 - this.yRows[j];
                if(pixelColor.equals("ffff00ff")) {
                    this.addBubble(x, y, j, i, Assets.yellowBubble, GameScreen.color.YELLOW);
                    // Each colour is added to the launcher once, in the order first met, scanning
                    // from the lowest row upward.
                    if(!this.arrow.colors.contains(GameScreen.color.YELLOW)) {
                        this.arrow.colors.add(GameScreen.color.YELLOW);
                    }
                } else if(pixelColor.equals("ff0000ff")) {
                    this.addBubble(x, y, j, i, Assets.redBubble, GameScreen.color.RED);
                    if(!this.arrow.colors.contains(GameScreen.color.RED)) {
                        this.arrow.colors.add(GameScreen.color.RED);
                    }
                } else if(pixelColor.equals("ff00ff")) {
                    this.addBubble(x, y, j, i, Assets.greenBubble, GameScreen.color.GREEN);
                    if(!this.arrow.colors.contains(GameScreen.color.GREEN)) {
                        this.arrow.colors.add(GameScreen.color.GREEN);
                    }
                } else if(pixelColor.equals("ffff")) {
                    this.addBubble(x, y, j, i, Assets.blueBubble, GameScreen.color.BLUE);
                    if(!this.arrow.colors.contains(GameScreen.color.BLUE)) {
                        this.arrow.colors.add(GameScreen.color.BLUE);
                    }
                } else if(pixelColor.equals("ffffffff")) {
                    this.addBubble(x, y, j, i, Assets.blackBubble, GameScreen.color.BLACK);
                    if(!this.arrow.colors.contains(GameScreen.color.BLACK)) {
                        this.arrow.colors.add(GameScreen.color.BLACK);
                    }
                } else if(pixelColor.equals("ff00eeff")) {
                    this.addBubble(x, y, j, i, Assets.purpleBubble, GameScreen.color.PURPLE);
                    if(!this.arrow.colors.contains(GameScreen.color.PURPLE)) {
                        this.arrow.colors.add(GameScreen.color.PURPLE);
                    }
                } else if(pixelColor.equals("ff5d00ff")) {
                    this.addBubble(x, y, j, i, Assets.orangeBubble, GameScreen.color.ORANGE);
                    if(!this.arrow.colors.contains(GameScreen.color.ORANGE)) {
                        this.arrow.colors.add(GameScreen.color.ORANGE);
                    }
                } else if(pixelColor.equals("666666ff")) {
                    this.addBubble(x, y, j, i, Assets.greyBubble, GameScreen.color.GREY);
                    if(!this.arrow.colors.contains(GameScreen.color.GREY)) {
                        this.arrow.colors.add(GameScreen.color.GREY);
                    }
                } else if(pixelColor.equals("6666ffff")) {
                    this.addBubble(x, y, j, i, Assets.lightBlueBubble, GameScreen.color.LIGHTBLUE);
                    if(!this.arrow.colors.contains(GameScreen.color.LIGHTBLUE)) {
                        this.arrow.colors.add(GameScreen.color.LIGHTBLUE);
                    }
                } else if(pixelColor.equals("33ff")) {
                    this.addBubble(x, y, j, i, Assets.summerBowl, GameScreen.color.BOWL);
                    if(!this.arrow.colors.contains(GameScreen.color.BOWL)) {
                        this.arrow.colors.add(GameScreen.color.BOWL);
                    }
                } else if(pixelColor.equals("ff0066ff")) {
                    this.addBubble(x, y, j, i, Assets.summerDonut, GameScreen.color.DONUT);
                    if(!this.arrow.colors.contains(GameScreen.color.DONUT)) {
                        this.arrow.colors.add(GameScreen.color.DONUT);
                    }
                } else if(pixelColor.equals("99ff33ff")) {
                    this.addBubble(x, y, j, i, Assets.summerChair, GameScreen.color.CHAIR);
                    if(!this.arrow.colors.contains(GameScreen.color.CHAIR)) {
                        this.arrow.colors.add(GameScreen.color.CHAIR);
                    }
                } else if(pixelColor.equals("336699ff")) {
                    this.addBubble(x, y, j, i, Assets.summerBall, GameScreen.color.BALL);
                    if(!this.arrow.colors.contains(GameScreen.color.BALL)) {
                        this.arrow.colors.add(GameScreen.color.BALL);
                    }
                } else if(pixelColor.equals("ccccccff")) {
                    this.addBubble(x, y, j, i, Assets.summerStar, GameScreen.color.STAR);
                    if(!this.arrow.colors.contains(GameScreen.color.STAR)) {
                        this.arrow.colors.add(GameScreen.color.STAR);
                    }
                } else if(pixelColor.equals("6666ccff")) {
                    this.addBubble(x, y, j, i, Assets.summerCoral, GameScreen.color.CORAL);
                    if(!this.arrow.colors.contains(GameScreen.color.CORAL)) {
                        this.arrow.colors.add(GameScreen.color.CORAL);
                    }
                }
            }
        }

        // The Pixmap holds native memory and is released as soon as the scan ends.
        minimage.dispose();
    }

    /**
     * Orders entities for drawing: two falling bubbles, or an entity compared with itself, give 0.
     * An arrow as the first argument sorts after the other. A settled bubble sorts before a
     * falling one, and every other pair returns 1.
     */
    private class EntityZComparator implements Comparator<Entity> {
        private EntityZComparator() {
        }

        public int compare(Entity o1, Entity o2) {
            return o1 != o2 && (!(o1 instanceof Bubble) || !(o2 instanceof Bubble) || !((Bubble)o1).falling || !((Bubble)o2).falling)?(o1 instanceof Arrow?1:(o1 instanceof Bubble && o2 instanceof Bubble && !((Bubble)o1).falling && ((Bubble)o2).falling?-1:1)):0;
        }
    }
}
