/*
 * addTask queues a task and starts it at once if nothing is running.
 */
package com.evdarix.lib.pdfreader.internal.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queued tasks one after another; a task reports its end with finish().
 */
public class TaskQueue
{
	public static final String TAG = TaskQueue.class.getSimpleName();
	
	private List<Task> tasks = new ArrayList<Task>();
	private boolean busy = false;
	
	private void runNext()
	{
		if( busy )
		{
			return;
		}
		
		if( tasks.size() <= 0 )
		{
			return;
		}
		
		Task task = tasks.remove(0);
		
		busy = true;
		task.running = true;
		
		// run executes synchronously on the caller's thread. busy stays true until the task calls
		// finish, and a task that never calls it stalls every later task.
		task.run();
	}
	
	final void onTaskFinished(Task task)
	{
		task.queue = null;
		task.running = false;
		
		busy = false;
		runNext();
	}
	
	final void removeTask(Task task)
	{
		task.queue = null;
		tasks.remove(task);
	}
	
	public void addTask(Task task)
	{
		task.queue = this;
		tasks.add(task);
		
		runNext();
	}
}
