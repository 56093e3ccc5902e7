package com.renvivex.riseupgeranb;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renvivex.riseupgeranb.activites.FawryOrderActivity;
import com.renvivex.riseupgeranb.activites.MainActivity;
import com.renvivex.riseupgeranb.fragments.AddOtherFragment;
import com.renvivex.riseupgeranb.fragments.BabyRequestFragment;
import com.renvivex.riseupgeranb.fragments.CookingRequestFragment;
import com.renvivex.riseupgeranb.fragments.CookingRequestFragment_2;
import com.renvivex.riseupgeranb.fragments.HomeFragment;
import com.renvivex.riseupgeranb.fragments.LanguagRequestFragment;
import com.renvivex.riseupgeranb.fragments.MusicRequestFragment;
import com.renvivex.riseupgeranb.fragments.PetsRequestFragment;
import com.renvivex.riseupgeranb.fragments.TeachingRequestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stubserver.Store;

/**
 * Customer requests: every service requested through its screen, paid in cash or sent to the payment page.
 * On a phone-sized screen: at Robolectric's default 470dp the weighted dish and errand lists get no height.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest {
    /**
     * Counts sign-ups in this JVM so each test's email, and so its uid, differs from every earlier
     * test's.
     */
    private static int users;
    private MainActivity main;
    private String uid;

    /**
     * Dessert search end to end: 4 dishes, "Om" narrows to one, an empty key is refused with a
     * toast and leaves the full list.
     */
    @Test
    public void cookingWithDishSearchPaidWithFawry() throws Exception {
        start();
        go(R.id.btn_cooking, CookingRequestFragment.class);
        go(R.id.btn_cooking_desserts, CookingRequestFragment_2.class);
        List<String> all = asList("Basbousa", "Kunafa", "Om Ali", "Rice Pudding");
        shows(R.id.rv_cooking, R.id.tv_service_name, all);
        search("Om");
        shows(R.id.rv_cooking, R.id.tv_service_name, asList("Om Ali"));
        // An empty key must not filter: the toast is shown and all four dishes come back.
        search("");
        assertTrue(ShadowToast.showedToast("Please Enter search Word"));
        shows(R.id.rv_cooking, R.id.tv_service_name, all);
        pick(R.id.rv_cooking, R.id.tv_service_name, R.id.tv_service_name, "Kunafa");
        // The chosen dish's price is copied into et_price, not typed.
        assertEquals("50", text(R.id.et_price));
        click(R.id.tv_date);
        date();
        click(R.id.btn_time);
        time();
        click(R.id.btn_cooking_submit);
        Dialog pay = payDialog();
        Map<String, String> o = row(false);
        has(o, "status", "need", "menu_id", "1", "service_type", "Desserts", "service_name", "Kunafa", "order_price", "50",
                "order_date_from", "2030-05-17");
        // Checked apart from has() so a wrong time shows the time alone.
        assertEquals("14:30", o.get("order_time_from"));
        fawry(pay, o.get("order_id"), "50");
    }

    /**
     * Dish list answered with an error, a submit before any list or with a price that is no number: refused; a
     * failed order can be sent again. "Now" in the afternoon and today under an Arabic default locale.
     */
    @Test
    public void cookingRefusalsAndRetry() throws Exception {
        start();
        go(R.id.btn_cooking, CookingRequestFragment.class);
        // The dish list must fail inside httpError, so it is loaded only after entering
        // CookingRequestFragment_2.
        arabicAfternoon(() -> {
            AppHost.httpError(() -> {
                go(R.id.btn_cooking_desserts, CookingRequestFragment_2.class);
                AppHost.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.netWork_Error)));
            });
            // A price with no dish is still refused, so the list check comes before the price
            // check.
            AppHost.type(main, R.id.et_price, "50");
            click(R.id.cb_time);
            refused(R.id.btn_cooking_submit, "Data should be not empty");
            // An empty search reloads the list after the failed first load, which is what makes
            // Kunafa pickable.
            search("");
            pick(R.id.rv_cooking, R.id.tv_service_name, R.id.tv_service_name, "Kunafa");
            // "." is not empty but is no number; it must give the same refusal as a missing field.
            AppHost.type(main, R.id.et_price, ".");
            refused(R.id.btn_cooking_submit, "Data should be not empty");
            AppHost.type(main, R.id.et_price, "50");
            retried(R.id.btn_cooking_submit);
        });
        // Time and date carry Latin digits even though the default locale was Arabic while they
        // were taken.
        has(row(false), "service_name", "Kunafa", "order_price", "50", "order_time_from", "14:05", "order_date_from", "1970-01-02");
    }

    @Test
    public void babySittingPaidInCash() throws Exception {
        start();
        go(R.id.btn_baby_sitting, BabyRequestFragment.class);
        // The unit price arrives from the server; hours() before then would multiply an empty
        // price.
        AppHost.idleUntil(() -> text(R.id.et_price_b1).equals("50"));
        click(R.id.p_2);
        // 3 hours × 50 per hour = 150.
        hours(3);
        assertEquals("150", text(R.id.et_price));
        click(R.id.tv_date);
        date();
        click(R.id.btn_time);
        time();
        click(R.id.btn_baby_submit);
        Dialog pay = payDialog();
        Map<String, String> o = row(false);
        has(o, "status", "need", "menu_id", "3", "service_type", "baby sitting", "service_name", "Baby Sitting",
                "order_price", "150", "number_of_hours", "3", "order_date_from", "2030-05-17", "order_time_from", "14:30");
        // The order row says nothing of age or place; those are kept in a separate request entry
        // under the same order_id.
        synchronized (AppHost.server().store) {
            has(AppHost.server().store.requestOf(o.get("order_id")), "requests_age", "2-3", "requests_place", "In-House");
        }
        cash(pay);
    }

    /** A price that is no number is refused; "now" in the afternoon and today under an Arabic default locale. */
    @Test
    public void babySittingNowInTheAfternoon() throws Exception {
        start();
        arabicAfternoon(() -> {
            go(R.id.btn_baby_sitting, BabyRequestFragment.class);
            AppHost.idleUntil(() -> text(R.id.et_price).equals("50"));
            click(R.id.cb_time);
            AppHost.type(main, R.id.et_price, ".");
            refused(R.id.btn_baby_submit, "Price should be not empty");
            AppHost.type(main, R.id.et_price, "50");
            click(R.id.btn_baby_submit);
            payDialog();
        });
        // "Now" gives 14:05 and today 1970-01-02 from arabicAfternoon's clock, with Latin digits.
        has(row(false), "order_price", "50", "order_time_from", "14:05", "order_date_from", "1970-01-02");
    }

    @Test
    public void musicLesson() throws Exception {
        start();
        go(R.id.btn_teaching, TeachingRequestFragment.class);
        go(R.id.layout_music, MusicRequestFragment.class);
        pick(R.id.rv_music, R.id.item_music_tv, R.id.item_music_tv, "Guitar");
        // 2 hours × 120 = 240.
        assertEquals("120", text(R.id.et_price_b1));
        hours(2);
        assertEquals("240", text(R.id.et_price));
        click(R.id.cb_time);
        click(R.id.btn_date);
        date();
        click(R.id.btn_submit);
        Dialog pay = payDialog();
        Map<String, String> o = row(false);
        has(o, "status", "need", "menu_id", "2", "service_type", "Music", "service_name", "Guitar", "order_price", "240",
                "order_date_from", "2030-05-17");
        android.icu.util.Calendar now = android.icu.util.Calendar.getInstance();
        // "Now" is formatted with Locale.US so the expected string has Latin digits whatever the
        // default locale.
        assertEquals(String.format(Locale.US, "%02d:%02d", now.get(android.icu.util.Calendar.HOUR_OF_DAY),
                now.get(android.icu.util.Calendar.MINUTE)), o.get("order_time_from"));
        fawry(pay, o.get("order_id"), "240");
    }

    /** Music: see teachingRefusals; a price that is no whole number is refused and the client's house sent. */
    @Test
    public void musicPickedTimeAndPlace() throws Exception {
        Map<String, String> o = teachingRefusals(R.id.layout_music, MusicRequestFragment.class, R.id.rv_music,
                R.id.item_music_tv, "Guitar", R.id.btn_2, "12.5", 2);
        has(o, "service_name", "Guitar", "order_price", "240", "order_time_from", "14:30");
        synchronized (AppHost.server().store) {
            has(AppHost.server().store.requestOf(o.get("order_id")), "requests_place", "Client's-House");
        }
    }

    @Test
    public void languageLesson() throws Exception {
        start();
        go(R.id.btn_teaching, TeachingRequestFragment.class);
        go(R.id.layout_lang, LanguagRequestFragment.class);
        pick(R.id.rv_language, R.id.tv_name_lang, R.id.tv_name_lang, "French");
        // 3 hours × 110 = 330.
        assertEquals("110", text(R.id.et_price_b1));
        hours(3);
        assertEquals("330", text(R.id.et_price));
        click(R.id.btn_time);
        time();
        click(R.id.btn_date);
        date();
        click(R.id.btn_submit);
        Dialog pay = payDialog();
        has(row(false), "status", "need", "menu_id", "2", "service_type", "Language", "service_name", "French",
                "order_price", "330", "order_date_from", "2030-05-17", "order_time_from", "14:30");
        cash(pay);
    }

    /** Language: as music, with an empty price refused and the supplier's house sent. */
    @Test
    public void languageRefusalsAndRetry() throws Exception {
        Map<String, String> o = teachingRefusals(R.id.layout_lang, LanguagRequestFragment.class, R.id.rv_language,
                R.id.tv_name_lang, "French", R.id.btn_1, "", 3);
        has(o, "service_name", "French", "order_price", "330", "order_time_from", "14:30");
        synchronized (AppHost.server().store) {
            has(AppHost.server().store.requestOf(o.get("order_id")), "requests_place", "Suppliers-House");
        }
    }

    /**
     * A teaching screen: no crash when its list answers an HTTP error, and submit refused with no list; then with
     * the service, place and a picked time chosen, the bad price refused, and after a network failure the submit is
     * usable again and places the order, which it returns.
     */
    private Map<String, String> teachingRefusals(int layout, Class<? extends Fragment> screen, int list, int name,
            String service, int place, String badPrice, int hours) throws Exception {
        start();
        go(R.id.btn_teaching, TeachingRequestFragment.class);
        // Loading the list inside httpError leaves the screen with no list; submit must then be
        // refused, not crash.
        AppHost.httpError(() -> {
            go(layout, screen);
            AppHost.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.netWork_Error)));
            click(R.id.cb_time);
            refused(R.id.btn_submit, "Data should be not empty");
        });
        // Leaving and reopening the screen is the only way the list is fetched again, this time
        // without the error.
        home();
        go(R.id.btn_teaching, TeachingRequestFragment.class);
        go(layout, screen);
        pick(list, name, name, service);
        click(place);
        click(R.id.btn_time);
        time();
        AppHost.type(main, R.id.et_price, badPrice);
        // The refusal must come after service, place and time are set, so only the price can be
        // the cause.
        refused(R.id.btn_submit, "Data should be not empty");
        // Setting the hours rewrites et_price from the unit price, replacing the bad one: 2 × 120
        // = 240, 3 × 110 = 330.
        hours(hours);
        retried(R.id.btn_submit);
        return row(false);
    }

    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps at 14:05 on 1970-01-02 (Robolectric's clock starts at the epoch) under an Arabic default locale. */
    private static void arabicAfternoon(Steps steps) throws Exception {
        // (38 × 60 + 5) minutes = 137,100,000 ms is 1970-01-02 14:05 UTC; subtracting the raw
        // offset makes it 14:05 local, e.g. 12:05 UTC at UTC+2. Daylight saving is not taken into
        // account.
        SystemClock.setCurrentTimeMillis((38 * 60 + 5) * 60_000L - TimeZone.getDefault().getRawOffset());
        Locale before = Locale.getDefault();
        // The locale is restored in finally so later tests in the same JVM do not run under
        // Arabic.
        Locale.setDefault(new Locale("ar"));
        try {
            steps.run();
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Submit fails offline, stays usable, and the next tap places the order. */
    private void retried(int id) throws Exception {
        View submit = v(id);
        // Cleared so a netWork_Error toast left by an earlier httpError cannot end the wait early.
        ShadowToast.reset();
        AppHost.offline(() -> {
            AppHost.click(submit);
            AppHost.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.netWork_Error)));
        });
        // The failed call must re-enable the button; otherwise the second tap does nothing.
        assertTrue(submit.isEnabled());
        // The failed attempt must leave no order behind, or row() would later return it instead of
        // the retried one.
        assertNull(row(false));
        AppHost.click(submit);
        payDialog();
    }

    /** One language at a time: a second choice clears the first, a rebind keeps the choice, un-choosing leaves none. */
    @Test
    public void languageSingleChoice() throws Exception {
        start();
        go(R.id.btn_teaching, TeachingRequestFragment.class);
        go(R.id.layout_lang, LanguagRequestFragment.class);
        // German, then French, then German again: the last pick has to clear French's mark.
        for (String language : asList("German", "French", "German"))
            pick(R.id.rv_language, R.id.tv_name_lang, R.id.tv_name_lang, language);
        // Rows are in server order English, French, German; only the third is marked.
        List<Integer> german = asList(R.drawable.bg_1, R.drawable.bg_1, R.drawable.bg_2);
        marked(german);
        // The unit price follows the last choice, German at 120.
        assertEquals("120", text(R.id.et_price_b1));
        ((RecyclerView) v(R.id.rv_language)).getAdapter().notifyDataSetChanged();
        // After a full rebind the mark must survive, so it is read from the adapter state and not
        // from the old views.
        marked(german);
        // Tapping the chosen row again un-chooses it; submit is then refused for lack of a
        // service.
        pick(R.id.rv_language, R.id.tv_name_lang, R.id.tv_name_lang, "German");
        click(R.id.cb_time);
        refused(R.id.btn_submit, "Data should be not empty");
        assertNull(row(false));
    }

    /** Waits until the language rows show these backgrounds (bg_2 marks the chosen one). */
    private void marked(List<Integer> expected) {
        RecyclerView rv = (RecyclerView) v(R.id.rv_language);
        List<Integer> shown = new ArrayList<>();
        try {
            AppHost.idleUntil(() -> {
                shown.clear();
                for (int i = 0; i < rv.getChildCount(); i++)
                    shown.add(shadowOf(rv.getChildAt(i).getBackground()).getCreatedFromResId());
                return shown.equals(expected);
            });
        } catch (AssertionError e) {
            // Re-asserts after a timeout so the failure shows the expected and actual backgrounds.
            assertEquals(expected, shown);
        }
    }

    /**
     * Pets goes through SendRequestCallback with its cash and Fawry listeners; the count label follows the service.
     * Date, "now" (in the afternoon) and submit under the Arabic default locale that btn_lan_ar leaves.
     */
    @Test
    public void petService() throws Exception {
        start();
        go(R.id.btn_pets, PetsRequestFragment.class);
        // With no service chosen the unit price is 0.
        tile(R.id.pet_1, "0");
        // pet_5 is priced per day and relabels the count as days; pet_3 switches it back to hours.
        tile(R.id.pet_5, "100");
        assertEquals(main.getString(R.string.nu_of_days), text(R.id.tv_h));
        tile(R.id.pet_3, "40");
        assertEquals(main.getString(R.string.nu_of_hours), text(R.id.tv_h));
        hours(2);
        // 2 hours × 40 = 80.
        assertEquals("80", text(R.id.et_price));
        arabicAfternoon(() -> {
            click(R.id.btn_date);
            date();
            click(R.id.cb_time);
            click(R.id.btn_submit);
        });
        Dialog pay = payDialog();
        // The label must not be reset by submitting.
        assertEquals(main.getString(R.string.nu_of_hours), text(R.id.tv_h));
        Map<String, String> o = row(false);
        has(o, "status", "need", "menu_id", "4", "service_type", "Dog", "service_name", "Walking", "order_price", "80",
                "number_of_hours", "2", "order_date_from", "2030-05-17", "order_time_from", "14:05");
        fawry(pay, o.get("order_id"), "80");
        // The same dialog accepts cash after the payment page has opened.
        cash(pay);
    }

    /** Refused with no price yet, with no pet, after a failed price lookup; Dog, Cat, Dog again; a picked time sent. */
    @Test
    public void petRefusalsAndPickedTime() throws Exception {
        start();
        go(R.id.btn_pets, PetsRequestFragment.class);
        click(R.id.cb_time);
        refused(R.id.btn_submit, "Data should be not empty");
        tile(R.id.pet_4, "0");
        // A pet alone is still refused, because its price is 0.
        refused(R.id.btn_submit, "Data should be not empty");
        tile(R.id.pet_1, "80");
        tile(R.id.pet_2, "60");
        tile(R.id.pet_1, "80");
        // The price lookup fails offline, so the old price stays and submit must still be refused.
        AppHost.offline(() -> click(R.id.pet_3));
        hours(2);
        refused(R.id.btn_submit, "Data should be not empty");
        assertNull(row(false));
        tile(R.id.pet_5, "100");
        click(R.id.btn_time);
        time();
        retried(R.id.btn_submit);
        // pet_5 at 100 for the 2 hours set earlier: 200.
        has(row(false), "service_type", "Dog", "service_name", "Housing", "order_price", "200", "order_time_from", "14:30");
    }

    @Test
    public void otherErrand() throws Exception {
        start();
        go(R.id.btn_add_other, AddOtherFragment.class);
        pick(R.id.rv_other, R.id.tv_other, R.id.otheer_layout, "Rent a jacket for one hour");
        // The screen shows " pts", but the row stores the bare number "30".
        assertEquals("30 pts", text(R.id.et_price));
        assertEquals("Rent a jacket for one hour", text(R.id.et_notes));
        click(R.id.tv_date);
        date();
        click(R.id.btn_time);
        time();
        click(R.id.btn_other_submit);
        // An errand has no payment dialog; success returns straight to home.
        AppHost.idleUntil(() -> frag() instanceof HomeFragment);
        assertEquals(main.getString(R.string.sumite_succ), AppHost.latestToast());
        has(row(true), "status", "need", "price", "30", "notes", "Rent a jacket for one hour", "time", "14:30",
                "date", "2030-05-17");
    }

    /** A failed errand can be sent again; "now" in the afternoon and today under an Arabic default locale. */
    @Test
    public void otherErrandRetryNow() throws Exception {
        start();
        arabicAfternoon(() -> {
            go(R.id.btn_add_other, AddOtherFragment.class);
            pick(R.id.rv_other, R.id.tv_other, R.id.otheer_layout, "Rent a jacket for one hour");
            click(R.id.cb_time);
            View submit = v(R.id.btn_other_submit);
            AppHost.offline(() -> {
                AppHost.click(submit);
                AppHost.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.netWork_Error)));
            });
            assertTrue(submit.isEnabled());
            AppHost.click(submit);
            AppHost.idleUntil(() -> frag() instanceof HomeFragment);
        });
        // Errands keep their fields as price/time/date in store.others rather than order_* in
        // store.orders.
        has(row(true), "price", "30", "time", "14:05", "date", "1970-01-02");
    }

    /** Missing fields: each screen's own toast, the submit button usable again, and no request. */
    @Test
    public void refusalsSendNoRequest() throws Exception {
        start();
        go(R.id.btn_add_other, AddOtherFragment.class);
        click(R.id.btn_other_submit);
        // The empty errand form shows all three toasts at once; the trailing space in the last one
        // is part of the text matched.
        for (String t : asList("time should be not empty", "price should be not empty", "you should be enter a service name "))
            assertTrue(t, ShadowToast.showedToast(t));
        home();
        go(R.id.btn_cooking, CookingRequestFragment.class);
        go(R.id.btn_cooking_main, CookingRequestFragment_2.class);
        pick(R.id.rv_cooking, R.id.tv_service_name, R.id.tv_service_name, "Koshari");
        refused(R.id.btn_cooking_submit, "time should be not empty");
        home();
        go(R.id.btn_teaching, TeachingRequestFragment.class);
        go(R.id.layout_music, MusicRequestFragment.class);
        pick(R.id.rv_music, R.id.item_music_tv, R.id.item_music_tv, "Piano");
        refused(R.id.btn_submit, "time should be not empty");
        home();
        go(R.id.btn_teaching, TeachingRequestFragment.class);
        go(R.id.layout_lang, LanguagRequestFragment.class);
        shows(R.id.rv_language, R.id.tv_name_lang, asList("English", "French", "German"));
        click(R.id.cb_time);
        refused(R.id.btn_submit, "Data should be not empty");
        home();
        go(R.id.btn_baby_sitting, BabyRequestFragment.class);
        AppHost.idleUntil(() -> text(R.id.et_price).equals("50"));
        refused(R.id.btn_baby_submit, "time should be not empty");
        click(R.id.cb_time);
        // Once time is set, an emptied price is the only missing field, so its own toast shows.
        AppHost.type(main, R.id.et_price, "");
        refused(R.id.btn_baby_submit, "Price should be not empty");
        home();
        go(R.id.btn_pets, PetsRequestFragment.class);
        tile(R.id.pet_1, "0");
        tile(R.id.pet_4, "80");
        refused(R.id.btn_submit, "time should be not empty");
        tile(R.id.pet_2, "60");
        // Neither the orders nor the others store may hold a row for this user.
        assertNull(row(false));
        assertNull(row(true));
    }

    /** A network failure on the baby sitting order leaves its submit button usable. */
    @Test
    public void babySubmitUsableAfterNetworkFailure() throws Exception {
        start();
        go(R.id.btn_baby_sitting, BabyRequestFragment.class);
        AppHost.idleUntil(() -> text(R.id.et_price).equals("50"));
        click(R.id.cb_time);
        retried(R.id.btn_baby_submit);
        has(row(false), "service_name", "Baby Sitting", "order_price", "50");
    }

    private void start() throws Exception {
        AppHost.server();
        // The location is set before registering, at the same coordinates the user is registered
        // with.
        AppHost.location(30.05, 31.23);
        String email = "request" + ++users + "." + System.nanoTime() + "@example.com";
        uid = AppHost.registerUser("Rana", email, "secret", 30.05, 31.23);
        main = AppHost.signIn(email, "secret");
        AppHost.idleUntil(() -> frag() instanceof HomeFragment);
    }

    private Fragment frag() {
        return AppHost.current(main);
    }

    private View v(int id) {
        // Looks only inside the current fragment, so ids that recur across screens resolve to the
        // one shown.
        return frag().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void click(int id) {
        AppHost.click(v(id));
    }

    private void go(int id, Class<? extends Fragment> to) {
        click(id);
        AppHost.idleUntil(() -> to.isInstance(frag()));
    }

    private void home() {
        // Calls the activity's listener directly, so the next go() starts from the home buttons.
        main.onNavigationItemSelected(((BottomNavigationView) main.findViewById(R.id.bottom_nav)).getMenu().findItem(R.id.home));
        AppHost.idleUntil(() -> frag() instanceof HomeFragment);
    }

    private List<String> names(int list, int name) {
        RecyclerView rv = (RecyclerView) v(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            shown.add(((TextView) rv.getChildAt(i).findViewById(name)).getText().toString());
        return shown;
    }

    private void shows(int list, int name, List<String> expected) {
        try {
            // A timeout is turned into an assertEquals so the failure shows both lists.
            AppHost.idleUntil(() -> names(list, name).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, names(list, name));
        }
    }

    /** Taps the row of the list that shows the given name. */
    private void pick(int list, int name, int target, String label) {
        // The child index matches the name's index because names() walks the same children in
        // order.
        AppHost.idleUntil(() -> names(list, name).contains(label));
        RecyclerView rv = (RecyclerView) v(list);
        // The tap goes to target, which may be a different view in the row from the one holding
        // the name.
        AppHost.click(rv.getChildAt(names(list, name).indexOf(label)).findViewById(target));
    }

    private void search(String key) {
        AppHost.type(main, R.id.tv_search, key);
        click(R.id.btn_search);
    }

    /** A pet tile, then the unit price the server gives for the pair chosen. */
    private void tile(int id, String price) {
        click(id);
        // et_price_1 is read because it shows the unit price, while et_price holds the total.
        AppHost.idleUntil(() -> text(R.id.et_price_1).equals(price));
    }

    private void hours(int n) {
        NumberPicker np = (NumberPicker) v(R.id.np_hours);
        // setValue does not notify listeners, so the change listener is called by hand; old value
        // 0 stands for "unknown".
        np.setValue(n);
        shadowOf(np).getOnValueChangeListener().onValueChange(np, 0, n);
    }

    private static void date() {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based: 4 is May, so the stored date is 2030-05-17.
        d.updateDate(2030, 4, 17);
        AppHost.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void time() {
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(14, 30);
        AppHost.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void refused(int submit, String toast) {
        // Cleared first so a matching toast from an earlier step cannot pass.
        ShadowToast.reset();
        click(submit);
        assertTrue(toast, ShadowToast.showedToast(toast));
        // A refusal must leave the button usable.
        assertTrue(v(submit).isEnabled());
    }

    /** The payment dialog (activity_order_push_type) once the order was accepted. */
    private static Dialog payDialog() {
        // An array so the lambda can keep the dialog it found.
        Dialog[] d = new Dialog[1];
        // The date and time pickers are dialogs too; only the one holding btn_cash counts.
        AppHost.idleUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && d[0].findViewById(R.id.btn_cash) != null);
        return d[0];
    }

    private void cash(Dialog pay) {
        AppHost.click(pay.findViewById(R.id.btn_cash));
        assertEquals(main.getString(R.string.sumite_succ), AppHost.latestToast());
        assertFalse(pay.isShowing());
        AppHost.idleUntil(() -> frag() instanceof HomeFragment);
    }

    private void fawry(Dialog pay, String orderId, String price) {
        AppHost.click(pay.findViewById(R.id.btn_fawrey));
        FawryOrderActivity page = AppHost.next(main, FawryOrderActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The parameters are checked in this exact order; orderId appears both as
        // merchantRefNumber and as order_id.
        assertTrue(url, url.contains("merchantRefNumber=" + orderId + "&user_id=" + uid + "&order_id=" + orderId
                + "&price=" + price + "&order_type=order"));
    }

    /** This user's order (or "other" errand) in the stand-in's store. */
    private Map<String, String> row(boolean other) {
        Store store = AppHost.server().store;
        // The store is locked and the row copied, so the map returned is not shared with server
        // threads.
        synchronized (store) {
            // Returns the first row for this user, or null when none exists; the refusal tests
            // rely on that null.
            for (Map<String, String> r : (other ? store.others : store.orders).values())
                if (uid.equals(r.get("user_id"))) return new HashMap<>(r);
        }
        return null;
    }

    private static void has(Map<String, String> row, String... kv) {
        assertNotNull(row);
        // Pairs of key and value, with the key as the failure message; an odd count throws once
        // the last key has no value.
        for (int i = 0; i < kv.length; i += 2) assertEquals(kv[i], kv[i + 1], row.get(kv[i]));
    }
}
