// Stand-in for Firebase messaging's RemoteMessage (FCM is not served for this build): a push as the platform delivers it, an extras Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    /** The payload keys: every string extra but the transport's own (from, collapse_key, message_type, google.*, gcm.*). */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    public Notification getNotification() {
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        /**
         * The SDK's setData replaces all data added before; this only adds the entries, keeping
         * earlier keys.
         */
        public Builder setData(Map<String, String> values) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }
}
