// Stand-in for the Mobile Ads SDK's background task, a library internal this fragment reaches.
package tasks;

import android.content.Context;

import app.dispatch.TaggedCallbackHolder;

public class BackgroundTask implements Runnable {
    public final TaggedCallbackHolder owner;
    public final Context context;
    public final String value;

    public BackgroundTask(TaggedCallbackHolder owner, Context context, String value) {
        this.owner = owner;
        this.context = context;
        this.value = value;
    }

    @Override
    public void run() {
    }
}
