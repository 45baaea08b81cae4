/*
 * OkHttp interceptor that collapses identical requests chosen by a RequestCondition. A request
 * that matches gets a key from the condition, and while another call with that key is alive and
 * not canceled it sleeps in 2 s steps. Once the running call succeeds, its body is read into a
 * string and cached under the key, so waiters and later callers get rebuilt copies until the
 * condition's delay expires on the main looper. All state is static and guarded by the class lock,
 * so every instance shares the same maps and the last constructor's settings.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Lets identical requests wait for a running one and answers them with a copy of
 * its response, which stays cached until the condition's delay has passed.
 */
public class XmlySameRequestInterceptor implements Interceptor {


    /**
     * Static and overwritten by each constructor call, so the most recently built interceptor
     * decides the behaviour for all instances.
     */
    private static boolean waitForSameRequest = false;
    private static boolean debug = false;
    private static Handler uiHandler;
    /**
     * Both maps are touched only under the class lock. Being WeakHashMaps, an entry can also
     * disappear once its key string is no longer strongly reachable.
     */
    static WeakHashMap<String, CachedResponse> CALL_CANDIDATES = new WeakHashMap<>();
    static WeakHashMap<String, WeakReference<Call>> CALL_RUNNING_LIST = new WeakHashMap<>();
    private static RequestCondition condition;
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    public XmlySameRequestInterceptor(boolean isDebug, boolean wait, RequestCondition rcd) {
        waitForSameRequest = wait;
        condition = rcd;
        debug = isDebug;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Matching needs the wait flag on, a condition present, and the condition accepting the
        // full URL. Any other request goes straight down the chain untouched.
        if (waitForSameRequest && condition != null && condition.onCondition(request.url().toString())) {
            String key = buildKey(request);
            return resolveResponse(chain, request, key);
        } else {
            return chain.proceed(request);
        }
    }

    /**
     * Repeats needWait and a 2 s sleep until no live call holds the key. It then serves the cached
     * copy if one exists, or runs the request itself.
     */
    private Response resolveResponse(Chain chain, Request request, String key) throws IOException {
        try {
            if (needWait(key)) {
                // Example: a second identical request arriving while the first is in flight sleeps
                // 2 s and checks again. If the first succeeded meanwhile it gets a cached copy,
                // and if the first failed its key is gone and it executes on its own.
                Thread.sleep(2000);
                return resolveResponse(chain, request, key);
            } else {
                synchronized (XmlySameRequestInterceptor.class) {
                    if (CALL_CANDIDATES.containsKey(key)) {
                        return CALL_CANDIDATES.get(key).toResponse();
                    }
                }
                return realExecute(chain, request, key);

            }
        } catch (InterruptedException e) {
            // An interrupted sleep drops to the code below, which still checks the cache before
            // executing.
            e.printStackTrace();
        }

        synchronized (XmlySameRequestInterceptor.class) {
            if (CALL_CANDIDATES.containsKey(key)) {
                return CALL_CANDIDATES.get(key).toResponse();
            }
        }
        return realExecute(chain, request, key);
    }

