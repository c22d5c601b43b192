package com.dalberia.bobble.network;

import com.google.android.gms.games.multiplayer.realtime.RealTimeSocket;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Networking {
	
	//variable declaration
	private ObjectOutputStream out;
	private ObjectInputStream in;
	/**
	 * This is volatile so both network threads see close() clearing it.
	 */
	private volatile boolean running = true;
	
	public int lastPacket = 0;
	public int lastPacketSent = 0;
	
	private RealTimeSocket sockR;
	private Socket sock;
	
	private Thread readThread;
	private Thread writeThread;
	
	public PacketHandler game;
	
	// The read and write threads share these lists with the game thread.
	public List<Packet> incoming = Collections.synchronizedList(new ArrayList<Packet>());
	public List<Packet> outgoing = Collections.synchronizedList(new ArrayList<Packet>());
	
	private static final int BUFFER_SIZE = 5120;
	// Only the packet classes and the types their fields hold are read from the peer.
	private static final ObjectInputFilter PACKETS = ObjectInputFilter.Config.createFilter("com.dalberia.bobble.network.packet.*;com.dalberia.bobble.screen.GameScreen$color;com.badlogic.gdx.math.Vector2;java.lang.Enum;!*");
	
	//initialisation
	public Networking(RealTimeSocket socketR) throws IOException {
		this.sockR = socketR;
		this.out = new ObjectOutputStream(new BufferedOutputStream(socketR.getOutputStream(), BUFFER_SIZE));
		// This sends the stream header now. The ObjectInputStream constructor below blocks until
		// the peer's header arrives, so without this flush both ends could wait on each other
		// forever.
		this.out.flush();
		this.in = new ObjectInputStream(socketR.getInputStream());
		// The filter is set before any read, so even the first object from the peer is checked.
		this.in.setObjectInputFilter(PACKETS);
		
		//our network threads
		readThread = new Thread("Read thread") {
			public void run() {
				try {
					while(running) { //run if game is active
						while(read()) {
							//read while it has stuff to read
						}
						
						try {
							sleep(2); //idle
						} catch(Exception e) {}
					}
				} catch(Exception e) {}
			}
		};
		
		writeThread = new Thread() {
			public void run() {
				while(running) { //run if game is active
					while(write()) {
						//write while it has stuff to write
					}
					try { //try to flush our network capacities (won't fail if there are no capacities to flush)
						if(out != null) {
							out.flush(); //flush
						}
					} catch(Exception e) {}
					try {
						sleep(2); //idle
					} catch(InterruptedException e) {}
				}
			}
		};
		
		//startup
		readThread.start();
		writeThread.start();
	}
	
	public Networking(Socket socket) throws IOException {
		this.sock = socket;
		this.out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream(), BUFFER_SIZE));
		this.out.flush();
		this.in = new ObjectInputStream(socket.getInputStream());
		this.in.setObjectInputFilter(PACKETS);
		
		//networking
		readThread = new Thread("Read thread") {
			public void run() {
				try {
					while(running) { //run if game is active
						while(read()) {
							//read while it has stuff to read
						}
						
						try {
							sleep(2); //idle
						} catch(Exception e) {}
					}
				} catch(Exception e) {}
			}
		};
		
		writeThread = new Thread() {
			public void run() {
				while(running) { //run if game is active
					while(write()) {
						//write while it has stuff to write
					}
					try { //try to flush our network capacities (won't fail if there are no capacities to flush)
						if(out != null) {
							out.flush(); //flush
						}
					} catch(Exception e) {}
					try {
						sleep(2); //idle
					} catch(InterruptedException e) {}
				}
			}
		};
		
		//startup
		readThread.start();
		writeThread.start();
	}
	
	/**
	 * This handles at most one packet per call. With no handler set, the packet is still removed
	 * and lost. Both counters count ticks since the last receive and send, and the network threads
	 * reset them to zero.
	 */
	public void tick() {
		if(!this.incoming.isEmpty()) {
			Packet packet = this.incoming.remove(0);
			if(game != null)
				game.handlePacket(packet);
		}
		lastPacket++;
		lastPacketSent++;
	}
	
	//protected stuff
	private boolean read() {
		boolean worked = false;
		try {
			// This blocks until an object arrives. Any failure, such as a class the filter rejects
			// or an object that is not a Packet, is swallowed and returns false, so the loop
			// sleeps and retries.
			Packet packet = (Packet)in.readObject();
			if(packet != null) {
				lastPacket = 0;
				
				incoming.add(packet);
				worked = true;
			}
		} catch (Exception e) {
		}
		
		return worked;
	}
	
	private boolean write() {
		boolean worked = false;
		Packet packet = null;
		try {
			if(!outgoing.isEmpty()) 
				packet = outgoing.remove(0);
			else
				return worked;
		} catch(Exception e) {
			return worked;
		}
		try {
			lastPacketSent = 0;
			out.writeObject(packet);
			out.reset(); //each packet is sent whole, not as a reference to an earlier one
		} catch (Exception e) {
		}
		
		// This is reached even when writeObject threw, so a packet that failed to send is dropped,
		// not queued again.
		worked = true;
		return worked;
	}
	
	/**
	 * The threads are not joined; each loop ends at its next check of running.
	 */
	public void close() {
		running = false; //stop the network threads
		try {
			// Closing a java.net.Socket makes a readObject blocked on it throw, which lets the
			// read thread reach its running check.
			if(sock != null) {
				sock.close();
			}
			if(sockR != null)
				sockR.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
