/*
 * Performs the consume call for BillingManager.confirmPurchase, immediately or after
 * initialization. The listener is registered under the payload before the backend is called, so a
 * callback made during consume still finds it.
 */
package com.evdarix.lib.mlkc.utilities.billing;

class BackendConfirmTask implements Runnable
{
	final BillingManager manager;
	final String payload;
	final ConfirmListener listener;
	final String sku;
	
	BackendConfirmTask(BillingManager manager, String payload, ConfirmListener listener, String sku)
	{
		this.manager = manager;
		this.payload = payload;
		this.listener = listener;
		this.sku = sku;
	}
	
	@Override
	public void run()
	{
		try
		{
			manager.pendingConfirms.put(payload, listener);
			manager.backend.consume(payload, sku);
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			// If a callback already removed or replaced the entry, the error is logged instead of
			// sent to this listener.
			boolean isCurrent = listener == manager.pendingConfirms.get(payload);
			manager.reportConfirmError(isCurrent ? listener : null, payload, sku, -64, "Error when performing confirm purchase with backend.");
		}
	}
}
