/*
 * Publishes the device location as a sticky message on the topic "upload.location" through the
 * local router's voice provider, as an RPC of type publish_sticky. uploadLocation turns the
 * AILocation into JSON, stamps it with the current local time and fires the route request without
 * waiting for it. Results and errors go to empty consumers and are dropped. A lazily created
 * shared instance is the entry point, and publishStickyTopic sends any topic and value the same
 * way.
 */
package com.dorbevan.lanrovio.common;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequestUtil;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class DuiLocationUploader {
    private static final String TAG = "DuiLocationUploader";
    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unsynchronized first check.
     */
    private static volatile DuiLocationUploader sInstance;

    public static DuiLocationUploader getInstance() {
        if (sInstance == null) {
            synchronized (DuiLocationUploader.class) {
                if (sInstance == null) {
                    sInstance = new DuiLocationUploader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends the same route request as uploadLocation but with a topic and value from the caller;
     * the catch only sees exceptions thrown while building or subscribing, while failures of the
     * route itself go to the empty error consumer.
     */
    private static void publishStickyTopic(String topic, String value) {
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite:voice")
                            .provider("voice")
                            .data("type", "publish_sticky")
                            .data("topic", topic)
                            .data("value", value)
                            .action("rpc")).subscribe(new Consumer<MaActionResult>() {
                @Override
                public void accept(MaActionResult maActionResult) throws Exception {
                }
            }, new Consumer<Throwable>() {
                // Supplying an error consumer keeps RxJava from treating a failed route as an
                // unhandled error, so failures are silently ignored.
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        AILog.d(TAG, "uploadLocation ");
    }

    private String getNowDate() {
        // A new SimpleDateFormat is built on each call, since instances of that class are not
        // thread-safe. "+0800" contains no pattern letters, so it is copied literally and is not
        // derived from the device zone.
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss+0800", Locale.CHINA);
        // Replacing the space with T gives text of the form yyyy-MM-ddTHH:mm:ss+0800.
        return sdf.format(new Date()).replace(" ", "T");
    }

    public void uploadLocation(final AILocation location) {
        // A null location is ignored without any log.
        if (location != null) {
            try {
                JSONObject arry = location.toJson();
                // JSONObject.put replaces any "time" key that toJson already produced.
                arry.put("time", getNowDate());

                LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(),
                        RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                                .domain("com.dorbevan.lite:voice")
                                .provider("voice")
                                .data("type", "publish_sticky")
                                .data("topic", "upload.location")
                                .data("value", arry.toString())
                                .action("rpc")).subscribe(new Consumer<MaActionResult>() {
                    @Override
                    public void accept(MaActionResult maActionResult) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

                AILog.d(TAG, "uploadLocation topic:" + "upload.location" + ",value:"+ arry.toString());
            } catch (Exception e) {
                // Any exception thrown while building the JSON or the route request ends here, so
                // the call never throws and the location is simply not sent.
                e.printStackTrace();
                AILog.d(TAG, "uploadLocation exception:" + e);
            }
        }
    }
}
