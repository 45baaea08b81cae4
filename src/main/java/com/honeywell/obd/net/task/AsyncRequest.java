/*
 * Runs a subclass's sendRequest on a background thread through AsyncTask and passes the Response
 * to an optional Listener, picking onSuccess or onFailure by isSuccess. Execute arguments are
 * positional: URL, then an optional body, then an optional cookie.
 */
package com.honeywell.obd.net.task;

import android.os.AsyncTask;

import com.honeywell.obd.bean.Response;

public abstract class AsyncRequest extends AsyncTask<String, Void, Response> {
    public static String METHOD_GET = "GET";
    public static String METHOD_POST = "POST";

    protected String url;

    private Listener listener;

    public AsyncRequest(String url) {
        this.url = url;
    }

    protected abstract Response sendRequest(String url, String data, String cookie);

    /**
     * Absent trailing arguments become null; at least one argument is required for args[0].
     */
    protected Response requestFromArgs(String... args) {
        return sendRequest(args[0], args.length > 1 ? args[1] : null
                , args.length > 2 ? args[2] : null);
    }

    public AsyncRequest setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    protected void notifyListener(Response response) {
        if (listener != null) {
            if (response.isSuccess()) {
                listener.onSuccess(response);
            } else {
                listener.onFailure(response);
            }
        }
    }

    @Override
    protected Response doInBackground(String... voids) {
        return requestFromArgs(voids);
    }

    /**
     * Runs on the main thread after doInBackground finishes, so listener callbacks can touch the
     * UI.
     */
    @Override
    protected void onPostExecute(Response response) {
        notifyListener(response);
    }

    public interface Listener {
        void onSuccess(Response response);

        void onFailure(Response response);
    }
}
