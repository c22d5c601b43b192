/*
 * Holds game-wide configuration and player state as public static fields that any code reads and
 * writes directly, plus a table of achievements with a lookup that turns a key into its display
 * text.
 */
package com.dalberia.bobble.utils;

public class Settings {
	
	/**
	 * Public and non-final like every field here, so any code may change it at run time.
	 */
	public static int levels = 175;
	public static int life = 3;
	public static int minutesToLife = 20;
	public static int maxLife = 5;
	public static int popupTime=0;
	public static boolean sounds = false;
	public static boolean cloudSave = false ;
	public static boolean admin = false;
	public static boolean settingsLoaded = false;
	/**
	 * Where HostScreen announces a hosted game: every device on the network by default, or the
	 * address in the system property "bobble.broadcast" (127.0.0.1 for two copies on one machine).
	 */
	public static String broadcastAddress = System.getProperty("bobble.broadcast", "255.255.255.255");
	
	public static String username = "";
	
	public static String idUser ="";
	public static String idFacebook ="";
	
			
	/**
	 * Seven galaxy names; the achievement table has a completion entry for each except Wave.
	 */
	public static String[] galaxies = { "Nova", "Orion", "Vega","Lyra", "Omega", "Sirius","Wave"};	
	public static int logoY = 180;
	
	// Display text (";" marks a line break) and lookup key of each achievement
	public static String[][] achievements = {
		
		{"SHARE ON FACEBOOK","shareOnFacebook"},
		{"REQUEST LIFES TO;YOUR FRIENDS","inviteFacebookFriends"},
		{"COMPLETE FIRST LEVEL;WITHIN 6 SECONDS","completeFirstLevelWithin6Seconds"},
		{"COMPLETE 100th LEVEL;WITHIN 45 SECONDS","complete100LevelWithin45Seconds"},
		{"COMPLETE NOVA;GALAXY","completeNovaGalaxy"},
		{"COMPLETE ORION;GALAXY","completeOrionGalaxy"},
		{"COMPLETE VEGA;GALAXY","completeVegaGalaxy"},
		{"COMPLETE LYRA;GALAXY","completeLyraGalaxy"},
		{"COMPLETE OMEGA;GALAXY","completeOmegaGalaxy"},
		{"COMPLETE SIRIUS;GALAXY","completeSiriusGalaxy"},
		{"REACH LEVEL 20 IN;SURVIVAL MODE","reachLevel20SurvivalMode"},
		{"REACH LEVEL 50 IN;SURVIVAL MODE","reachLevel50SurvivalMode"},
		{"EXPLODE 500 BLUE;BUBBLES","explode500BlueBubbles"},
		{"EXPLODE 500 RED;BUBBLES","explode500RedBubbles"},
		{"EXPLODE 500 GREEN;BUBBLES","explode500GreenBubbles"},
		{"EXPLODE 500 YELLOW;BUBBLES","explode500YellowBubbles"},
		{"EXPLODE 500 ORANGE;BUBBLES","explode500OrangeBubbles"},
		{"EXPLODE 500 PURPLE;BUBBLES","explode500PurpleBubbles"},
		{"EXPLODE 500 GREY;BUBBLES","explode500GreyBubbles"},
		{"EXPLODE 500 LIGHT;BLUE BUBBLES","explode500LightBlueBubbles"},
		{"WIN A MATCH IN;MULTIPLAYER MODE","winMatchMultiplayer"},
		{"EXPLODE 10 BUBBLES;AT ONCE","explode10Bubbles"},
		{"EXPLODE 15 BUBBLES;AT ONCE","explode15Bubbles"},
		{"EXPLODE 20 BUBBLES;AT ONCE","explode20Bubbles"},
		{"LAUNCH 100 BUBBLES;IN TOTAL","launch100Bubbles"},
		{"LAUNCH 1000 BUBBLES;IN TOTAL","launch1000Bubbles"},
		{"LAUNCH 10000 BUBBLES;IN TOTAL","launch10000Bubbles"},
		{"LAUNCH 50000 BUBBLES;IN TOTAL","launch50000Bubbles"},
		{"LAUNCH 100000;BUBBLES IN TOTAL","launch100000Bubbles"},
	};
	
	/**
	 * Finds the row whose key equals p_key and returns its display text with each ';' replaced by
	 * a space, so "completeNovaGalaxy" gives "COMPLETE NOVA GALAXY".
	 */
	public static String getAchByKey(String p_key)
	{
		// Linear scan in table order, so if two rows shared a key the first would win.
		for (int i = 0; i<achievements.length; i++)
			if (achievements[i][1].equals(p_key))
			{
				return achievements[i][0].replace(";", " ");
			}
		
		// An unknown or null key falls through to here, giving an empty string rather than null.
		return "";				
	}
	
}
