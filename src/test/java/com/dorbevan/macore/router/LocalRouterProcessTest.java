/*
 * Runs on a plain Application, so the app's own startup does not run. The first test checks that
 * LocalRouter.getInstance keys instances by process name, giving one object per name. The second
 * binds DDSRouterConnectService and sends a request for an unknown provider through its AIDL stub.
 * It then checks by reflection that LocalRouter's static instance map now holds a router for the
 * voice process name.
 */
package com.dorbevan.macore.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.dorbevan.lanrovio.voice.service.DDSRouterConnectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Every process has its own router; a process's connect service hands requests to that one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalRouterProcessTest {
    @Test
    public void oneRouterPerProcess() {
        Application app = RuntimeEnvironment.getApplication();
        LocalRouter main = LocalRouter.getInstance(app, "com.dorbevan.lite:a");
        LocalRouter other = LocalRouter.getInstance(app, "com.dorbevan.lite:b");
        assertNotSame(main, other);
        // A second lookup with the same name yields the same object, so routers are cached rather
        // than built on each call.
        assertSame(other, LocalRouter.getInstance(app, "com.dorbevan.lite:b"));
        assertEquals("com.dorbevan.lite:b", other.getProcessName());
    }

    @Test
    public void connectServiceUsesItsDeclaredProcess() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDSRouterConnectService.class);
        IBinder binder = Robolectric.buildService(DDSRouterConnectService.class, intent).create().get().onBind(intent);
        RouterRequest request = RouterRequestBuilder.obtain(RuntimeEnvironment.getApplication())
                .domain("com.dorbevan.lite:voice").provider("no_such_provider").action("none");
        // The answer is false for a provider that does not exist. The call is made so that the
        // service's process gets its router, which is checked next.
        assertEquals(false, ILocalRouterAIDL.Stub.asInterface(binder).checkResponseAsync(request));
        Map<String, LocalRouter> routers = ReflectionHelpers.getStaticField(LocalRouter.class, "sInstances");
        assertTrue(routers.containsKey("com.dorbevan.lite:voice"));
    }
}
