/*
 * Builds a Retrofit instance with Gson conversion, aimed at whatever BASE_URL holds when
 * getClient1 is called. A new instance is built on every call, so changing the static field
 * redirects every later request.
 */
package telvitia.birthday.songs.withname.Rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The song server's address. Runs and tests set it to point at the stand-in server.
     */
    public static String BASE_URL = "https://api.example/birthday/song/";

    public static Retrofit getClient1() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
