/*
 * Builds and sends one JSON-RPC 2.0 call as a background Task. The constructor takes service and
 * method and copies the point of sale and credentials from the task queue's settings, then takes
 * the next process-wide request id. Callers add parameters with putParam before the task runs.
 * execute posts start notices to RequestListeners, validates, merges the parameters with
 * point_of_sale and auth, and POSTs the JSON body to baseUrl plus service. ApiCallback then
 * resolves the request, and onFinished posts finish notices.
 */
package com.evdarix.lib.mlkc.api;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.HttpMethod;
import com.evdarix.lib.mlkc.utilities.backup.HttpRequestHelper;
import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends Task<ApiRequest, ApiResponse> {
    static final String TAG = ApiRequest.class.getSimpleName();

    /**
     * Shared by all requests and only touched inside allocateRequestId, so ids start at 1 and each
     * constructed request gets the next one.
     */
    private static int nextRequestId = 1;

    /**
     * Caller parameters are merged after point_of_sale and auth in execute, so a key named
     * "point_of_sale" or "auth" here replaces the built-in value.
     */
    private final Map<String, Object> params = new HashMap<>();

    private String baseUrl = KioskCore.getTaskQueue().getHostUrl("api", "https://api.kiosk.example") + "/4.0/";
    String service;
    String method;

    int requestId;
    boolean failed;

    private String pointOfSale;
    private Credentials credentials;

    public ApiRequest(String service, String method) {
        super(ThreadMode.BACKGROUND);

        this.service = service;
        this.method = method;

        this.pointOfSale = KioskCore.getTaskQueue().getPointOfSaleMid();

        // A new Credentials holding the current strings, so later changes to the settings'
        // credentials object do not reach this request.
        this.credentials = new Credentials(
                KioskCore.getTaskQueue().getCredentials().basicAuth,
                KioskCore.getTaskQueue().getCredentials().businessMid
        );

        this.requestId = allocateRequestId();
    }

    /**
     * Checks every mandatory field instead of stopping at the first, so each missing one is
     * logged; returns false if any is null or empty.
     */
    private boolean validateParams() {
        boolean isValid = true;

        if (service == null || service.length() == 0) {
            LogExporter.logError(TAG, "Missing mandatory parameter 'service'");
            isValid = false;
        }

        if (method == null || method.length() == 0) {
            LogExporter.logError(TAG, "Missing mandatory parameter 'method'");
            isValid = false;
        }

        if (pointOfSale == null || pointOfSale.length() == 0) {
            LogExporter.logError(TAG, "Missing mandatory parameter 'pointOfSale'");
            isValid = false;
        }

        if (credentials == null || credentials.businessMid == null || credentials.businessMid.length() == 0) {
            LogExporter.logError(TAG, "Missing mandatory parameter 'businessMid'");
            isValid = false;
        }

        if (credentials == null || credentials.basicAuth == null || credentials.basicAuth.length() == 0) {
            LogExporter.logError(TAG, "Missing mandatory parameter 'basicAuth'");
            isValid = false;
        }

        return isValid;
    }

    private static int allocateRequestId() {
        // Locking on the KioskCore singleton makes the read and increment one step, so two
        // concurrent constructors never get the same id.
        synchronized (KioskCore.getInstance()) {
            return nextRequestId++;
        }
    }

    @Override
    protected void execute() {
        // send start notification to delegate
        for (Listener listener : KioskCore.getListeners()) {
            // Start notices are queued on the main worker's handler before validation, so
            // listeners hear of a start even for a request that then fails as invalid.
            if (listener instanceof RequestListener) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new StartNotifier(this, listener, this));
            }
        }

        // make sure we have all required parameters
        if (!this.validateParams()) {
            // An invalid request fails here without any network call.
            this.failWithMessage("Unable to perform request because it is invalid");
            return;
        }

        // setup auth
        Map<String, String> auth = new HashMap<>();
        // validateParams has passed, so credentials and both of its fields are non-null and
        // non-empty.
        auth.put("business", this.credentials.businessMid);
        auth.put("basic_auth", this.credentials.basicAuth);

        // setup parameters
        Map<String, Object> mergedParams = new HashMap<>();
        mergedParams.put("point_of_sale", this.pointOfSale);
        mergedParams.put("auth", auth);

        for (String k : this.params.keySet()) {
            mergedParams.put(k, this.params.get(k));
        }

        // setup body
        Map<String, Object> body = new HashMap<>();
        body.put("jsonrpc", "2.0");
        body.put("method", this.method);
        // The id is sent as a string: request 7 sends "7".
        body.put("id", String.valueOf(this.requestId));
        body.put("params", mergedParams);

        String url = this.baseUrl + this.service;
        String content = JsonUtils.toJson(body);

        // credentials are left out of the logged parameters
        Map<String, Object> loggedParams = new HashMap<>(mergedParams);
        // The copy is shallow, so removing auth from it leaves mergedParams, and the body already
        // serialized, unchanged.
        loggedParams.remove("auth");

        LogExporter.logDebug(TAG, "API / " + this.service + "/" + this.method + " #" + this.requestId + " url: " + url);
        LogExporter.logDebug(TAG, "API / " + this.service + "/" + this.method + " #" + this.requestId + " params: " + new com.google.gson.Gson().toJson(loggedParams));

        HttpRequestHelper request = new HttpRequestHelper(HttpMethod.POST, url);
        request.addHeader("Content-Type", "application/json; charset=UTF-8");
        request.addHeader("Accept", "application/json");
        request.setBody(content);
        // ApiCallback turns the reply into a call to succeed or to one of the fail methods on this
        // request.
        request.setListener(new ApiCallback(this));
        request.execute();
    }

    /**
     * Only parameters added before execute builds mergedParams are sent; later calls have no
     * effect on the body.
     */
    public void putParam(String key, Object obj) {
        this.params.put(key, obj);
    }

    @Override
    protected void onFinished() {
        // send finish notification to delegate
        for (Listener listener : KioskCore.getListeners()) {
            if (listener instanceof RequestListener) {
                // Finish notices go through the same main-worker handler as the start notices.
                KioskCore.getInstance().getMainWorker().getHandler().post(new FinishNotifier(this, listener, this));
            }
        }
    }
}
