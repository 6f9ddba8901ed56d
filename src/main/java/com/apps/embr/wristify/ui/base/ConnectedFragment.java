/*
 * Screen shown once a device is connected. Tapping continue records the device MAC on the session
 * user, pushes user and device fields through UserManager and DeviceManager, and then asks a
 * ManualBondingActivity host to open the main screen. Device data is read from the shared
 * WristifyDeviceModel, the signed-in FirebaseAuth user and the Bluetooth adapter.
 */
package com.apps.embr.wristify.ui.base;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.DeviceManager;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.Device;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.ui.pairing.ManualBondingActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

public class ConnectedFragment extends BaseFragment {

    public static ConnectedFragment newInstance() {
        return new ConnectedFragment();
    }

    @BindView(R.id.continueBtn)
    TextView continueBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call sets up fragmentHelper and the loading dialog before this fragment
        // inflates its layout and binds it. Storing the binding in unbinder lets BaseFragment
        // release it.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_connected, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Toasts the BleManager device's Bluetooth address, or a fallback message when no device is
     * held.
     */
    private void showDeviceIdForTesting() {
        String deviceId = "Device id not available";
        BluetoothDevice bluetoothDevice = BleManager.getInstance().getBluetoothDevice();
        if (bluetoothDevice != null) {
            deviceId = bluetoothDevice.getAddress();
        }
        EmbrApplication.toast(deviceId);
    }

    /**
     * Steps run in order: build the device record, set the MAC on the session user, send the user
     * fields, send the device fields, then navigate. Leaves at once when the fragment is detached.
     */
    @OnClick(R.id.continueBtn)
    void onConnected() {
        if (getActivity() == null) return;

        Device device = getDeviceToSave();
        DeviceManager deviceManager = new DeviceManager();

        User user = Session.getInstance().getUser();
        // Falls back to a fresh User when the session has none, so the MAC can still be set and
        // stored.
        if (user == null) user = new User();

        user.setMac(device.mac);

        Session.getInstance().setUser(user);

        UserManager userManager = new UserManager();

        HashMap<String, String> map = new HashMap<>();
        map.put("mac", user.getMac());
        map.put("firmware_version", WristifyDeviceModel.getInstance().getFirmWareVersion());
        // Seconds since the epoch, found by integer division. For example, 12345678 ms becomes
        // "12345".
        map.put("last_used_wristify", String.valueOf(System.currentTimeMillis() / 1000));
        userManager.update(map);

        deviceManager.update(getDeviceMap(device));
        openMainActivity();
    }

    /**
     * Flattens the device into the string map passed to DeviceManager.update. Null fields become
     * null map values.
     */
    private HashMap<String, String> getDeviceMap(Device device) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mac", device.mac);
        map.put("current_owner", device.current_owner);
        map.put("firmware_version", device.firmware_version);
        map.put("name", device.name);
        return map;
    }

    /**
     * The owner is the signed-in Firebase user's uid. MAC and firmware come from the shared device
     * model, the name from the phone's record of that device.
     */
    private Device getDeviceToSave() {
        WristifyDeviceModel deviceModel = EmbrApplication.getWristifyDeviceModel();
        Device device = new Device();
        // Requires a signed-in Firebase user, because getCurrentUser returns null otherwise.
        device.current_owner = FirebaseAuth.getInstance().getCurrentUser().getUid();
        device.firmware_version = String.valueOf(deviceModel.getFirmWareVersion());
        device.mac = deviceModel.getDeviceID();
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC, and getName can be
        // null when the system has no name for the device.
        device.name = EmbrApplication.getBluetoothManager().getAdapter().getRemoteDevice(device.mac).getName();
        return device;
    }

    /**
     * Navigation happens only when the host is a ManualBondingActivity. Any other host leaves the
     * screen as it is.
     */
    private void openMainActivity() {
        if (getActivity() == null) return;

        if (getActivity() instanceof ManualBondingActivity) {
            ManualBondingActivity activity = (ManualBondingActivity) getActivity();
            activity.openMainActivity(-1);
        }
    }
}
