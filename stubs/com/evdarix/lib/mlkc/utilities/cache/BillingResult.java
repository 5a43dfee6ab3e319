// Stand-in for the Play in-app billing v3 helper's result class (IabResult): outside code, written
// from its callers in utilities.billing.manager.
package com.evdarix.lib.mlkc.utilities.cache;

/**
 * The outcome of a billing helper operation: one of the Play store's response codes (0 is
 * success) and a message.
 */
public class BillingResult {

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_ITEM_UNAVAILABLE = 4;
    public static final int RESPONSE_DEVELOPER_ERROR = 5;
    public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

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
        return "BillingResult(" + response + ", " + message + ")";
    }
}
