/*
 * Stand-in for Firestore's CollectionReference: see FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {

    private final FirebaseFirestore db;
    private final String name;

    CollectionReference(FirebaseFirestore db, String name) {
        this.db = db;
        this.name = name;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, name, id);
    }

    /**
     * The real client's task completes later; this stub returns one already completed.
     */
    public Task<QuerySnapshot> get() {
        try {
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            for (Map<String, Object> fields : db.documents(name).values())
                documents.add(new QueryDocumentSnapshot(fields));
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
