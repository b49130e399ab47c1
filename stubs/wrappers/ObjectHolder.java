// Stand-in for Play services' object wrapper, a library internal this fragment reaches.
package wrappers;

public class ObjectHolder<T> {
    public final T value;

    public ObjectHolder(T value) {
        this.value = value;
    }
}
