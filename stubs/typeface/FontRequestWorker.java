// Stand-in for androidx.core's font request worker, a library internal this fragment reaches.
package typeface;

public class FontRequestWorker {
}
