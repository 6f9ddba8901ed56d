/*
 * Supplies a BleHelper to Dagger, building a new one on each call because the method carries no
 * scope annotation.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.embrwave.bluetooth.util.BleHelper;

import dagger.Module;
import dagger.Provides;

@Module
public class BleModule {

    @Provides
    BleHelper getBleHelper(){
        return new BleHelper();
    }

}
