/*
 * Drives one MediaRecorder through a record and stop cycle, writing AAC in an MPEG-4 container to
 * a fixed file on external storage. The recorder field doubles as the state flag: non-null means
 * recording, so extra record taps and stray stop taps do nothing. Every take overwrites
 * record.m4a, so the stored path always names the latest recording.
 */
package telvitia.birthday.songs.withname;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Records the user's voice for the song chosen in Activity_List_of_songs. Stop stores the
 * recording's path under prefs "file" key "file2" and opens Activity_merge_all above this screen,
 * so the merge screen's create button comes back here to record for another song.
 */
public class RingdroidEditActivity extends AppCompatActivity {
    private MediaRecorder recorder;
    private File recordFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        recordFile = new File(Environment.getExternalStorageDirectory(), "record.m4a");
        findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });
        findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
    }

    private void startRecording() {
        // Without this check, a second tap while recording would start another recorder on the
        // same output file.
        if (recorder != null) {
            return;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // mp4parser appends only tracks of one format: record as the bundled parts are (mono,
        // 22050 Hz).
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(22050);
        recorder.setOutputFile(recordFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        // stop finalises the file; release frees the microphone before the next screen opens.
        recorder.stop();
        recorder.release();
        // Clearing the field is what lets the next record tap build a fresh recorder.
        recorder = null;
        // commit writes synchronously, so the path is already saved before the next screen starts.
        getSharedPreferences("file", MODE_PRIVATE).edit().putString("file2", recordFile.getAbsolutePath()).commit();
        startActivity(new Intent(this, Activity_merge_all.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees a recorder that is still running when the screen goes away.
        if (recorder != null) {
            recorder.release();
        }
    }
}
