package app.task;

/**
 * Callback that can be attached to a {@link Task}.
 */
public interface TaskCallback {
}
