package com.apps.embr.wristify.ui.dialogs.rateapp;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    @Test
    public void keepsTheLastThreeUsesInARing() {
        RateApp rateApp = new RateApp();
        rateApp.setUseAppTime(10);
        rateApp.setUseAppTime(20);
        assertArrayEquals(new long[]{10, 20, -1}, rateApp.getUsedApp());
        rateApp.setUseAppTime(30);
        rateApp.setUseAppTime(40);
        assertArrayEquals(new long[]{40, 20, 30}, rateApp.getUsedApp());
    }
}
