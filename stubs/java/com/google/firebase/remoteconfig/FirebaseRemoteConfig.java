// Stand-in for Firebase Remote Config (not served): fetchAndActivate reads the values from a JSON
// object in the file named by the system property "firebase.remoteconfig.json" (default
// stubs/data/firebase/remote_config.json); before that, or for a missing key, the defaults answer.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    public static final String PATH_PROPERTY = "firebase.remoteconfig.json";
    public static final String DEFAULT_PATH = "stubs/data/firebase/remote_config.json";

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Succeeds with true when the fetched values differ from the active ones. */
    public synchronized Task<Boolean> fetchAndActivate() {
        // Read at once on the calling thread, so the task comes back already complete, unlike the
        // real client, which fetches in the background.
        File file = new File(System.getProperty(PATH_PROPERTY, DEFAULT_PATH));
        Map<String, String> fetched = new HashMap<>();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                fetched.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception e) {
            return Tasks.forException(new Exception("Remote config fetch failed: " + e.getMessage(), e));
        }
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    private synchronized String value(String key) {
        String v = active.get(key);
        return v != null ? v : defaults.get(key);
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        // Only "true" in any case and "1" count as true here, while the real client also takes
        // "t", "yes", "y" and "on".
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    public long getLong(String key) {
        String v = value(key);
        try {
            return v == null ? 0L : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }
}
