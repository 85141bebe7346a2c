/*
 * Builds a single Retrofit ApiService on first use: apiService pulls in retrofit, which pulls in
 * client and moshi, and each is created lazily only once. The client logs full bodies and turns
 * every unsuccessful response into an IOException. It also caps connect, read and write at three
 * seconds each. The base URL comes from the api.url system property, with a fixed fallback.
 */
package com.test.notificationsearchwidget.api

import com.squareup.moshi.Moshi

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object ApiProvider {
    val apiService by lazy { retrofit.create(ApiService::class.java) }
    private val retrofit by lazy {
        Retrofit.Builder()
            .client(client)
            .baseUrl(System.getProperty("api.url", "https://api.example/"))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }
    private val client by lazy {
        val logger = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
        OkHttpClient.Builder()
            .addInterceptor(logger)
            // Turns any unsuccessful response into an exception
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val response = chain.proceed(chain.request())
                    // isSuccessful covers codes 200 to 299. For example, a 404 with body "not
                    // found" becomes IOException("Server response: 404 not found").
                    if (response.isSuccessful) {
                        return response
                    }
                    // The body is closed before throwing, so callers only ever get an IOException
                    // carrying the status code, never an error Response.
                    response.run {
                        val responseBody = body
                        // throw takes the value of the if expression, so whichever IOException is
                        // built here is the one thrown.
                        throw if (responseBody == null) {
                            IOException("Server response is empty")
                        } else {
                            try {
                                // string() reads the whole body. If that read fails, the catch
                                // builds a message about the failure instead, and finally closes
                                // the body either way.
                                IOException("Server response: $code ${responseBody.string()}")
                            } catch (e: Exception) {
                                IOException("Cannot parse error: ${e.message}")
                            } finally {
                                responseBody.close()
                            }
                        }
                    }
                }
            })
            .connectTimeout(3L, TimeUnit.SECONDS)
            .readTimeout(3L, TimeUnit.SECONDS)
            .writeTimeout(3L, TimeUnit.SECONDS)
            .build()
    }
    private val moshi by lazy { Moshi.Builder().build() }
}
