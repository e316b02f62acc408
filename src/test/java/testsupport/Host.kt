package testsupport

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.di.Tracker
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import de.solvaren.tracker.internal.services.state.StateForegroundService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStore
import javax.inject.Provider

/**
 * The host's part in tests: the device key store before the app starts, and a process end after
 * each test, so the next test's Application starts the SDK and tracker afresh.
 */
object Host {

    /** Call from @BeforeClass: the Application is created before any @Before runs. */
    @JvmStatic
    fun installKeyStore() {
        // Does nothing if the provider is already registered.
        AndroidKeyStore.install()
    }

    /** Per test: ends the process after the test. */
    fun rule(): TestRule = TestRule { base: Statement, _: Description ->
        object : Statement() {
            override fun evaluate() {
                try {
                    base.evaluate()
                } finally {
                    // In finally, so a failing test still leaves the next test a fresh process.
                    endProcess()
                }
            }
        }
    }

    /** Forgets what lives in static fields, as a new process would. */
    fun endProcess() {
        setStatic(Tracker::class.java, "instance", null)
        setStatic(Tracker::class.java, "initialized", false)
        setStatic(SolvaRen::class.java, "instance", null)
        // Both WorkManager instances are cleared, so the next getInstance builds one on the new
        // Application.
        setStatic(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        setStatic(WorkManagerImpl::class.java, "sDefaultInstance", null)
    }

    /**
     * A device where tracking may run: location and activity permissions granted, GPS on, and the
     * foreground service answering binds as Android would.
     */
    fun deviceReady(app: Application) {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACTIVITY_RECOGNITION,
        )
        gps(app, true)
        // The real service answers the tracker's bind with its own binder.
        val service = Robolectric.buildService(StateForegroundService::class.java).create().get()
        val intent = Intent(app, StateForegroundService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, StateForegroundService::class.java), service.onBind(intent)
        )
    }

    fun gps(app: Application, enabled: Boolean) {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled)
    }

    /** A binding of the running tracker's component, by the component's field name. */
    @Suppress("UNCHECKED_CAST")
    fun <T> graph(name: String): T {
        val component = Tracker.getInstance()
        // The name must match a field of the component class; another name throws
        // NoSuchFieldException.
        val field = component.javaClass.getDeclaredField(name)
        field.isAccessible = true
        // Each call asks the Provider again, so unscoped bindings give a new instance each time.
        return (field.get(component) as Provider<*>).get() as T
    }

    /** Runs the main looper, and waits for background work it hands off, until done() holds. */
    fun idleUntil(timeoutMs: Long = 5_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Each round runs what the main looper holds, then sleeps 10 ms so background threads
            // can progress.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // done() is checked at least once even with a timeout of 0; afterwards this throws
            // IllegalStateException.
            check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    private fun setStatic(type: Class<*>, name: String, value: Any?) {
        val field = type.getDeclaredField(name)
        field.isAccessible = true
        field.set(null, value)
    }
}
