/*
 * Records the timing and outcome of each OkHttp call into a PlayRecord, reusing that type's fields
 * as a timing record. FACTORY builds one listener per call, so calls share no state. OkHttp fires
 * callStart, then the DNS callbacks when a lookup runs, then the connection, request and response
 * phases, and finally callEnd or callFailed. Only the DNS, response body end and final callbacks
 * write to the record.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The class of request and response timing.
 */
public class RequestTimingListener extends EventListener {

    /**
     * Factory for EventListener
     */
    public static final EventListener.Factory FACTORY =
            new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    // A new instance for each Call keeps the values of concurrent calls from
                    // overwriting each other.
                    return new RequestTimingListener();
                }
            };

    /**
     * playedAt and resolvedAt hold the DNS start and end times in epoch milliseconds, duration
     * holds the response body byte count, finished holds the outcome and title holds the failure
     * stack trace.
     */
    PlayRecord timings;

    public RequestTimingListener() {
        //Instantiate a timings
        timings = new PlayRecord();
    }

    //Override callStart
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        Log.i("lz", "callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        //PlayedAt field records the timestamp when the DNS lookup starts
        timings.playedAt = System.currentTimeMillis();

    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // resolvedAt minus playedAt gives the DNS time: a lookup that starts at 1000 and ends at
        // 1045 took 45 ms. When OkHttp reuses a pooled connection, no lookup runs and neither
        // field is written for that call.
        timings.resolvedAt = System.currentTimeMillis();
    }

    /**
     * The base EventListener methods do nothing, so these pass-through overrides add no behavior.
     */
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // Stores the number of body bytes read, not a time: a 2048-byte body sets duration to
        // 2048.
        timings.duration = byteCount;
    }

    //Override callEnd
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        //marks the call as successful
        timings.finished = true;
    }


    @Override
    public void callFailed(Call call, IOException ioe) {
        Log.i("lz", "callFailed ");
        super.callFailed(call, ioe);
        // OkHttp ends a call with callEnd or callFailed but not both, so this flag holds whichever
        // outcome happened.
        timings.finished = false;

        // The full stack trace goes into title so the failure reason stays with the record, and it
        // is logged under the same tag as callStart.
        timings.title = Log.getStackTraceString(ioe);
        Log.i("lz", "reason " + timings.title);
    }

}
