// Stand-in for the Firebase Realtime Database client: a reference to one path of the tree, and its writes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes change the tree at once; their completions (Task, CompletionListener, onComplete) arrive
 * later on the main thread. A setValue that FirebaseDatabase.denyWrites refuses changes nothing
 * and fails with "Permission denied".
 */
public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /**
     * No key check here; the real client throws for keys containing . # $ [ or ].
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        if (database.denies(path)) {
            return denied();
        }
        database.write(Collections.singletonMap(path, FirebaseDatabase.toTree(value)));
        return completed();
    }

    // Each key is a path under this reference.
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(path + "/" + entry.getKey(), FirebaseDatabase.toTree(entry.getValue()));
        }
        database.write(values);
        return completed();
    }

    public void removeValue(CompletionListener listener) {
        database.write(Collections.singletonMap(path, null));
        database.post(() -> listener.onComplete(null, this));
    }

    // doTransaction sees the current value; its result is written, then onComplete gets the value written.
    public void runTransaction(Transaction.Handler handler) {
        // Calls doTransaction once on the stored value; the real client may call it again on
        // conflict, first with a cached or null value.
        Transaction.Result result = handler.doTransaction(new MutableData(database.read(path)));
        database.write(Collections.singletonMap(path, result.data.value));
        DataSnapshot snapshot = new DataSnapshot(FirebaseDatabase.key(path), database.read(path));
        database.post(() -> handler.onComplete(null, true, snapshot));
    }

    private Task<Void> denied() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.post(() -> source.setException(new Exception("Permission denied")));
        return source.getTask();
    }

    private Task<Void> completed() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.post(() -> source.setResult(null));
        return source.getTask();
    }
}
