// Stand-in for the Mobile Ads SDK's initialization complete task, a library internal this fragment reaches.
package app.adsinternal;

public class InitializationCompleteTask implements Runnable {
    public final MediationInitializer initializer;

    public InitializationCompleteTask(MediationInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void run() {
    }
}
