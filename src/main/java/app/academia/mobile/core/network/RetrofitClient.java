/*
 * Builds a Retrofit client with Gson conversion whose asynchronous callbacks are posted to the
 * main looper, so enqueue callbacks may touch views; Retrofit requires baseUrl to end with a
 * slash.
 */
package app.academia.mobile.core.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static Retrofit buildClient(String baseUrl) {

        Handler mainHandler = new Handler(Looper.getMainLooper());

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
