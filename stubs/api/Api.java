// Stand-in for Play services' Api, a library internal this fragment reaches.
package api;

public class Api {
    public interface ApiOptions {
    }

    public interface MessageIndicator {
        boolean requiresGooglePlayServices();

        int getMinApkVersion();
    }
}
