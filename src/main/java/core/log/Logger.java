/*
 * Gives this package a Logger type that adds nothing to app.util.Logger.
 */
package core.log;

public class Logger extends app.util.Logger {
}
