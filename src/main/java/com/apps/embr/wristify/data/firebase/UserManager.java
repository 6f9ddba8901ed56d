/*
 * Writes and reads User records under the users node, each keyed by an id. insert writes to
 * users/<user.uuid>. update, read, getUser and the map-based update all go through getUserNode,
 * which resolves users/<uid of the signed-in FirebaseAuth user> afresh on every call, so a user
 * must be signed in before any of them is used. read keeps the decoded User in userLive, while
 * getUser passes the raw snapshot to the caller.
 */
package com.apps.embr.wristify.data.firebase;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.apps.embr.wristify.data.model.User;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Iterator;

public class UserManager extends BaseManager<User> {

    private static final String USERS = "users";
    private final DatabaseReference usersNode;
    private MutableLiveData<User> userLive;

    public UserManager() {
        super();
        usersNode = databaseReference.child(USERS);
    }

    public DatabaseReference getUserNode() {
        // Precondition: someone must be signed in. The uid is read from FirebaseAuth's current
        // user each time rather than cached, so the node follows account switches.
        return usersNode.child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Override
    public Task<Void> insert(User user) {
        // setValue replaces the whole users/<uuid> node with the serialized User. uuid is
        // @Exclude'd in User, so it serves as the key but is not stored as a child.
        return usersNode.child(user.uuid).setValue(user);
    }

    public void insert(User user, OnCompleteListener onCompleteListener) {
        Task<Void> insert = insert(user);
        // The listener is optional; with null, the write still runs but nobody is told when it
        // finishes.
        if (onCompleteListener != null) {
            insert.addOnCompleteListener(onCompleteListener);
        }
    }

    @Override
    public void update(User user) {
        // Writes to the signed-in user's node, not to user.uuid, and replaces that node entirely,
        // so children that User does not serialize are removed.
        getUserNode().setValue(user);
    }

    @Override
    public void read() {
        getUserNode().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A fresh MutableLiveData is created on each callback, so anything observing an
                // earlier instance does not receive this value.
                userLive = new MutableLiveData<>();
                // getValue returns null when the node does not exist, so userLive can end up
                // holding null.
                User user = dataSnapshot.getValue(User.class);
                userLive.setValue(user);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Each map entry becomes a separate child write, e.g. {"firstname":"Ann","height":"170"}
     * issues two setValue calls, and children not named in the map stay untouched; an empty map
     * writes nothing.
     */
    public void update(HashMap<String, String> userCustomChildNodeAndValueMap) {
        Iterator iterator = userCustomChildNodeAndValueMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            getUserNode().child(key).setValue(userCustomChildNodeAndValueMap.get(key));
        }
    }

    @Override
    public void delete(User user) {

    }

    public void getUser(ValueEventListener valueEventListener) {
        // Same one-time read as read(), but the caller's listener receives the snapshot instead of
        // userLive.
        getUserNode().addListenerForSingleValueEvent(valueEventListener);
    }
}
