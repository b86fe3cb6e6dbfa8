/*
 * Robolectric tests of MainActivity2's lock flow, seen from outside: the first launch creates a
 * PIN, later launches accept the right digits or a fingerprint, unlocking shows HomeFragment, and
 * back goes from home to lock to finishing. The helpers drive the lock screen through its view,
 * and the last test seeds the notes table before unlocking.
 */
package com.soltavex.notesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment;
import com.soltavex.notesapp.database.NotesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /**
     * The tests read the "code" flag and the "pin-code" string from this file after a PIN is
     * created.
     */
    private final SharedPreferences code = RuntimeEnvironment.getApplication()
            .getSharedPreferences("Code", Context.MODE_PRIVATE);

    private static MainActivity2 launch() {
        return Robolectric.setupActivity(MainActivity2.class);
    }

    private static Fragment top(MainActivity2 activity) {
        // Idling the main looper first runs any pending fragment transaction, so the last fragment
        // in the list is the one just shown.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static void type(MainActivity2 activity, String digits) {
        // The lock view holds the title at index 0 and the code field at index 1; digits are
        // appended one at a time, so the field's watcher sees each length and acts once it reaches
        // the code length.
        EditText field = (EditText) ((ViewGroup) top(activity).requireView()).getChildAt(1);
        for (char digit : digits.toCharArray()) {
            field.append(String.valueOf(digit));
        }
    }

    @Test
    public void firstLaunchCreatesPinAndOpensHome() {
        MainActivity2 activity = launch();
        TextView title = (TextView) ((ViewGroup) top(activity).requireView()).getChildAt(0);
        assertEquals("Unlock", title.getText().toString());

        type(activity, "1234");

        assertTrue(code.getBoolean("code", false));
        // The stored PIN must differ from the typed digits; the default is "1234", so a missing
        // key also fails.
        assertNotEquals("1234", code.getString("pin-code", "1234"));
        assertTrue(top(activity) instanceof HomeFragment);
    }

    public static class EnterAnimationRecorder extends Fragment {
        /**
         * Static, so the test can read it after the fragment manager calls onCreateAnimation.
         */
        static int enterAnimation;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }

        @Override
        public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
            enterAnimation = nextAnim;
            return null;
        }
    }

    @Test
    public void newScreenSlidesIn() {
        launch().replaceFragment(new EnterAnimationRecorder(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager passes the transaction's enter animation to onCreateAnimation as
        // nextAnim, which the recorder kept.
        assertEquals(android.R.anim.slide_in_left, EnterAnimationRecorder.enterAnimation);
    }

    @Test
    public void storedPinUnlocksAndWrongPinKeepsLock() {
        // One launch creates the PIN; the next launch finds it stored and asks for it.
        type(launch(), "1234");
        MainActivity2 activity = launch();

        // A wrong code keeps the lock screen on top and clears the field, so the right code can be
        // typed next.
        type(activity, "9999");
        assertTrue(top(activity) instanceof PFLockScreenFragment);

        type(activity, "1234");
        assertTrue(top(activity) instanceof HomeFragment);
    }

    @Test
    public void recognisedFingerprintUnlocks() {
        type(launch(), "1234");
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(FingerprintManager.class));
        // With hardware reported and one finger enrolled, the lock screen starts listening when it
        // resumes.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        MainActivity2 activity = launch();

        sensor.authenticationFails();
        assertTrue(top(activity) instanceof PFLockScreenFragment);

        sensor.authenticationSucceeds();
        assertTrue(top(activity) instanceof HomeFragment);
    }

    @Test
    public void backFromHomeShowsLockAndBackFromLockFinishes() {
        MainActivity2 activity = launch();
        type(activity, "1234");

        activity.onBackPressed();
        assertTrue(top(activity) instanceof PFLockScreenFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeShowsSavedNoteTitles() throws InterruptedException {
        // The rows go straight into the shared singleton that HomeFragment reads; title is the
        // only column given.
        NotesDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getWritableDatabase().execSQL("INSERT INTO Notes (title) VALUES (?), (?)",
                        new Object[] {"Shopping", "Ideas"});
        MainActivity2 activity = launch();
        type(activity, "1234");

        ListView notes = (ListView) top(activity).requireView();
        // The titles arrive from Room's executor through a post, so the test waits up to 200
        // rounds of 10 ms, idling the looper each round, until the adapter is set.
        for (int i = 0; i < 200 && notes.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, notes.getAdapter().getCount());
        assertEquals("Shopping", notes.getAdapter().getItem(0));
        assertEquals("Ideas", notes.getAdapter().getItem(1));
    }
}
