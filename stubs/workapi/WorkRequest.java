// Stand-in for WorkManager's WorkRequest, a library internal this fragment reaches.
package workapi;

public abstract class WorkRequest {
    public abstract String getId();
}
