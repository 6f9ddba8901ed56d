package com.apps.embr.wristify.application.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.apps.embr.wristify.util.Logger

import io.reactivex.subjects.BehaviorSubject

/*
    Tells if bluetooth is on/off
 */
class BluetoothReceiver: BroadcastReceiver()
{
    override fun onReceive(context: Context, intent: Intent)
    {
        val action = intent.action
        if (BluetoothAdapter.ACTION_STATE_CHANGED == action)
        {
            // A missing extra yields -1, which matches no branch, so nothing is emitted.
            when(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1))
            {
                BluetoothAdapter.STATE_OFF ->
                {
                    Logger.LOG_E(this::class.java.name," STATE_OFF ")
                    // Only the settled off and on states reach subscribers; the turning states are
                    // only logged.
                    bluetooth.onNext(false)
                }

                BluetoothAdapter.STATE_TURNING_OFF ->
                {
                    Logger.LOG_E(this::class.java.name," STATE_TURNING_OFF")
                }

                BluetoothAdapter.STATE_ON ->
                {
                    Logger.LOG_E(this::class.java.name," STATE_ON")
                    bluetooth.onNext(true)
                }

                BluetoothAdapter.STATE_TURNING_ON ->
                {
                    Logger.LOG_E(this::class.java.name," STATE_TURNING_ON")
                }
            }
        }
    }

    companion object
    {
        // New subscribers get the last state at once. The subject stays empty until the first
        // state change arrives.
        @JvmField
        var bluetooth: BehaviorSubject<Boolean> = BehaviorSubject.create()
    }
}
