/*
 * Lets a player host a two-player match on the local network. A background thread waits for TCP
 * connections on port 5201, and each time a wait times out after one second it broadcasts a short
 * UDP packet to port 5202 so that JoinScreen can find this host and connect to the sender's
 * address. The thread and the render thread share only the volatile state field: tick() reads it
 * and either opens GameScreen with the Networking object built on the thread, or returns to the
 * parent screen. The back button calls close(), which stops the thread.
 */
package com.dalberia.bobble.screen;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.dalberia.bobble.Assets;
import com.dalberia.bobble.entity.Bubble;
import com.dalberia.bobble.input.button.MenuButton;
import com.dalberia.bobble.network.Networking;
import com.dalberia.bobble.ui.NotificationManager;
import com.dalberia.bobble.utils.Settings;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * HostScreen displays a host screen when players try to host a server for clients.
 */
public class HostScreen extends BaseScreen {
    /**
     * Runs the accept-and-broadcast loop started by loadServer(); close() interrupts it.
     */
    private Thread hostThread;
    private Socket socket;
    private Networking networking;
    private ServerSocket serverSocket;

    private DatagramSocket broadcastSocket;
    /**
     * Built once by openServer(); before every send its data is replaced with new counter text.
     */
    private DatagramPacket packet;
    private byte[] buffer;
    /**
     * Set to 1 by the host thread once a client is accepted, or to 2 once it ends without one;
     * tick() on the render thread reacts to it and starts the game or returns to the parent screen.
     */
    private volatile int state = 0;

    /**
     * The bubbles list is the caller's own list, assigned by reference, so bubble motion carries
     * over between menu screens; hosting starts as soon as the screen is constructed.
     */
    public HostScreen(Game g, BaseScreen p, ArrayList<Bubble> bubbles) {
        super(g, p);
        this.bubbles = bubbles;
        notificationManager = new NotificationManager();
        primaryFont.getData().setScale(0.5f);
        loadButtons();
        loadServer();
    }

    @Override
    protected void tick() {
        super.tick();
        if (state==1) {
            // close() stops the broadcast loop before the switch; the host passes true as the
            // first flag to GameScreen, where JoinScreen passes false.
            close();
            game.setScreen(new GameScreen(game, notificationManager, this, networking, true, true, 0, 0));
        } else if (state==2) {
            // The thread has ended without a client, so this screen is disposed before returning.
            dispose();
            game.setScreen(parent);
        }
    }

    @Override
    public void buttonPressed(Vector3 tp) {
        for(MenuButton btn : buttons) {
            if (btn.isPressed(tp)){
                if (btn.id == 1) {
                    // Closing the broadcast socket makes the host loop stop on its next pass; the
                    // menu sound plays for any pressed button, not only this one.
                    close();
                    changeScreen(parent);
                }
                if (Settings.sounds) Assets.menuSelect.play();
            }
        }
    }

    /**
     * Every exception is swallowed, so later fields can stay unset; the host loop calls this again
     * while packet is still null.
     */
    private void openServer() {
        try {
            if (serverSocket!=null) {
                serverSocket.close();
                serverSocket = null;
            }
            serverSocket = new ServerSocket(5201);
            // accept() then waits at most 1000 ms, which paces the loop at one broadcast per
            // second while no client connects.
            serverSocket.setSoTimeout(1000);
            broadcastSocket = new DatagramSocket();
            broadcastSocket.setBroadcast(true);
            buffer = new byte[100];
            packet = new DatagramPacket(buffer, buffer.length);
            packet.setAddress(InetAddress.getByName(Settings.broadcastAddress)); //Broadcast to all devices
            packet.setPort(5202);
        } catch (Exception e) {}
    }
    private void loadServer() {
        // Clears every network field so openServer() starts from a blank state.
        hostThread = null;
        packet = null;
        broadcastSocket = null;
        buffer = null;
        serverSocket = null;
        socket = null;

        openServer();

        hostThread = new Thread() {
            @Override
            public void run() {
                // fail is cleared as soon as accept() returns any connection; after the loop the
                // server socket is closed here only while it is still true.
                boolean fail = true;
                int count = 0;
                try {
                    while (!isInterrupted()) {
                        socket = null;
                        try {
                            // If opening failed, accept() is skipped and the pass goes straight to
                            // the broadcast branch.
                            if (serverSocket!=null && (!serverSocket.isClosed())) {
                                socket = serverSocket.accept();
                                socket.setTcpNoDelay(true);
                            }
                        } catch (SocketTimeoutException e) {}
                        if (socket == null) {
                            if (packet==null) openServer();
                            if (packet != null && !broadcastSocket.isClosed()) {
                                // The payload is the decimal loop counter, e.g. "0", "1", "2" on
                                // successive timeouts; JoinScreen uses only the sender's address,
                                // not the text.
                                String text = Integer.toString(count);
                                count++;
                                buffer = text.getBytes();
                                packet.setData(buffer);
                                broadcastSocket.send(packet);
                            } else {
                                // A closed broadcast socket, for example after close() from the
                                // back button, ends the loop; tick() returns to the parent screen
                                // if this screen is still shown.
                                interrupt();
                                state = 2;
                            }
                        } else {
                            fail = false;
                            // extractAddress reduces both ends to bare IP text so they can be
                            // compared.
                            InetSocketAddress localSocketAddress = (InetSocketAddress) socket.getLocalSocketAddress();
                            InetSocketAddress remoteSocketAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
                            String localAddress = extractAddress(localSocketAddress.toString());
                            String remoteAddress = extractAddress(remoteSocketAddress.toString());
                            //Check if its not the same device if not desktop
                            if (!localAddress.equals(remoteAddress) || (Gdx.app.getType() == Application.ApplicationType.Desktop)) {
                                networking = new Networking(socket);
                                // The listener and broadcast sockets are closed before the break
                                // so the port is freed and announcements stop; state 1 hands the
                                // connection to tick().
                                serverSocket.close();
                                state = 1;
                                broadcastSocket.close();
                                interrupt();
                                break;
                            }
                            // A connection rejected as coming from this same device is closed, and
                            // the loop keeps waiting for another client.
                            socket.close();
                        }
                    }
                } catch (Exception e) {e.printStackTrace();}
                try {
                    if (fail && serverSocket!=null) serverSocket.close();
                } catch (IOException e) {}
            }
        };
        hostThread.start();
    }
    /**
     * Interrupting alone does not end a pending accept(); after its one-second timeout the next
     * pass finds the broadcast socket closed and ends the loop.
     */
    private void close() {
        if (broadcastSocket!=null)broadcastSocket.close();
        hostThread.interrupt();
    }
    private String extractAddress(String address) {
        int delimiterPos = 0;
        for (int i=0;i<address.length();i++) {
            if (address.charAt(i) == ':') delimiterPos = i;
        }
        return address.substring(1, delimiterPos);
    }

    private void loadButtons() {
        // Back button with id 1, the only button on this screen.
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
        String text = "Waiting for a player...";
        secondaryFont.getData().setScale(0.7f*Assets.xRatio);
        // Centres the text horizontally on x = 0 and vertically on the bar's midline at 60 scaled
        // units.
        secondaryFont.draw(batch,text,-new GlyphLayout(secondaryFont, text).width/2f,60*Assets.yRatio-new GlyphLayout(secondaryFont, text).height/2f);
    }
}
