/*
 * Empty marker result with which ProductPriceUpdater completes a price fetch.
 */
package com.evdarix.lib.mlkc.sync;

public class ProductsUpdatedEvent {

}
