/*
 * Lazily created process-wide singleton; getInstance uses double-checked locking on a zero-length
 * array that serves only as a monitor.
 */
package com.dorbevan.aibase.http.http;

public class RequestManager {
    private static RequestManager instance;
    private static byte[] lock = new byte[0];
    private RequestManager(){

    }

    public static RequestManager getInstance(){
        if (instance == null) {
            synchronized(lock){
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public <T> void cancelRequest(HttpRequest<?> request, T tag) {
        request.getTag();
    }
}
