/*
 * Reads the battery_consumption node of the Firebase database. The BaseManager CRUD overrides are
 * empty and insert returns null, so fetchData is the only member that touches the node.
 */
package com.apps.embr.wristify.data.firebase

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

class BatteryLevelFBManager : BaseManager<Unit>() {

    companion object{
        private const val NODE_NAME = "battery_consumption"
    }

    private val nodeDatabaseReference: DatabaseReference = databaseReference.child(NODE_NAME)


    override fun insert(t: Unit): Task<Void>? {
        return null
    }

    override fun insert(t: Unit, onCompleteListener: OnCompleteListener<*>) {
    }

    override fun read() {
    }

    override fun update(t: Unit) {
    }

    override fun delete(t: Unit) {
    }

    fun fetchData(valueEventListener: ValueEventListener) {
        // Delivers one snapshot to the listener and then detaches it, so later changes to the node
        // are not pushed.
        nodeDatabaseReference.addListenerForSingleValueEvent(valueEventListener)
    }
}
