package com.apps.embr.wristify.injection.component;

import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.injection.module.BleModule;
import com.apps.embr.wristify.injection.module.CharacteristicParserModule;

import dagger.Component;

/**
 * BLE component to inject the modules provided in CharacteristicParserModule
 * and BleModule into the BleManager
 */
@Component(
        modules = {
                BleModule.class,
                CharacteristicParserModule.class
        }
)
public interface BleComponent {
    // Fills fields on a BleManager that already exists. The component has no scope, so nothing is
    // cached between calls.
    void inject(BleManager bleManager);
}
