package com.melterio.calculator.piece.network.networkframe.net.rx;

import android.text.TextUtils;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.melterio.calculator.piece.network.ConfigStorage;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit APIs. The basic client sends no session; the others send the header
 * "token" with the token stored when the call is made.
 */
public class RxService {

    private static final int TIMEOUT = 15;
    private static final int UPLOAD_TIMEOUT = 60;

    private static final Interceptor TOKEN_INTERCEPTOR = chain -> {
        Request request = chain.request();
        String token = ConfigStorage.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    };

    private static final OkHttpClient BASIC_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build();

    private static final OkHttpClient TOKEN_CLIENT = BASIC_CLIENT.newBuilder()
            .addInterceptor(TOKEN_INTERCEPTOR)
            .build();

    private static final OkHttpClient UPLOAD_CLIENT = TOKEN_CLIENT.newBuilder()
            .readTimeout(UPLOAD_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(UPLOAD_TIMEOUT, TimeUnit.SECONDS)
            .build();

    public static <T> T createBasicApi(Class<T> clazz, String baseUrl) {
        return create(clazz, baseUrl, BASIC_CLIENT);
    }

    public static <T> T createApiFor(Class<T> clazz, String baseUrl) {
        return create(clazz, baseUrl, TOKEN_CLIENT);
    }

    public static <T> T createApiUploadFor(Class<T> clazz, String baseUrl) {
        return create(clazz, baseUrl, UPLOAD_CLIENT);
    }

    private static <T> T create(Class<T> clazz, String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(clazz);
    }
}
