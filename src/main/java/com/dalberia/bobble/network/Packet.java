package com.dalberia.bobble.network;

/*
 * abstract superclass for network packets
 */

public abstract class Packet {
	
}
