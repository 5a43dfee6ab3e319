package com.evdarix.lib.mlkc.utilities.billing;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.billing.backend.BillingBackend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages billing requests by interfacing with a backend. Requests are queued, backend initialization is performed
 * transparently.
 * 
 * Public API:
 * 
 * purchase(payload, sku, listener)
 * - Initiate a (non-consumption) purchase.
 * 
 * confirmPurchase(payload, sku, listener)
 * - Report consumption of a specified purchase.
 * 
 * queryPrices(skuList, listener)
 * - Retrieve prices information for specified product identifiers asynchronously.
 *
 */
public class BillingManager
{
	static final String tag = BillingManager.class.getSimpleName();
	BillingBackend backend;
	
	/**
	 * Set only by BackendCallback. Requests made before either flag is set are deferred or
	 * rejected.
	 */
	boolean initialized = false;
	boolean broken = false;
	
	/**
	 * Keyed by payload, so each payload holds at most one listener at a time.
	 */
	Map<String,PurchaseListener> pendingPurchases;
	Map<String,ConfirmListener> pendingConfirms;
	List<Runnable> deferredTasks;
	Map<String,List<PricesListener>> pendingPriceQueries;
	
	/**
	 * Sorting makes the key independent of order: ["b","a"] and ["a","b"] both give the JSON of
	 * ["a","b"]. Duplicates are kept, so ["a","a"] is a different key.
	 */
	final String skuKey(Collection<String> skuList)
	{
		List<String> skuSort = new ArrayList<String>(skuList);
		Collections.sort(skuSort);
		return JsonUtils.toJson(skuSort);
	}
	
	void reportConfirmError(ConfirmListener listener, String payload, String product, int errorCode, String message)
	{
		reportConfirm(listener, payload, product, new BillingError(errorCode, message));
	}
	
	private void reportConfirm(ConfirmListener listener, String payload, String product, BillingError error)
	{
		if (listener != null)
			listener.onConfirmFailure(payload, product, error);
		else
			LogExporter.logError(tag, error.toString());
	}
	
	private void reportPurchaseError(PurchaseListener listener, String payload, String product, int errorCode, String message)
	{
		reportPurchase(listener, payload, product, new BillingError(errorCode, message));
	}
	
	private void reportPurchase(PurchaseListener listener, String payload, String product, BillingError error)
	{
		if (listener != null)
			listener.onPurchaseFailure(payload, product, error);
		else
			LogExporter.logError(tag, error.toString());
	}
	
	private void reportPricesError(PricesListener listener, Collection<String> skuList, int errorCode, String message)
	{
		reportPrices(listener, skuList, new BillingError(errorCode, message));
	}
	
	private void reportPrices(PricesListener listener, Collection<String> skuList, BillingError error)
	{
		if (listener != null)
			listener.onPricesError(skuList, error);
		else
			LogExporter.logError(tag, error.toString());
	}
	
	public BillingBackend getBackend()
	{
		return backend;
	}
	
	/**
	 * Return true if billing manager and its backend are initialized and ready to function.
	 * 
	 * @return
	 */
	public boolean isInitialized()
	{
		return initialized;
	}
	
	/**
	 * Create a new billing manager using the specified backend implementation (which is an adapter for the actual
	 * store's backend code.)
	 * 
	 * @param backend
	 */
	public BillingManager(BillingBackend backend)
	{
		// initialize fields
		this.backend = backend;
		// The listener must be in place before initialize(), in case the backend reports back
		// synchronously.
		backend.setListener(new BackendCallback(this));
		pendingPurchases = Collections.synchronizedMap(new HashMap<String,PurchaseListener>());
		pendingConfirms = Collections.synchronizedMap(new HashMap<String,ConfirmListener>());
		deferredTasks = Collections.synchronizedList(new ArrayList<Runnable>());
		pendingPriceQueries = Collections.synchronizedMap(new HashMap<String,List<PricesListener>>());
		
		// Called last because a synchronous callback reads the collections created above.
		backend.initialize();
	}
	
