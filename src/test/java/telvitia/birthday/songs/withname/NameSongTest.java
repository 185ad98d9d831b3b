/*
 * Robolectric tests for the typed-name flow and the screens for saved songs. For a known name,
 * Activity_Createname must save the server's song into BirthdayWishes on external storage and open
 * Play_Screenview with that path in the audiopath extra. Blank, unknown and unwritable cases must
 * keep the user on the screen. Play_Screenview and MyCreation run against files written by saved,
 * which hold only zero bytes of a chosen size. Dialogs, toasts and the main looper are driven
 * through Robolectric shadows.
 */
package telvitia.birthday.songs.withname;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import telvitia.birthday.songs.withname.demo.MyCreation;
import telvitia.birthday.songs.withname.demo.Play_Screenview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvitia.birthday.songs.withname.TestSupport.stubBytes;
import static telvitia.birthday.songs.withname.TestSupport.waitFor;

/** A song made for a typed name, its player, and the list of made songs. */
@RunWith(RobolectricTestRunner.class)
public class NameSongTest {
    /**
     * The folder all saved songs live in; saved creates it, and the download checks read from it.
     */
    private final File wishes = new File(Environment.getExternalStorageDirectory(), "BirthdayWishes");

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.setUp();
    }

    /**
     * Opens a fresh Activity_Createname, fills the name field and taps create. The caller decides
     * what to wait for, because the download finishes later.
     */
    private Activity_Createname typeName(String name) {
        Activity_Createname screen = Robolectric.setupActivity(Activity_Createname.class);
        ((EditText) screen.findViewById(R.id.Edtname)).setText(name);
        screen.findViewById(R.id.Btncreate).performClick();
        return screen;
    }

    /**
     * Writes a file of size zero bytes under wishes, creating the folder first. The size matters:
     * MyCreation lists the 2048-byte files but not the 1024-byte one.
     */
    private File saved(String name, int size) throws Exception {
        wishes.mkdirs();
        File file = new File(wishes, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Clicks the positive button of the newest AlertDialog, then runs the main looper so work
     * posted by the click is done before the next assertion.
     */
    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void knownNameIsSavedAndOpensThePlayer() throws Exception {
        Activity_Createname screen = typeName("Sam");
        // The screen finishing is the sign that the download ended and the player was launched.
        waitFor(screen::isFinishing);
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(Play_Screenview.class.getName(), player.getComponent().getClassName());
        File song = new File(wishes, "Sam.mp3");
        assertEquals(song.toString(), player.getStringExtra("audiopath"));
        // The saved file must match, byte for byte, what the server serves for Sam.
        assertArrayEquals(stubBytes("names", "Sam"), Files.readAllBytes(song.toPath()));
    }

    @Test
    public void blankOrUnknownNameIsRefused() throws Exception {
        Activity_Createname blank = typeName("  ");
        // A name of only spaces counts as blank: the field gets the Required error and a toast
        // appears.
        assertEquals("Required", ((EditText) blank.findViewById(R.id.Edtname)).getError().toString());
        assertEquals("Please Type First Name !", ShadowToast.getTextOfLatestToast());

        // An unknown name must leave the screen open and write no file.
        Activity_Createname unknown = typeName("Nobodyknown");
        waitFor(() -> ShadowToast.showedToast("Sorry name not found Please enter right name!!"));
        assertFalse(unknown.isFinishing());
        assertFalse(new File(wishes, "Nobodyknown.mp3").exists());

        // An empty plain file now sits where the BirthdayWishes folder was, so writing Sam.mp3
        // fails. That failure must show a toast and start no player.
        Files.write(wishes.toPath(), new byte[0]); // storage that can't take the song
        Activity_Createname failed = typeName("Sam");
        waitFor(() -> ShadowToast.showedToast("Song download failed, please try again"));
        assertFalse(failed.isFinishing());
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void playerPlaysPausesSeeksAndShares() throws Exception {
        // The media player reports a duration the test expects to display as 0:01, which means
        // somewhere from 1000 to 1999 ms.
        File song = saved("Sam.mp3", 2048);
        Play_Screenview screen = Robolectric.buildActivity(Play_Screenview.class,
                new Intent().putExtra("audiopath", song.toString())).setup().get();
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        assertEquals("0:01", ((TextView) screen.findViewById(R.id.totaltime)).getText().toString());

        // Play must start the player and swap in the pause button.
        screen.findViewById(R.id.btn_Play).performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_Pause).getVisibility());
        screen.findViewById(R.id.btn_Pause).performClick();
        assertFalse(player.isPlaying());

        SeekBar seek = screen.findViewById(R.id.sbVideo);
        // Setting progress to 600 and ending the touch seeks the player. The position then reads
        // 600, so the bar's values are used as milliseconds here.
        seek.setProgress(600);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600, player.getCurrentPosition());

        screen.findViewById(R.id.btn_Play).performClick();
        // Two seconds of looper time run past the end of the song of roughly one second, so
        // playback has completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isPlaying());
        screen.findViewById(R.id.btn_Pause).performClick();
        screen.findViewById(R.id.btn_Play).performClick(); // from the start, not from the end
        shadowOf(Looper.getMainLooper()).idle();
        // After completion, play restarts at 0 instead of staying at the end position.
        assertEquals(0, player.getCurrentPosition());

        screen.findViewById(R.id.btn_Share_ViewAudio).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent's EXTRA_STREAM
        // must point at the played file.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith(song.toString()));
    }

    @Test
    public void myCreationsListsSavedSongsAndDeletesAfterYes() throws Exception {
        File b = saved("b.mp3", 2048);
        File a = saved("a.mp3", 2048);
        // tiny.mp3 is too small to be listed and notes.txt has the wrong extension, so only a and
        // b appear. They appear in a-then-b order even though b was written first.
        saved("tiny.mp3", 1024);
        saved("notes.txt", 2048);
        MyCreation screen = Robolectric.setupActivity(MyCreation.class);
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(a.toString(), list.getAdapter().getItem(0));
        assertEquals(b.toString(), list.getAdapter().getItem(1));

        // Deleting goes through a confirmation dialog. answerYes confirms it, and the file and its
        // row must both be gone.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivDelete).performClick();
        answerYes();
        assertFalse(a.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(b.toString(), list.getAdapter().getItem(0));

        list.getAdapter().getView(0, null, list).findViewById(R.id.ivDelete).performClick();
        answerYes();
        // Removing the last song leaves nothing to list, and this toast reports it.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCreationsPlaysInADialogWithItsName() throws Exception {
        saved("Sam.mp3", 2048);
        MyCreation screen = Robolectric.setupActivity(MyCreation.class);
        ListView list = screen.findViewById(R.id.listview);
        // ivSetAsRingtone opens a playback dialog showing the file's name and length.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivSetAsRingtone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sam.mp3", ((TextView) dialog.findViewById(R.id.tvFileName)).getText().toString());
        assertEquals("0:01", ((TextView) dialog.findViewById(R.id.tvsongTotalDurationLabel)).getText().toString());
        // The player is held by the adapter, in its field mediaPlayer.
        MediaPlayer player = ReflectionHelpers.getField(list.getAdapter(), "mediaPlayer");
        dialog.findViewById(R.id.tvClose).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog must release the player, and END is the state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        File gone = new File(wishes, "Sam.mp3");
        gone.delete();
        // Makes the media player throw when the deleted path is set as its data source. The screen
        // must then show an error toast instead of a new dialog.
        ShadowMediaPlayer.addException(DataSource.toDataSource(screen, Uri.parse(gone.toString())), new IOException("missing"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivSetAsRingtone).performClick();
        assertEquals("Unable to play this song", ShadowToast.getTextOfLatestToast());
        // Getting the same dialog instance back proves no new dialog opened for the failing song.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
