package com.renvivex.riseupgeranb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.internal.FacebookInitProvider;
import com.renvivex.riseupgeranb.activites.MainActivity;
import com.renvivex.riseupgeranb.activites.entering.SignInActivity;
import com.renvivex.riseupgeranb.responses.RegisterisionResponse;
import com.renvivex.riseupgeranb.rest.RetrofitClass;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import stubserver.StubServer;

/** The host around the app under Robolectric: the stand-in backend, the manifest's providers, location and waiting. */
public final class AppHost {
    /**
     * A static field, so each Robolectric sandbox holds its own backend.
     */
    private static StubServer server;

    private AppHost() {
    }

    /** Starts the stand-in backend once per sandbox and points the app at it (system property api.url). */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port.
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // This must run before any Retrofit use, because Retrofit picks its platform once,
            // during class initialisation.
            androidRetrofit();
        }
        // A system property is shared by the sandboxes of one JVM, each with its own backend.
        System.setProperty("api.url", "http://127.0.0.1:" + server.port() + "/api/");
        return server;
    }

    /** Retrofit chooses its Android platform (callbacks on the main looper) by the VM's name, which is Dalvik on Android. */
    private static void androidRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Initialising the class here fixes its platform choice while the VM name reads
            // Dalvik. The finally block restores the real name.
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the body with the app pointed at a port where no server listens. */
    public static void offline(Runnable body) throws Exception {
        // Nothing listens on port 1, so every call fails to connect.
        pointedAt("http://127.0.0.1:1/api/", body);
    }

    /** Runs the body with the app pointed at a path of the stand-in that answers every call with 404. */
    public static void httpError(Runnable body) throws Exception {
        pointedAt("http://127.0.0.1:" + server().port() + "/missing/", body);
    }

    private static void pointedAt(String url, Runnable body) throws Exception {
        // RetrofitClass caches its instance in the static "retrofit" field. Clearing it makes the
        // next getConnection build with the new api.url.
        Field retrofit = RetrofitClass.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        System.setProperty("api.url", url);
        retrofit.set(null, null);
        try {
            body.run();
        } finally {
            // server() resets api.url to the backend, and the cache is cleared again so later
            // calls do not keep the body's URL.
            server();
            retrofit.set(null, null);
        }
    }

    /** What Android does before the first activity: start the providers that the manifest declares. */
    public static void startProviders() {
        String pkg = "com.renvivex.riseupgeranb";
        // Each authority must match the one the manifest declares for that provider.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, pkg + ".firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, pkg + ".com.squareup.picasso");
        Robolectric.setupContentProvider(FacebookInitProvider.class, pkg + ".FacebookInitProvider");
    }

    /** Grants the runtime permissions the app asks for and gives the device a GPS fix. */
    public static void location(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries an accuracy and the current time.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        lm.simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive there), for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 s. Each idle runs the tasks posted to the main looper, so
        // results from callbacks become visible.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the given activity to start the next one of the class given, and starts it as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // The lambda stores the intent in started[0] so it can be checked after the wait.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A start of any other class fails here and names the class that was started.
        if (!type.getName().equals(started[0].getComponent().getClassName()))
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Gives the uri a one-row cursor without the "_data" column, as gallery providers on newer systems do. */
    public static void noDataColumn(Activity activity, android.net.Uri uri) {
        // moveToFirst reports one row, and every column lookup returns -1, so no column is found.
        shadowOf(activity.getContentResolver()).setCursor(uri, new org.robolectric.fakes.BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return -1;
            }
        });
    }

    public static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Null when no toast has been shown.
        return text == null ? null : text.toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The fragment the nav host R.id.fragment of MainActivity shows. */
    public static Fragment current(MainActivity main) {
        return ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(View view) {
        // Idles after the click so work that the click handler posted runs before the caller goes
        // on.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a user in the stand-in backend through the app's own REST interface, as RegisterActivity does; returns its id. */
    public static String registerUser(String firstName, String email, String password, double latitude, double longitude) {
        try {
            // register takes longitude before latitude. "Tester" and "Nasr City" are the fixed
            // surname and area that the sign-in test expects.
            RegisterisionResponse body = RetrofitClass.getConnection().register(text(firstName), text("Tester"), text(email),
                    text(password), null, text("male"), 30, longitude, latitude, text("offer"), text("Main street"), 3,
                    text("Nasr City"), text("01001234567"), 12, text("token")).execute().body();
            // The new user's id is read from element 0 of "data".
            return body.getData().get(0).getId();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** From the start: the welcome screen, btn_sign_in, the sign-in form, and the MainActivity it opens. */
    public static MainActivity signIn(String email, String password) throws Exception {
        Activity welcome = Start.launch();
        click(welcome.findViewById(R.id.btn_sign_in));
        SignInActivity signIn = next(welcome, SignInActivity.class);
        type(signIn, R.id.et_sign_in_userName, email);
        type(signIn, R.id.et_sign_in_password, password);
        click(signIn.findViewById(R.id.btn_sign_in));
        return next(signIn, MainActivity.class);
    }
}
