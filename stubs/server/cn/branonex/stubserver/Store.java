// Part of the stand-in API server (see StubServer): its in-memory records.
package cn.branonex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Records as JSON objects, by kind. Each seed file data/KIND.json holds a JSON array of one
 * kind's records ("fields" from fields.json). Reads hand out copies; changes go through change.
 */
public final class Store {

    private final Path seedFolder;
    private final Map<String, List<JsonObject>> kinds = new HashMap<>();

    Store(Path seedFolder) {
        this.seedFolder = seedFolder;
        reset();
    }

    /** Drops every change and loads the seed files again. */
    public synchronized void reset() {
        kinds.clear();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(seedFolder, "*.json")) {
            for (Path file : files) {
                String kind = file.getFileName().toString().replaceFirst("\\.json$", "");
                JsonArray records = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray();
                for (JsonElement record : records) {
                    add(kind, record.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<JsonObject> of(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Whether the record's field holds this value (compared as text). */
    public static boolean is(JsonObject record, String field, String value) {
        JsonElement e = record.get(field);
        return e != null && !e.isJsonNull() && e.getAsString().equals(value);
    }

    /** Copies of the records of a kind that pass the filter, in stored order. */
    public synchronized List<JsonObject> list(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : of(kind)) {
            if (filter.test(record)) out.add(record.deepCopy());
        }
        return out;
    }

    /** A copy of the first record whose field holds the value; null when none. */
    public synchronized JsonObject find(String kind, String field, String value) {
        List<JsonObject> found = list(kind, r -> is(r, field, value));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Stores a copy of the record; gives it the next number in idField when it has none. */
    public synchronized JsonObject add(String kind, JsonObject record, String idField) {
        JsonObject copy = record.deepCopy();
        if (!copy.has(idField)) {
            long max = 0;
            for (JsonObject r : of(kind)) {
                if (r.has(idField)) max = Math.max(max, r.get(idField).getAsLong());
            }
            copy.addProperty(idField, String.valueOf(max + 1));
        }
        of(kind).add(copy);
        return copy.deepCopy();
    }

    /** Stores a copy of the record as it is. */
    public synchronized void add(String kind, JsonObject record) {
        of(kind).add(record.deepCopy());
    }

    /** Applies the change to every record whose field holds the value; the count changed. */
    public synchronized int change(String kind, String field, String value, Consumer<JsonObject> change) {
        int n = 0;
        for (JsonObject record : of(kind)) {
            if (is(record, field, value)) {
                change.accept(record);
                n++;
            }
        }
        return n;
    }

    /** Removes the records whose field holds the value; the count removed. */
    public synchronized int remove(String kind, String field, String value) {
        int before = of(kind).size();
        of(kind).removeIf(r -> is(r, field, value));
        return before - of(kind).size();
    }

    /** Removes the records that pass the filter; the count removed. */
    public synchronized int remove(String kind, Predicate<JsonObject> filter) {
        int before = of(kind).size();
        of(kind).removeIf(filter);
        return before - of(kind).size();
    }

    public synchronized void clear(String kind) {
        of(kind).clear();
    }

    /** The part of a list from offset, at most limit long. */
    public static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + Math.max(limit, 0), list.size())));
    }
}
