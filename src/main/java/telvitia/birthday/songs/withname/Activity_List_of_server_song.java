/*
 * Shows a fullscreen list of songs fetched by category from a web service, plays the tapped one
 * through one shared MediaPlayer with a full and a mini player, and downloads a song to share or
 * save it. getdata posts the category and, back on the UI thread, refills List and builds a new
 * MyCustomAdapter. A row tap, next or previous resets mp, records the index in currentsong and
 * pos, and runs Player, which prepares mp on a worker thread, starts it on the UI thread and then
 * starts the 50 ms updateSeekBar loop. issingle, set while a Player prepares, makes play and row
 * taps wait, and setup_UI must run before the first load because getdata and Player touch its
 * views. AdMob and Facebook interstitials load on create and resume, and the Facebook one is tried
 * three seconds after a back press.
 */
package telvitia.birthday.songs.withname;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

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
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class Activity_List_of_server_song extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Receives a new MyCustomAdapter after each category load.
     */
    private ListView list_of_data;
    /**
     * Shared song list. getdata refills it on the UI thread once a load ends, and next and
     * previous index it through currentsong.
     */
    ArrayList<model_lesson> List = new ArrayList<>();
    ProgressDialog pDialog;
    /**
     * currentsong is the index of the loaded song. pos is the row drawn as active in getView.
     * Every song switch keeps the two equal, and a new list sets both to -1 (no row).
     */
    int currentsong =0;
    /**
     * The address of the song in mp, which share and the replay on completion use, as it may no
     * longer be in List after a tab switch.
     */
    String songurl = "";
    /**
     * True while a Player prepares mp on its worker thread. Taps that would touch mp then are
     * ignored.
     */
    boolean issingle = false;
    /**
     * Set by every tab switch and cleared by a row tap. While true, getView skips its active-row
     * styling for the newly loaded list.
     */
    boolean currenttab =false;
    /**
     * Null until the first getdata finishes, then replaced, not updated, on each load.
     */
    MyCustomAdapter dataAdapter = null;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    /**
     * Static, so it outlives this activity instance: onBackPressed sets it, dismissing the
     * Facebook ad clears it, and runnable shows the ad only while it is true.
     */
    public static boolean Fivefb=false;
    private InterstitialAd interstitialAdFB;
ImageView Imgminiplayerplay;
    ConnectionDetector cd;
    RelativeLayout Rlminiplayer, animationlayout;
    /**
     * Last progress reported by either seek bar, applied to mp with seekTo when a drag ends.
     */
    int pro=0;
    /**
     * Seek bar loop: each run calls updateSeekBar, which posts this runnable again after 50 ms, so
     * it keeps going until removeCallbacks on seeHandler stops it.
     */
    Runnable runnable1=new Runnable() {


        @Override
        public void run()
        {
            updateSeekBar();
        }
    };
    RelativeLayout RlHindi,RlEnglish,RlInstumental;
    RelativeLayout Rlplayer;
    RelativeLayout rl_progress;
    RelativeLayout progress;
    String downloadurl="";
        /**
         * Runs runnable1 on the main thread; its pending posts are removed before a row starts a
         * new song, on back and in onDestroy.
         */
        Handler seeHandler = new Handler();
    ImageView Imgplay;
    TextView tvhindi,tvenglish,tvinstumental;
    ImageView Imgpre,Imgnext,Imgdown,Imgshare,Imgback;
SeekBarCompat seekbar,seekbar1;

    TextView txttotaltime,txtcurrenttime,txttotaltime1,txtcurrenttime1;
    TextView txtnameofsong;

    private MediaPlayer mp;
    TextView txtminiplayername;
    int pos;
    AudioManager audioManager;
@Override
    public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.b_day_list);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);


    // The AdMob interstitial must exist before loadAdmobAd, which calls loadAd on it.
    mInterstitialAdMob = showAdmobFullAd();
    loadAdmobAd();

try
{
    // Sets the music stream to its own current level with flag 0, so the call shows no volume UI
    // and plays no sound; a failure is only logged.
    audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
    audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
            0
    );
}
catch (Exception e)
{
  e.printStackTrace();
}




    // Created before setup_UI so every listener there finds a player; it stays idle until a Player
    // sets a data source.
    mp = new MediaPlayer();

    rl_progress =findViewById(R.id.rl_progressbar_main);
    cd = new ConnectionDetector(getApplicationContext());

