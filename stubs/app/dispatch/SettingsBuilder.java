// Stand-in for a protobuf-lite message builder of the Mobile Ads SDK, a library internal this fragment reaches.
package app.dispatch;

public abstract class SettingsBuilder {
    public boolean isBuilt;
    public Object instance;

    public abstract void copyOnWrite();
}
