/*
 * Runnable that RightsRefreshOperation.execute posts to the main worker's handler before queuing
 * its sync steps. It calls onSyncStart, with the operation, on every listener in the given list
 * that implements SyncStepListener.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.Iterator;
import java.util.List;

class NotifySyncStarted implements Runnable
{
    /**
     * execute passes the same operation both here and as sync; run reads only sync.
     */
    final RightsRefreshOperation outer;
    final List items;
    final RightsRefreshOperation sync;

    NotifySyncStarted(RightsRefreshOperation operation, List l, RightsRefreshOperation s)
    {
        super();
        outer = operation;
        items = l;
        sync = s;
    }

    @Override
    public void run()
    {
        final Iterator iterator = items.iterator();
        while(iterator.hasNext())
        {
            final Listener l = (Listener)iterator.next();
            if(l instanceof SyncStepListener)
            {
                ((SyncStepListener)l).onSyncStart(sync);
            }
        }
    }
}
