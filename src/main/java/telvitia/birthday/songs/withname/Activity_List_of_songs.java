/*
 * Lists five built-in birthday songs, lets the user preview each from raw resources, and opens an
 * audio editor screen for a chosen song. The title and song1 arrays are parallel, so a row's
 * position picks both its label and its resource. One MediaPlayer field mp and the index pos are
 * shared by the adapter and playSong: each row is drawn highlighted or plain depending on whether
 * mp is playing and whether its position equals pos. Tapping a row needs the record-audio
 * permission, saves the choice in shared preferences and launches the editor; the progress overlay
 * it shows is hidden again in onResume.
 */
package telvitia.birthday.songs.withname;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telvitia.birthday.songs.withname.demo.Third_activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class Activity_List_of_songs extends AppCompatActivity {
    private ListView list_of_data;
    ArrayList<model_lesson> List = new ArrayList<>();
    MyCustomAdapter dataAdapter = null;
    private MediaPlayer mp;
    boolean done=false;
    ConnectionDetector cd;
    /**
     * Indexed by row position; must keep the same length and order as title, or a row plays the
     * wrong song or indexes past the end.
     */
    int[] song1={R.raw.happy1,R.raw.girl_wish1,R.raw.happpy_bday1,R.raw.happydinaaye1,R.raw.remix1};
    /**
     * pos holds the row most recently started or stopped.
     */
    int pos,step=0;
    String[] title = {"Happy Birthday Song","Happy Birthday To You","Bar Bar din ye aye",
            "Happy Din Aaye","Remix Song Of Happy Birthday"};
    RelativeLayout rl_progress;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAdFB;
    Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_day_list1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        // An initial idle player, so isPlaying and release work before any song is chosen.
        mp=new MediaPlayer();
        rl_progress = findViewById(R.id.rl_progressbar_main);
        cd = new ConnectionDetector(getApplicationContext());
        setup_UI();
        setdata();
    }

    public void setup_UI() {
        list_of_data = findViewById(R.id.listview);
        TextView tv_name = findViewById(R.id.tvlbl);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        tv_name.startAnimation(anim);
        ImageView backbtn = findViewById(R.id.Imgback);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Adds one model_lesson per title in array order, so list position i matches song1[i].
     */
    public void setdata() {
        for (String s : title)
        {
            model_lesson song = new model_lesson();
            song.setTitle(s);
            List.add(song);
        }
        dataAdapter = new MyCustomAdapter(this, R.layout.layout_list_item, List);
        list_of_data.setAdapter(dataAdapter);
    }

    /**
     * Gates the editor launch on the record-audio permission.
     */
    private boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches issue the same request with code 1, so no rationale is shown first.
     */
    private void requestPermission()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Activity_List_of_songs.this, Manifest.permission.RECORD_AUDIO))
        {
            ActivityCompat.requestPermissions(Activity_List_of_songs.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        else
        {
            ActivityCompat.requestPermissions(Activity_List_of_songs.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }
    /**
     * Keeps its own copy of the list and reports its size from that copy, so later changes to the
     * activity's List do not change the row count.
     */
    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {

        private ArrayList<model_lesson> adapter_List = new ArrayList<>();

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<model_lesson> list){
            super(context, textViewResourceId, list);
            adapter_List.addAll(list);
        }

        private class ViewHolder {
            TextView title,subtitle;
            ImageView imageView,btn_play,img_cell,music;
        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, so the holder and its
         * listeners are always new for this position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.v("ConvertView", String.valueOf(position));
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.layout_list_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.subtitle = convertView.findViewById(R.id.subtitle);
            holder.imageView = convertView.findViewById(R.id.imgview);
            holder.btn_play = convertView.findViewById(R.id.btn_play);
            holder.img_cell = convertView.findViewById(R.id.img_cell);
            holder.music = convertView.findViewById(R.id.music);

            // Styling is applied only while mp is playing: the row at pos gets the pause icon and
            // black tint, and other rows get purple text. When nothing plays, rows keep the
            // layout's default look.
            if(mp.isPlaying()) {
                if(position==pos) {
                    holder.btn_play.setImageResource(R.drawable.ic_pause);
                    holder.music.setImageResource(R.drawable.headphone1);
                    holder.music.setColorFilter(Color.parseColor("#000000"));
                    holder.btn_play.setColorFilter(Color.parseColor("#000000"));
                    holder.title.setTextColor(Color.parseColor("#000000"));
                    holder.subtitle.setTextColor(Color.parseColor("#000000"));
                }
                else {
                    holder.music.setImageResource(R.drawable.headphone1);
                    holder.title.setTextColor(Color.parseColor("#6930E4"));
                    holder.subtitle.setTextColor(Color.parseColor("#6930E4"));
                }
            }
            holder.btn_play.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    // Three cases: when idle, this row's song starts; when this row is playing, it
                    // stops and gets purple styling; when another row is playing, the list is
                    // redrawn and this row's song starts.
                    if(!mp.isPlaying()) {
                        playSong(position);
                        pos = position;
                        holder.music.setImageResource(R.drawable.headphone1);
                        holder.btn_play.setImageResource(R.drawable.ic_pause);
                        holder.music.setColorFilter(Color.parseColor("#000000"));
                        holder.btn_play.setColorFilter(Color.parseColor("#000000"));
                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#000000"));
                    }
                    else {
                        if(position == pos) {
                            holder.btn_play.setImageResource(R.drawable.ic_play);
                            holder.music.setImageResource(R.drawable.headphone1);
                            holder.title.setTextColor(Color.parseColor("#6930E4"));
                            holder.subtitle.setTextColor(Color.parseColor("#6930E4"));
                            holder.music.setColorFilter(Color.parseColor("#6930E4"));
                            holder.btn_play.setColorFilter(Color.parseColor("#6930E4"));
                            pos = position;
                            // stop keeps pos unchanged, and the next play on any row goes through
                            // playSong, which releases this player first.
                            mp.stop();
                        } else {
                            // Redraws every row so the previously highlighted row is restyled from
                            // pos and isPlaying.
                            dataAdapter.notifyDataSetChanged();
                            playSong(position);
                            pos = position;
                            holder.music.setImageResource(R.drawable.headphone1);
                            holder.music.setColorFilter(Color.parseColor("#000000"));
                            holder.btn_play.setColorFilter(Color.parseColor("#000000"));
                            holder.title.setTextColor(Color.parseColor("#000000"));
                            holder.subtitle.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                }
            });
            holder.title.setText(adapter_List.get(position).getTitle());

            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(checkPermission()) {
                        // Stops any preview before leaving for the editor.
                        mp.stop();
                        SharedPreferences pref = getSharedPreferences("file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // The choice is saved before launch: "2" under audio in the prefs file
                        // "file", and the row index under position in "Login". commit writes
                        // synchronously, so both are stored before the editor starts.
                        editor.putString("audio","2");
                        editor.commit();
                        SharedPreferences pref3 = getSharedPreferences("Login",MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = pref3.edit();
                        editor3.putString("position",String.valueOf(position));
                        editor3.commit();
                        // The overlay stays until onResume hides it on return.
                        rl_progress.setVisibility(View.VISIBLE);
                        try
                        {
                            // Explicit class name in this package, with action EDIT, data
                            // "record", was_get_content_intent true and request code 1. A failure
                            // to start is only logged.
                            Intent intent = new Intent("android.intent.action.EDIT", Uri.parse("record"));
                            intent.putExtra("was_get_content_intent", true);
                            intent.setClassName("telvitia.birthday.songs.withname","telvitia.birthday.songs.withname.RingdroidEditActivity");
                            startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            Log.e("Ringdroid", "Couldn't start editor");
                        }
                    } else {
                        requestPermission();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Plays song1[p], so p must be a valid row index, for example 0 to 4 for the five titles.
     */
    public void playSong(int p) {
        mp.release();
        // Each preview releases the old player and builds a new one from the raw resource. mp
        // then refers to that new instance.
        mp = MediaPlayer.create(this, song1[p]);
        if (mp != null) {
            mp.start();
        }
        // When the song ends, isPlaying becomes false, so the redraw returns every row to its
        // default look.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                    dataAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases whichever player instance mp refers to last.
        mp.release();
    }

    /**
     * Same construction as the name screen: the ad is built here, and its close listener loads the
     * next one.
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
     * Recreated on each resume; dismissal clears Third_activity.Thirdfb, preloads another ad and
     * cancels a pending runnable.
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
                Third_activity.Thirdfb = false;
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

        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded())
        {
            interstitialAdFB.show();
        }
    }
    Runnable runnable = new Runnable()
    {
        public void run()
        {
            // Shows the Facebook ad only while Third_activity.Thirdfb is true.
            if(Third_activity.Thirdfb == true)
            {
                showFBInterstitial();
            }
        }
    };
    @Override
    protected void onResume()
    {
        super.onResume();
        // Hides the overlay shown when a row launched the editor, so it is gone on return.
        rl_progress.setVisibility(View.GONE);
        loadFBInterstitialAd();
        // A 3-second delay gives the ad requested just above time to load before the runnable
        // tries to show it.
        handler.postDelayed(runnable, 3000);
    }
}
