/*
 * Unit of work for TaskQueue. run must end by calling finish so that the queue moves on, and
 * cancel only removes a task that is still waiting.
 */
package com.evdarix.lib.pdfreader.internal.util;

public abstract class Task
{
	TaskQueue queue   = null;
	boolean   running = false;
	
	public abstract void run();
	
	protected void finish()
	{
		if( queue != null )
		{
			queue.onTaskFinished(this);
		}
	}
	
	public void cancel()
	{
		if( running )
		{
			return;
		}
		
		if( queue != null )
		{
			queue.removeTask(this);
		}
	}
}
