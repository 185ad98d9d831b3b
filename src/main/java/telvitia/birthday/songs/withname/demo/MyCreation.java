/*
 * Lists the .mp3 files over 1 KB found directly in the BirthdayWishes folder of external storage,
 * sorted by path, in a full-screen list whose rows MyCreationAdapter can play, share or delete.
 * The paths live in the static SONG_LIST, which bindView empties and refills on each onCreate and
 * which the adapter keeps by reference. An AdMob interstitial is created and loaded at start and
 * reloaded after each close. A Facebook interstitial is built anew on every resume and shown three
 * seconds later only if ActivityCreateOnlineSong.Secfb is set and the ad has loaded.
 */
package telvitia.birthday.songs.withname.demo;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import telvitia.birthday.songs.withname.ActivityCreateOnlineSong;
import telvitia.birthday.songs.withname.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreation extends AppCompatActivity {
    MyCreationAdapter audioAdapter;
    private LinearLayout adView;
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private ListView listview;
    /**
     * Static so the adapter's play dialog can read titles from it by position; it outlives the
     * activity, which is why bindView clears it before refilling.
     */
    public static ArrayList<String> SONG_LIST = new ArrayList<String>();
    Handler handler = new Handler();
    /**
     * Posted by onResume with a 3000 ms delay; it shows the ad only while the shared Secfb flag is
     * still set, and showFBInterstitial further requires a loaded ad.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (ActivityCreateOnlineSong.Secfb) {
                showFBInterstitial();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The AdMob object must be stored in the field before loadAdmobAd, which reads that field,
        // so these calls keep this order.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        bindView();
    }

    private void bindView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCreation.this.onBackPressed();
            }
        });
        // Without clearing, a second onCreate would list every song twice.
        SONG_LIST.clear();
        String path = Environment.getExternalStorageDirectory().getPath();
        // Only files directly in this folder are checked; listAllSongs does not descend into
        // subfolders.
        File downloadDir = new File(path + "/BirthdayWishes/");
        listAllSongs(downloadDir);
        listview = findViewById(R.id.listview);
        audioAdapter = new MyCreationAdapter(SONG_LIST, MyCreation.this);
        listview.setAdapter(audioAdapter);
    }

    private void listAllSongs(File directory) {
        File[] filelist = directory.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and then the list stays
        // empty.
        if (filelist != null) {
            for (int i = filelist.length - 1; i >= 0; i--) {
                String filePath = filelist[i].toString();
                File file = new File(filePath);
                Log.d(file.length() + "", file.length() + "");
                // Files of 1024 bytes or fewer are only logged and left on disk: a 1024-byte .mp3
                // is left out, a 1025-byte one is listed.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // The test matches ".mp3" anywhere in the path, not only at the end.
                    if (file.toString().contains(".mp3")) {
                        SONG_LIST.add(filePath);
                    }
                }
                System.out.println(filePath);
            }
            // Sorting makes the backwards loop order irrelevant; String order is case-sensitive,
            // so "/B.mp3" sorts before "/a.mp3".
            Collections.sort(SONG_LIST);
        } else {
            System.out.println("Empty Folder");
        }
    }


    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen));

        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {

            }
        });
        return mInterstitialAdMob;
    }

    private void loadAdmobAd() {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void loadFBInterstitialAd() {
        // onResume calls this every time, so each resume replaces the field with a new ad object.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing the shared flag keeps the delayed runnable from showing the ad again
                // until other code sets it, and any pending run is cancelled.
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

            @Override
            public void onInterstitialDisplayed(Ad ad) {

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
        // Three seconds gives the new ad time to load before the flag and load state are checked.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
