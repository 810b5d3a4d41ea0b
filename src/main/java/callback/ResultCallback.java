package callback;

/**
 * Passes a single result of type T back to the caller.
 */
public interface ResultCallback<T> {
    void onResult(T data);
}
