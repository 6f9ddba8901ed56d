// Stand-in for RxNetwork, the connectivity stream that InternetConnectionManager names in its own
// package: built on Android's CONNECTIVITY_ACTION broadcast and ConnectivityManager.
package com.apps.embr.wristify.application.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;

public final class RxNetwork {

    private RxNetwork() {
    }

    /**
     * Whether a network is connected: once on subscription, then on every connectivity change
     * (on the main thread). Disposing unregisters the receiver.
     */
    @SuppressWarnings("deprecation")
    public static Observable<Boolean> stream(final Context context) {
        return Observable.create(emitter -> {
            final Context appContext = context.getApplicationContext();
            final ConnectivityManager manager =
                    (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (!isInitialStickyBroadcast()) {
                        emitter.onNext(isConnected(manager));
                    }
                }
            };
            emitter.onNext(isConnected(manager));
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            emitter.setCancellable(() -> appContext.unregisterReceiver(receiver));
        });
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(ConnectivityManager manager) {
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
