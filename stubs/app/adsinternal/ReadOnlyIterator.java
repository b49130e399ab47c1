// Stand-in for the Mobile Ads SDK's read-only iterator, a library internal this fragment reaches.
package app.adsinternal;

public class ReadOnlyIterator<E> {
}
