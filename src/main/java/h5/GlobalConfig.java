package h5;

/**
 * Process-wide settings shared by the config classes.
 */
public class GlobalConfig {
    /**
     * Static, so one value is shared by every reader in the process.
     */
    public static String fallbackKey = "";
}
