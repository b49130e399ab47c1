// Stand-in for Play services' Api descriptor, a library internal this fragment reaches.
package app.services;

public class ServiceApi<O extends ServiceApi.Options> {
    public interface Options {
    }
}
