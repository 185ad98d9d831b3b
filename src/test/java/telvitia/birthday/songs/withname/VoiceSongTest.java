package telvitia.birthday.songs.withname;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvitia.birthday.songs.withname.NavigationTest.assertOpens;
import static telvitia.birthday.songs.withname.TestSupport.dataSourceOf;
import static telvitia.birthday.songs.withname.TestSupport.titles;
import static telvitia.birthday.songs.withname.TestSupport.waitFor;

/** The bundled songs, recording a voice, merging it into a song, and my songs. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSongTest {
    private static final List<String> SONGS = Arrays.asList("Happy Birthday Song", "Happy Birthday To You",
            "Bar Bar din ye aye", "Happy Din Aaye", "Remix Song Of Happy Birthday");
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    private static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getString(key, null);
    }

    /** Stands in for the microphone: Robolectric's MediaRecorder writes no file. */
    private static void copyRaw(int raw, File target) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(raw)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static double seconds(String path) throws Exception {
        Track track = MovieCreator.build(path).getTracks().get(0);
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    @Test
    public void songListPreviewsAndOpensTheRecorderOnlyWithThePermission() throws Exception {
        Activity_List_of_songs screen = Robolectric.setupActivity(Activity_List_of_songs.class);
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(SONGS, titles(list));

        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.btn_play).performClick();
        MediaPlayer preview = ReflectionHelpers.getField(screen, "mp");
        assertTrue(preview.isPlaying());
        assertEquals(R.raw.girl_wish1, shadowOf(preview).getSourceResId());
        row.findViewById(R.id.btn_play).performClick();
        assertFalse(preview.isPlaying());
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_play).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());

        list.getAdapter().getView(3, null, list).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        list.getAdapter().getView(3, null, list).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("record", editor.getData().toString());
        assertEquals("3", pref("Login", "position"));
        assertEquals("2", pref("file", "audio"));
    }

    @Test
    public void recorderStoresTheRecordingAndOpensTheMergeAboveItself() {
        RingdroidEditActivity recorder = Robolectric.setupActivity(RingdroidEditActivity.class);
        recorder.findViewById(R.id.btn_record).performClick();
        assertOpens(recorder, R.id.btn_stop, Activity_merge_all.class);
        assertEquals(new File(storage, "record.m4a").toString(), pref("file", "file2"));
        assertFalse(recorder.isFinishing());
    }

    @Test
    public void mergeJoinsPartOneRecordingAndPartTwo() throws Exception {
        File recording = new File(storage, "voice.m4a");
        copyRaw(R.raw.remix1, recording);
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("file", 0).edit();
        prefs.putString("file2", recording.toString()).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putString("position", "2").commit();

        Activity_merge_all screen = Robolectric.setupActivity(Activity_merge_all.class);
        waitFor(() -> screen.findViewById(R.id.rl_progressbar_main).getVisibility() == View.INVISIBLE);
        File[] merged = new File(storage, "BirthdayName").listFiles();
        assertEquals(1, merged.length);
        assertTrue(merged[0].getName().matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.m4a"));
        File part1 = new File(storage, "Birthdaysongs/0.m4a");
        File part2 = new File(storage, "Birthdaysongs/1.m4a");
        copyRaw(R.raw.happpy_bday1, part1);
        copyRaw(R.raw.happpy_bday2, part2);
        assertEquals(seconds(part1.toString()) + seconds(recording.toString()) + seconds(part2.toString()),
                seconds(merged[0].toString()), 0.001);
        ListView made = screen.findViewById(R.id.listview);
        assertEquals(Arrays.asList("Bar Bar din ye aye"), titles(made));
        made.getAdapter().getView(0, null, made).findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_progressbar_main).getVisibility());

        ListView others = screen.findViewById(R.id.listview_all);
        assertEquals(new HashSet<>(Arrays.asList("Happy Birthday Song", "Happy Birthday To You", "Happy Din Aaye",
                "Remix Song Of Happy Birthday")), new HashSet<>(titles(others)));
        for (int i = 0; i < others.getAdapter().getCount(); i++) {
            View row = others.getAdapter().getView(i, null, others);
            row.findViewById(R.id.btn_create).performClick();
            String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
            assertEquals(title, String.valueOf(SONGS.indexOf(title)), pref("Login", "position"));
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mergeTellsWhenTheSongCannotBeCopied() throws Exception {
        Files.write(new File(storage, "Birthdaysongs").toPath(), new byte[0]); // storage that can't take the parts
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putString("position", "0").commit();
        Activity_merge_all screen = Robolectric.setupActivity(Activity_merge_all.class);
        waitFor(() -> screen.findViewById(R.id.rl_progressbar_main).getVisibility() == View.INVISIBLE);
        assertEquals("something wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(storage, "BirthdayName").exists());
    }

    @Test
    public void mergeBackKeyReturnsToTheSongList() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putString("position", "0").commit();
        Activity_merge_all screen = Robolectric.setupActivity(Activity_merge_all.class);
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity_List_of_songs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mySongsFindsNamedSongsInNestedFoldersPlaysAndGoesBack() throws Exception {
        File nested = new File(storage, "Music/Birthday");
        nested.mkdirs();
        File sam = new File(storage, "Birthday Song with Sam.mp3");
        Files.write(sam.toPath(), new byte[16]);
        Files.write(new File(nested, "Birthday Song with Priya.mp3").toPath(), new byte[16]);
        Files.write(new File(nested, "Priya.mp3").toPath(), new byte[16]);
        Files.write(new File(nested, "Birthday Song with Priya.MP3").toPath(), new byte[16]);

        ActivityMySong screen = Robolectric.setupActivity(ActivityMySong.class);
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(new HashSet<>(Arrays.asList("Sam.mp3", "Priya.mp3")), new HashSet<>(titles(list)));

        int samRow = titles(list).indexOf("Sam.mp3");
        list.getAdapter().getView(samRow, null, list).findViewById(R.id.btn_play).performClick();
        assertEquals(DataSource.toDataSource(sam.toString()), dataSourceOf(screen, "mp"));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(screen, "mp")).isPlaying());

        screen.findViewById(R.id.Imgback).performClick();
        assertTrue(screen.isFinishing());
    }
}
