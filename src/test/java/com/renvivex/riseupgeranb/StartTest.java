package com.renvivex.riseupgeranb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.renvivex.riseupgeranb.activites.entering.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheWelcomeScreen() throws Exception {
        Activity activity = Start.launch();

        // With empty prefs the launcher shows the welcome screen and stays on it, not finishing to
        // redirect.
        assertTrue(activity instanceof WelComeActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_register).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_sign_in).getVisibility());
        // A finishing activity would mean it handed over to another screen.
        assertTrue(!activity.isFinishing());
    }
}
