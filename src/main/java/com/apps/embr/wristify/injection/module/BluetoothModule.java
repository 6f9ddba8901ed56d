/*
 * Supplies Bluetooth objects under the application scope: the system BluetoothAdapter, looked up
 * through the Application's BluetoothManager, and the BleManager from BleManager.getInstance().
 */
package com.apps.embr.wristify.injection.module;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.injection.scope.EmbrApplicationScope;

import dagger.Module;
import dagger.Provides;

@Module
public class BluetoothModule {
    @EmbrApplicationScope
    @Provides
    BluetoothAdapter provideBluetoothAdapter(Application application) {

        // getSystemService can return null on a device without the Bluetooth service, so the
        // manager is checked before getAdapter is called on it.
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getAdapter();
    }

    @EmbrApplicationScope
    @Provides
    BleManager provideBleManager() {
        return BleManager.getInstance();
    }
}
