/*
 * Bundles many callback roles into one class. Each constructor stores a single payload object and
 * a tag, and most methods cast the payload to the type they expect and act on it. The shared
 * methods handleResult, handleFailure, releaseReference and deliver switch on the tag to pick a
 * branch, so a holder works only through the methods that match the constructor that made it.
 * Holders can also create each other: handleResult wraps a response in a new tag-13 holder, and
 * deliver then hands that response to each listener. Other methods forward signal results, time
 * events, rebalance a rope stack or start a one-shot thread.
 */
package app.dispatch;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;

import java.io.File;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import strings.StringConcat;
import tasks.BackgroundTask;
import wrappers.ObjectHolder;

/**
 * A call on a method whose cast does not fit this instance's payload fails with
 * ClassCastException, so callers must use only the interface role that matches the constructor
 * used.
 */
public final class TaggedCallbackHolder implements ValueConsumer, ValueTransformer, ReferenceReleaser, SignalCallbacks,
        FileSource, VideoStateCallback, com.google.android.gms.internal.ads.gn, com.google.android.gms.internal.ads.ri,
        TimingListener, SignalRequester, ToggleListener, com.google.android.gms.internal.ads.xi, AdapterInitializer,
        AsyncCallback, com.google.android.gms.internal.ads.fm, RequestTaskFactory {
    /**
     * Set once by the constructor. Its runtime type is fixed by the tag, and every method that
     * reads it relies on that pairing.
     */
    public final Object payload;
    public static TaggedCallbackHolder sharedInstance;
    // Selects which behaviour the shared callback methods run.
    public final int tag;

    /**
     * Tag 1 keeps the key only as the payload; no shown method reads it back.
     */
    public TaggedCallbackHolder(ECPublicKey key) {
        this.tag = 1;
        this.payload = key;
    }

    /**
     * Tag 6 owns a fresh flag that startThread uses to allow exactly one thread start.
     */
    public TaggedCallbackHolder() {
        this.tag = 6;
        this.payload = new AtomicBoolean(false);
    }

    public TaggedCallbackHolder(VideoHost host) {
        this.tag = 10;
        this.payload = host;
    }

    public TaggedCallbackHolder(AdapterHolder holder) {
        this.tag = 19;
        this.payload = holder;
    }

    public TaggedCallbackHolder(Context context) {
        this.tag = 12;
        this.payload = context;
    }

    public TaggedCallbackHolder(StateNotifier notifier) {
        this.tag = 15;
        this.payload = notifier;
    }

    public TaggedCallbackHolder(JSONObject json) {
        this.tag = 25;
        this.payload = json;
    }

    /**
     * Tag 28 starts with an empty stack, which appendByteString fills; the owner argument is not
     * stored.
     */
    public TaggedCallbackHolder(RopeConcatenation owner) {
        this.tag = 28;
        this.payload = new ArrayDeque<>();
    }

    public TaggedCallbackHolder(AdResponse target) {
        this.tag = 13;
        this.payload = target;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.th target) {
        this.tag = 17;
        this.payload = target;
    }

    public TaggedCallbackHolder(ResponseNotifier notifier) {
        this.tag = 16;
        this.payload = notifier;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.rl engineHolder) {
        this.tag = 20;
        this.payload = engineHolder;
    }

    public TaggedCallbackHolder(AdEvent event) {
        this.tag = 14;
        this.payload = event;
    }

    public TaggedCallbackHolder(StatusTracker tracker) {
        this.tag = 9;
        this.payload = tracker;
    }

    public TaggedCallbackHolder(TimingRecorder recorder) {
        this.tag = 21;
        this.payload = recorder;
    }

    public TaggedCallbackHolder(PendingResult pendingResult) {
        this.tag = 8;
        this.payload = pendingResult;
    }

    public TaggedCallbackHolder(AdResponseProcessor processor) {
        this.tag = 11;
        this.payload = processor;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.zl sessionHolder) {
        this.tag = 23;
        this.payload = sessionHolder;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.n8 target) {
        this.tag = 0;
        this.payload = target;
    }

    public TaggedCallbackHolder(KeyMaterial target) {
        this.tag = 2;
        this.payload = target;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.pb target) {
        this.tag = 4;
        this.payload = target;
    }

    public TaggedCallbackHolder(File file) {
        this.tag = 3;
        this.payload = file;
    }

    public TaggedCallbackHolder(JsEngineReference engine) {
        this.tag = 5;
        this.payload = engine;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.z_2 source) {
        this.tag = 27;
        this.payload = source;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.g5_2 target) {
        this.tag = 22;
        this.payload = target;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.in target) {
        this.tag = 26;
        this.payload = target;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.nd signalCallback) {
        this.tag = 7;
        this.payload = signalCallback;
    }

    public TaggedCallbackHolder(com.google.android.gms.internal.ads.lm target) {
        this.tag = 24;
        this.payload = target;
    }

    @Override
    public RequestTask convert(RequestParams object) {
        // Conversion is left entirely to the lm payload's b method; only a tag-24 holder can run
        // it.
        return ((com.google.android.gms.internal.ads.lm) this.payload).b(object);
    }

    @Override
    public void initialize(boolean enabled, Context context, InitializationListener listener) throws AdapterException {
        AdapterHolder holder = (AdapterHolder) this.payload;
        // Enables or disables the adapter first, then passes it the context wrapped in an
        // ObjectHolder.
        try {
            ((com.google.android.gms.internal.ads.vm) holder.adapter).b(enabled);
            com.google.android.gms.internal.ads.vm adapter = (com.google.android.gms.internal.ads.vm) holder.adapter;
            // Any throwable from q2, checked or not, is wrapped here so that the outer catch can
            // turn it into the declared AdapterException.
            try {
                adapter.a.q2(new ObjectHolder<>(context));
            }
            catch (Throwable throwable) {
                throw new AdapterCallException(throwable);
            }
        }
        catch (AdapterCallException callException) {
            // Unwraps the cause, so callers see the throwable q2 raised rather than the internal
            // wrapper.
            throw new AdapterException(callException.getCause());
        }
    }

    /**
     * Reads media_type from the JSON payload, and uses -1 when the key is missing or not numeric.
     */
    public int getMediaType() {
        int result = ((JSONObject)this.payload).optInt("media_type", -1);
        // Maps 0 to 2 and 1 to 1, and anything else to 3. For example, a missing key gives -1,
        // which becomes 3, and 5 also becomes 3.
        result = result != 0 ? (result != 1 ? 3 : 1) : 2;
        return result;
    }

    public Thread startThread(Context context, String value) {
        // The compare-and-set succeeds only for the first caller, so later calls, including
        // concurrent ones, get null and no second thread starts.
        if (!((AtomicBoolean)this.payload).compareAndSet(false, true)) {
            return null;
        }
        // The task receives this holder along with the context and value, so it runs against the
        // same shared flag.
        Thread thread = new Thread(new BackgroundTask(this, context, value));
        thread.start();
        return thread;
    }

    // Pushes the leaves of a rope onto the stack, merging smaller trees to keep it balanced.
    public void appendByteString(com.google.android.gms.internal.ads.hw other) {
        ArrayDeque<com.google.android.gms.internal.ads.hw> stack = (ArrayDeque<com.google.android.gms.internal.ads.hw>) this.payload;
        // When j() is true, other goes onto the stack as one unit. Otherwise it must be an ax,
        // whose children are added one by one further down.
        if (other.j()) {
            // A negative binarySearch result is -(insertion point) - 1. The two steps below turn
            // it into insertion point - 1, the last slot whose entry is below f(). For example, -4
            // becomes 2, and an exact match keeps its index.
            int index = Arrays.binarySearch(com.google.android.gms.internal.ads.ax.h, other.f());
            if (index < 0) {
                index++;
                index = -index - 1;
            }
            // For the index-2 example, limit is A(3). A top entry below this bound must be merged,
            // not left beside other.
            int limit = com.google.android.gms.internal.ads.ax.A(index + 1);
            // With an empty stack, or a top that is large enough, other is simply pushed.
            if (!stack.isEmpty() && stack.peek().f() < limit) {
                int depthLimit = com.google.android.gms.internal.ads.ax.A(index);
                com.google.android.gms.internal.ads.hw tree = stack.pop();
                // Folds smaller entries under the top into one tree. Each popped entry becomes the
                // left child, which keeps the original order of the pieces.
                while (!stack.isEmpty() && stack.peek().f() < depthLimit) {
                    com.google.android.gms.internal.ads.hw left = stack.pop();
                    tree = new com.google.android.gms.internal.ads.ax(left, tree);
                }
                // The merged smaller trees go on the left and the new piece on the right, so the
                // order of the content is kept.
                com.google.android.gms.internal.ads.ax combined = new com.google.android.gms.internal.ads.ax(tree, other);
                // Keeps absorbing stack entries while the one below is too small for combined.
                // Each pass recomputes the bound from combined.c, because combined grows on every
                // merge.
                while (!stack.isEmpty()) {
                    int combinedIndex = Arrays.binarySearch(com.google.android.gms.internal.ads.ax.h, combined.c);
                    if (combinedIndex < 0) {
                        combinedIndex++;
                        combinedIndex = -combinedIndex - 1;
                    }
                    // Moves one slot past the last entry below c, as limit does for other above.
                    combinedIndex++;
                    int combinedLimit = com.google.android.gms.internal.ads.ax.A(combinedIndex);
                    // Stops as soon as the next entry is at least the bound. Larger trees stay
                    // separate, which keeps the stack balanced.
                    if (stack.peek().f() >= combinedLimit) {
                        break;
                    }
                    com.google.android.gms.internal.ads.hw left = stack.pop();
                    combined = new com.google.android.gms.internal.ads.ax(left, combined);
                }
                // The single merged tree replaces every entry it absorbed.
                stack.push(combined);
            } else {
                stack.push(other);
            }
            return;
        }
        // Walks into the rope recursively, left child d before right child e, so pieces reach the
        // stack in order.
        if (other instanceof com.google.android.gms.internal.ads.ax) {
            com.google.android.gms.internal.ads.ax rope = (com.google.android.gms.internal.ads.ax) other;
            this.appendByteString(rope.d);
            this.appendByteString(rope.e);
            return;
        }
        // Any type of piece other than the two handled above is rejected with its class name in
        // the message.
        String className = String.valueOf(other.getClass());
        throw new IllegalArgumentException(StringConcat.concat(new StringBuilder(className.length() + 49),
                "Has a new type of ByteString been created? Found ", className));
    }

    /**
     * Forwards to the host's current listener. With no listener set, the event is dropped.
     */
    @Override
    public void notifyStateChanged(boolean state, long time) {
        VideoHost host = (VideoHost)this.payload;
        VideoStateListener listener = host.stateListener;
        // The listener is read once into a local, so the null check and the call use the same
        // reference.
        if (listener != null) {
            listener.onStateChanged(state, time);
        }
    }

    /**
     * Elapsed time is now minus start. For example, a start of 1000 and a now of 1250 records 250,
     * with the three middle arguments left null.
     */
    @Override
    public void logTiming(int code, long startTime, String message) {
        ((TimingRecorder)this.payload).recordEvent(code, System.currentTimeMillis() - startTime, null, null, null, message);
    }

    /**
     * The toggle value is ignored: the notifier simply re-sends whatever state it currently holds.
     */
    @Override
    public void onToggle(boolean enabled) {
        StateNotifier notifier = (StateNotifier)this.payload;
        notifier.notifyState(notifier.currentState);
    }

    /**
     * Passes each config entry of the response to its registered listener and returns the same
     * response, so the call can sit in a transform chain.
     */
    @Override
    public Object transform(Object object) {
        AdResponseProcessor processor = (AdResponseProcessor)this.payload;
        AdResponse response = (AdResponse)object;
        ListenerRegistry registry = processor.listenerRegistry;
        for (ConfigEntry entry : response.details.configEntries) {
            // A JSON listener takes precedence. When both kinds are registered for a key, the map
            // listener for that key is never called.
            if (registry.jsonListeners.containsKey(entry.key)) {
                registry.jsonListeners.get(entry.key).onConfig(entry.value);
                continue;
            }
            // Entries with no listener of either kind are skipped silently.
            if (!registry.mapListeners.containsKey(entry.key)) continue;
            MapConfigListener listener = registry.mapListeners.get(entry.key);
            JSONObject json = entry.value;
            // Flattens the JSON object into string pairs: optString turns non-string values into
            // their text form, and nested values are not walked.
            HashMap<String, String> hashMap = new HashMap<>();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key);
                if (value == null) continue;
                hashMap.put(key, value);
            }
            listener.onConfig(hashMap);
        }
        return response;
    }

    /**
     * Records only the latency, measured the same way as in logTiming.
     */
    @Override
    public void reportProgress(int code, long startTime) {
        ((TimingRecorder)this.payload).recordLatency(code, System.currentTimeMillis() - startTime);
    }

    /**
     * Tag 20 stores and starts an engine, tag 16 fans a response out, tag 9 marks success, and tag
     * 8 drops a pending entry. Every other tag falls into the session branch, which needs a zl
     * payload.
     */
    @Override
    public void handleResult(Object object) {
        switch (this.tag) {
            case 20: {
                com.google.android.gms.internal.ads.vi engine = (com.google.android.gms.internal.ads.vi)object;
                com.google.android.gms.internal.ads.rl holder = (com.google.android.gms.internal.ads.rl)this.payload;
                // Assignment and startup happen under the holder's lock, so other threads
                // synchronizing on it never see the engine set but not yet started.
                synchronized (holder) {
                    holder.g = engine;
                    holder.g.a();
                }
                break;
            }
            // Each listener receives a fresh tag-13 holder; deliver then calls onAdResponse on it
            // with this response.
            case 16: {
                AdResponse response = (AdResponse)object;
                ((ResponseNotifier)this.payload).listeners.forEachListener(new TaggedCallbackHolder(response));
                break;
            }
            case 9: {
                ((StatusTracker)this.payload).status.set(1);
                break;
            }
            // Removes the pending result from the shared vf.l collection, as handleFailure does,
            // so it leaves whether the work succeeded or failed.
            case 8: {
                com.google.android.gms.internal.ads.vf.l.remove((PendingResult)this.payload);
                break;
            }
            default: {
                com.google.android.gms.internal.ads.di session = (com.google.android.gms.internal.ads.di)object;
                com.google.android.gms.internal.ads.zl holder = (com.google.android.gms.internal.ads.zl)this.payload;
                synchronized (holder) {
                    // The previous session, if any, gets b() before it is replaced, so two
                    // sessions are never both attached.
                    com.google.android.gms.internal.ads.di current = holder.i;
                    if (current != null) {
                        current.b();
                    }
                    // The new session is stored before its listener, the attach task and a() run,
                    // so all of them see it as current.
                    holder.i = session;
                    com.google.android.gms.internal.ads.jh listener = session.i;
                    if (listener != null) {
                        listener.R(holder);
                    }
                    // Scheduled through the holder's f, then the session's a() runs while the lock
                    // is still held.
                    holder.f.b(new AttachTask(session, holder, holder.f));
                    session.a();
                }
                break;
            }
        }
    }

    /**
     * Only tags 8 and 9 react to failure: 8 removes the pending result and 9 sets the status to
     * -1. All other tags ignore it.
     */
    @Override
    public void handleFailure(Throwable throwable) {
        switch (this.tag) {
            case 8: {
                com.google.android.gms.internal.ads.vf.l.remove((PendingResult)this.payload);
                break;
            }
            case 9: {
                ((StatusTracker)this.payload).status.set(-1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Copies the current settings into a builder, applies the u4_2 payload through z3_2.z, and
     * writes the result back to the config builder.
     */
    @Override
    public void apply(ConfigBuilder builder) {
        com.google.android.gms.internal.ads.u4_2 value = (com.google.android.gms.internal.ads.u4_2)this.payload;
        SettingsBuilder settings = builder.message.getSettings().toBuilder();
        // A builder still marked built shares its instance with the message, so it is copied
        // before mutation to leave the original settings untouched.
        if (settings.isBuilt) {
            settings.copyOnWrite();
            settings.isBuilt = false;
        }
        com.google.android.gms.internal.ads.z3_2.z(settings.instance, value);
        builder.setSettings(settings);
    }

    /**
     * Fetches the signal service from the th payload's provider on each call and asks it for the
     * signals named in the request's j field.
     */
    @Override
    public PendingResult getSignalResponse(com.google.android.gms.internal.ads.xe request) {
        Object provider = ((com.google.android.gms.internal.ads.th)this.payload).d;
        return ((SignalService)((ServiceProvider)provider).get()).getSignals(request.j);
    }

    /**
     * Tag 5 rejects the engine, and tag 20 clears the stored engine under its lock. Any other tag
     * clears the zl session, mirroring what handleResult set.
     */
    @Override
    public void releaseReference() {
        switch (this.tag) {
            case 5: {
                zze.zza("Rejecting reference for JS Engine.");
                ((JsEngineReference)this.payload).reject();
                break;
            }
            case 20: {
                com.google.android.gms.internal.ads.rl holder = (com.google.android.gms.internal.ads.rl)this.payload;
                synchronized (holder) {
                    holder.g = null;
                }
                break;
            }
            default: {
                com.google.android.gms.internal.ads.zl holder = (com.google.android.gms.internal.ads.zl)this.payload;
                synchronized (holder) {
                    holder.i = null;
                }
                break;
            }
        }
    }

    /**
     * Reports the error's zza() value to the nd callback. A RemoteException is logged and
     * swallowed, so the failure does not reach the caller.
     */
    @Override
    public void onFailure(AdError adError) {
        try {
            ((com.google.android.gms.internal.ads.nd)this.payload).b(adError.zza());
        }
        catch (RemoteException remoteException) {
            // Logged with an empty message; the exception itself carries the detail.
            AdsLog.log("", remoteException);
        }
    }

    @Override
    public void onSuccess(String signals) {
        try {
            ((com.google.android.gms.internal.ads.nd)this.payload).zze(signals);
        }
        catch (RemoteException remoteException) {
            AdsLog.log("", remoteException);
        }
    }

    @Override
    public void onFailure(String message) {
        try {
            ((com.google.android.gms.internal.ads.nd)this.payload).a(message);
        }
        catch (RemoteException remoteException) {
            AdsLog.log("", remoteException);
        }
    }

    /**
     * Passes this holder's payload to the object handed in, which must be the listener type its
     * tag expects: tag 22 calls K2, 14 onEvent, 13 onAdResponse, 12 onContext, and 4 checks
     * readiness. Other tags take the in branch.
     */
    @Override
    public void deliver(Object object) {
        try {
            // The default branch comes first but acts only when no case matches; it passes the in
            // payload's a and b fields to the sink.
            switch (this.tag) {
                default: {
                    com.google.android.gms.internal.ads.in target = (com.google.android.gms.internal.ads.in)this.payload;
                    EventSink sink = (EventSink)object;
                    Object eventType = target.a;
                    String name = target.b;
                    sink.accept((com.google.android.gms.internal.ads.jn)eventType, name);
                    return;
                }
                case 22: {
                    com.google.android.gms.internal.ads.g5_2 target = (com.google.android.gms.internal.ads.g5_2)this.payload;
                    ((com.google.android.gms.internal.ads.g7)object).K2(target);
                    return;
                }
                case 14: {
                    AdEvent event = (AdEvent)this.payload;
                    ((AdEventListener)object).onEvent(event);
                    return;
                }
                case 13: {
                    AdResponse response = (AdResponse)this.payload;
                    ((AdResponseListener)object).onAdResponse(response);
                    return;
                }
                case 12: {
                    Context context = (Context)this.payload;
                    ((ContextListener)object).onContext(context);
                    return;
                }
                // Marks the pb target only when the state is ready. A state that is not ready
                // leaves h unchanged rather than clearing it.
                case 4: {
                    com.google.android.gms.internal.ads.pb target = (com.google.android.gms.internal.ads.pb)this.payload;
                    ReadyState state = (ReadyState)object;
                    if (state.isReady()) {
                        target.h = 1;
                    }
                    return;
                }
            }
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, so checked exceptions from listeners
            // propagate even though deliver declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the file given to the tag-3 constructor, unchanged.
     */
    @Override
    public File getFile() {
        return (File)this.payload;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T does nothing at runtime, and the RuntimeException
        // return type lets callers write throw rethrow(t), so the compiler sees the branch end.
        throw (T) thrown;
    }
}