// Only shows a dialog when offline; the load below still runs.
checkConnection();
setup_UI();
    // Hindi is the first category, matching the white Hindi label set in setup_UI.
    new getdata().execute("hindi");
}
public void checkConnection()
{
    // Replaces the detector built in onCreate with a new one on the application context.
    cd = new ConnectionDetector(getApplicationContext());

    if (!cd.isConnectingToInternet()){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                Activity_List_of_server_song.this);
        alertDialog.setTitle("Internet Connection Required");
        alertDialog.setMessage("Please connect to working Internet connection");
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
        // Returns only from this method; onCreate goes on whether or not a connection exists.
        return;
    }

}

/**
 * Finds every view the activity uses and wires the player controls, while the three tab views
 * route through this activity's onClick.
 */
public void setup_UI() {

    list_of_data=findViewById(R.id.listview);

    RlHindi = findViewById(R.id.rlHindi);
    RlEnglish = findViewById(R.id.rlEnglish);
    RlInstumental = findViewById(R.id.rlInstumental);
    LinearLayout Ll = findViewById(R.id.tab);

    Ll.setVisibility(LinearLayout.VISIBLE);

    tvhindi =  findViewById(R.id.tvhindi);
    tvhindi.setTextColor(Color.parseColor("#FFFFFF"));

    tvenglish =  findViewById(R.id.tvenglish);
    tvinstumental =  findViewById(R.id.tvinstrumental);

    txttotaltime = findViewById(R.id.totaltime);
    txtcurrenttime = findViewById(R.id.currenttime);
    txttotaltime1 = findViewById(R.id.totaltime1);
    txtcurrenttime1 = findViewById(R.id.currenttime1);

    Rlplayer =  findViewById(R.id.player);
    Rlminiplayer =  findViewById(R.id.rlminiplayer);
    progress =  findViewById(R.id.progress);
     Imgminiplayerplay = findViewById(R.id.miniplayerplay);
    txtminiplayername = findViewById(R.id.miniplayername); 

    Imgdown =  findViewById(R.id.imgdown);
    Imgshare =  findViewById(R.id.imgshare);
    Imgpre = findViewById(R.id.imgpre);
    Imgnext = findViewById(R.id.imgnext);
    Imgplay = findViewById(R.id.imgplay);
    Imgback = findViewById(R.id.Imgback);
    txtnameofsong =  findViewById(R.id.txtsongname);

    seekbar =  findViewById(R.id.materialSeekBar);
    seekbar1 =  findViewById(R.id.materialSeekBar1);
    animationlayout =  findViewById(R.id.player);


    // Collapses the full player to the mini player.
    Imgdown.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {

            Animation slide = AnimationUtils.loadAnimation(Activity_List_of_server_song.this, R.anim.slidedown);
            animationlayout.startAnimation(slide);
            // The view is hidden 300 ms later so the slide-down animation plays while it is still
            // visible.
            new Handler().postDelayed(new Runnable()
            {
                public void run() {
                    Rlplayer.setVisibility(View.GONE);
                }
            }, 300);

            // Both branches show the mini player, so it appears whether or not mp is playing.
            if (mp.isPlaying())
            {
                Rlminiplayer.setVisibility(View.VISIBLE);
            }
            else
            {
                Rlminiplayer.setVisibility(View.VISIBLE);
            }


        }
    });
    Rlminiplayer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            Rlplayer.setVisibility(View.VISIBLE);
            Animation slide = AnimationUtils.loadAnimation(Activity_List_of_server_song.this, R.anim.slideup);
            animationlayout.startAnimation(slide);

        }
    });

    // Shares the song now in mp rather than a row of List, so it still refers to that song after a
    // tab switch has replaced the list.
    Imgshare.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Here step goes 0, 1, 0, 1 across taps.
            step = step + 1;
            if (step==2)
        {
            step = 0;
        }


        downloadurl = songurl;

        share=true;
            // share is true, so when the download ends DownloadFileFromURL opens the share chooser
            // for the saved file.
            new DownloadFileFromURL().execute(songurl);

        }
    });


    // Toggles play and pause from the full player and keeps both play icons in step.
    Imgplay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // mp is being prepared on another thread, and pause or start there would act on a
            // player that is not ready.
            if (issingle) return;

            if (mp.isPlaying())
            {
                mp.pause();
                Imgplay.setImageResource(R.drawable.playerplay);
                Imgminiplayerplay.setImageResource(R.drawable.ic_play);

            }
            else
            {


                mp.start();
                Imgplay.setImageResource(R.drawable.playerpause);
                Imgminiplayerplay.setImageResource(R.drawable.ic_pause);
            }

            // Redraws the rows so getView can restyle them from mp.isPlaying and pos.
            dataAdapter.notifyDataSetChanged();

        }
    });

    // Same toggle as the full player's button, reached from the mini player.
    Imgminiplayerplay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if (issingle) return;

            if (mp.isPlaying())
            {
                mp.pause();
                Imgplay.setImageResource(R.drawable.playerplay);
                Imgminiplayerplay.setImageResource(R.drawable.ic_play);

            }
            else
            {


                mp.start();
                Imgplay.setImageResource(R.drawable.playerpause);
                Imgminiplayerplay.setImageResource(R.drawable.ic_pause);
            }

            dataAdapter.notifyDataSetChanged();

        }
    });

    // Moves to the next row of List. It needs no issingle check, since Player disables next and
    // previous until its onPostExecute.
    Imgnext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Allowed while a next index exists: with 5 songs and currentsong 3 it plays index 4,
            // with currentsong 4 it shows the toast. Right after a load currentsong is -1, so next
            // plays index 0.
            if (List.size()>currentsong+1)
            {
                // reset returns mp to the idle state, which setDataSource in Player needs.
                mp.reset();

                // With mp just reset, isPlaying is false and getView leaves the styles alone;
                // Player's onPostExecute redraws again once the new song starts.
                dataAdapter.notifyDataSetChanged();
                new Player().execute(List.get(currentsong+1).getDes());
                txtnameofsong.setText(List.get(currentsong+1).getTitle());
                txtminiplayername.setText(List.get(currentsong+1).getTitle());

                // pos and currentsong stay equal so getView highlights the row being played.
                pos =currentsong+1;

                currentsong = currentsong + 1;


            }
            else
            {
                Toast.makeText(Activity_List_of_server_song.this, "This is Last song", Toast.LENGTH_SHORT).show();
            }



        }
    });
    // Moves to the previous row; the toast shows at index 0 and also at -1, right after a load.
    Imgpre.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if (currentsong>0)
            {

                // Same reset as for next, needed before a new data source.
                mp.reset();

                dataAdapter.notifyDataSetChanged();
                new Player().execute(List.get(currentsong-1).getDes());
                txtnameofsong.setText(List.get(currentsong-1).getTitle());
                txtminiplayername.setText(List.get(currentsong-1).getTitle());

                pos =currentsong-1;

                currentsong = currentsong - 1;

            }
            else
            {

                Toast.makeText(Activity_List_of_server_song.this, "This is First song", Toast.LENGTH_SHORT).show();
            }

        }
    });
    RlHindi.setOnClickListener(this);
    RlEnglish.setOnClickListener(this);
    RlInstumental.setOnClickListener(this);
    // Stops the seek bar loop before leaving.
    Imgback.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            seeHandler.removeCallbacks(runnable1);
            onBackPressed();
        }
    });
}
    /**
     * Read when a download finishes to decide whether to open the share chooser, so it holds the
     * value of whichever share or save tap came last at that moment.
     */
    boolean share=false;
    /**
     * Handles the three category tabs: the chosen label turns white, the other two take the accent
     * color, then tab loads that category.
     */
    @Override
    public void onClick(View v)
{
    switch (v.getId())
    {
        case R.id.rlEnglish:
            tvenglish.setTextColor(Color.parseColor("#FFFFFF"));
            tvhindi.setTextColor(Color.parseColor("#c13a05"));
            tvinstumental.setTextColor(Color.parseColor("#c13a05"));
            tab(2);
            break;
        case R.id.rlHindi:
            tvhindi.setTextColor(Color.parseColor("#FFFFFF"));
            tvenglish.setTextColor(Color.parseColor("#c13a05"));
            tvinstumental.setTextColor(Color.parseColor("#c13a05"));
            tab(1);
            break;
        case R.id.rlInstumental:
            tvinstumental.setTextColor(Color.parseColor("#FFFFFF"));
            tvenglish.setTextColor(Color.parseColor("#c13a05"));
            tvhindi.setTextColor(Color.parseColor("#c13a05"));
            tab(3);
            break;
        default:
            break;
    }


}
    /**
     * Posts the category to song.php and fills rows from a JSON array of objects with songUrl and
     * songName. onPostExecute puts rows into the shared List on the UI thread, so next, previous
     * and share never see a list being filled.
     */
    private class getdata extends AsyncTask<String, String, String> {
        boolean failure = false;
        String responscode="";
        ProgressDialog dialog;
        ArrayList<model_lesson> rows = new ArrayList<>();
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the loading indicator, hidden again in onPostExecute.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... args) {
            // One of hindi, english or instrumental, as passed by onCreate and tab.
            String category = args[0];

                // Runs on the worker thread and writes only to rows, never to the shared List.
                ServiceHandler sh = new ServiceHandler();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("category",category ));


                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall("https://api.example/birthday/song/song.php", ServiceHandler.POST,nameValuePairs);

                Log.d("Response: ", "> " + jsonStr);

                if (jsonStr != null) {
                    try {


                        // The response must be a top-level JSON array. A missing key throws, which
                        // ends the loop and keeps the entries already added. A null response
                        // leaves rows empty, and the adapter is then built with no rows.
                        JSONArray jsonarray = new JSONArray(jsonStr);
                        // Each array item gives one row: songUrl becomes the description used as
                        // the stream address and songName the title. For example
                        // [{"songUrl":"a","songName":"b"}] gives one model_lesson with des "a" and
                        // title "b".
                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            JSONObject jsonobj = jsonarray.getJSONObject(i);


                            model_lesson model= new model_lesson();

                            model.setDes(jsonobj.getString("songUrl"));
                            model.setTitle(jsonobj.getString("songName"));

                            rows.add(model);

                        }

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

            // The result is not used; onPostExecute reads rows instead.
            return null;

        }

        @Override
        public void onPostExecute(String file)
        {
            try
            {
                progress.setVisibility(View.GONE);
                // Clears and refills the same List object, so next and previous see the new
                // category at once.
                List.clear();
                List.addAll(rows);
                // The old indexes name rows of the old list.
                currentsong = pos = -1;
                // The adapter copies List into its own list at construction, so rows come from
                // this snapshot until the next load.
                dataAdapter = new MyCustomAdapter(Activity_List_of_server_song.this,R.layout.layout_list_item, List);

                list_of_data.setAdapter(dataAdapter);
            }
            catch (Exception e)
            {

                e.printStackTrace();
            }



        }

    }
