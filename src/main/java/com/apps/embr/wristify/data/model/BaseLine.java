package com.apps.embr.wristify.data.model;

/**
 * Model type of BaselineManager. The baseline node itself is written and read as maps.
 */
public class BaseLine {
}
