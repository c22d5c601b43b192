/*
 * Tracks progress through a timed transition. start sets the duration and zeroes the elapsed time,
 * update accumulates elapsed time, and get reports the fraction complete.
 */
package com.dalberia.bobble.ui.transition;

public class TimeTransition
{
	private float crntTime, transitionTime;
	
	public boolean finished = true;
	
	private boolean started = false;
	
	public TimeTransition()
	{
	
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
	public float get()
	{
		// A zero duration, as before any start, reads as done instead of dividing by zero; 0.5 of
		// 2 gives 0.25.
		return transitionTime == 0 ? 1 : crntTime / transitionTime;
	}	
	
	public void start(float p_time)
	{
		transitionTime = p_time; crntTime = 0; finished = false; started = true;
	}
	
	public void stop()
	{
		started = false;
		finished = false;
	}
	
	public void update(float p_time, int who)
	{
		if( started == false )
		{
			return;
		}
		
		if (!finished)
		{
			crntTime += p_time;
			
			if ( crntTime >= transitionTime )		
			{
				// Clamping keeps get at most 1.
				crntTime=transitionTime;
				finished=true;
			}
		}
	}
	
}
