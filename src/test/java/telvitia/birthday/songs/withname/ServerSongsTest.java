package telvitia.birthday.songs.withname;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvitia.birthday.songs.withname.TestSupport.dataSourceOf;
import static telvitia.birthday.songs.withname.TestSupport.stubSong;
import static telvitia.birthday.songs.withname.TestSupport.stubSongs;
import static telvitia.birthday.songs.withname.TestSupport.titles;
import static telvitia.birthday.songs.withname.TestSupport.waitFor;

/** J3: the server's song list, its tabs, the player and share. */
@RunWith(RobolectricTestRunner.class)
public class ServerSongsTest {
    private Activity_List_of_server_song screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.setUp();
    }

    private void open() throws Exception {
        screen = Robolectric.setupActivity(Activity_List_of_server_song.class);
        list = screen.findViewById(R.id.listview);
        waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    private void tapRow(int row) throws Exception {
        list.getAdapter().getView(row, null, list).performClick();
        waitForPlayer();
    }

    private void click(int id) throws Exception {
        screen.findViewById(id).performClick();
        waitForPlayer();
    }

    private void waitForPlayer() throws Exception {
        waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    private String playing() {
        return ((TextView) screen.findViewById(R.id.txtsongname)).getText().toString();
    }

    @Test
    public void loadsHindiThenTheEnglishTab() throws Exception {
        open();
        assertEquals(stubSongs("hindi"), titles(list));
        screen.findViewById(R.id.rlEnglish).performClick();
        waitFor(() -> titles(list).equals(stubSongs("english")));
    }

    @Test
    public void rowTapPlaysAndNextPreviousStopAtTheEnds() throws Exception {
        open();
        List<String> songs = stubSongs("hindi");
        tapRow(1);
        assertEquals(songs.get(1), playing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.player).getVisibility());
        assertEquals(stubSong("hindi", songs.get(1)), dataSourceOf(screen, "mp"));

        click(R.id.imgpre);
        assertEquals(songs.get(0), playing());
        assertEquals(stubSong("hindi", songs.get(0)), dataSourceOf(screen, "mp"));
        click(R.id.imgpre);
        assertEquals("This is First song", ShadowToast.getTextOfLatestToast());

        for (int i = 1; i < songs.size(); i++) {
            click(R.id.imgnext);
        }
        assertEquals(songs.get(songs.size() - 1), playing());
        click(R.id.imgnext);
        assertEquals("This is Last song", ShadowToast.getTextOfLatestToast());

        click(R.id.imgplay);
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(screen, "mp")).isPlaying());
    }

    @Test
    public void backHidesTheFullPlayerBeforeLeaving() throws Exception {
        open();
        tapRow(0);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> screen.findViewById(R.id.player).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlminiplayer).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareDownloadsTheSongAndOffersItThroughTheProvider() throws Exception {
        open();
        tapRow(2);
        screen.findViewById(R.id.imgshare).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://telvitia.birthday.songs.withname.provider/external_files/downloadedfile.mp3", shared.toString());
        File downloaded = new File(Environment.getExternalStorageDirectory(), "downloadedfile.mp3");
        assertArrayEquals(TestSupport.stubBytes("hindi", stubSongs("hindi").get(2)), Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void offlineWarnsThatInternetIsRequired() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.setupActivity(Activity_List_of_server_song.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection Required", shadowOf(alert).getTitle().toString());
    }
}
