// Stand-in for com.chelun.support.cldata.CLData, the maker's data library (not to be had): it
// builds Retrofit services on the app's server address (ApiRequests.baseUrl()), parsing answers
// with Gson, sending the signed-in user's token (ac_token) with each request and answering on
// the main thread.
package com.chelun.support.cldata;

import android.os.Handler;
import android.os.Looper;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.manager.UserManager;

import com.android.volley.extend.GsonHelper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CLData {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                HttpUrl url = chain.request().url();
                String token = UserManager.getInstance().getToken();
                if (!token.isEmpty()) {
                    url = url.newBuilder().addQueryParameter("ac_token", token).build();
                }
                return chain.proceed(chain.request().newBuilder().url(url).build());
            })
            .build();

    /** A service of the given Retrofit interface on the current server address. */
    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(ApiRequests.baseUrl())
                .client(CLIENT)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGsonInstance()))
                .build()
                .create(service);
    }
}
