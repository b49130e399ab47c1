// Stand-in for the Mobile Ads SDK's ad response, a library internal this fragment reaches.
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {
    public Details details;

    public static class Details {
        public List<ConfigEntry> configEntries = new ArrayList<>();
    }
}
