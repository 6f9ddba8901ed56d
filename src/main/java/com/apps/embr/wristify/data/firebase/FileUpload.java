/*
 * Uploads the app's local binary data file to Firebase Storage under binarydata/<uid>/<fileName>
 * and reports the outcome through the listeners the caller passes in. The constructor needs a
 * signed-in user, because getUid is called on getCurrentUser directly.
 */
package com.apps.embr.wristify.data.firebase;

import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.util.Logger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileUpload {
    private final FirebaseStorage storage;
    private StorageReference binaryDataRef;
    private final String KEY_BINARY_DATA = "binarydata";

    public FileUpload() {
        String uuid = FirebaseAuth.getInstance().getCurrentUser()
                .getUid() + "/";

        storage = FirebaseStorage.getInstance();
        // The reference is fixed per instance, so another account needs a new object.
        binaryDataRef = storage.getReference().child(KEY_BINARY_DATA).child(uuid);

    }

    /**
     * fileName only names the destination object. The content always comes from the private file
     * embr.bin, opened with openFileInput, and is sent as a stream labelled
     * application/octet-stream.
     */
    public void uploadFile(String fileName, OnSuccessListener<UploadTask.TaskSnapshot> onSuccessListener, OnFailureListener onFailureListener) {
         try {
                 Logger.LOG_I("uploadFile ", "fileName " + fileName);

                 StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("application/octet-stream")
                .build();

                FileInputStream fis = EmbrApplication.getContext().openFileInput("embr.bin");
                binaryDataRef
                .child(fileName)
                        .putStream(fis, metadata)
                        .addOnFailureListener(onFailureListener)
                        .addOnSuccessListener(onSuccessListener);
        } catch (FileNotFoundException e) {
            // If the file is missing, the failure listener is called and a log entry is left.
            e.printStackTrace();
            Logger.EXCEPTION(e.getMessage());
            if (onFailureListener != null) {
                onFailureListener.onFailure(e);
            }
        }
    }
}
