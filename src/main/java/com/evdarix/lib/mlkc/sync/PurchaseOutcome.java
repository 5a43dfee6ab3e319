/*
 * Field-less value that is passed to PurchaseTask.succeed whenever a purchase completes.
 */
package com.evdarix.lib.mlkc.sync;

public class PurchaseOutcome
{
}
