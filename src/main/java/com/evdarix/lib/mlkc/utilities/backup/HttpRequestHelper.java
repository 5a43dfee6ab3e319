/*
 * Builds one HTTP call and runs it on a Volley queue shared by all instances. The package-private
 * fields are the shared state: HttpRequestWrapper reads the headers, params and body from them and
 * writes statusCode into them, and the two response listeners read listener and statusCode. Set
 * the listener, body and headers before execute, since Volley reads them when the request runs.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import android.os.Build;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.network.security.TlsSocketFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for making HTTP requests.
 */
public class HttpRequestHelper {

    private HttpMethod method;
    private String url;

    Map<String, String> headers = new HashMap<String, String>();
    Map<String, String> params = new HashMap<String, String>();

    ResponseCallback listener;

    String body;
    int statusCode;

    /**
     * The queue is created lazily on first execute and reused for every later request.
     */
    private static com.android.volley.RequestQueue requestQueue;

    public HttpRequestHelper(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    private static com.android.volley.RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Below API level 21 the queue gets a HurlStack built with TlsSocketFactory; newer
            // levels use Volley's default stack.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Older platforms use a custom network stack
                com.android.volley.toolbox.HurlStack stack = new com.android.volley.toolbox.HurlStack(null, new TlsSocketFactory());

                requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(KioskCore.getInstance().getContext(), stack);
            } else {
                requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(KioskCore.getInstance().getContext());
            }
        }

        return requestQueue;
    }

    public void execute() {
        HttpRequestWrapper request = new HttpRequestWrapper(this,
                (this.method == HttpMethod.POST ? com.android.volley.Request.Method.POST : com.android.volley.Request.Method.GET),
                url,
                new ResponseSuccessListener(this),
                new ResponseErrorListener(this));

        // The initial timeout is 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }
}
