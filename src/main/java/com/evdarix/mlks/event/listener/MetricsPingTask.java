/*
 * Sends one HTTP request to an audience endpoint whose URL ends in the app's package name, without
 * reading a response body. doInBackground runs ping on a worker thread and returns either null or
 * the IOException that stopped it. onPostExecute then hands that value to reportError on the main
 * thread, which passes a non-null error's message with the listener's tag to Strings.compareFour.
 * Only IOException is caught, so other exceptions are not turned into a result.
 */
package com.evdarix.mlks.event.listener;

import android.os.AsyncTask;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.Strings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

class MetricsPingTask extends AsyncTask {

    //
    // Variables
    //

    final MetricsEventListener owner;

    //
    // Construction
    //

    MetricsPingTask(MetricsEventListener owner) {
        super();
        this.owner = owner;
    }

    //
    // Implementations
    //

    // Pings the audience measurement endpoint with the app's package name
    protected Exception ping(Object... parameters) {
        try {
            // The host comes from the task queue's "audience" entry, with a fixed default host
            // passed along, and the null locale keeps the formatting unlocalized. A malformed
            // result throws MalformedURLException, an IOException, so it is returned just like a
            // network failure.
            final String mediametrieUrl = String.format((Locale) null, "%s/mediametrie/%s", KioskCore.getTaskQueue().getHostUrl("audience", "http://online.publisher.example"), AppController.getInstance().getContext().getPackageName());
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(mediametrieUrl).openConnection();
            // The request is sent when the response status is read (connect alone sends nothing);
            // no response body is read.
            try {
                urlConnection.connect();
                urlConnection.getResponseCode();
            } finally {
                // Running disconnect in finally releases the connection even when reading the
                // status throws.
                urlConnection.disconnect();
            }

            return null;
        } catch (IOException e) {
            return e;
        }
    }

    protected void reportError(Exception error) {
        super.onPostExecute(error);
        if (error != null) {
            Strings.compareFour(MetricsEventListener.TAG, error.getLocalizedMessage());
        }
    }

    //
    // Overrides  (override android.os.AsyncTask)
    //

    @Override
    protected Object doInBackground(Object[] parameters) {
        return ping(parameters);
    }

    @Override
    protected void onPostExecute(Object object) {
        // The cast holds because doInBackground returns only null or an IOException.
        reportError((Exception) object);
    }
}
