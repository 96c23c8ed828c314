// Stand-in for AndroidX Activity's ActivityResultCallback (renamed).
package results;

public interface ResultCallback<T> {
    void onResult(T result);
}
