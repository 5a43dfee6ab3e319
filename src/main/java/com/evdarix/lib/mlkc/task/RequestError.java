package com.evdarix.lib.mlkc.task;

/**
 * Why a task failed: a code (the server's error code, the HTTP status, or -1 for a local failure)
 * and a message.
 */
public class RequestError
{
	public final int code;
	public final String message;

	public RequestError(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public String toString()
	{
		return code+" / "+message;
	}
}
