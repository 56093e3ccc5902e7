package com.renvivex.riseupgeranb;

import static com.renvivex.riseupgeranb.AppHost.click;
import static com.renvivex.riseupgeranb.AppHost.idleUntil;
import static com.renvivex.riseupgeranb.AppHost.next;
import static com.renvivex.riseupgeranb.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.renvivex.riseupgeranb.activites.LocationActivity;
import com.renvivex.riseupgeranb.activites.MainActivity;
import com.renvivex.riseupgeranb.activites.SetUpActivity;
import com.renvivex.riseupgeranb.activites.UserInformatoinActivity;
import com.renvivex.riseupgeranb.activites.entering.RegisterActivity;
import com.renvivex.riseupgeranb.activites.entering.SignInActivity;
import com.renvivex.riseupgeranb.activites.entering.WelComeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Account flows driven from the welcome screen against the StubServer backend that AppHost starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** Validation refusals, a wrong password, no server, then the sign-in that opens MainActivity. */
    @Test
    public void signIn() throws Exception {
        // server() must come before registerUser so that api.url names this sandbox's backend.
        AppHost.server();
        // Grants the permissions and gives the device a fix before any activity reads the
        // location.
        AppHost.location(30.05, 31.23);
        String id = AppHost.registerUser("Mona", "j04@example.com", "secret", 30.05, 31.23);
        Activity welcome = Start.launch();
        click(welcome.findViewById(R.id.btn_sign_in));
        SignInActivity s = next(welcome, SignInActivity.class);
        View button = s.findViewById(R.id.btn_sign_in);
        click(button);
        // With both fields empty, both refusals are shown: the user-name message first, then the
        // password message as the latest toast.
        assertTrue(ShadowToast.showedToast(s.getString(R.string.emptey_UserName)));
        assertEquals(s.getString(R.string.emptey_PassWord), AppHost.latestToast());
        type(s, R.id.et_sign_in_userName, "j04@example.com");
        click(button);
        assertEquals(s.getString(R.string.emptey_PassWord), AppHost.latestToast());
        // The refusals happen before any request, so the button stays enabled and the progress bar
        // stays hidden.
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, s.findViewById(R.id.pb).getVisibility());

        type(s, R.id.et_sign_in_password, "wrong");
        click(button);
        // The server's own message text is shown as the toast for a wrong password.
        idleUntil(() -> "wrong email or password".equals(AppHost.latestToast()));
        type(s, R.id.et_sign_in_password, "secret");
        // Inside offline() the call fails to connect. The network error toast appears, the button
        // is re-enabled and no activity starts.
        AppHost.offline(() -> {
            click(button);
            idleUntil(() -> s.getString(R.string.netWork_Error).equals(AppHost.latestToast()));
        });
        assertTrue(button.isEnabled());
        assertNull(shadowOf(s).getNextStartedActivity());

        // offline() has put api.url and RetrofitClass back, so this click reaches the backend.
        click(button);
        next(s, MainActivity.class);
        SharedPreferences user = s.getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals(id, user.getString("id", ""));
        // "Tester" and "Nasr City" are fixed by AppHost.registerUser. The coordinates are the
        // registered 30.05 and 31.23.
        assertEquals("Mona Tester j04@example.com 30.05 31.23 Nasr City", user.getString("fName", "") + " "
                + user.getString("lName", "") + " " + user.getString("email", "") + " " + user.getString("latitude", "")
                + " " + user.getString("longitude", "") + " " + user.getString("area", ""));
    }

    /** Both registration screens with their field errors, POST register, SignInActivity, and signing in. */
    @Test
    public void registerWithEmail() throws Exception {
        AppHost.location(30.1, 31.3);
        RegisterActivity r = register();
        click(r.findViewById(R.id.btn_create_account));
        // All seven layouts show an error. The password field has no layout among them.
        for (int til : new int[]{R.id.tel_reg_firstName, R.id.tel_reg_lastName, R.id.tel_reg_email, R.id.tel_reg_area,
                R.id.tel_reg_street, R.id.tel_reg_building_number, R.id.tel_reg_Apartment_number})
            assertNotNull(((TextInputLayout) r.findViewById(til)).getError());
        assertNull(shadowOf(r).getNextStartedActivity());
        // "j01-example.com" has no "@", so the e-mail layout shows mail_not_match and nothing is
        // written to "login".
        createAccount(r, "j01-example.com");
        assertEquals(r.getString(R.string.mail_not_match), ((TextInputLayout) r.findViewById(R.id.tel_reg_email)).getError());
        assertNull(shadowOf(r).getNextStartedActivity());
        assertTrue(r.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());

        UserInformatoinActivity u = userInfo(r, "j01@example.com");
        assertEquals("Sara Nabil", ((android.widget.TextView) u.findViewById(R.id.tv_user_name)).getText().toString());
        assertNotNull(((android.widget.ImageView) u.findViewById(R.id.imageView)).getDrawable());
        click(u.findViewById(R.id.btn_userInfo_next));
        assertNotNull(((TextInputLayout) u.findViewById(R.id.tel_userInfo_age)).getError());
        assertNotNull(((TextInputLayout) u.findViewById(R.id.tel_userInfo_phone)).getError());
        // The backend gets no user until the second screen passes, because registration is sent
        // only after age and phone.
        assertNull(user("j01@example.com"));

        click(u.findViewById(R.id.rb_userInfo_male));
        type(u, R.id.et_userInfo_age, "28");
        type(u, R.id.et_userInfo_phone, "01005556666");
        click(u.findViewById(R.id.btn_userInfo_next));
        SignInActivity s = next(u, SignInActivity.class);
        assertEquals(u.getString(R.string.account_success), AppHost.latestToast());
        Map<String, String> stored = user("j01@example.com");
        // Fields from both screens reach register, together with the device fix 30.1 and 31.3.
        assertEquals("Sara Nabil pw123 male 28 01005556666 Maadi Road 9 12 4 30.1 31.3", String.join(" ",
                stored.get("firstname"), stored.get("secondname"), stored.get("password"), stored.get("gender"),
                stored.get("age"), stored.get("phone"), stored.get("add_area"), stored.get("street"),
                stored.get("building_number"), stored.get("apartment_number"), stored.get("latitude"), stored.get("longitude")));

        type(s, R.id.et_sign_in_userName, "j01@example.com");
        type(s, R.id.et_sign_in_password, "pw123");
        click(s.findViewById(R.id.btn_sign_in));
        next(s, MainActivity.class);
        assertEquals(stored.get("id"), s.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", ""));
    }

    /** Registration with a picture picked on the second screen: register sends it and the stand-in keeps it as the user's image. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void registerWithPhoto() throws Exception {
        AppHost.location(30.1, 31.3);
        UserInformatoinActivity u = userInfo(register(), "j01photo@example.com");
        java.io.File photo = new java.io.File(u.getCacheDir(), "me.png");
        // A 2x2 PNG in the cache dir. Its bytes are compared below with what the backend kept
        // under the user's image key.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        byte[] bytes = java.nio.file.Files.readAllBytes(photo.toPath());
        click(u.findViewById(R.id.imageView));
        // Answers the picker intent started by the click, with the file's uri as the result data.
        shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        type(u, R.id.et_userInfo_age, "28");
        type(u, R.id.et_userInfo_phone, "01005556666");
        click(u.findViewById(R.id.btn_userInfo_next));
        next(u, SignInActivity.class);
        // The backend writes from its own threads, so the store is read under its lock.
        synchronized (AppHost.server().store) {
            org.junit.Assert.assertArrayEquals(bytes, AppHost.server().store.uploads.get(user("j01photo@example.com").get("image")));
        }
    }

    /** RegisterActivity with no fix shows the refresh button instead of calling itself; a later fix lets it go on. */
    @Test
    public void registerWithoutLocationWaitsForRefresh() throws Exception {
        // Permissions are granted and GPS is enabled, but no fix is simulated, so the last known
        // location is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RegisterActivity r = register();
        View refresh = r.findViewById(R.id.btn_refresh_location);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertTrue(!r.isFinishing());
        createAccount(r, "norefresh@example.com");
        // The toast text must match exactly, including the trailing space.
        assertEquals("error location ", AppHost.latestToast());
        assertNull(shadowOf(r).getNextStartedActivity());

        // Once a fix exists, refresh hides its button and the flow continues with 29.9.
        AppHost.location(29.9, 31.2);
        click(refresh);
        assertEquals(View.GONE, refresh.getVisibility());
        userInfo(r, "norefresh@example.com");
        assertEquals("29.9", r.getSharedPreferences("login", Context.MODE_PRIVATE).getString("latitude", ""));
    }

    /** LocationActivity opens without Play services; a tap on the map (through a stand-in map) is stored in "login". */
    @Test
    public void pickHomeOnMap() throws Exception {
        AppHost.location(30.1, 31.3);
        UserInformatoinActivity u = userInfo(register(), "j02@example.com");
        click(u.findViewById(R.id.btn_userInfo_location));
        LocationActivity l = next(u, LocationActivity.class);

        // Without Play services no map arrives: a stand-in delegate gives onMapReady its GoogleMap and keeps the tap listener.
        Object[] tap = new Object[1];
        // Every call on this UiSettings proxy returns null, so the activity's settings calls do
        // nothing.
        IUiSettingsDelegate ui = (IUiSettingsDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IUiSettingsDelegate.class}, (p, m, a) -> null);
        // The proxy keeps the listener passed to setOnMapClickListener and answers getUiSettings
        // with ui. Every other call returns null.
        l.onMapReady(new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (p, m, a) -> {
                    if (m.getName().equals("setOnMapClickListener")) tap[0] = a[0];
                    return m.getName().equals("getUiSettings") ? ui : null;
                })));
        // Calls the kept listener by reflection with a tap at 30.5, 31.7.
        Class.forName("com.google.android.gms.maps.internal.zzaj").getMethod("onMapClick", LatLng.class)
                .invoke(tap[0], new LatLng(30.5, 31.7));
        click(l.findViewById(R.id.btn_add_location));
        SharedPreferences login = l.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The tapped point, not the GPS fix 30.1, 31.3, is what ends up in "login".
        assertEquals("30.5 31.7", login.getString("latitude", "") + " " + login.getString("longitude", ""));
        assertTrue(l.isFinishing());
    }

    /** The LoginButton's result as Facebook hands it, Graph /me's answer, face_register, SetUpActivity. */
    @Test
    public void registerWithFacebook() throws Exception {
        AppHost.location(30.2, 31.4);
        // Facebook's servers can't be had: Graph requests are held back here and answered below as Graph would.
        List<Runnable> graph = new ArrayList<>();
        // The executor is swapped so Graph requests queue in graph instead of running. The finally
        // block puts the old one back for later tests in this JVM.
        java.util.concurrent.Executor executor = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(graph::add);
        try {
            RegisterActivity r = register();
            click(r.findViewById(R.id.login_button));
            Intent login = shadowOf(r).getNextStartedActivity();
            Bundle extras = login.getBundleExtra("com.facebook.LoginFragment:Request");
            Object request = extras.getParcelable("request");
            // The login request must ask for "email", or /me would not return it.
            Set<String> permissions = new HashSet<>((Set<String>) call(request, "getPermissions"));
            assertTrue(permissions.contains("email"));
            AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), "fb-77", permissions, null, null,
                    null, null, null, null);
            // createTokenResult is not public, so it is reached by reflection and made accessible.
            Method result = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            result.setAccessible(true);
            shadowOf(r).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result",
                    (android.os.Parcelable) result.invoke(null, request, token)));

            GraphRequest me = null;
            Field requests = com.facebook.GraphRequestAsyncTask.class.getDeclaredField("requests");
            requests.setAccessible(true);
            for (Runnable task : graph) {
                // Only AsyncTask runnables are searched. Their this$0 is the GraphRequestAsyncTask
                // whose requests list is read.
                if (!task.getClass().getName().equals("android.os.AsyncTask$4")) continue;
                Field owner = task.getClass().getDeclaredField("this$0");
                owner.setAccessible(true);
                for (GraphRequest g : (List<GraphRequest>) requests.get(owner.get(task)))
                    if (String.valueOf(g.getParameters().getString("fields")).contains("email")) me = g;
            }
            JSONObject answer = new JSONObject().put("id", "fb-77").put("name", "Omar Fathy").put("first_name", "Omar")
                    .put("last_name", "Fathy").put("email", "j03@example.com");
            // The callback is completed directly with an answer shaped like Graph's /me.
            me.getCallback().onCompleted(new GraphResponse(me, null, answer.toString(), answer));
            SetUpActivity setUp = next(r, SetUpActivity.class);
            assertEquals(r.getString(R.string.account_success), AppHost.latestToast());
            Map<String, String> stored = user("j03@example.com");
            // The Facebook id is stored as facebook_key, and the location comes from the fix 30.2,
            // 31.4.
            assertEquals("Omar Fathy fb-77 30.2 31.4", String.join(" ", stored.get("firstname"), stored.get("secondname"),
                    stored.get("facebook_key"), stored.get("latitude"), stored.get("longitude")));
            assertEquals(stored.get("id"), setUp.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", ""));
        } finally {
            FacebookSdk.setExecutor(executor);
        }
    }

    /**
     * A stored session skips the welcome screen; the launch sends the known location with update_user_map and
     * keeps it in plain digits, also under the Arabic default locale that btn_lan_ar leaves.
     */
    @Test
    public void staySignedInAndSendLocation() throws Exception {
        AppHost.server();
        AppHost.location(30.3, 31.5);
        // The user is registered at 29.0, 31.0 while the device is at 30.3, 31.5, so the stored
        // values can only change through update_user_map.
        String id = AppHost.registerUser("Hany", "j06@example.com", "secret", 29.0, 31.0);
        // commit() rather than apply() so the session is on disk before the welcome screen checks
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("id", id)
                .putString("email", "j06@example.com").commit();
        Locale before = Locale.getDefault();
        // Under the Arabic default locale, number formatting may yield non-ASCII digits. The prefs
        // must still hold "30.3000000".
        Locale.setDefault(new Locale("ar"));
        try {
            Activity welcome = Start.launch();
            assertTrue(welcome.isFinishing());
            next(welcome, MainActivity.class);
            SharedPreferences user = welcome.getSharedPreferences("user", Context.MODE_PRIVATE);
            idleUntil(() -> user.contains("latitude"));
            assertEquals("30.3000000 31.5000000", user.getString("latitude", "") + " " + user.getString("longitude", ""));
        } finally {
            // The default locale is JVM-wide and is restored for the other tests.
            Locale.setDefault(before);
        }
        Map<String, String> stored = user("j06@example.com");
        // The backend keeps the plain values 30.3 and 31.5.
        assertEquals("30.3 31.5", stored.get("latitude") + " " + stored.get("longitude"));
    }

    /** Drawer nav_logout, the dialog's "yes" clears "user" and "login" and opens WelComeActivity on a new task. */
    @Test
    public void logOut() throws Exception {
        AppHost.server();
        AppHost.location(30.05, 31.23);
        AppHost.registerUser("Laila", "j08@example.com", "secret", 30.05, 31.23);
        MainActivity main = AppHost.signIn("j08@example.com", "secret");
        // An entry is put in "login" so the test can show that logout clears both files.
        main.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("email", "j08@example.com").commit();
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        click(((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(main.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WelComeActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }

    private static RegisterActivity register() throws Exception {
        Activity welcome = Start.launch();
        click(welcome.findViewById(R.id.btn_register));
        return next(welcome, RegisterActivity.class);
    }

    /** Fills RegisterActivity's eight fields, presses btn_create_account and opens UserInformatoinActivity. */
    private static UserInformatoinActivity userInfo(RegisterActivity r, String email) {
        createAccount(r, email);
        return next(r, UserInformatoinActivity.class);
    }

    /** Fills RegisterActivity's eight fields with this e-mail and presses btn_create_account. */
    private static void createAccount(RegisterActivity r, String email) {
        int[] ids = {R.id.et_reg_firstName, R.id.et_reg_lastName, R.id.et_reg_email, R.id.et_reg_password, R.id.et_reg_area,
                R.id.et_reg_street, R.id.et_reg_building_number, R.id.et_reg_Apartment_number};
        String[] values = {"Sara", "Nabil", email, "pw123", "Maadi", "Road 9", "12", "4"};
        for (int i = 0; i < ids.length; i++) type(r, ids[i], values[i]);
        click(r.findViewById(R.id.btn_create_account));
    }

    /**
     * Returns a copy taken under the store lock, or null when no user has this e-mail.
     */
    static Map<String, String> user(String email) {
        synchronized (AppHost.server().store) {
            for (Map<String, String> u : AppHost.server().store.users.values())
                if (email.equals(u.get("email"))) return new HashMap<>(u);
        }
        return null;
    }

    /**
     * getDeclaredMethod only finds a no-argument method declared on the target's own class, not on
     * its superclasses.
     */
    private static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

}
