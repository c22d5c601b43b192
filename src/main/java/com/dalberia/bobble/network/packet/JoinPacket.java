/*
 * Bundles what a joining player sends as public fields: a long seed, a level, a version code, a
 * coin count and a username.
 */
package com.dalberia.bobble.network.packet;

import com.dalberia.bobble.network.Packet;

import java.io.Serializable;

public class JoinPacket extends Packet implements Serializable {
	public long seed;
	public int level;
	public int versionCode;
	public int coin;
	public String username;
	
	public JoinPacket(long seed, int level, int versionCode, int coin, String username) {
		this.coin = coin;
		this.level = level;
		this.versionCode = versionCode;
		this.seed = seed;
		this.username = username;
	}
}
