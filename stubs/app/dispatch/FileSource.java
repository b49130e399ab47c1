// Stand-in for the Mobile Ads SDK's file source, a library internal this fragment reaches.
package app.dispatch;

import java.io.File;

public interface FileSource {
    File getFile();
}
