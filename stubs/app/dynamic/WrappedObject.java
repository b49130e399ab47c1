// Stand-in for Play services' object wrapper, a library internal this fragment reaches.
package app.dynamic;

public class WrappedObject<T> {
    public final T value;

    public WrappedObject(T value) {
        this.value = value;
    }
}
