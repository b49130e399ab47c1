// Stand-in for androidx.core's font request callback, a library internal this fragment reaches.
package typeface;

public interface FontResultHandler {
}
