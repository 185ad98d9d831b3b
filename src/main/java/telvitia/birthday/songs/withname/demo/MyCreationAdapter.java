/*
 * Feeds the saved song paths to a ListView and gives each row buttons that share, delete or play
 * the file. Share and delete ask for confirmation first; sharing has the media scanner resolve the
 * path to a Uri before opening a chooser, and deletion removes both the file and the list entry.
 * Playing opens a non-cancelable dialog with its own MediaPlayer, while mUpdateTimeTask on
 * mHandler refreshes that dialog's labels and seek bar every 100 ms. The tick stops only when the
 * close button, the start of a seek drag or a failed load removes it.
 */
package telvitia.birthday.songs.withname.demo;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import telvitia.birthday.songs.withname.R;
import telvitia.birthday.songs.withname.TokenData.Glob;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyCreationAdapter extends BaseAdapter {
    /**
     * Always points at the player from the latest playfile call, and mUpdateTimeTask polls
     * whatever this field holds. playfile releases the one it replaces.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    private static final int REQUEST_CODE_CHOOSE_CONTACT = 1;
    private String strSelectAnItem[] = {"Play", "Make Default Ringtone", "Assign To Contact", "Set As Message Tone"};
    private Utilities utils = new Utilities();
    ArrayList<String> fileList;
    Context context;
    /**
     * These fields hold the views bound last by getView or playfile, not those of any one row; the
     * click listeners rely on the position captured per row instead.
     */
    ImageView ivShare, ivDelete, tvClose, ivSetAsRingtone;
    TextView tvFileName;
    int pos;

    TextView tvsongTotalDurationLabel, tvsongCurrentDurationLabel;
    SeekBar songProgressBar;

    public MyCreationAdapter(ArrayList<String> fileList, Context context) {
        // Keeps the caller's list by reference, so delete() also changes MyCreation.SONG_LIST.
        this.fileList = fileList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int i) {
        return fileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row keeps its layout, but its views and listeners are set again because it
        // may now show another position.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.mycreation_list_item, null);
        ivShare = view.findViewById(R.id.ivShare);
        ivDelete = view.findViewById(R.id.ivDelete);
        tvFileName = view.findViewById(R.id.tvFileName);
        ivSetAsRingtone = view.findViewById(R.id.ivSetAsRingtone);
        tvFileName.setText(new File(fileList.get(position)).getName());

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(position);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(position);
            }
        });

        ivSetAsRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setasringtone(position);
            }
        });
        return view;
    }

    /**
     * The ringtone button only opens the player dialog for that row.
     */
    private void setasringtone(int position) {

        playfile(position);
    }

    @TargetApi(21)
    private void playfile(final int position) {
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer.release();
        mediaPlayer = player;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.play_audio_in_dialog);
        // With back presses and outside taps ignored, the close button is the only path to dismiss
        // this dialog, so its cleanup of the tick and the player runs each time.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog spans the full screen width, is centred, and takes the height of its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        songProgressBar = dialog.findViewById(R.id.songProgressBar);
        tvFileName = dialog.findViewById(R.id.tvFileName);
        tvClose = dialog.findViewById(R.id.tvClose);

        tvsongTotalDurationLabel = dialog.findViewById(R.id.tvsongTotalDurationLabel);
        tvsongCurrentDurationLabel = dialog.findViewById(R.id.tvsongCurrentDurationLabel);
        // The title is taken from MyCreation.SONG_LIST while the audio is taken from fileList.
        // Both use the same position and agree only while they are the same list.
        tvFileName.setText(new File(MyCreation.SONG_LIST.get(position)).getName());

        // The tick is queued 100 ms ahead, but since playfile runs on the main thread it cannot
        // fire before prepare finishes and this method returns.
        updateProgressBar();

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(context, Uri.parse(fileList.get(position)));

            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // The file can't be played: no dialog opens, and the tick posted above is taken back.
            mHandler.removeCallbacks(mUpdateTimeTask);
            player.release();
            Toast.makeText(context, "Unable to play this song", Toast.LENGTH_SHORT).show();
            return;
        }
        player.start();
        // The labels are filled once here so they show values before the first tick.
        long currentDuration = player.getCurrentPosition();
        tvsongTotalDurationLabel.setText("" + utils.milliSecondsToTimer(player.getDuration()));
        tvsongCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

        // Listeners
        songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the tick during a drag keeps it from moving the bar under the finger.
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                int totalDuration = player.getDuration();
                // utils.progressToTimer turns the bar's progress and the total length into the
                // millisecond position passed to seekTo.
                int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

                // forward or backward to certain seconds
                player.seekTo(currentPosition);

                // update timer progress again
                updateProgressBar();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick is removed first so it cannot later query the player released below.
                mHandler.removeCallbacks(mUpdateTimeTask);
                // The player is stopped and reset only if it is still playing, and released either
                // way.
                if (player.isPlaying()) {
                    player.stop();
                    player.reset();
                }
                player.release();
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    private void delete(final int position) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("Confirm Delete...");
        builder1.setMessage("Are you sure you want delete this?");
        builder1.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The position was captured when the row was bound; notifyDataSetChanged
                        // below rebinds the rows, so later clicks use current positions.
                        File file = new File(fileList.get(position));
                        if (file.exists()) {
                            file.delete();
                        }

                        // The entry is removed whether or not the file existed or its deletion
                        // succeeded.
                        fileList.remove(position);
                        notifyDataSetChanged();
                        // Once the last entry is gone, the user is told with a long toast.
                        if (fileList.size() == 0) {
                            Toast.makeText(context, "No Image Found..", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        builder1.setNegativeButton(
                "NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void share(final int position) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("Confirm Share...");
        builder1.setMessage("Are you sure you want Share this?");
        builder1.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        shareImage(Glob.app_name + " Created By : " + Glob.app_link, fileList.get(position));
                    }
                });
        builder1.setNegativeButton(
                "NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    public void shareImage(final String title, final String absolutPath) {
        // The share intent is built only in the scan's completion callback, so it carries the Uri
        // the scanner returns for this path rather than the raw path.
        MediaScannerConnection.scanFile(context,
                new String[]{absolutPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    }
                });
    }

    /**
     * Each tick requeues itself, so a second call while one is pending would start a second chain;
     * the seek listener removes pending ticks before calling this.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Created with the adapter on the main thread, where MyCreation builds it, so ticks run there
     * and may touch the dialog's views.
     */
    private Handler mHandler = new Handler();
    /**
     * Refreshes the duration labels and the progress bar of the playing file
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            // Displaying Total Duration time
            tvsongTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            tvsongCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            // utils.getProgressPercentage maps the current and total times to the bar's value; the
            // repost below is unconditional, so only a removeCallbacks call ends the chain.
            songProgressBar.setProgress(progress);

            // Running this again after 100 milliseconds
            mHandler.postDelayed(this, 100);


        }
    };

}
