/*
 * Counts ticks and derives time as whole multiples of 60 ticks; reset zeroes both, and run only
 * sets running.
 */
package com.dalberia.bobble.utils;

public class TimerLife extends Thread
{
	public boolean running=false;
	public int time; //seconds
	public int ticksTime=0;
	
	public TimerLife()
	{	
		ticksTime=0;
	}
	
	@Override
	public void run()
	{
		running=true;
	}
		
	public void reset()
	{
		ticksTime=0;
		time=0; //seconds
		
	}
	public void tick()
	{
		ticksTime++;
		time=ticksTime/60;
	}
}
