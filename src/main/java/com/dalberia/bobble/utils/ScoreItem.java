/*
 * A score entry with player name, level and score; the two-argument constructor leaves level 0 and
 * id null.
 */
package com.dalberia.bobble.utils;

public class ScoreItem {

	public String id, name;
	public int level, score;
	
	public ScoreItem(String name,int level, int score)
	{
		this.name=name;
		this.level=level;
		this.score=score;	
	}
	
	public ScoreItem(String name, int score)
	{
		this.name=name;
		this.score=score;
		
	}

	public ScoreItem(String id, String name,int level, int score)
	{
		this(" ",level,score);
		this.id=id;	
		
	}
	
	
}
