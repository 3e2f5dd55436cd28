// Stand-in for the messaging library's BugleGservices (AOSP Messaging's server-pushed settings; no such service here: each key reads its default).
package external.messaging.core.util;

public class BugleGservices {
    private static final BugleGservices INSTANCE = new BugleGservices();

    public static BugleGservices get() {
        return INSTANCE;
    }

    public String getString(String key, String defaultValue) {
        return System.getProperty("bugle." + key, defaultValue);
    }
}
