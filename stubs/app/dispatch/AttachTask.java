// Stand-in for the Mobile Ads SDK's session attach task, a library internal this fragment reaches.
package app.dispatch;

import com.google.android.gms.internal.ads.di;
import com.google.android.gms.internal.ads.zl;

public class AttachTask implements Runnable {
    public final di session;
    public final zl owner;
    public final zl.TaskQueue queue;

    public AttachTask(di session, zl owner, zl.TaskQueue queue) {
        this.session = session;
        this.owner = owner;
        this.queue = queue;
    }

    @Override
    public void run() {
    }
}
