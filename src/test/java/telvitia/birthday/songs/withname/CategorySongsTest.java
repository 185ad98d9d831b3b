/*
 * Robolectric test of the category screen. It waits for the grid adapter, compares the titles with
 * the categories feed, and taps two rows back to back to show that only the first tap counts. It
 * then checks the playing song's data source, its shown name and the player's visibility. Last, it
 * checks that the home button opens ActivityHome and finishes the screen.
 */
package telvitia.birthday.songs.withname;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static telvitia.birthday.songs.withname.NavigationTest.assertOpens;
import static telvitia.birthday.songs.withname.TestSupport.dataSourceOf;
import static telvitia.birthday.songs.withname.TestSupport.stubSong;
import static telvitia.birthday.songs.withname.TestSupport.stubSongs;
import static telvitia.birthday.songs.withname.TestSupport.titles;
import static telvitia.birthday.songs.withname.TestSupport.waitFor;

/** The category feed's grid, playing a song from it, and the home button. */
@RunWith(RobolectricTestRunner.class)
public class CategorySongsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TestSupport.setUp();
    }

    @Test
    public void gridListsTheFeedAndATapPlaysThatSong() throws Exception {
        Activity_List_of_cat_song screen = Robolectric.setupActivity(Activity_List_of_cat_song.class);
        GridView grid = screen.findViewById(R.id.listview);
        // Polls until the grid has an adapter, because the rows can only be read once one is set.
        waitFor(() -> grid.getAdapter() != null);
        List<String> feed = stubSongs("categories");
        assertEquals(feed, titles(grid));

        // No wait follows this tap, so the row-0 tap below arrives while this song is still
        // preparing.
        grid.getAdapter().getView(1, null, grid).performClick();
        grid.getAdapter().getView(0, null, grid).performClick(); // ignored: song 1 is still preparing
        // The progress view going GONE marks the end of preparing, so the checks below see a
        // settled player.
        waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        // dataSourceOf reads the MediaPlayer held in the screen's field mp. It must hold row 1's
        // song, which proves the quick tap on row 0 was dropped.
        assertEquals(stubSong("categories", feed.get(1)), dataSourceOf(screen, "mp"));
        assertEquals(feed.get(1), ((TextView) screen.findViewById(R.id.txtsongname)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.player).getVisibility());

        assertOpens(screen, R.id.imghome, ActivityHome.class);
        assertTrue(screen.isFinishing());
    }
}
