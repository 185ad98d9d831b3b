/*
 * Merges a chosen birthday song with a recorded voice clip and lists the result for playback and
 * sharing. onCreate reads the recording path and the selected song index from shared preferences,
 * fills the lower list with the other songs, and starts MergeSongs. MergeSongs copies the song's
 * two raw halves to external storage, joins first half, recording and second half into one
 * timestamped m4a, and shows it in the upper list. Both adapters read the shared player mp and the
 * playing-row index pos to style rows. Tapping create on another song stores its index under
 * "position" and calls onBackPressed.
 */
package telvitia.birthday.songs.withname;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

@SuppressLint("WrongConstant")
public class Activity_merge_all extends AppCompatActivity {
    private MediaPlayer mp;
    private ListView list_of_data,list_of_data_all;
    ArrayList<model_lesson> List = new ArrayList<>();
    ArrayList<model_lesson> List1 = new ArrayList<>();
    MyCustomAdapter dataAdapter = null;
    MyCustomAdapter1 dataAdapter1 = null;
    String recordpath="";
    RelativeLayout rl_progress;
    String selectedPosition="";
    public static String outputFilePath = "";
    String m_song1 = "", m_song2 = "";
    int pos;
    public static String NameOfFile;
    /**
     * song1, song2 and title are parallel arrays: one index gives the first half, the second half
     * and the title, so position "2" selects happpy_bday1, happpy_bday2 and "Bar Bar din ye aye";
     * the stored index must lie in 0..4.
     */
    int[] song1 = {R.raw.happy1,R.raw.girl_wish1,R.raw.happpy_bday1,R.raw.happydinaaye1,R.raw.remix1};
    int[] song2 = {R.raw.happy2,R.raw.girl_wish2,R.raw.happpy_bday2,R.raw.happydinaaye2,R.raw.remix2};
    String title[]={"Happy Birthday Song","Happy Birthday To You","Bar Bar din ye aye","Happy Din Aaye","Remix Song Of Happy Birthday"};
    int old_path1,old_path2;
    String title1="";
    /**
     * The pattern uses only numeric fields, so with second resolution two merges in the same
     * second get the same name; the merge deletes an existing file of that name before writing.
     */
    private String getCurrentDateAndTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);// 设置日期格式
        String date = df.format(Calendar.getInstance().getTime());
        return date;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_all);

        rl_progress = findViewById(R.id.rl_progressbar_main);
        mp = new MediaPlayer();
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with NEW_TASK returns to an existing home screen instead of stacking a
                // new one, and finish drops this screen too.
                Intent i = new Intent(Activity_merge_all.this, ActivityHome.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        // The merge is skipped when this path equals "Record audio", so that value marks that no
        // recording was made.
        recordpath=getSharedPreferences("file", MODE_PRIVATE).getString("file2", "");
        // The default "1" selects the second song; a non-numeric value makes parseInt throw here
        // in onCreate and in setdata.
        selectedPosition = getSharedPreferences("Login", Context.MODE_PRIVATE).getString("position", "1");

        list_of_data = findViewById(R.id.listview);
        list_of_data_all = findViewById(R.id.listview_all);
        setdata();
        // These must be set before execute, because doInBackground reads old_path1, old_path2 and
        // title1 on the worker thread.
        old_path1 = song1[Integer.parseInt(selectedPosition)];
        old_path2 = song2[Integer.parseInt(selectedPosition)];
        title1=title[Integer.parseInt(selectedPosition)];
        // Runs asynchronously; List is filled in the background and only bound to list_of_data in
        // onPostExecute.
        new MergeSongs().execute();


    }
    /**
     * Copies the raw resource in 1024-byte chunks until read returns -1, replacing any file
     * already at path.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        InputStream in = getResources().openRawResource(id);
        FileOutputStream out = new FileOutputStream(path);
        byte[] buff = new byte[1024];
        int read = 0;
        while ((read = in.read(buff)) >= 0) {
            out.write(buff, 0, read);
        }
        in.close();
        out.close();
    }

    /**
     * res is the merged file's path stored in the row's des field.
     */
    public void playSong(String res) {

        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // directly. The old player is released first.
        mp.release();
        mp = MediaPlayer.create(this, Uri.parse(res));
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the song ends isPlaying is false, so the refresh skips the highlight
                // branch in getView and the playing row loses its black styling.
                dataAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // The player is only stopped here; playSong releases it before creating a new one, so a
        // stopped player is never restarted.
        if (mp!=null && mp.isPlaying())
            mp.stop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            // Releasing the player frees its native resources; the player is only ever replaced
            // inside playSong.
            mp.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * onPreExecute and onPostExecute run on the UI thread around the copy and merge, showing and
     * hiding the progress layer. failure is set when no file was merged, and onPostExecute tells
     * the user.
     */
    public class MergeSongs extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            rl_progress.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... args) {
            // An empty position skips the copy, leaving m_song1 empty so the merge below is not
            // attempted and failure is set.
            if (!selectedPosition.equals(""))
            {
                // throws if the stored position is not a number
                Integer.parseInt(selectedPosition);
                int parts[];
                // Index 0 is copied to 0.m4a and index 1 to 1.m4a; these working files are
                // overwritten on every run.
                parts = new int[]{old_path1,old_path2};
                for (int i = 0; i < parts.length; i++) {
            try {

                        String dirPath = Environment.getExternalStorageDirectory() + "/Birthdaysongs";
                        File projDir = new File(dirPath);
                        // mkdirs returns false when the folder already exists, so isDirectory
                        // tells that case apart from a real failure; on failure this half is
                        // skipped and its path stays empty.
                        if (!projDir.mkdirs()) {
                            if (!projDir.isDirectory()) {
                                continue;
                            }
                        }

                    String filePath = dirPath + File.separator + i + ".m4a";
                    CopyRAWtoSDCard(parts[i], filePath);
                    if (i == 0) {
                        // This is the same file the copy just wrote, stored so MovieCreator can
                        // open it by path.
                        m_song1 = projDir.getAbsolutePath() + "/" + i + ".m4a";
                    } else {
                        m_song2 = projDir.getAbsolutePath() + "/" + i + ".m4a";
                    }
                } catch (IOException e) {
                    // A failed copy leaves the matching m_song field unset; the empty-path check
                    // below covers only the first half.
                    e.printStackTrace();
                }
            }
            }

        if (!m_song1.equals("") && !recordpath.equals("Record audio")) {
       try {
                // Array order is playback order: first song half, then the recording, then the
                // second half.
                Movie[] movies = new Movie[]{
                        MovieCreator.build(m_song1),
                        MovieCreator.build(recordpath),
                        MovieCreator.build(m_song2),
                };

                List<Track> videoTracks = new LinkedList<Track>();
                List<Track> audioTracks = new LinkedList<Track>();
                for (Movie m : movies) {
                    for (Track t : m.getTracks()) {
                        // "soun" and "vide" are the MP4 handler types for audio and video tracks,
                        // so each track list collects tracks of one kind from all three inputs.
                        if (t.getHandler().equals("soun")) {
                            audioTracks.add(t);
                        }
                        if (t.getHandler().equals("vide")) {
                            videoTracks.add(t);
                        }
                    }
                }
                Movie result = new Movie();

                if (audioTracks.size() > 0) {
                    // AppendTrack joins the tracks in list order into one continuous track, which
                    // gives the three-part song its order.
                    result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                }
                if (videoTracks.size() > 0) {
                    result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                }
                // Any exception from parsing, appending or writing falls to the catch below and
                // sets failure.
                Container out = new DefaultMp4Builder().build(result);
                File sddir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BirthdayName/");
                String dataandtime = getCurrentDateAndTime();
                sddir.mkdirs();
                NameOfFile = dataandtime + ".m4a";
                File output = new File(sddir, NameOfFile);
                if (output.exists()) {
                    output.delete();
                }
                FileOutputStream fos = new FileOutputStream(output);
                FileChannel fc = fos.getChannel();
                // The built MP4 container is written through the stream's FileChannel, and closing
                // the stream then finishes the file.
                out.writeContainer(fc);
                fos.close();
                // The entry holds the selected song's title and the output file's path; the row
                // uses the path for playback and sharing.
                model_lesson m1=new model_lesson();
                m1.setTitle(title1);
                m1.setDes(String.valueOf(output));
                // List is changed only here on the worker thread; no adapter holds it until
                // onPostExecute creates one.
                List.add(m1);
            } catch (Exception e) {
                Log.d("edddd", String.valueOf(e));
                failure = true;
            }
        } else {

            failure = true;

        }
        return null;
    }

        @Override
        public void onPostExecute(String r) {
        rl_progress.setVisibility(View.INVISIBLE);
            if (failure) {
                Toast.makeText(Activity_merge_all.this, "something wrong", Toast.LENGTH_SHORT).show();
            }
            // The adapter is built even after a failure, so the upper list is then just empty.
            dataAdapter = new MyCustomAdapter(Activity_merge_all.this, R.layout.layout_list_item, List);
            list_of_data.setAdapter(dataAdapter);
        }

    }
    /**
     * Rows of merged files: tapping a row starts or stops playback, and the share icon sends the
     * file.
     */
    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {

        private ArrayList<model_lesson> adapter_List = new ArrayList<model_lesson>();

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<model_lesson> user_List) {
            super(context, textViewResourceId, user_List);
            // The adapter counts and reads this copy, so items added to List later are not shown
            // unless a new adapter is built.
            adapter_List.addAll(user_List);
        }

        private class ViewHolder {
            ImageView imageView, share, btn_play,music,img_cell;
            TextView title,subtitle;

        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a fresh row and ignores convertView, so each holder and its
            // listeners belong to that row alone.
            convertView = vi.inflate(R.layout.layout_list_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.imageView = convertView.findViewById(R.id.imgview);
            holder.share = convertView.findViewById(R.id.share);
            holder.btn_play = convertView.findViewById(R.id.btn_play);
            holder.img_cell = convertView.findViewById(R.id.img_cell);
            holder.subtitle = convertView.findViewById(R.id.subtitle);
            holder.music = convertView.findViewById(R.id.music);

            // Share stays hidden unless this row is the one playing, since only the playing row
            // offers sharing.
            holder.share.setVisibility(View.GONE);
            holder.share.setColorFilter(Color.parseColor("#000000"));

            // Styling depends on live player state: the playing row (pos) turns black with share
            // visible, other rows turn orange, and with nothing playing the layout defaults
            // remain.
            if (mp.isPlaying()) {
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
                    holder.music.setImageResource(R.drawable.headphone1);
                    holder.title.setTextColor(Color.parseColor("#c13a05"));
                    holder.subtitle.setTextColor(Color.parseColor("#c13a05"));

                }

            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Three cases: nothing playing starts this row; tapping the playing row stops
                    // it; tapping another row switches playback to it.
                    if (!mp.isPlaying()) {
                        playSong(adapter_List.get(position).getDes());
                        pos = position;
                        holder.music.setImageResource(R.drawable.headphone1);
                        holder.share.setVisibility(View.VISIBLE);
                        holder.btn_play.setImageResource(R.drawable.ic_pause);
                        holder.music.setColorFilter(Color.parseColor("#000000"));
                        holder.btn_play.setColorFilter(Color.parseColor("#000000"));
                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#000000"));


                    } else {
                        if (position == pos) {
                            holder.btn_play.setImageResource(R.drawable.ic_play);
                            holder.music.setImageResource(R.drawable.headphone1);
                            holder.img_cell.setVisibility(View.GONE);
                            holder.share.setVisibility(View.GONE);
                            holder.music.setVisibility(View.VISIBLE);
                            holder.music.setColorFilter(Color.parseColor("#c13a05"));
                            holder.btn_play.setColorFilter(Color.parseColor("#c13a05"));
                            holder.title.setTextColor(Color.parseColor("#c13a05"));
                            holder.subtitle.setTextColor(Color.parseColor("#c13a05"));

                            // After stop, isPlaying is false, so the next tap takes the first
                            // branch and playSong replaces the stopped player.
                            pos = position;
                            mp.stop();
                        } else {
                            // The list redraws after this handler returns, when pos already points
                            // at the new row, so the previously playing row is restyled orange.
                            dataAdapter.notifyDataSetChanged();
                            playSong(adapter_List.get(position).getDes());
                            pos = position;
                            holder.music.setImageResource(R.drawable.headphone1);
                            holder.share.setVisibility(View.VISIBLE);
                            holder.music.setColorFilter(Color.parseColor("#000000"));
                            holder.btn_play.setColorFilter(Color.parseColor("#000000"));
                            holder.title.setTextColor(Color.parseColor("#000000"));
                            holder.subtitle.setTextColor(Color.parseColor("#000000"));

                        }
                    }
                }
            });

            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_progress.setVisibility(View.VISIBLE);
                    // FileProvider builds a content URI with the authority package name plus
                    // ".provider", and throws if no provider with that authority covers the file's
                    // folder.
                    Uri uri = FileProvider.getUriForFile(
                            Activity_merge_all.this,
                            getPackageName() + ".provider",
                            new File(adapter_List.get(position).getDes()));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("audio/*");
                    // The read grant lets the app chosen from the chooser open the content URI
                    // without storage permission.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String APP_PNAME = "https://play.google.com/store/apps/details?id=telvitia.birthday.songs.withname";
                    share.putExtra(Intent.EXTRA_TEXT, APP_PNAME);
                    startActivity(Intent.createChooser(share, "Share audio File"));
                    rl_progress.setVisibility(View.INVISIBLE);

                }
            });
            // Only the title is filled in; the subtitle keeps the layout's text.
            holder.title.setText(adapter_List.get(position).getTitle());
            return convertView;
        }

    }
    /**
     * Rows for the songs not currently selected; each offers a create button that switches the
     * selection.
     */
    private class MyCustomAdapter1 extends ArrayAdapter<model_lesson> {

        private ArrayList<model_lesson> adapter_List = new ArrayList<model_lesson>();

        public MyCustomAdapter1(Context context, int textViewResourceId, ArrayList<model_lesson> user_List) {
            super(context, textViewResourceId, user_List);
            adapter_List.addAll(user_List);
        }
        private class ViewHolder {
            ImageView imageView,music,btn_play;
            TextView title;
            Button create;
        }
        @Override
        public int getCount() {
            return adapter_List.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.v("ConvertView", String.valueOf(position));

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.layout_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.imageView = convertView.findViewById(R.id.imgview);
            holder.btn_play = convertView.findViewById(R.id.btn_play);
            holder.create = convertView.findViewById(R.id.btn_create);
            holder.music = convertView.findViewById(R.id.music);
            // Playback controls are hidden because these rows only select a song and never play
            // one.
            holder.music.setVisibility(View.GONE);
            holder.btn_play.setVisibility(View.GONE);

            if (mp.isPlaying()) {
                if (position == pos) {

                    holder.btn_play.setImageResource(R.drawable.ic_pause);

                }
            }
            holder.title.setText(adapter_List.get(position).getTitle());
                holder.create.setVisibility(View.VISIBLE);
                holder.create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position1;
                        // The title is mapped back to its index in title; any title matching none
                        // of the four tests falls to 3, so "Remix Song Of Happy Birthday" gives 4
                        // and "Happy Din Aaye" gives 3.
                        if (adapter_List.get(position).getTitle().equals("Happy Birthday Song"))
                        {
                            position1 = 0;
                        }
                        else if(adapter_List.get(position).getTitle().equals("Happy Birthday To You"))
                        {
                            position1 = 1;
                        }
                        else if(adapter_List.get(position).getTitle().equals("Bar Bar din ye aye"))
                        {
                            position1 = 2;
                        }
                        else if(adapter_List.get(position).getTitle().equals("Remix Song Of Happy Birthday"))
                        {
                            position1 = 4;
                        }
                        else
                        {
                            position1 = 3;
                        }
                        SharedPreferences.Editor prefs1 = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
                        prefs1.putString("position", String.valueOf(position1));
                        // commit writes synchronously, so the new index is saved under the key
                        // onCreate reads before onBackPressed runs.
                        prefs1.commit();
                        onBackPressed();
                    }
                });
            return convertView;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed here; volume and the other keys keep their usual handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // CLEAR_TOP with NEW_TASK goes back to an existing song list screen, and
                    // finish removes this one.
                    Intent i = new Intent(this, Activity_List_of_songs.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                    return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Builds the lower list from every song except the selected one, so "0" gives rows for indices
     * 1 to 4; each entry also carries its two raw resource ids.
     */
    public void setdata() {
        for (int i=0;i<title.length;i++) {
            if (i != Integer.parseInt(selectedPosition)) {
                model_lesson m1 = new model_lesson();
                m1.setTitle(title[i]);
                m1.setSong1(song1[i]);
                m1.setSong2(song2[i]);
                List1.add(m1);
            }

        }

        dataAdapter1 = new MyCustomAdapter1(this, R.layout.layout_list_item, List1);
            list_of_data_all.setAdapter(dataAdapter1);
    }
}
