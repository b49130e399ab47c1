// Stand-in for WorkManager's WorkManagerImpl, a library internal this fragment reaches.
package work;

public class WorkManagerImpl {
}
