// Stand-in for Firebase Crashlytics' CustomKeysAndValues: the keys a crash report would carry.
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomKeysAndValues {
    final Map<String, String> keysAndValues;

    CustomKeysAndValues(Builder builder) {
        keysAndValues = new LinkedHashMap<>(builder.map);
    }

    /**
     * Unlike Crashlytics' Builder, this stub lacks putBoolean, putLong, putFloat and putDouble.
     */
    public static class Builder {
        private final Map<String, String> map = new LinkedHashMap<>();

        public Builder putString(String key, String value) {
            map.put(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            map.put(key, String.valueOf(value));
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(this);
        }
    }
}
