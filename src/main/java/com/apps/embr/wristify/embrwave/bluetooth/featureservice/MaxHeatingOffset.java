package com.apps.embr.wristify.embrwave.bluetooth.featureservice;

/**
 * Plain holder of one package-private int, starting at 0.
 */
public class MaxHeatingOffset {
    int value;
}
