/*
 * Sends a run's protobuf-encoded bytes to the analysis service and turns the reply into one call
 * on a listener. analyseRun posts asynchronously through RemoteSkimeterService. A readable body is
 * parsed as a Skimeter.AnalyseResponse and its fields are passed to onSucceed; otherwise onFailed
 * runs.
 */
package fr.zenberel.skiplus.modules.rossignol.core.remote

import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import skimeter.Skimeter

class RunAnalyzer {
  /**
   * Only onSucceed is abstract, so a lambda can serve as the listener; onFailed does nothing
   * unless overridden.
   */
  fun interface OnAnalyzeStatus {
    fun onSucceed(
      level: Level,
      score: Float,
      numberOfTurns: Int,
      turnPeriod: Float,
      power: Float,
      speedMedian: Float,
      gyrYStd: Float,
      gyrYTurnPeak: Float,
      gyrZAbsMedian: Float,
      gyrZSkew: Float,
      gyrZStd: Float,
      gyrZq70: Float,
      gyrZq85: Float
    )

    fun onFailed() {}
  }

  private val remoteSkimeterService = RemoteSkimeterService.create()

  fun analyseRun(
    data: ByteArray,
    onAnalyzeStatus: OnAnalyzeStatus? = null
  ) = remoteSkimeterService.analyse(
    data.toRequestBody("application/protobuf".toMediaType())
  ).enqueue(object : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody?>) {
      // Retrofit gives a null body for non-2xx replies, so those end in onFailed, as network
      // errors do in onFailure.
      response.body()?.bytes()?.let {
        Skimeter.AnalyseResponse.newBuilder().mergeFrom(it).build().apply {
          onAnalyzeStatus?.onSucceed(
            Level.fromId(skierClass),
            score,
            numberOfTurns,
            turnPeriod,
            power,
            speedMedian,
            gyrYStd,
            gyrYTurnPeak,
            gyrZAbsMedian,
            gyrZSkew,
            gyrZStd,
            gyrZQ70,
            gyrZQ85,
          )
        }
      } ?: run { onAnalyzeStatus?.onFailed() }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
      onAnalyzeStatus?.onFailed()
    }
  })
}
