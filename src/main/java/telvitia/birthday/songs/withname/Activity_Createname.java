/*
 * Takes a first name typed by the user, fetches the web page for that name, finds the song's audio
 * link in it and saves the audio as an MP3 before opening the player screen. A button click runs
 * callcreatesong, which checks connectivity and input; CreateSong then queues a Volley POST, and
 * NameResponseListener parses the HTML with jsoup and starts DownloadFileFromURL, whose result
 * opens Play_Screenview. The progress dialog pDialog is shared across these steps: CreateSong
 * creates it, the response listener dismisses it, the download shows it again and dismisses it at
 * the end. AdMob and Facebook interstitials load alongside, and a delayed runnable may show the
 * Facebook one after each resume.
 */
package telvitia.birthday.songs.withname;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import telvitia.birthday.songs.withname.demo.Play_Screenview;
import telvitia.birthday.songs.withname.demo.RegexValiations;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

@SuppressLint("WrongConstant")
public class Activity_Createname extends AppCompatActivity
{
    ImageView Btncreate;
    EditText Edtname;
    private ProgressDialog pDialog;
    /**
     * Set twice: to the BirthdayWishes folder during the download, then to the full MP3 path whose
     * string is passed to the player.
     */
    public File finalfile;
    /**
     * SongName is read from the EditText before the request and reused for both the page URL and
     * the file name, so both steps see the same value.
     */
    public String SongName = "", SongURL;
    public static boolean Sixfb;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAdFB;
    /**
     * Runs runnable on the main thread; the Facebook dismiss callback removes any pending post.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_name);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The field must be assigned before loadAdmobAd, which calls loadAd on it.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        Edtname = findViewById(R.id.Edtname);
        Btncreate = findViewById(R.id.Btncreate);

        Btncreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Sixfb = true;
                callcreatesong();
            }
        });
    }

    /**
     * Any Throwable here is swallowed, so a failure leaves the screen unchanged with no message.
     */
    public void callcreatesong()
    {
        try {
            if (isOnline())
            {
                SongName = Edtname.getText().toString();
                if (checkValidation())
                {
                    new CreateSong().execute();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Please Type First Name !", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {

        }
    }
    /**
     * A network that is still connecting also counts as online; no active network returns false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    private boolean checkValidation()
    {
        boolean ret = true;
        if (!RegexValiations.hasText(Edtname))
            ret = false;
        return ret;
    }

    /**
     * doInBackground only builds and queues the request; Volley runs it on its own thread and
     * calls the listeners on the main thread, so the dialog stays up until one of them dismisses
     * it.
     */
    private class CreateSong extends AsyncTask<Void, Void, Void>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A new dialog is made per request and kept in pDialog so the listeners and the
            // download task can dismiss or reshow it.
            pDialog = new ProgressDialog(Activity_Createname.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pDialog.setTitle("Downloading Song...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {
            String name = SongName;
            // The name is appended as typed, as one path segment: for example Asha becomes /Asha/
            // after the person-names path.
            SongURL = "https://birthdaysongswithnames.com/person-names/" +name+"/";
            NameRequest nr= new NameRequest(Request.Method.POST, SongURL, new NameResponseListener(), new NameErrorListener());
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(nr);
            // 60-second timeout, one retry and a backoff multiplier of 1.0, so the retry also
            // waits up to 60 seconds.
            nr.setRetryPolicy(new DefaultRetryPolicy(60000,
                    1,
                    1.0f));
            return null;
        }

        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }
    class NameRequest extends StringRequest {
        NameRequest(int method, String mUrl, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, mUrl, listener, errorListener);
        }
    }
    class NameResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response)
        {
            pDialog.dismiss();
            Document doc = Jsoup.parse(response);
            // Picks the audio element with id player2; attr gives the src of the first match, and
            // that value becomes the download URL.
            Elements elm = doc.select("audio#player2");
            String filepath = elm.attr("src");
            new DownloadFileFromURL()
                    .execute(filepath);
        }
    }
    /**
     * The generic toast shows for every error; a ServerError that has a response body also shows
     * that body, decoded with the charset from its headers, in the VolleyError's string form.
     */
    class NameErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Sorry name not found Please enter right name!!", Toast.LENGTH_SHORT).show();
            NetworkResponse errorRes = error.networkResponse;
            String stringData = "";
            if (error instanceof ServerError && errorRes != null) {
                try {
                    stringData = new String(errorRes.data,
                            HttpHeaderParser
                                    .parseCharset(errorRes.headers));
                    VolleyError valError = new VolleyError(stringData);
                    Toast.makeText(Activity_Createname.this, valError + "", Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    /**
     * Takes one URL and writes it to BirthdayWishes/SongName.mp3 on external storage. It returns
     * the URL on success or null on any exception, which onPostExecute checks.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        public void onPreExecute() {
            super.onPreExecute();
            // Reshows the dialog that the response listener dismissed just before starting this
            // task.
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File sdDir = Environment.getExternalStorageDirectory();
                finalfile = new File(sdDir.getAbsolutePath() + "/BirthdayWishes");
                // The mkdir result is ignored; if the folder can't be created, opening the output
                // stream throws and the task returns null.
                finalfile.mkdir();
                File target = new File(finalfile, SongName + ".mp3");
                // Rejects names that resolve outside the folder. For example, ../x gives a
                // canonical path in the parent of BirthdayWishes, which lacks the
                // folder-plus-separator prefix, so an IOException is thrown and the task returns
                // null.
                if (!target.getCanonicalPath().startsWith(finalfile.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + SongName);
                }
                OutputStream output = new FileOutputStream(target);
                byte data[] = new byte[1024];
                // Copies in chunks of up to 1024 bytes until read returns -1; publishProgress
                // fires once per chunk with a one-element null array, and onProgressUpdate ignores
                // it.
                while ((count = input.read(data)) != -1) {
                    publishProgress(new String[1]);
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return f_url[0];
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }
        protected void onProgressUpdate(String... progress) {
        }
        @Override
        public void onPostExecute(String file_url) {
            pDialog.dismiss();
            // null when the page had no audio source or the download failed: the player is not
            // opened and the name can be tried again.
            if (file_url == null) {
                Toast.makeText(getApplicationContext(), "Song download failed, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // The path is rebuilt from the same folder and SongName, so it matches the file
            // written in doInBackground.
            String file = Environment.getExternalStorageDirectory().getAbsolutePath();
            finalfile = new File(file+"/BirthdayWishes/"+SongName+".mp3");
            Intent i = new Intent(Activity_Createname.this, Play_Screenview.class);
            i.putExtra("audiopath", finalfile.toString());
            i.putExtra("isfrommain", true);
            // Passes the path and the isfrommain flag with request code 11; finishing right after
            // means back from the player does not return to this screen.
            startActivityForResult(i, 11);
            finish();
        }
    }
    /**
     * Builds but does not show an AdMob interstitial bound to the full-screen unit id; its
     * listener loads a fresh ad each time one is closed.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd()
    {
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));//Set the AdUnitId
        //Set the adListener
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            public void onAdClosed() {
                loadAdmobAd();//Loading the next ad
            }

            @Override
            public void onAdOpened() {

            }
        });

        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }
    /**
     * Called on every resume and replaces interstitialAdFB with a new instance. Dismissing the ad
     * clears ActivityCreateOnlineSong.Secfb, preloads another ad and cancels a pending runnable.
     */
    private void loadFBInterstitialAd()
    {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                ActivityCreateOnlineSong.Secfb = false;
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
            }
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAdFB.loadAd();
    }
    /**
     * Shows only when an instance exists and has finished loading; otherwise nothing happens.
     */
    private void showFBInterstitial() {

        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded())
        {
            interstitialAdFB.show();
        }
    }
    /**
     * Shows the Facebook ad only while ActivityCreateOnlineSong.Secfb is true; once a dismissal
     * sets it false, later resumes skip the ad.
     */
    Runnable runnable = new Runnable()
    {
        public void run()
        {
            if(ActivityCreateOnlineSong.Secfb == true)
            {
                showFBInterstitial();
            }
        }
    };
    @Override
    protected void onResume()
    {
        super.onResume();
        loadFBInterstitialAd();
        // The 3000 ms delay gives the ad requested just above time to load; if it hasn't loaded by
        // then, showFBInterstitial does nothing.
        handler.postDelayed(runnable, 3000);
    }
}
