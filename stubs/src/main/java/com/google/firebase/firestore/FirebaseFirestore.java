/*
 * Stand-in for Firestore's FirebaseFirestore (com.google.firebase.firestore), which no registry
 * reached here serves. The server is a JSON file {"collection": {"documentId": {"field": value}}}
 * named by the system property "firestore.data" (default: the sample stubs/firestore.json).
 * While the network is enabled, reads go to that file and what they return is kept as the local
 * cache; while it is disabled, reads answer from that cache alone.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    private boolean networkEnabled = true;
    // collection -> document id -> fields (null for a document that the server does not hold)
    private final Map<String, TreeMap<String, Map<String, Object>>> cache = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    public Task<Void> enableNetwork() {
        networkEnabled = true;
        return Tasks.forResult(null);
    }

    public Task<Void> disableNetwork() {
        networkEnabled = false;
        return Tasks.forResult(null);
    }

    /** A collection's documents in id order, from the server while online, else from the cache. */
    synchronized TreeMap<String, Map<String, Object>> documents(String collection) throws Exception {
        if (networkEnabled) cache.put(collection, fromServer(collection));
        TreeMap<String, Map<String, Object>> docs = cache.get(collection);
        return docs == null ? new TreeMap<String, Map<String, Object>>() : docs;
    }

    /** One document's fields, null when it does not exist; offline, a document not cached fails. */
    synchronized Map<String, Object> document(String collection, String id) throws Exception {
        if (networkEnabled) {
            Map<String, Object> fields = fromServer(collection).get(id);
            if (!cache.containsKey(collection)) cache.put(collection, new TreeMap<String, Map<String, Object>>());
            cache.get(collection).put(id, fields);
            return fields;
        }
        if (!cache.containsKey(collection) || !cache.get(collection).containsKey(id))
            throw new IllegalStateException("Failed to get document " + collection + "/" + id + " from cache: client is offline");
        return cache.get(collection).get(id);
    }

    private TreeMap<String, Map<String, Object>> fromServer(String collection) throws Exception {
        String path = System.getProperty("firestore.data", "stubs/firestore.json");
        Map<String, Object> server = (Map<String, Object>) fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")));
        Map<String, Map<String, Object>> docs = (Map<String, Map<String, Object>>) server.get(collection);
        return docs == null ? new TreeMap<String, Map<String, Object>>() : new TreeMap<>(docs);
    }

    // JSON objects read as Map, arrays as List and whole numbers as Long, as the real client returns them.
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        if (value instanceof Integer) return ((Integer) value).longValue();
        return value == JSONObject.NULL ? null : value;
    }
}
