/*
 * Retrofit interface of GET calls relative to the configured base URL: pool-wide statistics and,
 * per miner, its workers and one worker's history. Each returns the raw ResponseBody, leaving
 * parsing to callers.
 */
package com.daltelio.twominers;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface WebService {
    @GET("poolStats")
    Call<ResponseBody> GetPoolStats();

    @GET("networkStats")
    Call<ResponseBody> GetNetworkStats();

    @GET("shareCoef")
    Call<ResponseBody> GetShareCoef();

    @GET("miner/{miner}/workers")
    Call<ResponseBody> GetWorkers(@Path("miner") String miner);

    @GET("miner/{miner}/worker/{worker}/history")
    Call<ResponseBody> GetWorkerHistory(@Path("miner") String miner, @Path("worker") String worker);
}
