package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Firebase Storage's StorageReference: a file path under the storage folder.
 */
public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /**
     * pathString may hold several names separated by "/"; empty names are dropped.
     */
    public StorageReference child(String pathString) {
        File child = file;
        for (String name : pathString.split("/")) {
            if (!name.isEmpty()) child = new File(child, name);
        }
        return new StorageReference(child);
    }

    /**
     * Stores the stream's bytes in this reference's file and closes the stream. The task's
     * listeners run on the main looper once the bytes are stored.
     */
    public UploadTask putStream(InputStream stream, StorageMetadata metadata) {
        TaskCompletionSource<UploadTask.TaskSnapshot> completion = new TaskCompletionSource<>();
        file.getParentFile().mkdirs();
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            completion.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            completion.setException(e);
        }
        return new UploadTask(completion.getTask());
    }
}
