package telvitia.birthday.songs.withname.Rest;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Constants {
    public static MyCallback myCallback;

    /**
     * Reports true when the server answers with a non-2xx code or the body cannot be serialized. A
     * successful, serializable response reports false.
     */
    public static void createsong(MyCallback temp, String reid) {
        myCallback = temp;
        // This is an array so the anonymous callback can write to it.
        final boolean[] iscall = {false};
        ApiClient.getClient1().create(ApiInterface.class).createsong("play_song.php?" + "name" + "/" + reid).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                int statusCode = response.code();
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String repsonseJson = gson.toJson(response.body());
                        iscall[0] = false;

                    } catch (Exception e) {
                        iscall[0] = true;
                    }
                } else {
                    iscall[0] = true;
                }
                // The static callback is cleared after one use, so it fires at most once. A second
                // createsong call before a reply replaces the stored callback.
                if (myCallback != null) {
                    myCallback.callbackCall(iscall[0]);
                    myCallback = null;
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (myCallback != null) {
                    myCallback.callbackCall(iscall[0]);
                    myCallback = null;
                }
            }
        });
    }


    // Create an interface to return callback
    public interface MyCallback {
        void callbackCall(boolean status);
    }


}
