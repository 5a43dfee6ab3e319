// Stand-in for the Play in-app billing v3 helper's result class (IabResult): outside code, written
// from its callers in utilities.billing.manager.
package com.evdarix.lib.mlkc.utilities.cache;

/**
 * The outcome of a billing helper operation: a response code (0 is success; the Play store's
 * codes are positive, the helper's own are below -1000) and a message.
 */
public class BillingResult {

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_ITEM_UNAVAILABLE = 4;
    public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;
    public static final int HELPER_USER_CANCELLED = -1005;
    public static final int HELPER_INVALID_CONSUMPTION = -1010;

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