	/**
	 * Confirm a previously completed purchase through backend transactions.
	 * 
	 * @param payload
	 * @param product
	 * @param listener
	 */
	public void confirmPurchase(String payload, String product, ConfirmListener listener)
	{
		// Off the main thread, the request is re-posted to the main handler and this call returns
		// at once; the listener fires later.
		if (!KioskCore.getInstance().getMainWorker().isCurrentThread()) {
			KioskCore.getInstance().getMainWorker().getHandler().post(new PurchaseConfirmTask(this, payload, product, listener));
			return;
		}
		
		if (broken)
		{
			reportConfirmError(listener, payload, product, BillingError.CODE_BROKEN_BACKEND, "Cannot confirm purchase. Purchase backend is broken (failed to initialize)");
			return;
		}
		
		// call backend.consume(payload, product), retaining listener for specified payload.
		Runnable task = new BackendConfirmTask(this, payload, listener, product);
		// Deferred tasks run in order when initialization succeeds, and are dropped if it fails.
		if (initialized)
			task.run();
		else
			// backend is still initializing, defer the work
			deferredTasks.add(task);
	}
	
	/**
	 * Initiate purchase of provided product SKU, and associate a callback with provided payload_description to be
	 * called upon completion of the purchase process, be it success or failure.
	 * 
	 * If not called on the main thread, the call is posted to the main thread.
	 * 
	 * @param payloadDescription
	 * @param product
	 * @param listener
	 */
	public void purchase(String payloadDescription, String product, final PurchaseListener listener)
	{
		if (!KioskCore.getInstance().getMainWorker().isCurrentThread()) {
			KioskCore.getInstance().getMainWorker().getHandler().post(new PurchaseTask(this, payloadDescription, product, listener));
			return;
		}
		
		if (broken)
		{
			reportPurchaseError(listener, payloadDescription, product, BillingError.CODE_BROKEN_BACKEND, "Cannot purchase. Purchase backend is broken (failed to initialize)");
			return;
		}
		
		// A second purchase for the same payload is rejected while the first is pending; the first
		// listener stays registered.
		if (pendingPurchases.containsKey(payloadDescription))
		{
			reportPurchaseError(listener, payloadDescription, product, BillingError.CODE_PENDING_PURCHASE, "Cannot purchase. A purchase is already running for payload: " + payloadDescription);
			return;
		}
		
		// Unlike confirms and price queries, purchases are not deferred; before initialization
		// they fail with CODE_INIT_NEEDED.
		if (initialized)
		{
			try
			{
				// The listener is registered before the backend call so that a synchronous result
				// finds it.
				pendingPurchases.put(payloadDescription, listener);
				backend.purchase(payloadDescription, product);
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
				// If the entry no longer holds this listener, the error is only logged, not sent
				// to the listener.
				boolean isCurrent = listener == pendingPurchases.get(payloadDescription);
				reportPurchaseError(isCurrent ? listener : null, payloadDescription, product, BillingError.CODE_BACKEND_ERROR, "Error when performing purchase with backend.");
			}
		} else
			reportPurchaseError(listener, payloadDescription, product, BillingError.CODE_INIT_NEEDED, "Backend is not initialized yet.");
	}
	
	/**
	 * Retrieve localized pricing information for provided SKUs.
	 * 
	 * The backend is expected to reply with results for all SKU requests, otherwise the receiver will
	 * be stuck with incomplete information.
	 * 
	 * @param skuList
	 * @param listener
	 */
	public void queryPrices(final Collection<String> skuList, final PricesListener listener)
	{
		if (!KioskCore.getInstance().getMainWorker().isCurrentThread()) {
			KioskCore.getInstance().getMainWorker().getHandler().post(new PricesTask(this, skuList, listener));
			return;
		}
		
		if (broken)
		{
			reportPricesError(listener, skuList, -128, "Cannot retrieve prices. Purchase backend is broken (failed to initialize)");
			return;
		}
		
		// Listeners are grouped by sorted SKU key, so one reply serves every caller that asked for
		// the same set. Each call still sends its own backend request, even with a null listener.
		if (listener != null) {
			String skuKey = skuKey(skuList);
			List<PricesListener> listeners = pendingPriceQueries.get(skuKey);
			if (listeners == null)
				listeners = Collections.synchronizedList(new ArrayList<PricesListener>());
			pendingPriceQueries.put(skuKey, listeners);
			
			// List is thread-safe and we just want to add the listeners.
			listeners.add(listener);
		}
		
		Runnable task = new QueryPricesTask(this, skuList);
		if (initialized)
			task.run();
		else
			deferredTasks.add(task);
	}
}
