package com.apps.embr.wristify.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The firmware check (this build installs newer versions only) and the two waveform numberings
 * (device 6/7, log positions 0-5) that tell warming from cooling.
 */
@RunWith(RobolectricTestRunner.class)
public class WristifyUtilTest {

    @Test
    public void newerFirmwareInstallsAndEachWaveformHasItsSide() {
        assertTrue(WristifyUtil.isFirmwareInstallable("99", "100"));
        assertFalse(WristifyUtil.isFirmwareInstallable("32", "32.0"));
        assertFalse(WristifyUtil.isFirmwareInstallable("32", "31"));
        // no stored version ("N/A"): the caller catches this and offers the update
        assertThrows(NumberFormatException.class, () -> WristifyUtil.isFirmwareInstallable("N/A", "32"));

        String[] sides = {"warming", "warming", "cooling", "cooling", "warming", "cooling", "warming", "cooling", ""};
        for (int wave = 0; wave < sides.length; wave++) {
            assertEquals("wave " + wave, sides[wave], WristifyUtil.getModeTypeFromWave(wave));
            assertEquals("wave " + wave, sides[wave].equals("cooling"), WristifyUtil.isCoolingWaveForm(wave));
            assertEquals("wave " + wave, sides[wave].equals("warming"), WristifyUtil.isWarmingWaveForm(wave));
        }
    }
}
