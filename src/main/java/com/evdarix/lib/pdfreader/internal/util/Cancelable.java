/*
 * Single-method contract for objects whose pending work can be cancelled.
 */
package com.evdarix.lib.pdfreader.internal.util;

public interface Cancelable
{
	public void cancel();
}
