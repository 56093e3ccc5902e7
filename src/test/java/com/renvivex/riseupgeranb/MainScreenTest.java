package com.renvivex.riseupgeranb;

import static com.renvivex.riseupgeranb.AppHost.current;
import static com.renvivex.riseupgeranb.AppHost.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.renvivex.riseupgeranb.activites.MainActivity;
import com.renvivex.riseupgeranb.activites.MyProfileActivity;
import com.renvivex.riseupgeranb.activites.MyServiceCatogreyActivity;
import com.renvivex.riseupgeranb.activites.MyWalletActivity;
import com.renvivex.riseupgeranb.activites.SendProblemActivity;
import com.renvivex.riseupgeranb.fragments.AvailableRequestesFragment;
import com.renvivex.riseupgeranb.fragments.HomeFragment;
import com.renvivex.riseupgeranb.fragments.MyRequestesFragment;
import com.renvivex.riseupgeranb.fragments.NotifiFragment;
import com.renvivex.riseupgeranb.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every test here shares the one process-wide server from AppHost; its store is read and written
 * only while holding the store's lock.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** The drawer header shows the name showUserByid gives; each drawer item and each bottom item opens its screen. */
    @Test
    public void drawerAndBottomBar() throws Exception {
        MainActivity main = ProfileJobsTest.main("main@example.com");
        synchronized (AppHost.server().store) {
            // The name is changed after sign-in, so the header of main was already filled from the
            // old record and cannot show it.
            AppHost.server().store.users.get(main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", "")).put("firstname", "Rania");
        }
        // A fresh MainActivity asks showUserByid again and so picks up the changed first name.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView header = ((NavigationView) again.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tv_hedar_name);
        // The header joins first and last name with one space; the profile's tv_name uses two.
        idleUntil(() -> header.getText().toString().equals("Rania Tester"));

        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // items and screens pair up by index; nav_settings starts a screen, unlike nav_setting
        // below.
        int[] items = {R.id.nav_profile, R.id.nav_wallet, R.id.nav_settings, R.id.nav_problem};
        Class<?>[] screens = {MyProfileActivity.class, MyWalletActivity.class, MyServiceCatogreyActivity.class, SendProblemActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(drawer.findItem(items[i]));
            // asSubclass is needed because next only accepts Activity classes.
            AppHost.next(main, screens[i].asSubclass(Activity.class));
        }
        // nav_setting does not start an activity; it swaps SettingsFragment into main.
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_setting));
        idleUntil(() -> current(main) instanceof SettingsFragment);

        BottomNavigationView bar = main.findViewById(R.id.bottom_nav);
        // tabs and fragments pair up by index; home comes last so the bar ends where it began.
        int[] tabs = {R.id.notifications, R.id.my_requests, R.id.av_request, R.id.home};
        Class<?>[] fragments = {NotifiFragment.class, MyRequestesFragment.class, AvailableRequestesFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            bar.setSelectedItemId(tabs[i]);
            // A local copy, since the lambda cannot capture the changing loop index.
            Class<?> type = fragments[i];
            idleUntil(() -> type.isInstance(current(main)));
            View progress = current(main).getView().findViewById(R.id.progress_bar);
            // Waits for the tab's load to end before the next tab is chosen; some fragments have
            // no progress_bar.
            if (progress != null) idleUntil(() -> progress.getVisibility() != View.VISIBLE);
        }
    }
}
