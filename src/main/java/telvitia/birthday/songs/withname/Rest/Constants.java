package telvitia.birthday.songs.withname.Rest;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Constants {
    public static MyCallback myCallback;

    /**
     * Reports true when the call fails, the server answers with a non-2xx code or the body cannot
     * be serialized. A successful, serializable response reports false.
     */
    public static void createsong(final MyCallback callback, String reid) {
        myCallback = callback;
        // This is an array so the anonymous callback can write to it.
        final boolean[] iscall = {false};
        ApiClient.getClient1().create(ApiInterface.class).createsong("play_song.php?" + "name" + "/" + reid).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        new Gson().toJson(response.body());
                        iscall[0] = false;

                    } catch (Exception e) {
                        iscall[0] = true;
                    }
                } else {
                    iscall[0] = true;
                }
                // Each call answers its own callback, so a second createsong call before a reply
                // gets its own result.
                if (callback != null) {
                    callback.callbackCall(iscall[0]);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.callbackCall(true);
                }
            }
        });
    }


    // Create an interface to return callback
    public interface MyCallback {
        void callbackCall(boolean status);
    }


}
