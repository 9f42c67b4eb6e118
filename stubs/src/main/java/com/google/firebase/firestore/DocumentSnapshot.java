/*
 * Stand-in for Firestore's DocumentSnapshot: see FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    // null when the document does not exist
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public Map<String, Object> getData() {
        return data;
    }
}
