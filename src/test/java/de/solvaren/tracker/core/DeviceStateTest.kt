package de.solvaren.tracker.core

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.battery.BatteryStateProvider
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class DeviceStateTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()

    /** The battery snapshot and battery settings, read as the battery check reads them. */
    @Test fun batterySnapshot() {
        // Sent sticky, so registerReceiver with a null receiver at the next step returns this
        // intent as the current battery state.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312))
        val power = shadowOf(app.getSystemService(PowerManager::class.java))
        power.setIsPowerSaveMode(true)
        power.setIgnoringBatteryOptimizations(app.packageName, true)

        val provider: BatteryStateProvider = Host.graph("batteryMonitor")
        // A null receiver only returns the last matching sticky intent; it is null if the graph's
        // filter does not match ACTION_BATTERY_CHANGED.
        val sticky = app.registerReceiver(null, Host.graph<IntentFilter>("intentFilter"))!!
        // The level is EXTRA_LEVEL / EXTRA_SCALE: 45 / 100 = 0.45f. The temperature 312 passes
        // through as sent.
        assertEquals(Battery(7, 0.45f, true, Battery.ChargeType.USB, 312), provider.buildBattery(7, sticky))
        assertEquals(BatterySettings(7, false, true), provider.getBatterySettings(7))
    }

    /**
     * The permissions tracking needs and those still missing, the GPS state, and the
     * request for the system's location settings.
     */
    @Test fun permissionsAndLocationService() {
        // Compared as a list, so the order of the required permissions is part of the contract.
        val required = listOf(Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertEquals(required, SolvaRen.getRequiredPermissions())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // List minus keeps the order of the rest: ACTIVITY_RECOGNITION, then
        // ACCESS_BACKGROUND_LOCATION.
        assertEquals(required - Manifest.permission.ACCESS_FINE_LOCATION, SolvaRen.getDeniedRequiredPermissions())
        assertFalse(SolvaRen.hasAllPermissions())

        // After this nothing is denied and the location service reads as on, until the GPS is
        // switched off below.
        Host.deviceReady(app)
        assertEquals(emptyList<String>(), SolvaRen.getDeniedRequiredPermissions())
        assertTrue(SolvaRen.hasAllPermissions())
        assertTrue(SolvaRen.isLocationServiceEnabled())
        Host.gps(app, false)
        assertFalse(SolvaRen.isLocationServiceEnabled())
        SolvaRen.requestLocationSettings(Robolectric.buildActivity(Activity::class.java).setup().get(), 7)
        // Nothing is asserted of the request; the step passes if it and the work it queues run
        // without throwing.
        Host.idleUntil { true }
    }
}
