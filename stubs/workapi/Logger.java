// Stand-in for WorkManager's Logger, a library internal this fragment reaches.
package workapi;

public final class Logger {
    /** tagWithPrefix: "WM-" and at most 20 characters of the name. */
    public static String tag(String name) {
        return "WM-" + (name.length() >= 20 ? name.substring(0, 20) : name);
    }
}
