package de.solvaren.tracker.injection.sensor

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.internal.core.events.BaseEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import testsupport.Device
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class SensorTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** A device with this sensor: the tracker, built at app start, finds it after a restart. */
    private fun withSensor(type: Int): Sensor {
        val sensor = ShadowSensor.newInstance(type)
        shadowOf(sensors).addSensor(sensor)
        Device.restart(app)
        return sensor
    }

    private fun send(sensor: Sensor, elapsedMs: Long, vararg values: Float) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
            .setTimestamp(elapsedMs * 1_000_000).setValues(values).build())
    }

    /**
     * Accelerometer samples are reduced to one in every 50, stored 500 at a time, and the
     * rest when recording stops.
     */
    @Test fun accelerationIsDownsampledAndStoredInBatches() {
        val accelerometer = withSensor(Sensor.TYPE_ACCELEROMETER)
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        val t0 = SystemClock.elapsedRealtime()
        // 25,050 samples 20 ms apart. One in 50 leaves 501: a batch of 500 stored, and 1 held. 3,
        // 4 and 0 give the magnitude sqrt(9 + 16) = 5.
        for (i in 0 until 25_050) send(accelerometer, t0 + i * 20L, 3f, 4f, 0f)

        Host.idleUntil { Device.stored("Acceleration").size == 500 }
        assertTrue(Device.stored("Acceleration").all { it.payload.contains("\"magnitude\":5.0") })
        // Standby stops recording, which stores the one held sample.
        Device.standby()
        Host.idleUntil { Device.stored("Acceleration").size == 501 }
    }

    /**
     * In standby, step events go to the observers and wake the tracker once 120 fall within
     * two minutes; older steps do not count.
     */
    @Test fun stepsWakeTheTrackerPastTheThreshold() {
        val counter = withSensor(Sensor.TYPE_STEP_COUNTER)
        val messages = Device.trackSavingBattery(app)
        Device.standby()
        val t0 = SystemClock.elapsedRealtime()
        // Steps from t0 to t0 + 29.5 s. By the time the second run starts, at t0 + 180 s, these
        // are more than two minutes old.
        for (i in 0 until 60) send(counter, t0 + i * 500L, i.toFloat())
        // 119 steps from t0 + 180 s to t0 + 239 s: all inside two minutes, one short of 120.
        for (i in 60 until 179) send(counter, t0 + 150_000 + i * 500L, i.toFloat())
        assertEquals(listOf("Standby"), Device.states(messages))
        // Every step reaches the observers, including those that no longer count toward waking.
        assertEquals(179, messages.count { it.type == BaseEvent.Type.Step })

        // The 120th step within two minutes, at t0 + 239.5 s, wakes the tracker.
        send(counter, t0 + 150_000 + 179 * 500L, 179f)
        assertEquals(listOf("Standby", "Tracking"), Device.states(messages))
        Host.idleUntil { "false STEPS" in Device.toggles("standby") }
    }
}
