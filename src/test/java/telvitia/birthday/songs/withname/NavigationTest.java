/*
 * Robolectric tests for screens whose buttons only start other screens. assertOpens, also used by
 * other test classes, clicks a view and checks that the next started intent targets the given
 * class. The static flags firstfb, Secfb and Thirdfb persist across activities in the process, so
 * each test clears them before checking that a button raises them.
 */
package telvitia.birthday.songs.withname;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import telvitia.birthday.songs.withname.demo.MyCreation;
import telvitia.birthday.songs.withname.demo.Third_activity;
import telvitia.birthday.songs.withname.launcheract.StartBtnActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that only open other screens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Reading the next started intent consumes it, so repeated calls on one activity check each
     * button's intent in turn. If nothing was started, the getComponent call throws
     * NullPointerException.
     */
    static void assertOpens(Activity activity, int buttonId, Class<?> target) {
        activity.findViewById(buttonId).performClick();
        assertEquals(target.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startButtonSetsFirstfbAndOpensHome() {
        // Cleared first so the assertion proves this button raised the flag, not an earlier test.
        StartBtnActivity.firstfb = false;
        StartBtnActivity start = Robolectric.setupActivity(StartBtnActivity.class);
        assertOpens(start, R.id.btn_start, ActivityHome.class);
        assertTrue(StartBtnActivity.firstfb);
    }

    @Test
    public void homeImagesOpenTheFourSections() {
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        assertOpens(home, R.id.all_song_img, Activity_List_of_server_song.class);
        assertOpens(home, R.id.song_cat_img, Activity_List_of_cat_song.class);
        assertOpens(home, R.id.voice_img, Third_activity.class);
        assertOpens(home, R.id.name_img, ActivityCreateOnlineSong.class);
    }

    @Test
    public void homeAsksForStorageAndAlertsOnlyWhenDenied() {
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        // Creating the screen alone must have requested storage write access; no click happens
        // before this check.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // A grant fed straight to the callback must show no dialog.
        home.onRequestPermissionsResult(786, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowDialog.getLatestDialog());

        // A denial must show an alert, and its AppCompat title view must read Permission Alert.
        home.onRequestPermissionsResult(786, storage, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        TextView title = alert.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Permission Alert", title.getText().toString());
    }

    @Test
    public void onlineSongSectionOpensCreateAndMyCreations() {
        // Cleared so that only the create button can account for the flag being true afterwards.
        ActivityCreateOnlineSong.Secfb = false;
        ActivityCreateOnlineSong section = Robolectric.setupActivity(ActivityCreateOnlineSong.class);
        assertOpens(section, R.id.Btncreate, Activity_Createname.class);
        assertTrue(ActivityCreateOnlineSong.Secfb);
        assertOpens(section, R.id.Btnmysong, MyCreation.class);
    }

    @Test
    public void voiceSectionOpensSongListAndMySongs() {
        Third_activity.Thirdfb = false;
        Third_activity section = Robolectric.setupActivity(Third_activity.class);
        assertOpens(section, R.id.Btncreate, Activity_List_of_songs.class);
        assertTrue(Third_activity.Thirdfb);
        // Reset between buttons so the next assertion proves Btnmysong raises the flag too.
        Third_activity.Thirdfb = false;
        assertOpens(section, R.id.Btnmysong, ActivityMySong.class);
        assertTrue(Third_activity.Thirdfb);
    }
}
