/*
 * Checks Glob's defaults: the int preference reads 1 and the boolean reads false when the key was
 * never written. It also checks that values written with the setters read back. Robolectric gives
 * each test a fresh application, so no earlier value of position or rated leaks in.
 */
package telvitia.birthday.songs.withname;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telvitia.birthday.songs.withname.TokenData.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Glob's preference helpers and their defaults. */
@RunWith(RobolectricTestRunner.class)
public class GlobTest {

    @Test
    public void prefsReadDefaultsWhenMissingAndStoredValuesBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, Glob.getPref(context, "position"));
        Glob.setPref(context, "position", 3);
        assertEquals(3, Glob.getPref(context, "position"));
        assertFalse(Glob.getBoolPref(context, "rated"));
        Glob.setBoolPref(context, "rated", true);
        assertTrue(Glob.getBoolPref(context, "rated"));
    }
}
