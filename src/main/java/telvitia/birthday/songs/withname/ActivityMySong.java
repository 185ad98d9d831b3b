/*
 * Lists saved birthday songs found on external storage and lets the user play, stop or share each
 * one. onCreate binds the views, creates one MediaPlayer and starts ScanSongs. ScanSongs'
 * background step walks the whole external storage tree into fileList through getfile, and back on
 * the UI thread setdata wraps that list in MyCustomAdapter. Each row's play button drives the
 * shared player and records its row index in pos; getView reads pos and the player's state to
 * style the playing row.
 */
package telvitia.birthday.songs.withname;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class ActivityMySong extends AppCompatActivity {
    MyCustomAdapter dataAdapter = null;
    /**
     * Shared result list: getfile appends to it at every level of recursion, and the adapter
     * copies it once when it is created.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    @BindView(R.id.listview)
    ListView listview;
    /**
     * Index of the row last started or stopped, starting at 0; getView compares it with each
     * position while the player is playing.
     */
    int pos;
    private MediaPlayer mp;
    int step = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysong);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding must happen before ScanSongs finishes, because setdata uses listview.
        ButterKnife.bind(this);
        mp = new MediaPlayer();
        setads();
        new ScanSongs().execute();
    }

    /**
     * Depth-first walk that adds every file whose name ends in ".mp3" and contains "Birthday Song
     * with ", and both checks are case-sensitive. For example, "Birthday Song with X.mp3" is kept
     * and "Birthday Song with X.MP3" is not. The return values of the recursive calls are ignored
     * because those calls add to the same fileList. A null from listFiles is skipped, and any
     * exception is logged, after which whatever was gathered so far is returned.
     */
    public ArrayList<File> getfile(File dir) {
        try {
            File listFile[] = dir.listFiles();
            if (listFile != null && listFile.length > 0) {
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].isDirectory()) {
                        getfile(listFile[i]);
                    } else {
                        if (listFile[i].getName().endsWith(".mp3")) {
                            if (listFile[i].getName().contains("Birthday Song with ")) {
                                fileList.add(listFile[i]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }

    @OnClick({R.id.Imgback})
    public void callonback() {
        onBackPressed();
    }

    public void setads() {
    }

    public void setdata() {
        // With no matching files no adapter is set, so the list stays empty.
        if (fileList.size() > 0) {
            dataAdapter = new MyCustomAdapter(ActivityMySong.this, R.layout.layout_list_item, fileList);
            listview.setAdapter(dataAdapter);
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(ActivityMySong.this, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityMySong.this, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(ActivityMySong.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            ActivityCompat.requestPermissions(ActivityMySong.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    class ScanSongs extends AsyncTask<String, String, String> {

        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread because it walks the whole external storage tree; exceptions are
         * swallowed, leaving whatever getfile had already found.
         */
        public String doInBackground(String... f_url) {
            try {
                File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                getfile(sdDir);
                for (int i = 0; i < fileList.size(); i++) {
                    System.out.println(fileList.get(i).getName());
                    fileList.get(i).isDirectory();
                }
            } catch (Exception e) {

            }

            return null;
        }

        /**
         * Runs on the UI thread after the scan, so setdata can touch listview; the argument is
         * null and unused.
         */
        public void onPostExecute(String file_url) {

            setdata();
        }

    }

    /**
     * reset returns the player to idle from any state, including after stop, so a new source can
     * be set. prepare blocks until the player is ready, and the song then loops until it is
     * stopped. notifyDataSetChanged redraws the rows so the highlight follows the playing song. An
     * IOException is only logged, and the player stays unstarted.
     */
    public void playSong(String songPath) {
        mp.reset();
        try {
            mp.setDataSource(songPath);
            mp.setLooping(true);
            mp.prepare();
            mp.start();
            dataAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps its own copy of the file list in adapter_List, and getCount and every row lookup use
     * that copy.
     */
    private class MyCustomAdapter extends ArrayAdapter<File> {
        private ArrayList<File> adapter_List = new ArrayList<>();

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<File> ary) {
            super(context, textViewResourceId, ary);
            adapter_List.addAll(ary);
        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        /**
         * Inflates a fresh row on every call without using convertView, so the ViewHolder only
         * groups the lookups for this one row. Styling depends on the shared player. While
         * something plays, the row at pos gets a pause icon and black tint, and the other rows get
         * purple text. When nothing plays, the layout's default icons stay.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("ViewHolder") final View v = vi.inflate(R.layout.layout_list_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.title = v.findViewById(R.id.title);
            holder.subtitle = v.findViewById(R.id.subtitle);
            holder.imageView = v.findViewById(R.id.imgview);
            holder.btn_play = v.findViewById(R.id.btn_play);
            holder.img_cell = v.findViewById(R.id.img_cell);
            holder.music = v.findViewById(R.id.music);
            holder.share = v.findViewById(R.id.share);
            holder.music.setVisibility(View.GONE);
            holder.share.setVisibility(View.VISIBLE);
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The file is shared through a FileProvider whose authority is the package
                        // name plus ".provider". A path outside that provider's configured roots
                        // makes getUriForFile throw, and the catch logs it.
                        Uri uri = FileProvider.getUriForFile(ActivityMySong.this, getPackageName() + ".provider", new File(adapter_List.get(position).getAbsolutePath()));
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.birthday.songmaker");
                        startActivity(Intent.createChooser(share, "Share Audio"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            holder.share.setColorFilter(Color.parseColor("#6930E4"));
            if (mp.isPlaying()) {
                if (position == pos) {
                    holder.btn_play.setImageResource(R.drawable.ic_pause);
                    holder.music.setImageResource(R.drawable.headphone1);
                    holder.share.setColorFilter(Color.parseColor("#000000"));
                    holder.btn_play.setColorFilter(Color.parseColor("#000000"));
                    holder.title.setTextColor(Color.parseColor("#000000"));
                    holder.subtitle.setTextColor(Color.parseColor("#000000"));

                } else {
                    holder.music.setImageResource(R.drawable.headphone1);
                    holder.title.setTextColor(Color.parseColor("#6930E4"));
                    holder.subtitle.setTextColor(Color.parseColor("#6930E4"));
                    holder.share.setColorFilter(Color.parseColor("#6930E4"));
                }
            }

            holder.btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // There are three cases. With nothing playing, this row starts and becomes
                    // pos; with this row playing, it stops; with another row playing, this row
                    // starts instead. For example, with row 2 playing (pos 2), tapping row 5 takes
                    // the last branch and sets pos to 5; tapping row 5 again takes the middle
                    // branch and stops the player.
                    if (!mp.isPlaying()) {
                        playSong(adapter_List.get(position).getAbsolutePath());
                        pos = position;
                        holder.music.setImageResource(R.drawable.headphone1);
                        holder.btn_play.setImageResource(R.drawable.ic_pause);
                        holder.music.setColorFilter(Color.parseColor("#000000"));
                        holder.btn_play.setColorFilter(Color.parseColor("#000000"));
                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#000000"));
                    } else {
                        if (position == pos) {
                            holder.btn_play.setImageResource(R.drawable.ic_play);
                            holder.music.setImageResource(R.drawable.headphone1);
                            holder.title.setTextColor(Color.parseColor("#6930E4"));
                            holder.subtitle.setTextColor(Color.parseColor("#6930E4"));
                            holder.share.setColorFilter(Color.parseColor("#6930E4"));
                            holder.btn_play.setColorFilter(Color.parseColor("#6930E4"));
                            pos = position;
                            // stop leaves the player in the stopped state rather than idle, so the
                            // next song relies on playSong beginning with reset.
                            mp.stop();
                        } else {
                            // Requests a redraw so the other rows are restyled through getView;
                            // playSong requests another once the new song starts.
                            dataAdapter.notifyDataSetChanged();
                            playSong(adapter_List.get(position).getAbsolutePath());
                            pos = position;
                            holder.music.setImageResource(R.drawable.headphone1);
                            holder.share.setColorFilter(Color.parseColor("#000000"));
                            holder.btn_play.setColorFilter(Color.parseColor("#000000"));
                            holder.title.setTextColor(Color.parseColor("#000000"));
                            holder.subtitle.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                }
            });

            // The prefix is stripped for display, so "Birthday Song with X.mp3" shows as "X.mp3".
            holder.title.setText(adapter_List.get(position).
                    getName().replace("Birthday Song with ", ""));
            return v;

        }

        private class ViewHolder {
            TextView title;
            TextView subtitle;
            ImageView btn_play;
            ImageView imageView;
            ImageView img_cell;
            ImageView music;
            ImageView share;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the single player created in onCreate; the player must not be used after this
        // point.
        mp.release();
    }
}
