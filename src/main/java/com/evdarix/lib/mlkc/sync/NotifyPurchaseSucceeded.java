/*
 * Runnable that PurchaseTask.onFinished posts to the main worker's handler when the task
 * succeeded. It runs after the issue, if any, has been given its right. It calls
 * onPurchaseSucceeded on each PurchaseEventListener in the given list.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.Iterator;
import java.util.List;

class NotifyPurchaseSucceeded implements Runnable
{
    final PurchaseTask purchaseTask;
    final List listeners;

    NotifyPurchaseSucceeded(PurchaseTask task, List l)
    {
        super();
        purchaseTask = task;
        listeners = l;
    }

    @Override
    public void run()
    {
        Listener listener;
        Iterator iterator = listeners.iterator();
        while(iterator.hasNext())
        {
            listener = (Listener)iterator.next();
            if(listener instanceof PurchaseEventListener)
            {
                ((PurchaseEventListener)listener).onPurchaseSucceeded(purchaseTask);
            }
        }
    }
}
