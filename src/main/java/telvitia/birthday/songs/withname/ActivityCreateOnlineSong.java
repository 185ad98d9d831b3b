/*
 * Offers two image buttons, and each one sets the static flag Secfb to true and opens another
 * screen: one opens Activity_Createname, the other MyCreation. On creation it also builds an AdMob
 * interstitial and starts loading it. The ad's close listener then loads a fresh one.
 */
package telvitia.birthday.songs.withname;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import telvitia.birthday.songs.withname.demo.MyCreation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

@SuppressLint("WrongConstant")
public class ActivityCreateOnlineSong extends AppCompatActivity {
    public String  SongName = "", SongURL;
    public File finalfile;
    ImageView Btncreate, Btnmysong;
    public static boolean Secfb = false;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private ProgressDialog pDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createonlinesong);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // mInterstitialAdMob must be assigned before loadAdmobAd runs, because that method calls
        // loadAd on it.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        Btncreate = findViewById(R.id.Btncreate);
        Btncreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Secfb = true;
                Intent in = new Intent(ActivityCreateOnlineSong.this, Activity_Createname.class);
                startActivity(in);
            }
        });
        Btnmysong = findViewById(R.id.Btnmysong);
        Btnmysong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Secfb = true;
                Intent in = new Intent(ActivityCreateOnlineSong.this, MyCreation.class);
                startActivity(in);
            }
        });
    }

    /**
     * Builds the interstitial without showing it. It sets the unit id from string resources and
     * adds a listener whose only action is to reload after the ad is closed, so the field holds a
     * newly requested ad after each close.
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

    /**
     * Requests a new ad into the shared field with a default request; the load completes
     * asynchronously inside the ads library.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

}
