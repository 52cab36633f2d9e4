package com.valvalio.nemopuzzle;

/**
 * Callbacks a shake detector uses to report failure, enabling, disabling and shake strength to its
 * owner.
 */
interface SensorStateListener {

    boolean onSensorFail();

    /**
     * checkOnly is true when the detector was already listening, and false when enable has just
     * registered the sensor.
     */
    boolean onSensorEnable(boolean checkOnly);

    boolean onSensorDisable();

    boolean onSensorValueChanged(float gforce);

}
