/*
 * A sensor event listener whose reading and accuracy callbacks both do nothing, so sensor updates
 * are ignored.
 */
package tv.athena.util.permissions.checker

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

class SensorListener internal constructor() : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {}
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
