/*
 * Robolectric tests for Activity_List_of_server_song, run against the song server started by
 * StubServer. The helpers treat the progress view going GONE as the sign that loading or preparing
 * has ended. They read the playing title from txtsongname and the player's source through the
 * screen's mp field. The tests cover tabs, row taps, next and previous at the list ends, sharing
 * through a downloaded file, back handling, teardown while playing and the offline alert.
 */
package telvitia.birthday.songs.withname;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvitia.birthday.songs.withname.TestSupport.dataSourceOf;
import static telvitia.birthday.songs.withname.TestSupport.stubSong;
import static telvitia.birthday.songs.withname.TestSupport.stubSongs;
import static telvitia.birthday.songs.withname.TestSupport.titles;
import static telvitia.birthday.songs.withname.TestSupport.waitFor;

/** The server's song list, its tabs, the player and share. */
@RunWith(RobolectricTestRunner.class)
public class ServerSongsTest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy itself.
     */
    private ActivityController<Activity_List_of_server_song> controller;
    private Activity_List_of_server_song screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.setUp();
    }

    /**
     * Builds and fully starts the screen, then waits until the first list load has hidden the
     * progress view.
     */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(Activity_List_of_server_song.class).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.listview);
        waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    /**
     * Taps a row and waits until that song has finished preparing, so the next step sees a settled
     * player.
     */
    private void tapRow(int row) throws Exception {
        list.getAdapter().getView(row, null, list).performClick();
        waitForPlayer();
    }

    /**
     * Clicks a control that may start another song, then waits the same way.
     */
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
        // The Hindi list is the one shown when the screen opens.
        assertEquals(stubSongs("hindi"), titles(list));
        screen.findViewById(R.id.rlEnglish).performClick();
        // A tab switch reloads the list, so the test polls until the English titles have replaced
        // it.
        waitFor(() -> titles(list).equals(stubSongs("english")));
    }

    @Test
    public void rowTapPlaysAndNextPreviousStopAtTheEnds() throws Exception {
        open();
        List<String> songs = stubSongs("hindi");
        // No wait here, so the row-0 tap below arrives before this song is ready.
        list.getAdapter().getView(1, null, list).performClick();
        tapRow(0); // ignored: song 1 is still preparing
        assertEquals(songs.get(1), playing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.player).getVisibility());
        assertEquals(stubSong("hindi", songs.get(1)), dataSourceOf(screen, "mp"));

        // Previous from the second song moves to the first one and plays its address.
        click(R.id.imgpre);
        assertEquals(songs.get(0), playing());
        assertEquals(stubSong("hindi", songs.get(0)), dataSourceOf(screen, "mp"));
        click(R.id.imgpre);
        // At index 0, previous stays put and shows a warning instead.
        assertEquals("This is First song", ShadowToast.getTextOfLatestToast());

        // Steps from index 0 to the last index, one next per song after the first.
        for (int i = 1; i < songs.size(); i++) {
            click(R.id.imgnext);
        }
        assertEquals(songs.get(songs.size() - 1), playing());
        click(R.id.imgnext);
        assertEquals("This is Last song", ShadowToast.getTextOfLatestToast());

        // imgplay toggles, so on a playing song it pauses.
        click(R.id.imgplay);
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(screen, "mp")).isPlaying());
    }

    @Test
    public void afterATabSwitchPreviousShareAndTapsActOnTheRightSong() throws Exception {
        open();
        List<String> hindi = stubSongs("hindi");
        List<String> instrumental = stubSongs("instrumental");
        tapRow(1);
        // The tab changes to instrumental while a Hindi song plays, and previous is pressed
        // without waiting. Previous must still move within the Hindi list that supplied the song.
        // imgpre being enabled again marks the end of that move.
        screen.findViewById(R.id.rlInstumental).performClick();
        screen.findViewById(R.id.imgpre).performClick();
        waitFor(() -> titles(list).equals(instrumental) && screen.findViewById(R.id.imgpre).isEnabled());
        assertEquals(hindi.get(0), playing());
        assertEquals(stubSong("hindi", hindi.get(0)), dataSourceOf(screen, "mp"));

        // Share downloads the song that is playing, not a row from the tab now shown.
        screen.findViewById(R.id.imgshare).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        File downloaded = new File(Environment.getExternalStorageDirectory(), "downloadedfile.mp3");
        assertArrayEquals(TestSupport.stubBytes("hindi", hindi.get(0)), Files.readAllBytes(downloaded.toPath()));

        // Tapping a row switches playback to the list now shown.
        tapRow(0);
        assertEquals(instrumental.get(0), playing());
        assertEquals(stubSong("instrumental", instrumental.get(0)), dataSourceOf(screen, "mp"));
    }

    @Test
    public void destroyedWhilePlayingStopsUpdatingTheSeekBar() throws Exception {
        open();
        tapRow(0);
        MediaPlayer player = ReflectionHelpers.getField(screen, "mp");
        // EMULATE makes calls on a released player fail as they do on a device, so a seek-bar
        // update still scheduled after destroy would fail the test.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        controller.pause().stop().destroy();
        // A second of main-looper time lets any scheduled updates run. The test passes only if
        // none of them touches the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void backHidesTheFullPlayerBeforeLeaving() throws Exception {
        open();
        tapRow(0);
        // The first back press only collapses the full player to the mini player; the second one
        // leaves the screen.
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
        // The stream is a content URI under the app's provider authority, not a plain file URI.
        assertEquals("content://telvitia.birthday.songs.withname.provider/external_files/downloadedfile.mp3", shared.toString());
        File downloaded = new File(Environment.getExternalStorageDirectory(), "downloadedfile.mp3");
        assertArrayEquals(TestSupport.stubBytes("hindi", stubSongs("hindi").get(2)), Files.readAllBytes(downloaded.toPath()));

        downloaded.delete();
        // A directory at the download path makes the write fail. The screen must then show a toast
        // and start nothing.
        downloaded.mkdir(); // storage that can't take the download
        screen.findViewById(R.id.imgshare).performClick();
        waitFor(() -> ShadowToast.showedToast("Song download failed, please try again"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void offlineWarnsThatInternetIsRequired() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connection check fails while the screen is created, and that
        // must raise this alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.setupActivity(Activity_List_of_server_song.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection Required", shadowOf(alert).getTitle().toString());
    }
}
