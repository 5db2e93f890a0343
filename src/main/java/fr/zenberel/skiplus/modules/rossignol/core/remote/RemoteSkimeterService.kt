/*
 * Declares the Retrofit endpoint that posts raw protobuf bytes for analysis, and builds a client
 * for it from BASE_URL passed through ServerSetting.url.
 */
package fr.zenberel.skiplus.modules.rossignol.core.remote

import fr.zenberel.modules.common.rest.ServerSetting
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

interface RemoteSkimeterService {
  @POST("analyse")
  fun analyse(@Body protobuf: RequestBody): Call<ResponseBody>

  companion object {
    var BASE_URL = "https://analysis.example/skimeter-services/"
    // No converter is added, so bodies stay as raw RequestBody and ResponseBody.
    fun create() = Retrofit.Builder().baseUrl(ServerSetting.url(BASE_URL)).build()
      .create(RemoteSkimeterService::class.java)
  }
}
