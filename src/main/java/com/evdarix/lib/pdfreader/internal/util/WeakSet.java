/*
 * Set backed by a WeakHashMap's keys, so an element disappears once nothing else strongly
 * references it, and size can shrink without any removal. add returns false for an element that is
 * already present.
 */
package com.evdarix.lib.pdfreader.internal.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakSet<E> extends AbstractSet<E> implements Set<E>
{
	private final WeakHashMap<E, Void> map = new WeakHashMap<E, Void>();
	
	@Override
	public boolean add(E object)
	{
		if( map.containsKey(object) )
		{
			return false;
		}
		
		map.put(object, null);
		return true;
	}
	
	@Override
	public Iterator<E> iterator()
	{
		return map.keySet().iterator();
	}
	
	@Override
	public int size()
	{
		return map.size();
	}
}
