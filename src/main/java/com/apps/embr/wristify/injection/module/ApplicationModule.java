package com.apps.embr.wristify.injection.module;

import android.app.Application;

import com.apps.embr.wristify.injection.scope.EmbrApplicationScope;
import com.apps.embr.wristify.ui.devicescreen.util.DeviceScreenStateHandler;

import dagger.Module;
import dagger.Provides;

/**
 * Application-wide bindings. BluetoothModule is included, so its adapter and BleManager come with
 * this module.
 */
@Module(includes = BluetoothModule.class)
public class ApplicationModule {
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    /**
     * Application-scoped: every screen shares one handler and so one DeviceScreenState.
     */
    @EmbrApplicationScope
    @Provides
    DeviceScreenStateHandler provideAppStateHandler() {
        return new DeviceScreenStateHandler();
    }
}