/**
 * Maps 1 to hindi, 2 to english and any other value to instrumental. Each call starts a new load,
 * so tapping the current tab reloads it.
 */
public void tab(int select)
{
    if (select == 1)
    {
        RlHindi.setBackgroundResource(R.drawable.tabselect);
        RlEnglish.setBackgroundResource(R.drawable.tab);
        RlInstumental.setBackgroundResource(R.drawable.tab);
        // Turns off getView's active-row styling for the new list until a row is tapped.
        currenttab=true;
        new getdata().execute("hindi");
    }
    else
    if (select == 2)
    {
        RlHindi.setBackgroundResource(R.drawable.tab);
        RlEnglish.setBackgroundResource(R.drawable.tabselect);
        RlInstumental.setBackgroundResource(R.drawable.tab);
        currenttab=true;
        new getdata().execute("english");
    }
    else{
        RlHindi.setBackgroundResource(R.drawable.tab);
        RlEnglish.setBackgroundResource(R.drawable.tab);
        RlInstumental.setBackgroundResource(R.drawable.tabselect);
        currenttab=true;
        new getdata().execute("instrumental");

    }
}

    /**
     * Prepares the given song URL in the background and starts playback
     *
     */

    class Player extends AsyncTask<String, Void, Boolean>
    {
        /**
         * Runs on a worker thread. mp must be idle (reset) first, as setDataSource throws
         * IllegalStateException otherwise, and the method then returns false.
         */
        @Override
        public Boolean doInBackground(String... params)
        {
            Boolean prepared;
            try
            {
                // Recorded before preparing, so songurl names this song even when preparing fails.
                songurl = params[0];

                mp.setDataSource(params[0]);


                // This listener lasts only until onPostExecute sets the replay listener.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                });
                // prepare blocks until the stream is ready or fails; on this worker thread the UI
                // keeps responding meanwhile.
                mp.prepare();
                prepared= true;
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared=  false;
                e.printStackTrace();

            } catch (SecurityException e) {
                prepared=  false;
                e.printStackTrace();

            } catch (IllegalStateException e) {
                prepared=  false;
                e.printStackTrace();

            } catch (IOException e) {
                prepared=  false;
                e.printStackTrace();

            }
            return prepared;
        }

        /**
         * Runs on the UI thread. result is only logged, and start is tried either way.
         */
        @Override
        public void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            // Clears the guard so play, mini play and row taps act again.
            issingle = false;
            progress.setVisibility(View.GONE);
            Log.d("Prepared", "//" + result);

            // Any exception from start or from the seek bar setup is told with a toast, and the
            // list still refreshes below.
            try
            {
                mp.start();
                Imgnext.setEnabled(true);
                Imgpre.setEnabled(true);

                // Both seek bars span the song's length in milliseconds, the same unit as
                // getCurrentPosition, so progress maps straight onto position.
                seekbar.setMax(mp.getDuration());
                seekbar1.setMax(mp.getDuration());

                // For example a duration of 185000 ms shows as 3:05.
                txttotaltime.setText(milliSecondsToTimer(mp.getDuration()));

                txttotaltime1.setText(milliSecondsToTimer(mp.getDuration()));
                // Listeners are set again for each song, replacing the previous ones.
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Also fires for the setProgress calls from updateSeekBar, since fromUser
                        // is not checked.
                        pro = progress;

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // Seeks to the last recorded progress when the user lifts the finger.
                        mp.seekTo(pro);
                    }
                });



                seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        pro = progress;

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // Same release handling as the first seek bar.
                        mp.seekTo(pro);
                    }
                });
                // Starts the runnable1 loop that keeps both bars and both time labels current.
                updateSeekBar();
            }
            catch (Exception e)
            {
                Imgnext.setEnabled(true);
                Imgpre.setEnabled(true);
                Toast.makeText(Activity_List_of_server_song.this, "Unable to play this song", Toast.LENGTH_SHORT).show();
            }

            // Redraws rows now that mp is playing, so getView marks row pos as active.
            dataAdapter.notifyDataSetChanged();

            // On completion a new Player is run with songurl, the song that just ended. This
            // listener replaces the one set in doInBackground.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mp) {
                    new Player().execute(songurl);
                }
            });

        }
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // Set before the worker thread starts, so taps that arrive during preparation are
            // ignored.
            issingle = true;
            // The same indicator is used by getdata, so it covers both song loads and list loads.
            progress.setVisibility(View.VISIBLE);
            // Next and previous stay disabled while a song prepares. They are re-enabled in
            // onPostExecute, whether or not mp.start() succeeds.
            Imgnext.setEnabled(false);
            Imgpre.setEnabled(false);
        }



    }

    /**
     * Create list adapter and update listview item
     *
     */
    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {

        /**
         * Snapshot of the list given to the constructor; getCount and getView read this, not the
         * shared List.
         */
        private ArrayList<model_lesson> adapter_List= new ArrayList<>();

        /**
         * The same list is also handed to ArrayAdapter.
         */
        public MyCustomAdapter(Context context, int textViewResourceId,ArrayList<model_lesson> List)
        {
            super(context, textViewResourceId, List);
            this.adapter_List.addAll(List);
        }

        private class ViewHolder {
            TextView title,subtitle;
            ImageView imageView,btn_play,share,save,music,img_cell;

        }

        /**
         * Counts the snapshot, so the row count stays as it was at construction even if List
         * changes later.
         */
        public int getCount()
        {
            return adapter_List.size();
        }

        /**
         * Binds one row: the title from the snapshot, styling for the active row, and click
         * handlers for the row, save and share.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {

            Log.v("ConvertView", String.valueOf(position));

            MyCustomAdapter.ViewHolder holder;

            // A recycled view reuses the ViewHolder in its tag; a new one is inflated with its
            // share and save icons hidden.
            if (convertView == null)
            {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.layout_list_item, null);

                holder = new MyCustomAdapter.ViewHolder();

                holder.title = convertView.findViewById(R.id.title);

                holder.imageView = convertView.findViewById(R.id.imgview);
                holder.btn_play = convertView.findViewById(R.id.btn_play);
                holder.share = convertView.findViewById(R.id.share);
                holder.save = convertView.findViewById(R.id.save);
                holder.music = convertView.findViewById(R.id.music);
                holder.img_cell = convertView.findViewById(R.id.img_cell);
                holder.subtitle = convertView.findViewById(R.id.subtitle);
                holder.share.setVisibility(View.GONE);

                holder.share.setColorFilter(Color.parseColor("#000000"));
                holder.save.setVisibility(View.GONE);
                convertView.setTag(holder);

            }
            else
            {
                holder = (MyCustomAdapter.ViewHolder) convertView.getTag();
            }
            // Styling runs only while no tab switch is pending and mp is playing; otherwise a
            // recycled row keeps whatever look it had.
            if(!currenttab)
            {
                if (mp.isPlaying()) {
                    // The row at pos shows pause, a visible share icon and black text; every other
                    // row gets play, no tint and the accent color.
                    if (position == pos) {

                        holder.btn_play.setImageResource(R.drawable.ic_pause);
                        holder.share.setVisibility(View.VISIBLE);
                        holder.music.setImageResource(R.drawable.headphone1);
                        holder.music.setColorFilter(Color.parseColor("#000000"));
                        holder.btn_play.setColorFilter(Color.parseColor("#000000"));
                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#000000"));

                    } else {
                        holder.share.setVisibility(View.GONE);
                        holder.btn_play.setImageResource(R.drawable.ic_play);
                        holder.music.setImageResource(R.drawable.headphone1);
                        holder.music.setColorFilter(null);
                        holder.btn_play.setColorFilter(null);
                        holder.title.setTextColor(Color.parseColor("#c13a05"));
                        holder.subtitle.setTextColor(Color.parseColor("#c13a05"));
                    }
                }
            }
            // position and holder are captured per binding, so the listener acts on the row this
            // view shows now.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // mp is still preparing the last tapped song on the Player's thread.
                    if (issingle) return;
                 // A tap turns getView's active-row styling back on.
                 currenttab=false;



                    if (mp.isPlaying())
                    {
                        // Tapping the row already playing only opens the full player.
                        if (position == pos)
                        {
                            Rlplayer.setVisibility(View.VISIBLE);
                            Animation slide = AnimationUtils.loadAnimation(Activity_List_of_server_song.this, R.anim.slideup);
                            animationlayout.startAnimation(slide);



                        }
                        else
                        {
                            // Styles this row at once, before the redraw and the new Player.
                            holder.music.setImageResource(R.drawable.headphone1);
                            holder.share.setVisibility(View.VISIBLE);

                            holder.title.setTextColor(Color.parseColor("#000000"));
                            holder.subtitle.setTextColor(Color.parseColor("#000000"));

                            // pos is set before the redraw so that, with mp still playing, getView
                            // marks this row active.
                            pos=position;

                           dataAdapter.notifyDataSetChanged();

                            // Order: reset to idle, stop the seek bar loop so it stops reading mp,
                            // then run Player, whose onPostExecute restarts the loop.
                            mp.reset();
                            seeHandler.removeCallbacks(runnable1);
                            new Player().execute(adapter_List.get(position).getDes());
                            currentsong =position;
                            txtnameofsong.setText(adapter_List.get(position).getTitle());
                            txtminiplayername.setText(adapter_List.get(position).getTitle());

                            Rlplayer.setVisibility(View.VISIBLE);
                            Animation slide = AnimationUtils.loadAnimation(Activity_List_of_server_song.this, R.anim.slideup);
                            animationlayout.startAnimation(slide);

                        }

                    }
                    else
                    {


                        // With mp not playing, a tap loads the tapped row, even the one at pos, so
                        // a paused song is replaced rather than resumed.
                        holder.share.setVisibility(View.VISIBLE);
                        holder.music.setImageResource(R.drawable.headphone1);
                        holder.btn_play.setImageResource(R.drawable.ic_pause);
                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#000000"));


                            // This redraw runs with mp reset, so getView leaves styles alone and
                            // the row styling above stays until Player redraws.
                            mp.reset();
                            dataAdapter.notifyDataSetChanged();
                            seeHandler.removeCallbacks(runnable1);
                            new Player().execute(adapter_List.get(position).getDes());

                            currentsong =position;
                            pos=position;
                            txtnameofsong.setText(adapter_List.get(position).getTitle());
                            txtminiplayername.setText(adapter_List.get(position).getTitle());

                            Rlplayer.setVisibility(View.VISIBLE);
                            Animation slide = AnimationUtils.loadAnimation(Activity_List_of_server_song.this, R.anim.slideup);
                            animationlayout.startAnimation(slide);




                    }



                }
            });



            // The title is bound on every call, so recycled views show their current row.
            holder.title.setText(adapter_List.get(position).getTitle());




            // Hands the song URL to the system DownloadManager, which downloads it apart from this
            // activity. share is set false, so a share download still running then ends without
            // opening the chooser.
            holder.save.setOnClickListener(new View.OnClickListener()
            {

                    @Override
                    public void onClick(View v)
                    {
                        step = step + 1;
                        if (step==2)
                        {
                            step = 0;
                        }


                        downloadurl = adapter_List.get(position).getDes();

                        share=false;

                        // The request carries only the URI, so destination and notification follow
                        // DownloadManager's defaults.
                        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);


                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adapter_List.get(position).getDes()));

                        downloadManager.enqueue(request);

                        Toast.makeText(Activity_List_of_server_song.this, "start Downloading..", Toast.LENGTH_SHORT).show();

                    }


                });
            // Shares this row's song: the file is downloaded first and the chooser opens when the
            // download ends.
            holder. share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {


                    // Here step wraps to 0 when it reaches 5, while the other share and save
                    // buttons wrap it at 2.
                    step = step + 1;
                    if (step==5)
                    {
                        step = 0;
                    }


                    downloadurl = adapter_List.get(position).getDes();

                    share=true;

                    new DownloadFileFromURL().execute(adapter_List.get(position).getDes());


                }
            });


            return convertView;
        }


    }
    @Override
    public void onDestroy()
{
    super.onDestroy();
    // mp is released here and must not be used after this, so the seek bar loop stops first.
    seeHandler.removeCallbacks(runnable1);
    mp.release();

}
    /**
     * Downloads one URL to downloadedfile.mp3 in the external storage root, shows the percentage
     * in dialog 1, and opens the share chooser when share is true.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // showDialog(1) goes through onCreateDialog, which builds pDialog, so pDialog exists
            // before any onProgressUpdate.
            showDialog(1);
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This connection supplies only the content length; the bytes come from the
                // separate stream opened by openStream.
                URLConnection conection = url.openConnection();
                conection.connect();

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                OutputStream output = new FileOutputStream(
                        Environment.getExternalStorageDirectory().toString() + "/downloadedfile.mp3");

                // Copies 1 KB at a time and reports percent after each read: with 1,024,000 bytes
                // in all, after 512,000 bytes the value is 512000*100/1024000 = 50. total is a
                // long, so multiplying by 100 does not overflow for large files.
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Returns the URL to mark success; any exception is logged and null is returned
                // instead.
                return f_url[0];

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        public void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        public void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(1);

                //share
                String path = Environment.getExternalStorageDirectory().toString()+"/downloadedfile.mp3";
            // file_url is null when the download failed, and then there is no file to share.
            if (file_url == null)
            {
                Toast.makeText(Activity_List_of_server_song.this, "Song download failed, please try again", Toast.LENGTH_SHORT).show();
            }
            else if (share==true)
            {
                // The authority is the package name plus .provider, and the file is the fixed path
                // written by doInBackground, so each share sends the latest download.
                Uri uri = FileProvider.getUriForFile(
                        Activity_List_of_server_song.this,
                        getPackageName() + ".provider",
                        new File(path));
                Intent it = new Intent(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_STREAM,uri);
                it.setType("audio/*");
                it.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=telvitia.birthday.songs.withname");
                // Lets the chosen app read the content URI.
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(it,"Share audio File"));

            }


        }

    }
    /**
     * Only id 1 is handled: a horizontal bar from 0 to 100, matching the percentages from
     * DownloadFileFromURL; any other id gives null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }
    /**
     * Back collapses the full player if it is showing, otherwise leaves the activity. The method
     * returns true for every key code, so no key goes on to default handling from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Same collapse as the down arrow in setup_UI: slide down, hide after 300 ms, show
                // the mini player.
                if(Rlplayer.getVisibility()== View.VISIBLE)
                {
                    Animation slide = AnimationUtils.loadAnimation(this, R.anim.slidedown);
                    animationlayout.startAnimation(slide);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Rlplayer.setVisibility(View.GONE);
                        }
                    }, 300);

                    if (mp.isPlaying())
                    {
                        Rlminiplayer.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Rlminiplayer.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // The seek bar loop is stopped before leaving so it does not keep posting.
                    seeHandler.removeCallbacks(runnable1);
                    onBackPressed();
                }


                return true;
            case KeyEvent.KEYCODE_MENU:

                return true;
        }

        return true;
    }
    /**
     * Reads the position from mp four times and reposts runnable1 every 50 ms; it should only run
     * while mp is in a state where getCurrentPosition is allowed.
     */
    private void updateSeekBar()
    {


        seekbar.setProgress(mp.getCurrentPosition());
        seekbar1.setProgress(mp.getCurrentPosition());
        txtcurrenttime.setText(milliSecondsToTimer(mp.getCurrentPosition()));
        txtcurrenttime1.setText(milliSecondsToTimer(mp.getCurrentPosition()));
        seeHandler.postDelayed(runnable1, 50);



    }
    /**
     * Formats milliseconds as m:ss, or h:m:ss from one hour up; minutes are not zero-padded.
     */
    private String milliSecondsToTimer(long milliseconds)
{
    String finalTimerString = "";
    String secondsString = "";

    // Convert total duration into time
    int hours = (int) (milliseconds / ( 60. * 60. * 1000.));
    // For 3,725,000 ms: hours = 1, minutes = 125,000 / 60,000 = 2, seconds = 5,000 / 1,000 = 5,
    // giving 1:2:05. For 59,999 ms it gives 0:59, since integer division drops the fraction.
    int minutes = (int) (milliseconds % (60 * 60 * 1000)) / ( 60*1000);
    int seconds = (int) ((milliseconds % (60*1000)) / 1000)  ;
    // Add hours if there
    if (hours > 0) {
        finalTimerString = hours + ":";
    }

    // Prepending 0 to seconds if it is one digit
    if (seconds < 10) {
        // Pads seconds only: 7 s becomes 07.
        secondsString = "0" + seconds;
    } else {
        secondsString = "" + seconds;
    }
    finalTimerString = finalTimerString + minutes + ":" + secondsString;

    // return timer string
    return finalTimerString;
}
    /**
     * Volume keys are consumed on both press and release, and only the press changes volume.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    // Both calls run on each press: one on the most relevant stream with a sound,
                    // one on the music stream with the volume panel.
                    audioManager.adjustVolume( AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND );
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustVolume( AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND );
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Builds the AdMob interstitial and loads a fresh ad whenever one is closed; the first load is
     * left to loadAdmobAd.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobInterstitialAd.setAdListener(new AdListener() {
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
        return admobInterstitialAd;
    }

    /**
     * Needs mInterstitialAdMob to be set by showAdmobFullAd first.
     */
    private void loadAdmobAd() {
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(interstitialRequest);
    }

    int step=0;

    /**
     * Builds a new Facebook interstitial and starts loading it. Dismissing it clears Fivefb, loads
     * another and removes any pending show.
     */
    private void loadFBInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));

        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {



                // Interstitial ad displayed callback


            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {



                // Cleared before reloading so runnable does not show the next ad until another
                // back press.
                Fivefb=false;
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad)
            {



                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad)
            {


                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {



            }


        });

        interstitialAdFB.loadAd();
    }

   /**
    * Carries runnable; the posts come from onResume and onBackPressed, each three seconds out.
    */
   Handler handler = new Handler();
    Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            // Shows the ad only after a back press has set Fivefb; a post from onResume alone does
            // nothing while it is false.
            if (Fivefb)
            {
                showFBInterstitial();
            }

        }
    };
    /**
     * Does nothing until the ad has finished loading.
     */
    private void showFBInterstitial()
    {
        // Check if interstitialAdFB is loaded and ready to be displayed
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume replaces interstitialAdFB with a new ad that is still loading.
        loadFBInterstitialAd();
        handler.postDelayed(runnable,3000);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Set after super.onBackPressed, and the show is tried three seconds later.
        Fivefb=true;
        handler.postDelayed(runnable,3000);

    }
}
