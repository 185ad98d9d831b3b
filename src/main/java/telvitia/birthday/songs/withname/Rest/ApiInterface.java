/*
 * Retrofit GET call whose whole relative URL is passed per request.
 */
package telvitia.birthday.songs.withname.Rest;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET
    Call<Object> createsong(@Url String endUrl);



}
