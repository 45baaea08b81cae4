/*
 * Gives this package a logger type that adds nothing to app.util.Logger.
 */
package startup.util;

public class LogUtils extends app.util.Logger {
}