    private Response realExecute(Chain chain, Request request, String key) throws IOException {
        synchronized (XmlySameRequestInterceptor.class) {
            // Registers the running call before proceeding, so concurrent identical requests see
            // it in needWait and wait instead of hitting the network too.
            CALL_RUNNING_LIST.put(key, new WeakReference<>(chain.call()));
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException | RuntimeException e) {
            synchronized (XmlySameRequestInterceptor.class) {
                // Removing the key on failure makes waiters stop waiting and issue their own call
                // on their next check.
                CALL_RUNNING_LIST.remove(key);
            }
            throw e;
        }
        // Caching happens only when response.isSuccessful() holds and a body exists.
        if (response.isSuccessful() && response.body() != null) {
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            // Pulls the whole body into the source's buffer: the known length when contentLength
            // is positive, otherwise up to Integer.MAX_VALUE bytes when the length is unknown
            // (-1).
            source.request(body.contentLength() > 0 ? body.contentLength() : Integer.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            // Reads from a clone, so the original buffer stays unread and the response returned to
            // this caller can still deliver its body.
            String cResponse = buffer.clone().readString(charset);
            ResponseBody responseBody = ResponseBody.create(response.body().contentType(), cResponse);

            Response cacheResponse = new Response.Builder()
                    .headers(response.headers()).protocol(response.protocol()).code(response.code())
                    .body(responseBody).message(response.message()).header("cachedResonse", "yes")
                    .request(request).build();
            // Adding the cache entry and dropping the running mark under one lock means a waiter
            // sees either the live call or the cached result, never a gap between them.
            synchronized (XmlySameRequestInterceptor.class) {
                CALL_CANDIDATES.put(key, new CachedResponse(cResponse, cacheResponse));
                CALL_RUNNING_LIST.remove(key);
            }
            // The expiry runs on the main looper after getDelayMillis, after which the next
            // identical request goes to the network again.
            getHandler().postDelayed(() -> {
                synchronized (XmlySameRequestInterceptor.class) {
                    CALL_CANDIDATES.remove(key);
                }
                Log.d("Okhttp_Xmly_Same", "realExecute: " + condition.getDelayMillis() + "时间到了,清除缓存的response");
            }, condition.getDelayMillis());
        } else {
            synchronized (XmlySameRequestInterceptor.class) {
                CALL_RUNNING_LIST.remove(key);
            }
        }
        return response;
    }

    /**
     * Created lazily on first use and bound to the main looper, so cache expiry callbacks run on
     * the main thread.
     */
    private static Handler getHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }


    private String buildKey(Request request) {
        return condition.getKey(request);
    }

    // Waits only while a call with the same key is still alive and not canceled.
    private boolean needWait(String key) {
        // Returns false when a cached response exists, so the caller reads the cache. It also
        // returns false when the running entry's weak reference or call is gone or the call was
        // canceled. Only a live, uncanceled call gives true.
        synchronized (XmlySameRequestInterceptor.class) {
            String logMsg;
            if (CALL_CANDIDATES.containsKey(key)) {
                logMsg = "needwait: 有缓存的response,直接去读缓存,并组装新的response";
            } else if (CALL_RUNNING_LIST.containsKey(key)) {
                WeakReference<Call> runningCall = CALL_RUNNING_LIST.get(key);
                if (runningCall != null) {
                    Call callPositive = runningCall.get();
                    if (callPositive != null && !callPositive.isCanceled()) {
                        Log.d("Okhttp_Xmly_Same", "needwait: 请求可能正在等待或正在执行" + "-needwait call is running" + callPositive);
                        return true;
                    }
                    Log.d("Okhttp_Xmly_Same", "needwait: 不需要等待,直接发请求 call not exist or is canceled" + callPositive);
                    return false;
                } else {
                    logMsg = "needwait: 不需要等待,直接发请求 call WeakReference not exist";
                }
            } else {
                logMsg = "needwait: 任何地方都没有,不需要等,直接执行请求";
            }
            Log.d("Okhttp_Xmly_Same", logMsg);
            return false;
        }
    }

    /**
     * Keeps the body as a String, because an OkHttp ResponseBody can be read only once while the
     * cached result may be served many times.
     */
    class CachedResponse {
        String body;
        Response response;

        public CachedResponse(String body, Response response) {
            this.body = body;
            this.response = response;
        }

        /**
         * Each call builds a new ResponseBody from the stored string, so every waiter gets its own
         * readable copy with the original headers, code and request.
         */
        public Response toResponse() {
            ResponseBody resp = ResponseBody.create(response.body().contentType(), body);
            return new Response.Builder()
                    .headers(response.headers()).protocol(response.protocol()).code(response.code())
                    .body(resp).message(response.message()).header("cacheResponse", "yes")
                    .request(response.request()).build();
        }
    }

    /**
     * getKey decides which requests count as identical, onCondition picks the URLs that take part,
     * and getDelayMillis is how long a successful response stays cached.
     */
    public interface RequestCondition {
        long getDelayMillis();

        String getKey(Request request);

        boolean onCondition(String url);
    }

}
