/*
 * Declares the Retrofit endpoint that uploads a batch of runs in one POST and builds its client,
 * with Jackson serializing the RunDto list to JSON.
 */
package fr.zenberel.skiplus.modules.rossignol.core.remote

import fr.zenberel.modules.common.rest.ServerSetting
import fr.zenberel.skiplus.modules.rossignol.core.data.model.dto.RunDto

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface StoreRunService {
  @POST("runs.php")
  fun storeRuns(@Body runs: List<RunDto>): Call<ResponseBody>

  companion object {
    // BASE_URL is a var read when create runs, so changing it only affects clients built
    // afterwards.
    var BASE_URL = "https://gateway.example/passerelles/clients/partner/"
    fun create() = Retrofit.Builder()
      .addConverterFactory(JacksonConverterFactory.create())
      .baseUrl(ServerSetting.url(BASE_URL)).build().create(StoreRunService::class.java)
  }
}
