/*
 * Stand-in for Firestore's DocumentReference: see FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    /**
     * Unlike the real client, whose task completes asynchronously, this returns an already
     * completed task.
     */
    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(db.document(collection, id)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
