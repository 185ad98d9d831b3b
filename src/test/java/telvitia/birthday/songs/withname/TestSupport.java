package telvitia.birthday.songs.withname;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: media info for every source, a fresh FileProvider, waiting. */
public class TestSupport {

    /** Call from @Before: every media source plays for one second; FileProvider forgets old roots. */
    public static void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Runs the main looper until condition holds (AsyncTask, Volley and Retrofit post there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The titles a list's rows show. */
    public static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The song names the stub serves from one of its folders, in the stub's order. */
    public static List<String> stubSongs(String folder) {
        List<String> names = new ArrayList<>();
        String[] files = new File(StubServer.SONGS, folder).list();
        Arrays.sort(files);
        for (String file : files) {
            names.add(file.replace(".mp3", ""));
        }
        return names;
    }

    public static byte[] stubBytes(String folder, String song) throws IOException {
        return Files.readAllBytes(new File(new File(StubServer.SONGS, folder), song + ".mp3").toPath());
    }

    /** The address the stub gives for one of its songs. */
    public static DataSource stubSong(String folder, String song) {
        return DataSource.toDataSource(System.getProperty("songserver.base") + "/files/" + folder + "/" + song.replace(" ", "%20") + ".mp3");
    }

    public static DataSource dataSourceOf(Object activity, String field) {
        return shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(activity, field)).getDataSource();
    }
}
