/*
 * Sets states on the DeviceScreenState object returned by DeviceScreenStateHandler and checks two
 * of the handler's static predicates. WARMING is an active session and a toggle state, and
 * COOLING_EXTENDED is not a toggle state. DEVICE_CHARGING is a toggle state but not an active
 * session, and BLUETOOTH_DISABLE is not a toggle state.
 */
package com.apps.embr.wristify.ui.devicescreen.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.apps.embr.wristify.ui.devicescreen.model.DeviceScreenState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenStateHandlerTest {

    @Test
    public void aSessionTogglesOnlyBetweenIdleAndActiveStates() {
        // The handler's static checks see each setCurrentState call below, so they read the same
        // object that this test changes.
        DeviceScreenState state = DeviceScreenStateHandler.getState();
        state.setCurrentState(DeviceScreenStateHandler.DEVICE_IDLE);
        state.setCurrentState(DeviceScreenStateHandler.WARMING);
        assertTrue(DeviceScreenStateHandler.isSessionActive());
        assertTrue(DeviceScreenStateHandler.isSessionToggle());
        state.setCurrentState(DeviceScreenStateHandler.COOLING_EXTENDED);
        assertFalse(DeviceScreenStateHandler.isSessionToggle());
        state.setCurrentState(DeviceScreenStateHandler.DEVICE_CHARGING);
        assertFalse(DeviceScreenStateHandler.isSessionActive());
        assertTrue(DeviceScreenStateHandler.isSessionToggle());
        state.setCurrentState(DeviceScreenStateHandler.BLUETOOTH_DISABLE);
        assertFalse(DeviceScreenStateHandler.isSessionToggle());
    }
}
