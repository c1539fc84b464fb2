/*
 * Stand-in for the app's servers: the server's store. It reads stubs/server/data/store.json
 * (templates, categories, banners, videos, music ... in the field names the app's response classes
 * use) and keeps what clients post (moments, music, logs, uploaded files) for the life of the JVM.
 * Paths written "cdn/..." in the store are files under data/cdn, served by the CDN path.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class ContentStore {

    /** Host that the CDN paths of the store are served from. */
    static final String CDN = "http://cdn.example/";

    final File data;
    final File uploads;
    private final JsonObject store;
    private long nextId;

    ContentStore(File data) throws IOException {
        this.data = data;
        try (Reader reader = Files.newBufferedReader(new File(data, "store.json").toPath(), StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(reader).getAsJsonObject();
        }
        uploads = Files.createTempDirectory("stand-in-uploads").toFile();
        uploads.deleteOnExit();
        nextId = 100000;
    }

    synchronized long newId() {
        return ++nextId;
    }

    /** The named list of the store (empty when the store has none); callers lock on the store to change it. */
    synchronized JsonArray list(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    synchronized JsonObject object(String name) {
        return store.has(name) ? store.getAsJsonObject(name) : new JsonObject();
    }

    synchronized List<JsonObject> find(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement each : list(name)) {
            if (filter.test(each.getAsJsonObject())) {
                found.add(each.getAsJsonObject());
            }
        }
        return found;
    }

    synchronized void add(String name, JsonObject item) {
        list(name).add(item);
    }

    synchronized boolean remove(String name, Predicate<JsonObject> filter) {
        JsonArray list = list(name);
        for (int i = 0; i < list.size(); i++) {
            if (filter.test(list.get(i).getAsJsonObject())) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A copy of an item as it goes out: "cdn/..." paths become CDN addresses. */
    static JsonElement published(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            return text.startsWith("cdn/") ? new JsonPrimitive(CDN + text) : element;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement each : element.getAsJsonArray()) {
                copy.add(published(each));
            }
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), published(entry.getValue()));
            }
            return copy;
        }
        return element;
    }

    static String text(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static long number(JsonObject item, String field) {
        JsonElement value = item.get(field);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether any of the item's fields holds the keyword (names, keywords, ...), case-insensitive. */
    static boolean matches(JsonObject item, String keyword, String... fields) {
        String wanted = keyword.toLowerCase(Locale.ROOT);
        for (String field : fields) {
            if (text(item, field).toLowerCase(Locale.ROOT).contains(wanted)) {
                return true;
            }
        }
        return false;
    }

    /** File of a CDN path: the store's files, then the uploads. */
    File file(String cdnPath) {
        String relative = cdnPath.replaceFirst("^/?cdn/", "");
        if (relative.contains("..")) {
            return null;
        }
        File upload = relative.startsWith("uploads/") ? new File(uploads, relative.substring("uploads/".length())) : null;
        return upload != null ? upload : new File(new File(data, "cdn"), relative);
    }
}
