/*
 * Plays one audio file, whose path arrives in the "audiopath" intent extra, with play, pause, seek
 * and share controls. onCreate builds the player with MediaPlayer.create and sets the seek bar's
 * maximum to the song's length in milliseconds, so bar progress is a position in milliseconds.
 * Play seeks to the bar's position and starts seekrunnable, a 500 ms tick that moves the bar and
 * the elapsed-time label until playback stops. Pause, share and onDestroy cancel that tick, and
 * onDestroy releases the player. The AdMob and Facebook interstitials work as on the song list
 * screen, with the Facebook one gated by Activity_Createname.Sixfb.
 */
package telvitia.birthday.songs.withname.demo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import telvitia.birthday.songs.withname.Activity_Createname;
import telvitia.birthday.songs.withname.R;
import telvitia.birthday.songs.withname.TokenData.Glob;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

public class Play_Screenview extends AppCompatActivity {
    MediaPlayer mediaPlayer;
    SeekBar seekVideo;
    ImageView btn_Pause, btn_Play, btn_Share_ViewAudio, back;
    TextView currenttime, totaltime, tvVideoTitle;
    String audioPath = "";
    /**
     * Song length in milliseconds, also used as the seek bar's maximum.
     */
    int duration = 0;
    Handler handler1 = new Handler();
    boolean isFromlist = false;
    boolean isPlay = false;
    private Utilities utils = new Utilities();

    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            handler1.removeCallbacks(runnable1);
        }
    };
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            // When the tick finds playback stopped, as after the song ends, it parks the bar at
            // the end and stops itself; the play button then restarts from 0.
            if (mediaPlayer.isPlaying()) {
                seekVideo.setProgress(mediaPlayer.getCurrentPosition());
                currenttime.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                handler1.postDelayed(seekrunnable, 500);
            } else {
                seekVideo.setProgress(duration);
                handler1.removeCallbacks(seekrunnable);
            }
        }
    };
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_screenview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        Intent intent = getIntent();
        audioPath = intent.getStringExtra("audiopath");
        isFromlist = intent.getBooleanExtra("fromList", false);
        // bindview must run first because seekVideo is used just below; currenttime and totaltime
        // are looked up afterwards, which is early enough because the tick only starts on a play
        // click.
        bindview();
        // MediaPlayer.create returns an already prepared player, so the duration can be read at
        // once.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
        seekVideo.setProgress(0);
        duration = mediaPlayer.getDuration();

        seekVideo.setMax(duration);
        currenttime = findViewById(R.id.currenttime);
        totaltime = findViewById(R.id.totaltime);
        totaltime.setText(milliSecondsToTimer(mediaPlayer.getDuration()));
    }

    /**
     * Formats as [h:]m:ss with only the seconds padded: 65000 ms gives 0 h, 1 min, 5 s, so "1:05",
     * and 3725000 ms gives 1 h, 2 min, 5 s, so "1:2:05".
     */
    private String milliSecondsToTimer(long miliSeconds) {
        String timer = "";
        String _secondsString = "";
        int hours = (int) (miliSeconds / (1000 * 60 * 60));
        int minutes = (int) (miliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((miliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            timer = hours + ":";
        }
        if (seconds < 10) {
            _secondsString = "0" + seconds;
        } else {
            _secondsString = "" + seconds;
        }
        timer = timer + minutes + ":" + _secondsString;
        return timer;
    }

    private void bindview() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Play_Screenview.this.onBackPressed();
            }
        });
        seekVideo = findViewById(R.id.sbVideo);
        btn_Share_ViewAudio = findViewById(R.id.btn_Share_ViewAudio);
        tvVideoTitle = findViewById(R.id.tvVideoTitle);
        btn_Play = findViewById(R.id.btn_Play);
        btn_Play.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                btn_Play.setVisibility(View.GONE);
                btn_Pause.setVisibility(View.VISIBLE);
                // Resumes from the bar's position, so drags made while paused take effect. A bar at
                // the end, as a finished song leaves it, starts the song again.
                mediaPlayer.seekTo(seekVideo.getProgress() < duration ? seekVideo.getProgress() : 0);
                mediaPlayer.start();
                // The first bar update comes after 500 ms, and the tick then repeats itself while
                // playback lasts.
                handler1.postDelayed(seekrunnable, 500);
            }
        });
        btn_Pause = findViewById(R.id.btn_Pause);
        btn_Pause.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                btn_Play.setVisibility(View.VISIBLE);
                btn_Pause.setVisibility(View.GONE);
                mediaPlayer.pause();
                // Removing the tick keeps the bar where it was; left running, it would see
                // playback stopped and jump the bar to the end.
                handler1.removeCallbacks(seekrunnable);
            }
        });

        btn_Share_ViewAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A playing song is paused and the controls switched to the paused state before
                // the chooser opens, and the tick is removed for the same reason as in the pause
                // handler.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    handler1.removeCallbacks(seekrunnable);
                    btn_Play.setVisibility(View.VISIBLE);
                    btn_Pause.setVisibility(View.GONE);
                }
                Intent shareVideo = new Intent(Intent.ACTION_SEND);
                shareVideo.setType("video/*");
                // The package name is appended directly after Glob.app_link.
                shareVideo.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link + getPackageName());
                shareVideo.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + audioPath));
                startActivity(Intent.createChooser(shareVideo, "Happy Birth Day"));
            }
        });
        seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is already in milliseconds, so it goes to seekTo unchanged; while
                // paused this moves only the player, and play resumes from the bar anyway.
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        });

        // The title shows the full path when the file exists and stays blank otherwise.
        File file = new File(audioPath);
        if (file.exists()) {
            tvVideoTitle.setText(file.toString());
        } else {
            tvVideoTitle.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tick is cancelled before release so it never queries a released player.
        handler1.removeCallbacks(seekrunnable);
        mediaPlayer.release();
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
                // Reloads so a fresh ad is ready after each one closes.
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
                Activity_Createname.Sixfb = false;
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


    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            if (Activity_Createname.Sixfb) {
                showFBInterstitial();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // Three seconds gives the new ad time to load before the runnable checks Sixfb and
        // showFBInterstitial checks isAdLoaded.
        handler.postDelayed(runnable, 3000);
    }

}
