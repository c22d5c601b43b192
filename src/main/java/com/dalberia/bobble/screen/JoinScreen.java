package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.network.Networking;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Settings;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

public class JoinScreen extends BaseScreen {
    private Thread joinThread;
    /**
     * Set to 1 by the join thread once connected, or to 2 once the search fails; tick() then
     * switches to the game screen, or back to the parent screen, on the render loop.
     */
    private volatile int state = 0;
    private volatile DatagramSocket clientSocket;
    private Socket socket;
    private Networking networking;

    public JoinScreen(Game g, BaseScreen p, ArrayList<Bubble> bubbles) {
        super(g, p);
        this.bubbles = bubbles;
        notificationManager = new NotificationManager();
        primaryFont.getData().setScale(0.5f);
        loadButtons();
        loadClient();
    }

    @Override
    protected void tick() {
        super.tick();
        if (state == 1) {
            joinThread.interrupt();
            // The false marks this side as the client, matching the true passed by HostScreen.
            game.setScreen(new GameScreen(game, notificationManager, this, networking, false, true, 0,0));
        } else if (state == 2) {
            changeScreen(parent);
        }
    }

    @Override
    public void buttonPressed(Vector3 tp) {
        for(MenuButton btn : buttons) {
            if (btn.isPressed(tp)){
                if (btn.id == 1) {
                    joinThread.interrupt();
                    // Closing the socket ends a receive that is still waiting and frees the port.
                    if (clientSocket != null) clientSocket.close();
                    changeScreen(parent);
                }
                if (Settings.sounds) Assets.menuSelect.play();
            }
        }
    }

    private void loadClient() {
        socket = null;
        joinThread = new Thread(){
            @Override
            public void run() {
                try {
                    byte[] receiveData = new byte[100];
                    // A loop pass ends with interrupt() on success and on any error, so the body
                    // runs at most once.
                    while (!isInterrupted()) {
                        //Wait for a host broadcast, then connect to its address
                        try {
                            // Binds the port that HostScreen broadcasts to; the bind fails if the
                            // port is already taken.
                            clientSocket = new DatagramSocket(5202);
                            DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                            // Blocks until a host broadcast arrives or the back button closes the
                            // socket; interrupting the thread does not unblock this call.
                            clientSocket.receive(receivePacket);
                            InetAddress address = receivePacket.getAddress();
                            // The host address is read from the broadcast packet's sender; 5201 is
                            // the host's TCP port.
                            socket = new Socket(address, 5201);
                            socket.setTcpNoDelay(true);
                            Thread.sleep(100);
                            networking = new Networking(socket);
                            state = 1;
                            clientSocket.close();
                            interrupt();
                        } catch (Exception e) {
                            // Any failure, including a port already in use or a refused
                            // connection, stops searching, closes what was opened and returns
                            // to the parent screen.
                            interrupt();
                            state = 2;
                            if (clientSocket != null) clientSocket.close();
                            if (socket != null) socket.close();
                        }
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
        };
        joinThread.start();
    }

    private void loadButtons() {
        buttons.add(new MenuButton(-220, -350, 64, 64, "", 1, Assets.backButton, Assets.backButtonHover, -220));
    }

    @Override
    public void renderScreen() {
        batch.draw(Assets.menuBackground, -240* Assets.xRatio, -400*Assets.yRatio, Assets.menuBackground.getRegionWidth()*Assets.xAssetRatio, Assets.menuBackground.getRegionHeight()*Assets.yAssetRatio);
        renderBubbles();
        for(MenuButton btn : buttons) {
            btn.render(batch, primaryFont);
        }
        batch.draw(Assets.notificationBar, -240* Assets.xRatio, 0,720*Assets.xAssetRatio,120*Assets.yAssetRatio);
        String text = "Searching a host...";
        secondaryFont.getData().setScale(0.7f*Assets.xRatio);
        secondaryFont.draw(batch,text,-new GlyphLayout(secondaryFont, text).width/2f,60*Assets.yRatio-new GlyphLayout(secondaryFont, text).height/2f);
    }

}
