/*
 * Removes a finished task from HttpMaster's request map by its timestamp. The master field must be
 * set before use.
 */
package com.dralavo.net.http;

import com.dralavo.net.http.request.RequestTask;

class RequestCleanupListener implements RequestTask.RequestListener {

    HttpMaster master;

    @Override
    public void onFinished(long timestamp, RequestTask task) {
        if (master.requests.containsKey(timestamp)) {
            master.requests.remove(timestamp);
        }
    }

}
