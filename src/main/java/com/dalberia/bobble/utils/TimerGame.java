/*
 * Counts game time into GameScreen's static fields; each tick advances it only while play is not
 * paused, won or lost.
 */
package com.dalberia.bobble.utils;

import com.dalberia.bobble.screen.GameScreen;

public class TimerGame extends Thread
{
	public boolean running=false;
	
	public TimerGame()
	{
		// Starting at -240 delays the count: ticksTime reaches 0 after 240 ticks.
		GameScreen.ticksTime=-240;
	}
	
	@Override
	public void run()
	{
		running=true;
	}
	
	public void tick()
	{
		if(GameScreen.pause==false && GameScreen.win==false && GameScreen.lose==false)
		{
			GameScreen.ticksTime++;
			GameScreen.time=GameScreen.ticksTime/60;
		}
	}
}
