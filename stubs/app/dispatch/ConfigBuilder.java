// Stand-in for a protobuf-lite message builder of the Mobile Ads SDK, a library internal this fragment reaches.
package app.dispatch;

public abstract class ConfigBuilder {
    public Message message;

    public abstract void setSettings(SettingsBuilder settings);

    public interface Message {
        Settings getSettings();
    }

    public interface Settings {
        SettingsBuilder toBuilder();
    }
}
