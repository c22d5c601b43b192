/*
 * Menu for online play through the platform interface, opened from MultiplayerScreen: each button
 * forwards to a platform call for a quick game, invitations or sign-out, and tick() polls the
 * platform for a request to go back to the menu.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.BobbleGame;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Settings;

import java.util.ArrayList;

public class JoinServer extends BaseScreen {
    public JoinServer(Game g, BaseScreen p, ArrayList<Bubble> bubbles) {
        super(g, p);
        this.bubbles = bubbles;
        notificationManager = new NotificationManager();
        primaryFont.getData().setScale(.5f);
        loadButtons();
    }

    @Override
    protected void tick() {
        super.tick();
        // Polled on every tick; whenever the platform reports true, the screen returns to its
        // parent.
        if (((BobbleGame)game).platformInterface.getToMenu()) {
            changeScreen(parent);
        }
    }

    @Override
    public void buttonPressed(Vector3 tp) {
        // Buttons 4 and 0 cast parent to MultiplayerScreen, so this screen must be opened with
        // that screen as its parent or those presses throw ClassCastException.
        for(MenuButton btn : buttons) {
            if (btn.isPressed(tp)){
                if (btn.id == 1) {
                    // The wait screen is shown before the platform call and gets this screen as
                    // its parent.
                    changeScreen(new WaitScreen(game, this));
                    ((BobbleGame) game).platformInterface.goStartQuickGame();
                } else if (btn.id == 2) {
                    ((BobbleGame) game).platformInterface.goInvitePlayers();
                } else if (btn.id == 3) {
                    ((BobbleGame) game).platformInterface.goSeeInvitations();
                } else if (btn.id == 4) {
                    ((MultiplayerScreen)parent).onlineButtonPressed = false;
                    prefs.putBoolean("goAutoLogin", false);
                    // Flushing writes the preference at once, so auto-login stays off after a
                    // restart.
                    prefs.flush();
                    ((BobbleGame) game).platformInterface.goLogout();

                } else if (btn.id == 0) { // Back Button
                    ((MultiplayerScreen)parent).onlineButtonPressed = false;
                    changeScreen(parent);
                }
                // The menu sound plays for any pressed button, after its action.
                if (Settings.sounds) Assets.menuSelect.play();
            }
        }

    }

    @Override
    public void renderScreen() {
        batch.draw(Assets.menuBackground, -240* Assets.xRatio, -400*Assets.yRatio, Assets.menuBackground.getRegionWidth()*Assets.xAssetRatio, Assets.menuBackground.getRegionHeight()*Assets.yAssetRatio);
        renderBubbles();
        batch.draw(Assets.menuLogo, -240* Assets.xRatio, Settings.logoY* Assets.yRatio, Assets.menuLogo.getRegionWidth()*Assets.xAssetRatio, Assets.menuLogo.getRegionHeight()*Assets.yAssetRatio);
        // Sets the font scale used by the button labels and by the notifications drawn below.
        secondaryFont.getData().setScale(0.5f* Assets.xRatio);
        for(MenuButton btn : buttons) {
            btn.render(batch, secondaryFont);
        }
        // Drawn last so notifications sit over the buttons.
        notificationManager.render(batch, secondaryFont);
    }

    private void loadButtons() {
        // Four 280x67 menu buttons at x -140, stepping 90 units down from y 10; the back button
        // uses id 0.
        buttons.add(new MenuButton(-140,  10, 280, 67, "QUICK GAME",1, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
        buttons.add(new MenuButton(-140, -80, 280, 67, "INVITE FRIENDS",2, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
        buttons.add(new MenuButton(-140, -170, 280, 67, "SEE INVITATIONS",3, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
        buttons.add(new MenuButton(-140, -260, 280, 67, "SIGN OUT",4, Assets.levelMenuButton, Assets.levelMenuHoverButton, -140));
        buttons.add(new MenuButton(-220, -350, 64, 64, "", 0, Assets.backButton, Assets.backButtonHover, -220));
    }
}
