/*
 * Lazily builds one shared HTTP stack: an OkHttp client that runs the auth interceptor and then
 * adds the shared service headers, a Gson set up with expose-based exclusion and an Msisdn
 * adapter, and a Retrofit instance that joins both against the endpoint URL from string resources.
 * Callers use api to get an ApiInterface proxy.
 */
package br.com.bellalio.oicolaborador.http

import br.com.bellalio.oicolaborador.R
import br.com.bellalio.oicolaborador.api.MyApplication
import br.com.bellalio.oicolaborador.http.api.ApiInterface
import br.com.bellalio.oicolaborador.http.gson.ExposeExclusionStrategy
import br.com.bellalio.oicolaborador.http.interceptor.ServiceAuthInterceptor
import br.com.bellalio.oicolaborador.vo.Msisdn
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object Service {

    @JvmStatic
    val client: OkHttpClient by lazy {
        // Interceptors run in the order they are added, so ServiceAuthInterceptor sees each
        // request before the shared headers are attached.
        OkHttpClient
                .Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ServiceAuthInterceptor())
                // Adds the shared service headers to every request
                .addInterceptor { chain ->
                    val original = chain.request()

                    val request =
                            original
                                    .newBuilder()
                                    .apply {
                                        // addHeader appends rather than replaces, so a name that
                                        // is already present ends up with two values.
                                        ServiceHeader.headers.forEach { (t, u) ->
                                            addHeader(t, u)
                                        }
                                    }
                                    .build()

                    chain.proceed(request)
                }
                .build()
    }

    @JvmStatic
    val gson: Gson by lazy {
        GsonBuilder()
                .addSerializationExclusionStrategy(ExposeExclusionStrategy.Serialization())
                .addDeserializationExclusionStrategy(ExposeExclusionStrategy.Deserialization())
                .registerTypeAdapter(Msisdn::class.java, Msisdn.Converter())
                .create()
    }

    @JvmStatic
    val retrofit: Retrofit by lazy {
        Retrofit
                .Builder()
                .client(client)
                .addConverterFactory(
                        GsonConverterFactory.create(gson)
                )
                .baseUrl(url)
                .build()
    }

    val url: String
        get() = MyApplication.getInstance().getString(R.string.URL_END_POINT)

    @JvmStatic
    val api: ApiInterface
        get() = retrofit.create(ApiInterface::class.java)
}
