/* Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served): fetchAndActivate posts the fetch of Firebase's client (namespace firebase of the app's project, with its API key) to the remote config server, firebaseremoteconfig.googleapis.com, over http, and activates the entries it answers; getString reads the activated value, "" for a key that has none. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> activated = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The activated value of the key; "" when the last activated config lacks it. */
    public String getString(String key) {
        String value = activated.get(key);
        return value == null ? "" : value;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Fetches the server's config in the background and activates it: true when that changed the activated values. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> done = new TaskCompletionSource<>();
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseOptions options = app.getOptions();
        new Thread(() -> {
            try {
                String projectNumber = options.getApplicationId().split(":")[1];
                HttpURLConnection connection = (HttpURLConnection) new URL("http://firebaseremoteconfig.googleapis.com/v1/projects/"
                        + projectNumber + "/namespaces/firebase:fetch").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("X-Goog-Api-Key", options.getApiKey());
                JsonObject request = new JsonObject();
                request.addProperty("appId", options.getApplicationId());
                request.addProperty("packageName", app.getApplicationContext().getPackageName());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                JsonObject answer;
                try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    answer = JsonParser.parseReader(in).getAsJsonObject();
                }
                Map<String, String> fetched = new HashMap<>();
                if (answer.has("entries")) {
                    for (Map.Entry<String, JsonElement> entry : answer.getAsJsonObject("entries").entrySet()) {
                        fetched.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                boolean changed = !fetched.equals(activated);
                activated = fetched;
                done.setResult(changed);
            } catch (Exception e) {
                done.setException(e);
            }
        }, "firebase-remote-config").start();
        return done.getTask();
    }
}
