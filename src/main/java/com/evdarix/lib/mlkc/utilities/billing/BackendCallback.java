/*
 * Routes backend results back to whoever registered with the BillingManager. Each purchase or
 * confirm outcome removes the listener stored under its payload in the manager's pending maps, so
 * each registration hears at most one result. Price results are matched by rebuilding the
 * sorted-SKU key from the returned map's keys. Initialization outcomes set the manager's
 * initialized and broken flags, then either run or drop the tasks queued while waiting.
 */
package com.evdarix.lib.mlkc.utilities.billing;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.billing.backend.BackendListener;
import com.evdarix.lib.mlkc.utilities.billing.backend.PriceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BackendCallback implements BackendListener
{
	final BillingManager manager;
	
	BackendCallback(BillingManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onPurchaseConfirmed(String payload, String product, Map<String,?> data)
	{
		PurchaseResult result = new PurchaseResult(data);
		LogExporter.logInfo(BillingManager.tag, "Backend: purchase confirm success " + payload + " / " + product + " / " + result);
		// Removing instead of reading means a second callback for the same payload finds null and
		// is ignored; a payload with no registered listener is only logged.
		ConfirmListener listener = manager.pendingConfirms.remove(payload);
		if (listener != null)
			listener.onConfirmSuccess(payload, product, result);
	}

	@Override
	public void onInitialized(Map<String,?> data)
	{
		PurchaseResult result = new PurchaseResult(data);
		LogExporter.logInfo(BillingManager.tag, "Backend: initialize success " + result);
		// The flags are set before the queued tasks run, so any call those tasks trigger proceeds
		// directly instead of being queued again.
		manager.initialized = true;
		manager.broken = false;
		// Iterating a snapshot lets the shared list be cleared first, and a task that touches
		// deferredTasks cannot disturb the loop.
		List<Runnable> deferredTasks = new ArrayList<Runnable>(manager.deferredTasks);
		manager.deferredTasks.clear();
		for (Runnable task : deferredTasks)
			task.run();
	}

	@Override
	public void onConfirmFailed(String payload, String product, Map<String,?> data)
	{
		BillingError error = new BillingError(data);
		LogExporter.logInfo(BillingManager.tag, "Backend: purchase confirm failure " + payload + " / " + product + " / " + error);
		ConfirmListener listener = manager.pendingConfirms.remove(payload);
		if (listener != null)
			listener.onConfirmFailure(payload, product, error);
	}

	@Override
	public void onInitializeFailed(Map<String,?> data)
	{
		BillingError error = new BillingError(data);
		LogExporter.logError(BillingManager.tag, "Backend: initialize failure " + error);
		manager.initialized = false;
		manager.broken = true;
		// Queued tasks are discarded without notifying their listeners; later calls see broken and
		// report their error at once.
		manager.deferredTasks.clear();
	}

	@Override
	public void onPurchaseSucceeded(String payload, String product, Map<String,?> data)
	{
		PurchaseResult result = new PurchaseResult(data);
		LogExporter.logInfo(BillingManager.tag, "Backend: purchase success " + payload + " / " + product + " / " + result);
		PurchaseListener listener = manager.pendingPurchases.remove(payload);
		if (listener != null)
			listener.onPurchaseSuccess(payload, product, result);
	}

	@Override
	public void onPricesRetrieved(Map<String, PriceInfo> prices)
	{
		LogExporter.logInfo(BillingManager.tag, "Backend: prices retrieved "+prices);
		// The key comes from the SKUs the backend returned, so it matches only if the reply covers
		// exactly the requested set: a query for ["b","a"] is registered under the key of sorted
		// ["a","b"], and a reply holding only "a" reaches no listener.
		String skuKey = manager.skuKey(prices.keySet());
		// Removing the whole list hands one reply to every listener that asked for the same SKU
		// set, then forgets them.
		List<PricesListener> listeners = manager.pendingPriceQueries.remove(skuKey);
		if (listeners != null) {
			for (PricesListener listener : listeners)
				listener.onPricesReceived(prices);
		}
	}

	@Override
	public void onPurchaseFailed(String payload, String product, Map<String,?> data)
	{
		BillingError error = new BillingError(data);
		LogExporter.logInfo(BillingManager.tag, "Backend: purchase failure " + payload + " / " + product + " / " + error);
		PurchaseListener listener = manager.pendingPurchases.remove(payload);
		if (listener != null)
			listener.onPurchaseFailure(payload, product, error);
	}
}
