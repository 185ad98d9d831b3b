/*
 * Home screen with four image buttons, each of which launches a song-related screen and then shows
 * an AdMob interstitial if one has loaded. On creation it builds and loads that AdMob ad and, on
 * Android M and later, requests write access to external storage. A refusal leads to a
 * non-cancelable alert whose only button asks again. On each resume it loads a Facebook Audience
 * Network interstitial and posts a runnable that, three seconds later, shows that ad if
 * StartBtnActivity.firstfb is true and the ad has loaded.
 */
package telvitia.birthday.songs.withname;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import telvitia.birthday.songs.withname.demo.Third_activity;
import telvitia.birthday.songs.withname.launcheract.StartBtnActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

@SuppressLint("WrongConstant")
public class ActivityHome extends AppCompatActivity {
    private static final int REQUEST_WRITE_PERMISSION = 786;
    ImageView all_song_img, voice_img, name_img, song_cat_img;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private com.facebook.ads.InterstitialAd interstitialAdFB;
    Handler handler = new Handler();
    /**
     * The flag is read when the delayed post fires, not when it is posted, so clearing firstfb in
     * between stops the ad. showFBInterstitial also skips an ad that has not finished loading
     * within the three seconds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (StartBtnActivity.firstfb) {
                showFBInterstitial();
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters here: loadAdmobAd calls loadAd on mInterstitialAdMob, so the ad object
        // must exist first.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        requestPermission();
        all_song_img = findViewById(R.id.all_song_img);
        all_song_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen starts first, and the ad is shown only if it is already loaded;
                // otherwise navigation proceeds with no ad. The three buttons below follow the
                // same pattern.
                startActivity(new Intent(ActivityHome.this, Activity_List_of_server_song.class));
                showAdmobInterstitial();
            }
        });

        song_cat_img = findViewById(R.id.song_cat_img);
        song_cat_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHome.this, Activity_List_of_cat_song.class));
                showAdmobInterstitial();
            }
        });

        voice_img = findViewById(R.id.voice_img);
        voice_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHome.this, Third_activity.class));
                showAdmobInterstitial();
            }
        });
        name_img = findViewById(R.id.name_img);
        name_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHome.this, ActivityCreateOnlineSong.class));
                showAdmobInterstitial();
            }

        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only a grant for this request code returns quietly; a denial, or any other request code,
        // falls through to the alert.
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            try {
                // An empty grantResults array makes this index throw; the catch logs it and
                // returns without showing the alert.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        permissionalert();
    }

    private void requestPermission() {
        try {
            // Runtime permission requests exist only from Android M; on older versions nothing is
            // requested here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                this.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , REQUEST_WRITE_PERMISSION);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void permissionalert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityHome.this);

        alertDialog.setTitle("Permission Alert");

        alertDialog.setIcon(R.mipmap.ic_launcher);

        alertDialog.setCancelable(false);

        alertDialog.setMessage("You need to allow permission.without permission you can't use this app");

        // The dialog is not cancelable, so this button is its only way out. It re-requests the
        // permission, and another denial brings the alert back through onRequestPermissionsResult,
        // repeating until access is granted.
        alertDialog.setPositiveButton("Give permission", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

                requestPermission();

            }
        });


        alertDialog.show();


    }

    /**
     * Builds but does not show the AdMob interstitial; its close listener reloads so that the next
     * button tap can find a loaded ad.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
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

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Called on every resume, this replaces interstitialAdFB with a new instance and starts
     * loading it; the runnable posted in onResume then gives the load about three seconds to
     * finish.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // With the flag cleared, later runs of the runnable skip the Facebook ad unless
                // firstfb becomes true again.
                StartBtnActivity.firstfb = false;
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

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // The delay is 3000 ms. removeCallbacks after a dismissal matches this same runnable
        // object and cancels it if it is still pending.
        handler.postDelayed(runnable, 3000);
    }
}
