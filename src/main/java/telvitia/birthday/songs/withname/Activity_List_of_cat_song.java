/*
 * Shows a list of birthday songs and streams the tapped one through a single shared MediaPlayer,
 * with a full player panel and a mini player. On create, getdata fetches song entries from a JSON
 * endpoint into List, and a new MyCustomAdapter shows a copy of them in the grid. A row tap resets
 * mp and starts a Player task, which prepares mp off the main thread and then starts playback,
 * wires both seek bars and begins the updateSeekBar loop. The issingle flag blocks taps that touch
 * mp while a Player is preparing. Ad interstitials are loaded on create and resume, and a delayed
 * runnable shows the Facebook one after a back press.
 */
package telvitia.birthday.songs.withname;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class Activity_List_of_cat_song extends AppCompatActivity {
    private GridView list_of_data;
    /**
     * Each entry is a JSON array string of song URLs for one category; setcategory reads entry i
     * by index.
     */
    ArrayList<String> Al_List = new ArrayList<>();
    /**
     * The live song list that getdata and setcategory fill; every adapter built from it takes its
     * own copy, so later edits to List alone do not change the grid.
     */
    ArrayList<model_lesson> List = new ArrayList<>();
    private MediaPlayer mp;
    /**
     * Row index of the loaded song; the completion listener set in Player looks it up in List to
     * start the next Player.
     */
    int currentsong = 0;
    boolean currenttab = false;
    TextView txttotaltime, txtcurrenttime, txttotaltime1, txtcurrenttime1, txtnameofsong, txtminiplayername;
    ConnectionDetector cd;
    ImageView Imghome, Imgplay, Imgdown, Imgback, Imgminiplayerplay;
    RelativeLayout rl_progress, Rlplayer, Rlminiplayer, progress, animationlayout;
    MyCustomAdapter dataAdapter = null;
    /**
     * True while a Player prepares mp on its worker thread. Taps that would touch mp then are
     * ignored.
     */
    boolean issingle = false;
    SeekBarCompat seekbar, seekbar1;
    AudioManager audioManager;
    /**
     * Last progress either seek bar reported, shared by both; it is the position handed to
     * mp.seekTo when a drag ends.
     */
    int pro = 0;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    ProgressDialog pDialog;
    /**
     * Row of the song last started from a tap, compared in the row click handler to tell a tap on
     * the playing song from a tap on another.
     */
    int pos;
    /**
     * One step of the seek bar loop; updateSeekBar reposts it on seeHandler, so removing it from
     * seeHandler is the only way the loop stops.
     */
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };
    String s = "";
    Handler seeHandler = new Handler();
    private com.facebook.ads.InterstitialAd interstitialAdFB;
    /**
     * Static, so its value outlives this activity instance; set by onBackPressed and cleared when
     * the Facebook interstitial is dismissed.
     */
    public static boolean Fourfb;
    boolean share = false;
    int step = 0;
    /**
     * Runs only the ad runnable, kept apart from seeHandler so removing one set of callbacks
     * leaves the other alone.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_day_catsong);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // mInterstitialAdMob must be assigned before loadAdmobAd runs, since that method loads
        // into this field.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        ButterKnife.bind(this);
        try {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            int curVolume1 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Writes the music stream volume back at the level it already has, with no flags.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mp = new MediaPlayer();
        rl_progress = findViewById(R.id.rl_progressbar_main);
        cd = new ConnectionDetector(getApplicationContext());
        checkConnection();
        // setup_UI must run before getdata, because getdata's onPreExecute shows the progress view
        // that setup_UI looks up.
        setup_UI();
        new getdata().execute();
    }

    /**
     * Only informs the user: the dialog's button does nothing, and onCreate starts the song
     * download whether or not a connection is found.
     */
    public void checkConnection() {
        cd = new ConnectionDetector(getApplicationContext());
        if (!cd.isConnectingToInternet()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Internet Connection Required");
            builder.setMessage("Please connect to working Internet connection");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    /**
     * Loads the song list: clears List on the main thread, fills it on a worker thread, then
     * builds a new adapter on the main thread.
     */
    private class getdata extends AsyncTask<String, String, String> {
        boolean failure = false;
        String responscode = "";
        ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            List.clear();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... arg) {
            ServiceHandler sh = new ServiceHandler();
            // A null result leaves List empty, so the grid is built with no rows.
            JSONObject jsonText1 = new JSONParser1().getJSONFromUrl1("http://songs.example/birthday/song-categories/bday-song-categories.php");
            if (jsonText1 != null) {
                try {
                    // Each element of the bdaySong array must carry songUrl and songName; a
                    // JSONException at any element stops the loop and keeps the songs added before
                    // it.
                    JSONArray json = jsonText1.getJSONArray("bdaySong");
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject c = json.getJSONObject(i);
                        model_lesson song = new model_lesson();
                        song.setDes(c.getString("songUrl"));
                        song.setTitle(c.getString("songName"));
                        List.add(song);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            progress.setVisibility(View.GONE);
            // A new adapter is needed because MyCustomAdapter copies List when constructed and
            // does not see later changes to it.
            dataAdapter = new MyCustomAdapter(Activity_List_of_cat_song.this, R.layout.layout_list_item, List);
            list_of_data.setAdapter(dataAdapter);
        }
    }

    /**
     * Looks up the views and attaches the player control listeners; the play toggles read mp only
     * when tapped.
     */
    public void setup_UI() {
        list_of_data = findViewById(R.id.listview);
        txttotaltime = findViewById(R.id.totaltime);
        txtcurrenttime = findViewById(R.id.currenttime);
        txttotaltime1 = findViewById(R.id.totaltime1);
        txtcurrenttime1 = findViewById(R.id.currenttime1);
        Rlplayer = findViewById(R.id.player);
        Rlminiplayer = findViewById(R.id.rlminiplayer);
        progress = findViewById(R.id.progress);
        Imgminiplayerplay = findViewById(R.id.miniplayerplay);
        txtminiplayername = findViewById(R.id.miniplayername);
        Imgdown = findViewById(R.id.imgdown);
        Imghome = findViewById(R.id.imghome);
        Imgplay = findViewById(R.id.imgplay);
        Imgback = findViewById(R.id.Imgback);
        txtnameofsong = findViewById(R.id.txtsongname);
        seekbar = findViewById(R.id.materialSeekBar);
        seekbar1 = findViewById(R.id.materialSeekBar1);
        animationlayout = findViewById(R.id.player);

        Imgdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationlayout.startAnimation(AnimationUtils.loadAnimation(Activity_List_of_cat_song.this, R.anim.slidedown));
                // Hiding waits 300 ms so the slide-down animation can play before the panel
                // disappears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rlplayer.setVisibility(View.GONE);
                    }
                }, 300);
                // The mini player is made visible whether or not mp is playing.
                if (mp.isPlaying()) {
                    Rlminiplayer.setVisibility(View.VISIBLE);
                } else {
                    Rlminiplayer.setVisibility(View.VISIBLE);
                }
            }
        });
        Rlminiplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rlplayer.setVisibility(View.VISIBLE);
                animationlayout.startAnimation(AnimationUtils.loadAnimation(Activity_List_of_cat_song.this, R.anim.slideup));
            }
        });

        Imghome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_List_of_cat_song.this, ActivityHome.class);
                // CLEAR_TOP brings an existing home activity to the top instead of stacking a new
                // one, and finish removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Activity_List_of_cat_song.this.finish();
            }
        });

        Imgplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a Player prepares mp, since start or pause on a player in
                // preparation is not allowed.
                if (issingle) return;
                if (mp.isPlaying()) {
                    mp.pause();
                    Imgplay.setImageResource(R.drawable.onlineplay);
                    Imgminiplayerplay.setImageResource(R.drawable.ic_play);
                } else {
                    mp.start();
                    Imgplay.setImageResource(R.drawable.onlinepause);
                    Imgminiplayerplay.setImageResource(R.drawable.ic_pause);
                }
                // Redraws the rows after a play state change.
                dataAdapter.notifyDataSetChanged();
            }
        });
        Imgminiplayerplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (issingle) return;
                if (mp.isPlaying()) {
                    mp.pause();
                    Imgplay.setImageResource(R.drawable.onlineplay);
                    Imgminiplayerplay.setImageResource(R.drawable.ic_play);
                } else {
                    mp.start();
                    Imgplay.setImageResource(R.drawable.onlinepause);
                    Imgminiplayerplay.setImageResource(R.drawable.ic_pause);
                }
                dataAdapter.notifyDataSetChanged();
            }
        });
        Imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the seek bar loop before leaving, so runnable1 does not keep reposting
                // itself.
                seeHandler.removeCallbacks(runnable1);
                onBackPressed();
            }
        });
    }

    /**
     * Maps a tab id to a category index: 1 selects category 1, 2 selects category 0, and any other
     * id selects category 2.
     */
    public void tab(int id) {
        if (id == 1) {
            currenttab = true;
            setcategory(1);
        } else if (id == 2) {
            currenttab = true;
            setcategory(0);
        } else {
            currenttab = true;
            setcategory(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    /**
     * Rebuilds List from the category's URL array: each URL gets "+" replaced by "%20" for
     * playback, and its last path segment with "+" turned into spaces becomes the title.
     */
    public void setcategory(int i) {

        List.clear();
        try {
            // An index past the end of Al_List throws IndexOutOfBoundsException, which the
            // JSONException handler does not catch.
            JSONArray json = new JSONArray(Al_List.get(i));
            for (int j = 0; j < json.length(); j++) {
                model_lesson song = new model_lesson();
                String url = json.getString(j).replace("+", "%20");
                // For example "a/b/Happy+Day.mp3" gives the title "Happy Day.mp3" and the URL
                // "a/b/Happy%20Day.mp3".
                String name = json.getString(j).substring(json.getString(j).lastIndexOf("/") + 1).replace("+", " ");
                song.setDes(url);
                song.setTitle(name);
                List.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty category leaves the current adapter in place, though List is already cleared.
        if (List.size() > 0) {
            Collections.sort(List, new Comparator<model_lesson>() {
                @Override
                public int compare(model_lesson song1, model_lesson song2) {
                    // Titles are sorted by String.compareTo, which is case sensitive, so "Zed"
                    // sorts before "abc".
                    return song1.getTitle().compareTo(song2.getTitle());
                }
            });

            dataAdapter = new MyCustomAdapter(Activity_List_of_cat_song.this, R.layout.layout_list_item, List);
            list_of_data.setAdapter(dataAdapter);
        }
    }

    /**
     * Back with the full player open only slides it down to the mini player; otherwise back stops
     * the seek loop and leaves the screen. Every key is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (Rlplayer.getVisibility() == View.VISIBLE) {
                animationlayout.startAnimation(AnimationUtils.loadAnimation(Activity_List_of_cat_song.this, R.anim.slidedown));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rlplayer.setVisibility(View.GONE);
                    }
                }, 300);
                if (mp.isPlaying()) {
                    Rlminiplayer.setVisibility(View.VISIBLE);
                } else {
                    Rlminiplayer.setVisibility(View.VISIBLE);
                }
            } else {
                seeHandler.removeCallbacks(runnable1);
                onBackPressed();
            }
        }
        return true;
    }

    /**
     * Shows titles from a copy of the list taken at construction; getCount uses that copy, so the
     * grid matches the snapshot and not the current List.
     */
    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {
        private ArrayList<model_lesson> adapter_List = new ArrayList<>();

        private class ViewHolder {
            TextView title;
        }

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<model_lesson> allgames) {
            super(context, textViewResourceId, allgames);
            this.adapter_List.addAll(allgames);
        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        /**
         * Rows are inflated from cat_list_item; the resource id given to the constructor is only
         * handed to ArrayAdapter. Views are recycled through ViewHolder, and the click listener is
         * rebound on each call so it uses the row's current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            Log.v("ConvertView", String.valueOf(position));

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cat_list_item, null);

                holder = new ViewHolder();

                holder.title = convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Three cases: nothing playing loads the tapped song; tapping the song already
                    // playing only reopens the player; tapping another song while one plays
                    // switches to it. Taps while mp is still preparing the last song are ignored.
                    if (issingle) return;
                    currenttab = false;
                    // A paused song also counts as not playing, so tapping the paused row restarts
                    // it from the beginning rather than reopening the player.
                    if (!mp.isPlaying()) {
                        // reset puts mp back in the idle state that setDataSource in Player needs.
                        mp.reset();
                        dataAdapter.notifyDataSetChanged();
                        seeHandler.removeCallbacks(runnable1);
                        // The row's des field holds the song URL that Player passes to
                        // setDataSource.
                        new Player().execute(adapter_List.get(position).getDes());
                        currentsong = position;
                        pos = position;
                        txtnameofsong.setText(adapter_List.get(position).getTitle());
                        txtminiplayername.setText(adapter_List.get(position).getTitle());
                        Rlplayer.setVisibility(View.VISIBLE);
                        animationlayout.startAnimation(AnimationUtils.loadAnimation(Activity_List_of_cat_song.this, R.anim.slideup));
                    } else if (position == pos) {
                        Rlplayer.setVisibility(View.VISIBLE);
                        animationlayout.startAnimation(AnimationUtils.loadAnimation(Activity_List_of_cat_song.this, R.anim.slideup));

                    } else {
                        // pos is updated before the reset so a second tap on this row while it
                        // plays only reopens the player.
                        pos = position;
                        dataAdapter.notifyDataSetChanged();
                        mp.reset();
                        seeHandler.removeCallbacks(runnable1);
                        new Player().execute(adapter_List.get(position).getDes());
                        currentsong = position;
                        txtnameofsong.setText(adapter_List.get(position).getTitle());
                        txtminiplayername.setText(adapter_List.get(position).getTitle());
                        Rlplayer.setVisibility(View.VISIBLE);
                        animationlayout.startAnimation(AnimationUtils.loadAnimation(Activity_List_of_cat_song.this, R.anim.slideup));
                    }

                }
            });
            holder.title.setText(adapter_List.get(position).getTitle());
            return convertView;
        }
    }

    /**
     * Prepares mp for one URL on a worker thread and starts playback on the main thread; issingle
     * stays true between the two steps.
     */
    class Player extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            issingle = true;
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(String... strings) {
            Boolean prepared = false;

            try {
                // Throws IllegalStateException unless mp was reset or is new, so every caller
                // resets mp first.
                mp.setDataSource(strings[0]);

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                });
                // prepare blocks until the stream is ready, which is why it runs here and not on
                // the main thread.
                mp.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }
            return prepared;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The prepare result is only logged; start and the seek bar setup are attempted either
            // way, and a failed start is told with a toast.
            issingle = false;
            progress.setVisibility(View.GONE);
            Log.d("Prepared", "//" + aBoolean);
            // If mp failed to prepare, start throws, so the catch shows a toast and the seek bar
            // setup after start is skipped.
            try {
                mp.start();
                Imgplay.setImageResource(R.drawable.onlinepause);
                Imgminiplayerplay.setImageResource(R.drawable.ic_pause);
                // Both bars take the duration in milliseconds as their maximum, so progress values
                // equal playback positions.
                seekbar.setMax(mp.getDuration());
                seekbar1.setMax(mp.getDuration());
                txttotaltime.setText(milliSecondsToTimer(mp.getDuration()));
                txttotaltime1.setText(milliSecondsToTimer(mp.getDuration()));
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // This also fires for the progress updateSeekBar sets, so pro follows
                        // playback until the user lets go of a drag.
                        pro = i;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks only when a drag ends, not on each step of it.
                        mp.seekTo(pro);
                    }
                });
                seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        pro = i;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        mp.seekTo(pro);
                    }
                });
                // Starts the 50 ms refresh loop.
                updateSeekBar();
            } catch (Exception e) {
                Toast.makeText(Activity_List_of_cat_song.this, "Unable to play this song", Toast.LENGTH_SHORT).show();
            }
            dataAdapter.notifyDataSetChanged();
            // Replaces the listener set in doInBackground; at the end of a song it starts a new
            // Player for the List entry at currentsong.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    new Player().execute(List.get(currentsong).getDes());
                }
            });
        }


    }

    /**
     * Copies mp's position into both bars and both time labels, then reposts itself after 50 ms.
     * If a call throws, the repost is skipped and the loop ends.
     */
    private void updateSeekBar() {
        try {
            seekbar.setProgress(mp.getCurrentPosition());
            seekbar1.setProgress(mp.getCurrentPosition());
            txtcurrenttime.setText(milliSecondsToTimer(mp.getCurrentPosition()));
            txtcurrenttime1.setText(milliSecondsToTimer(mp.getCurrentPosition()));
            seeHandler.postDelayed(runnable1, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns milliseconds into H:M:SS, or M:SS under an hour, padding only the seconds; for example
     * 3725000 gives 1:2:05 and 65000 gives 1:05.
     */
    private String milliSecondsToTimer(long milliSeconds) {
        String timerString = "";
        String secondsString = "";

        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        // The hours are removed with the modulo before dividing, so minutes stay in 0 to 59.
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            timerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        timerString = timerString + minutes + ":" + secondsString;
        return timerString;
    }

    /**
     * Volume keys change the music stream and show the system volume UI on key down; both down and
     * up are consumed so the default volume handling never runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    // adjustVolume changes the stream the system picks, and the second call
                    // changes STREAM_MUSIC directly.
                    audioManager.adjustVolume(audioManager.ADJUST_RAISE, audioManager.FLAG_PLAY_SOUND);
                    audioManager.adjustStreamVolume(audioManager.STREAM_MUSIC, audioManager.ADJUST_RAISE, audioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustVolume(audioManager.ADJUST_LOWER, audioManager.FLAG_PLAY_SOUND);
                    audioManager.adjustStreamVolume(audioManager.STREAM_MUSIC, audioManager.ADJUST_LOWER, audioManager.FLAG_SHOW_UI);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Builds the AdMob interstitial without loading or showing it; its listener loads a new ad
     * each time one is closed.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd admobFullAd = new com.google.android.gms.ads.InterstitialAd(this);
        admobFullAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobFullAd.setAdListener(new AdListener() {
                                      @Override
                                      public void onAdClosed() {
                                          loadAdmobAd();
                                      }

                                      @Override
                                      public void onAdLoaded() {
                                          super.onAdLoaded();
                                      }

                                      @Override
                                      public void onAdOpened() {
                                          super.onAdOpened();
                                      }
                                  }
        );
        return admobFullAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Creates a new Facebook interstitial on each resume and loads it; dismissing it clears
     * Fourfb, loads another ad and cancels any pending show.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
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

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Fourfb = false;
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Shows the ad only when one has finished loading, and otherwise does nothing.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    // Shows the Facebook interstitial once a back navigation has requested it
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (Fourfb) {
                showFBInterstitial();
            }
        }
    };

    /**
     * Starts a Facebook ad load and schedules the show check 3 seconds later; the ad appears only
     * if Fourfb is still set from an earlier back press.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        handler.postDelayed(runnable, 3000);
    }


    /**
     * Sets Fourfb after leaving and schedules the show check 3 seconds later on handler.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Fourfb = true;
        handler.postDelayed(runnable, 3000);
    }


}
