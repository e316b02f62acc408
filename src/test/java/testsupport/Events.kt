package testsupport

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import java.net.BindException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.EventServer

/**
 * The host's part for the event store, upload and work: the event server, the device's network,
 * and a way to run the program's scheduled work now.
 */
object Events {

    /** The event server stand-in on the port BuildConfig.EVENTS_URL names; waits while it is taken. */
    fun server(token: String?): EventServer {
        // Retries every 200 ms while a previous server still holds the port, and rethrows the last
        // BindException after 30 s.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            try {
                return EventServer.start(8089, token)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    /** The tracked_at_ms of each event in a batch the server received. */
    fun times(batch: String): List<Long> = JSONObject(batch).getJSONArray("events")
        .let { events -> (0 until events.length()).map { events.getJSONObject(it).getLong("tracked_at_ms") } }

    fun sequentialId(batch: String): Long = JSONObject(batch).getLong("sequential_id")

    /**
     * The device's network, connected and validated: Wi-Fi (unmetered) or mobile data (metered).
     * WorkManager reads it when it starts tracking constraints, and hears later changes.
     */
    fun network(context: Context, wifi: Boolean) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val type = if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE
        // Both the old NetworkInfo and the capabilities are set, so readers of either see the same
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED
            )
        )
        val capabilities = NetworkCapabilities.Builder()
            .addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .apply { if (wifi) addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) }
            .build()
        // The capabilities go to the network just made active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The unique work the program enqueued, as WorkManager keeps it. */
    fun scheduled(context: Context, uniqueName: String): WorkSpec = runBlocking(Dispatchers.IO) {
        val workManager = WorkManagerImpl.getInstance(context)
        // Throws unless exactly one work is kept under the name.
        val id = workManager.getWorkInfosForUniqueWork(uniqueName).get().single().id
        workManager.workDatabase.workSpecDao().getWorkSpec(id.toString())
    }

    /**
     * Periodic work first runs after its 15-minute flex on the real clock, so this enqueues the
     * scheduled work once more as one-time work: the same worker class, input data and
     * constraints, run by WorkManager's own scheduler as soon as the constraints hold.
     */
    @Suppress("UNCHECKED_CAST")
    fun enqueueNow(context: Context, uniqueName: String): UUID {
        val spec = scheduled(context, uniqueName)
        val request = OneTimeWorkRequest.Builder(Class.forName(spec.workerClassName) as Class<out ListenableWorker>)
            .setInputData(spec.input)
            .setConstraints(spec.constraints)
            .build()
        WorkManagerImpl.getInstance(context).enqueue(request)
        return request.id
    }

    fun state(context: Context, id: UUID): WorkInfo.State =
        WorkManagerImpl.getInstance(context).getWorkInfoById(id).get().state

    /** Runs the scheduled work once now and returns its final state. */
    fun runNow(context: Context, uniqueName: String, timeoutMs: Long = 10_000): WorkInfo.State {
        val id = enqueueNow(context, uniqueName)
        // Throws if the work has not finished within timeoutMs.
        Host.idleUntil(timeoutMs) { state(context, id).isFinished }
        return state(context, id)
    }
}
