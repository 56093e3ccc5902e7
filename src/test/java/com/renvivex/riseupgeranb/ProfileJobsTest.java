package com.renvivex.riseupgeranb;

import static com.renvivex.riseupgeranb.AppHost.click;
import static com.renvivex.riseupgeranb.AppHost.idleUntil;
import static com.renvivex.riseupgeranb.AppHost.text;
import static com.renvivex.riseupgeranb.AppHost.next;
import static com.renvivex.riseupgeranb.AppHost.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.renvivex.riseupgeranb.activites.EditUserInfoActivity;
import com.renvivex.riseupgeranb.activites.MainActivity;
import com.renvivex.riseupgeranb.activites.MyProfileActivity;
import com.renvivex.riseupgeranb.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /** The drawer's nav_profile shows the name, phone and address the stand-in holds. */
    @Test
    public void seeMyProfile() throws Exception {
        MyProfileActivity p = profile(main("j09@example.com"));
        // tv_name puts two spaces between first and last name.
        idleUntil(() -> text(p, R.id.tv_name).equals("Mona  Tester"));
        assertEquals("01001234567", text(p, R.id.tv_phone));
        // tv_addr runs building number, street and area together with no separator and leaves out
        // the apartment number.
        assertEquals("12Main streetNasr City", text(p, R.id.tv_addr));

        // A user the stand-in does not have: the empty replies leave the header, profile and edit screens as they are.
        p.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("id", "99999").commit();
        // The shared OkHttp client's dispatcher; the empty replies change no view, so the
        // running-call count is the only thing to wait on.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.renvivex.riseupgeranb.rest.RetrofitClass.prepareConnection().callFactory()).dispatcher();
        // A new MainActivity reads the id "99999" written above.
        MyProfileActivity q = profile(Robolectric.buildActivity(MainActivity.class).setup().get());
        click(q.findViewById(R.id.btn_edit));
        EditUserInfoActivity e = next(q, EditUserInfoActivity.class);
        idleUntil(() -> calls.runningCallsCount() == 0);
        // One more pass runs the callbacks posted after the calls ended, before the field is
        // checked.
        idleUntil(() -> true);
        assertEquals("", text(e, R.id.et_reg_firstName));
    }

    /** The edit screen is filled from showUserByid; empty required fields are refused; changes reach the stand-in. */
    @Test
    public void editMyProfile() throws Exception {
        MyProfileActivity p = profile(main("j10@example.com"));
        click(p.findViewById(R.id.btn_edit));
        EditUserInfoActivity e = next(p, EditUserInfoActivity.class);
        idleUntil(() -> text(e, R.id.et_reg_firstName).equals("Mona"));
        // Fields in form order joined by spaces, e.g. building 12 and apartment 3.
        assertEquals("Tester j10@example.com 01001234567 male 30 12 3 Main street Nasr City", String.join(" ",
                text(e, R.id.et_reg_lastName), text(e, R.id.et_reg_email), text(e, R.id.et_phone), text(e, R.id.et_gender),
                text(e, R.id.et_age), text(e, R.id.et_reg_building_number), text(e, R.id.et_reg_Apartment_number),
                text(e, R.id.et_reg_street), text(e, R.id.et_reg_area)));

        // The save button on the edit screen has the same id as the profile's edit button.
        View save = e.findViewById(R.id.btn_edit);
        type(e, R.id.et_reg_firstName, "");
        type(e, R.id.et_phone, "");
        click(save);
        // Exact toast text, spelling included.
        assertEquals("empty Fieldes", AppHost.latestToast());
        assertNotNull(((TextInputLayout) e.findViewById(R.id.tel_reg_firstName)).getError());
        // A refused save leaves the button enabled and the screen open so the user can correct the
        // fields.
        assertTrue(save.isEnabled());
        assertTrue(!e.isFinishing());

        type(e, R.id.et_reg_firstName, "Mai");
        type(e, R.id.et_phone, "01119998888");
        type(e, R.id.et_reg_street, "Nile street");
        click(save);
        // The edit screen finishes only after a successful save.
        idleUntil(e::isFinishing);
        Map<String, String> stored = AccountJobsTest.user("j10@example.com");
        assertEquals("Mai 01119998888 Nile street", stored.get("firstname") + " " + stored.get("phone") + " " + stored.get("street"));
        SharedPreferences user = e.getSharedPreferences("user", Context.MODE_PRIVATE);
        // The save also updates the local prefs under keys fName and phone.
        assertEquals("Mai 01119998888", user.getString("fName", "") + " " + user.getString("phone", ""));
    }

    /** The header image opens the picker (111); the picked file goes up with upload_UserImage; a refusal says so. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeMyPhoto() throws Exception {
        MainActivity main = main("j11@example.com");
        View image = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_profile);
        File picked = new File(main.getCacheDir(), "me.png");
        // A real 2x2 PNG, written with the desktop ImageIO.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
        byte[] bytes = Files.readAllBytes(picked.toPath());
        pick(main, image, picked);
        idleUntil(() -> "Done".equals(AppHost.latestToast()));
        // The user's "image" field holds the key under which the upload is stored.
        String name = AccountJobsTest.user("j11@example.com").get("image");
        synchronized (AppHost.server().store) {
            assertArrayEquals(bytes, AppHost.server().store.uploads.get(name));
        }

        // An id the server does not know makes the upload fail with "try agin".
        main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("id", "99999").commit();
        pick(main, image, picked);
        idleUntil(() -> "try agin".equals(AppHost.latestToast()));

        // A provider without the "_data" column gives no file: the user is asked for an image and nothing is sent.
        Uri noPath = Uri.parse("content://com.example.gallery/images/9");
        AppHost.noDataColumn(main, noPath);
        click(image);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(noPath));
        assertEquals(main.getString(R.string.choose_img), AppHost.latestToast());
        // The progress bar is hidden again, so no upload is left in progress.
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
    }

    /** btn_lan_ar / btn_lan_en store the choice in prefs "language", which MainActivity.onStart applies. */
    @Test
    public void changeLanguage() throws Exception {
        MyProfileActivity p = profile(main("j12@example.com"));
        SharedPreferences language = p.getSharedPreferences("language", Context.MODE_PRIVATE);
        click(p.findViewById(R.id.btn_lan_ar));
        assertEquals("ar", language.getString("lang", ""));
        // The title under "ar" is written as Unicode escapes.
        assertEquals("\u0627\u0644\u0625\u0634\u0639\u0627\u0631\u0627\u062a", notificationsTitle());
        // Switching back proves the choice can be undone, not only set once.
        click(p.findViewById(R.id.btn_lan_en));
        assertEquals("en", language.getString("lang", ""));
        assertEquals("Notifications", notificationsTitle());
    }

    /** SettingsFragment's btn_change_loc sends the device's location; without the permission nothing is sent. */
    @Test
    public void updateMyLocation() throws Exception {
        MainActivity main = main("j07@example.com");
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_setting));
        AppHost.idleUntil(() -> AppHost.current(main) instanceof SettingsFragment);
        View change = AppHost.current(main).getView().findViewById(R.id.btn_change_loc);

        // Permissions are set on the application, so they apply to the activity as well.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(change);
        assertEquals("You Should Accept the Permission", AppHost.latestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(change);
        idleUntil(() -> "location updated".equals(AppHost.latestToast()));
        Map<String, String> stored = AccountJobsTest.user("j07@example.com");
        // The device fix 30.4/31.6 differs from the registered 29.0/31.0, so a match proves the
        // device's location was sent.
        assertEquals("30.4 31.6", stored.get("latitude") + " " + stored.get("longitude"));
        SharedPreferences user = main.getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("30.4 31.6", user.getString("latitude", "") + " " + user.getString("longitude", ""));
    }

    /** A signed-in user registered at 29.0/31.0 on a device whose fix is 30.4/31.6. */
    static MainActivity main(String email) throws Exception {
        AppHost.server();
        // The fix must be set before sign-in so later location requests read it.
        AppHost.location(30.4, 31.6);
        AppHost.registerUser("Mona", email, "secret", 29.0, 31.0);
        return AppHost.signIn(email, "secret");
    }

    private static MyProfileActivity profile(MainActivity main) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile));
        return next(main, MyProfileActivity.class);
    }

    /** Taps the header image and answers the picker (request 111) with the file's Uri. */
    private static void pick(MainActivity main, View image, File file) {
        click(image);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker is a chooser whose EXTRA_INTENT is the ACTION_PICK; the result goes to the
        // chooser intent.
        assertEquals(111, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Starts MainActivity again (its onStart applies the language) and shows the notifications tab. */
    private static String notificationsTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.notifications);
        // One idle pass lets the fragment set the activity title.
        AppHost.idleUntil(() -> true);
        return main.getTitle().toString();
    }

}
