/*
 * Holds the unlock state of each level and merges another save, such as a cloud copy, into it.
 */
package com.dalberia.bobble.utils;

import java.util.ArrayList;

public class SaveGame {
	
	public ArrayList<LevelItem> levels = new ArrayList<LevelItem>();
	
	public SaveGame()
	{	
	}
	
	public void addLevel(int lev, boolean unlocked)
	{
		levels.add(new LevelItem(lev,unlocked));
	}
	
	public SaveGame mergeWith(SaveGame cloudGame)
	{
		if (cloudGame != null)
		{
							
			// Entries are paired by list position, and a level is only unlocked, never locked,
			// when both ids match.
			for (int i = 0; i < cloudGame.levels.size(); i++)
			{
			   LevelItem levelLocal = levels.get(i);
			   LevelItem levelCloud = cloudGame.levels.get(i);
			   if (levelLocal.id == levelCloud.id)
				   if ( !levelLocal.unlocked && levelCloud.unlocked )
				   {
					   levelLocal.unlocked = true;
				   }
			}
			
			return this;
			
		}
		return this;	    
	}

}
