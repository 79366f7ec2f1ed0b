/*
 * Declares a Retrofit multipart POST to /iAmWatching that sends an occurrence part and an image
 * part and reads the reply as a Gson JsonObject.
 */
package br.com.bellalio.oicolaborador.http.api;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ExternalEquipsHttpInterface {

    @Multipart
    @POST("/iAmWatching")
    Call<JsonObject> postExternalEquips(
            @Part("occurrence") RequestBody description,
            @Part("image") RequestBody image
            );
}
