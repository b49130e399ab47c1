// Stand-in for the Mobile Ads SDK's status tracker, a library internal this fragment reaches.
package app.dispatch;

import java.util.concurrent.atomic.AtomicInteger;

public class StatusTracker {
    public final AtomicInteger status = new AtomicInteger();
}
