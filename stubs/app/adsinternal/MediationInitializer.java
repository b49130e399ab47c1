// Stand-in for the Mobile Ads SDK's mediation initializer, a library internal this fragment reaches.
package app.adsinternal;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public abstract class MediationInitializer {
    public ScheduledExecutorService timeoutExecutor;
    public StartTracker startTracker;
    public EventSink eventSink;
    public Executor callbackExecutor;
    public Executor workExecutor;
    public AdapterFactory adapterFactory;

    public abstract void updateStatus(String adapterName, boolean ready, String description, int latency);

    public interface StartTracker {
        void onStart(String adapterName);
    }

    public interface EventSink {
        void post(AdapterStartEvent event);
    }

    public interface AdapterFactory {
        AdapterPair create(String adapterName, JSONObject settings) throws AdapterException;
    }
}
