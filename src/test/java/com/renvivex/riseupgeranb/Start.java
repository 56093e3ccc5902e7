package com.renvivex.riseupgeranb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (README): the stand-in backend, the manifest's providers, then the launcher activity with empty prefs. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The launcher comes from the manifest, so the app's entry point is followed rather than named
     * here.
     */
    public static Activity launch() throws ClassNotFoundException {
        AppHost.server();
        // Providers go first because Android creates content providers before any activity.
        AppHost.startProviders();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renvivex.riseupgeranb");
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void run() throws Exception {
        Activity activity = launch();
        System.out.println("Backend: " + System.getProperty("api.url") + "\nShowing " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here also skips the whole subtree of a hidden group.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
