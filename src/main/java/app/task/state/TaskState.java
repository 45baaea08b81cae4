/*
 * Holds process-wide static task state: a version string that starts empty and a shared atomic
 * counter that increment() raises by one without locking, even when called from several threads.
 */
package app.task.state;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskState {

    private static volatile String version = "";
    private static List<Object> pending = new ArrayList<>();
    private static AtomicInteger counter = new AtomicInteger();
    private static boolean initialized = false;


    public static String getVersion() {
        return version;
    }

    public static void increment() {
        counter.getAndIncrement();
    }
}
