/*
 * One level's number and whether the player has unlocked it.
 */
package com.dalberia.bobble.utils;

public class LevelItem {
	public int id;
	public boolean unlocked;
	
	public LevelItem(int id, boolean unlocked)
	{
		this.id=id;
		this.unlocked=unlocked;
	}
		
}
