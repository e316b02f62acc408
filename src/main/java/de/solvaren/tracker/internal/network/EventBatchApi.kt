/*
 * Retrofit endpoint that POSTs one already-encoded event batch body with authorization and user
 * agent headers and returns only the HTTP response.
 */
package de.solvaren.tracker.internal.network

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

internal interface EventBatchApi {

    @POST("/api/event_batches")
    suspend fun postEventBatch(
        @Header("Authorization") bearer: String,
        @Header("User-Agent") userAgent: String,
        @Body batch: RequestBody,
    ): Response<Unit>
}
