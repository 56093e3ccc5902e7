package com.renvivex.riseupgeranb;

import static com.renvivex.riseupgeranb.AppHost.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.renvivex.riseupgeranb.activites.MainActivity;
import com.renvivex.riseupgeranb.activites.MatchInformationActivity;
import com.renvivex.riseupgeranb.activites.SendProblemActivity;
import com.renvivex.riseupgeranb.fragments.AcceptedPageFragment;
import com.renvivex.riseupgeranb.fragments.AvailableRequestesFragment;
import com.renvivex.riseupgeranb.fragments.HomeFragment;
import com.renvivex.riseupgeranb.fragments.MyRequestesFragment;
import com.renvivex.riseupgeranb.fragments.NotifiFragment;
import com.renvivex.riseupgeranb.fragments.RequestCompletFragment;
import com.renvivex.riseupgeranb.fragments.ShowOrderFragment;
import com.renvivex.riseupgeranb.rest.APIs;
import com.renvivex.riseupgeranb.rest.RetrofitClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.OkHttpClient;
import stubserver.Store;

/** Order follow-up between a customer and a provider near each other. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpJobsTest {
    private static final String PW = "secret";
    private static final double LON = -100;
    private final Store store = AppHost.server().store;
    private String c, p, ce, pe;
    private double lat;

    /** A customer and, 1.11 km north of them, a provider; each test gets its own spot, far from the others. */
    @Before
    public void users() {
        synchronized (store) {
            // Latitude runs from -60 to 79 and moves 2 degrees, about 222 km, for every two users
            // registered, so each test's pair stays well apart from earlier ones. With 10 users
            // stored, lat is -50. The store is read under its lock, as everywhere in this class.
            lat = -60 + store.users.size() % 140;
        }
        // The nanoTime suffix keeps addresses unique across tests that share one store.
        ce = "c" + System.nanoTime() + "@t.io";
        pe = "p" + System.nanoTime() + "@t.io";
        c = AppHost.registerUser("Cara", ce, PW, lat, LON);
        p = AppHost.registerUser("Paul", pe, PW, lat + .01, LON);
    }

    @Test
    public void browseOthersNearMe() throws Exception {
        other(c, 25);
        other(p, 40);
        MainActivity m = as(pe);
        tab(m, R.id.av_request);
        RecyclerView list = at(m, AvailableRequestesFragment.class).getView().findViewById(R.id.rv_my_requests);
        View r = row(m, list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Other", text(r, R.id.tv_category_name));
        assertEquals("On 2030-05-01 at 10:30", text(r, R.id.tv_category_date));
        assertEquals("25 EGP", text(r, R.id.tv_category_price));
    }

    @Test
    public void acceptOther() throws Exception {
        String x = other(c, 25);
        MainActivity m = as(pe);
        tab(m, R.id.av_request);
        AppHost.click(row(m, at(m, AvailableRequestesFragment.class), R.id.rv_my_requests, 0).findViewById(R.id.btn_request));
        at(m, NotifiFragment.class);
        assertTrue(ShadowToast.showedToast(m.getString(R.string.requst_add)));
        synchronized (store) {
            assertEquals("accept", store.others.get(x).get("status"));
            assertEquals(p, store.others.get(x).get("user_id_delivery"));
            Map<String, String> t = store.transactions.get(store.transactions.size() - 1);
            // The fee is a fifth of the price: 25 gives 5, and 150 gives 30 in acceptNewMainOrder.
            assertEquals(p + " " + c + " " + x + " other 5", t.get("id_to") + " " + t.get("user_id") + " " + t.get("order_id")
                    + " " + t.get("order_type") + " " + t.get("transaction_money"));
            // The provider starts at 0, so the fee leaves the balance negative rather than being
            // refused.
            assertEquals("-5", store.users.get(p).get("balance"));
        }
    }

    /** The provider leaves the list before the server answers: the order is still theirs and nothing navigates. */
    @Test
    public void acceptOtherThenLeave() throws Exception {
        String x = other(c, 25);
        MainActivity m = as(pe);
        tab(m, R.id.av_request);
        // The tab changes straight after the click, with no idling in between, so the accept reply
        // arrives after the list is gone.
        row(m, at(m, AvailableRequestesFragment.class), R.id.rv_my_requests, 0).findViewById(R.id.btn_request).performClick();
        tab(m, R.id.my_requests);
        AppHost.idleUntil(() -> ShadowToast.showedToast(m.getString(R.string.requst_add)));
        at(m, MyRequestesFragment.class);
        synchronized (store) {
            assertEquals(p, store.others.get(x).get("user_id_delivery"));
        }
    }

    /** The provider opens a main order and an "other" one from their delivery lists (type "other"). */
    @Test
    public void viewOrderDetails() throws Exception {
        String o = order(c);
        api().status_accept_order(Integer.parseInt(o), 150, p, c).execute();
        String x = other(c, 25);
        // Errand accepts take (price, provider, customer, order id). Main order accepts above take
        // (order id, price, provider, customer).
        api().status_accept_other(25, Integer.parseInt(p), Integer.parseInt(c), Integer.parseInt(x)).execute();
        MainActivity m = as(pe);
        tab(m, R.id.my_requests);
        AppHost.click(row(m, at(m, MyRequestesFragment.class), R.id.rv_delivery, 0).findViewById(R.id.tv_1));
        View v = at(m, ShowOrderFragment.class).getView();
        shows(v, R.id.tv_name, "Piano");
        assertEquals("Music 2030-05-02 03:30 150 EGP", text(v, R.id.tv_type) + " " + text(v, R.id.tv_date) + " "
                + text(v, R.id.tv_time) + " " + text(v, R.id.tv_price));
        assertEquals("building_number: 12\n apartment_number : 3 - Nasr City - Main street - Egypt", text(v, R.id.tv_location));
        tab(m, R.id.my_requests);
        AppHost.click(row(m, at(m, MyRequestesFragment.class), R.id.rv_delivery_other, 0).findViewById(R.id.tv_1));
        v = at(m, ShowOrderFragment.class).getView();
        shows(v, R.id.tv_price, "25 EGP");
        assertEquals("Other other 2030-05-01 10:30", text(v, R.id.tv_name) + " " + text(v, R.id.tv_type) + " "
                + text(v, R.id.tv_date) + " " + text(v, R.id.tv_time));
        assertEquals("building_number: 12\n apartment_number : 3 - Nasr City - Main street - Egypt", text(v, R.id.tv_location));
    }

    @Test
    public void notificationsAndHomeBadge() throws Exception {
        String o = order(c);
        api().status_accept_order(Integer.parseInt(o), 150, p, c).execute();
        String x = other(c, 25);
        api().status_accept_other(25, Integer.parseInt(p), Integer.parseInt(c), Integer.parseInt(x)).execute();
        MainActivity m = as(ce);
        // Home adds its badge only after its own request returns, so the test waits for it before
        // leaving Home.
        AppHost.idleUntil(() -> badges(m) > 0);
        tab(m, R.id.notifications);
        Fragment f = at(m, NotifiFragment.class);
        View mine = row(m, f, R.id.rv_nf_request_user, 0);
        shows(mine, R.id.tv_1, "Piano");
        assertEquals("accept 150 EGP View Match", text(mine, R.id.tv_2) + " " + text(mine, R.id.tv_3) + " " + text(mine, R.id.btn_request));
        View errand = row(m, f, R.id.rv_nf_order, 0);
        assertEquals("Other \n 25 accept View Match", text(errand, R.id.tv_1) + " " + text(errand, R.id.tv_2) + " "
                + text(errand, R.id.btn_request));
        AppHost.click(errand.findViewById(R.id.tv_1));
        View v = at(m, ShowOrderFragment.class).getView();
        shows(v, R.id.tv_price, "25 EGP");
        assertEquals("other 2030-05-01", text(v, R.id.tv_type) + " " + text(v, R.id.tv_date));
    }

    @Test
    public void acceptNewMainOrder() throws Exception {
        // This makes the provider offer Piano, so the customer's new order appears among the
        // provider's notifications.
        api().addService(2, "Music", "Piano", Integer.parseInt(p), 3, "11", 0, 1, "IN-HOUSE", 1, 150).execute();
        String o = order(c);
        MainActivity m = as(pe);
        tab(m, R.id.notifications);
        View r = row(m, at(m, NotifiFragment.class), R.id.rv_nf_request, 0);
        shows(r, R.id.tv_1, "Piano");
        assertEquals("150 EGP", text(r, R.id.tv_2));
        AppHost.click(r.findViewById(R.id.btn_request));
        View v = at(m, AcceptedPageFragment.class).getView();
        shows(v, R.id.tv_location, "Main street Nasr City");
        assertEquals("Piano Music 2030-05-02 03:30 150 EGP", text(v, R.id.tv_name) + " " + text(v, R.id.tv_type) + " "
                + text(v, R.id.tv_date) + " " + text(v, R.id.tv_time) + " " + text(v, R.id.tv_price));
        AppHost.click(v.findViewById(R.id.btn_accept));
        at(m, HomeFragment.class);
        assertEquals("accepted", AppHost.latestToast());
        synchronized (store) {
            assertEquals("accept " + p, store.orders.get(o).get("status") + " " + store.orders.get(o).get("user_id_delivery"));
            Map<String, String> t = store.transactions.get(store.transactions.size() - 1);
            assertEquals(o + " order 30", t.get("order_id") + " " + t.get("order_type") + " " + t.get("transaction_money"));
            assertEquals("-30", store.users.get(p).get("balance"));
        }
    }

    /** Accept stays off until the order's details are in, so no order is taken at price 0 for nobody. */
    @Test
    public void acceptWaitsForTheDetails() throws Exception {
        api().addService(2, "Music", "Piano", Integer.parseInt(p), 3, "11", 0, 1, "IN-HOUSE", 1, 150).execute();
        order(c);
        MainActivity m = as(pe);
        tab(m, R.id.notifications);
        View r = row(m, at(m, NotifiFragment.class), R.id.rv_nf_request, 0), accept;
        synchronized (store) { // the stand-in answers nothing meanwhile
            AppHost.click(r.findViewById(R.id.btn_request));
            accept = at(m, AcceptedPageFragment.class).getView().findViewById(R.id.btn_accept);
            assertEquals(false, accept.isEnabled());
        }
        // Once the lock is released the details arrive, and the button must turn on by itself.
        AppHost.idleUntil(accept::isEnabled);
    }

    @Test
    public void deliverMainOrder() throws Exception {
        String o = order(c);
        api().status_accept_order(Integer.parseInt(o), 150, p, c).execute();
        MainActivity m = as(pe);
        tab(m, R.id.my_requests);
        View r = row(m, at(m, MyRequestesFragment.class), R.id.rv_delivery, 0);
        shows(r, R.id.tv_1, "Piano");
        assertEquals("150 Deliver", text(r, R.id.tv_2) + " " + text(r, R.id.btn_request));
        AppHost.click(r.findViewById(R.id.btn_request));
        at(m, HomeFragment.class);
        assertEquals("delivered", AppHost.latestToast());
        synchronized (store) {
            assertEquals("recieved", store.orders.get(o).get("status"));
        }
    }

    @Test
    public void deliverOtherOrder() throws Exception {
        String x = other(c, 25);
        api().status_accept_other(25, Integer.parseInt(p), Integer.parseInt(c), Integer.parseInt(x)).execute();
        MainActivity m = as(pe);
        tab(m, R.id.my_requests);
        View r = row(m, at(m, MyRequestesFragment.class), R.id.rv_delivery_other, 0);
        assertEquals("25 EGP accept Deliver", text(r, R.id.tv_1) + " " + text(r, R.id.tv_2) + " " + text(r, R.id.btn_request));
        AppHost.click(r.findViewById(R.id.btn_request));
        at(m, HomeFragment.class);
        assertEquals("delivered", AppHost.latestToast());
        synchronized (store) {
            assertEquals("recieved", store.others.get(x).get("status"));
        }
    }

    /** A holder that showed a "recieved" row, reused for an "accept" row as scrolling does, looks like a fresh one. */
    @Test
    public void recycledDeliveryRows() throws Exception {
        // o and x are moved on to received while o2 and x2 stay accepted, so rows 0 and 1 of each
        // list show the two states.
        String o = order(c), o2 = order(c), x = other(c, 10), x2 = other(c, 10);
        api().status_accept_order(Integer.parseInt(o), 50, p, c).execute();
        api().updateStatusRecived(Integer.parseInt(o), Integer.parseInt(c)).execute();
        api().status_accept_order(Integer.parseInt(o2), 50, p, c).execute();
        api().status_accept_other(10, Integer.parseInt(p), Integer.parseInt(c), Integer.parseInt(x)).execute();
        api().updateStatus_recived(Integer.parseInt(x), Integer.parseInt(c)).execute();
        api().status_accept_other(10, Integer.parseInt(p), Integer.parseInt(c), Integer.parseInt(x2)).execute();
        MainActivity m = as(pe);
        tab(m, R.id.my_requests);
        Fragment f = at(m, MyRequestesFragment.class);
        View main = row(m, f, R.id.rv_delivery, 0), errand = row(m, f, R.id.rv_delivery_other, 0);
        // Row 1's look is taken from its own holder first; row 0, rebound to position 1, must then
        // match it in every field.
        String accepted = button(row(m, f, R.id.rv_delivery, 1)), acceptedErrand = button(row(m, f, R.id.rv_delivery_other, 1));
        assertEquals(accepted, button(rebind(main, 1)));
        assertEquals(acceptedErrand, button(rebind(errand, 1)));
    }

    /** Binds the row's holder to another position of its list, as the list does when scrolling reuses it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View rebind(View row, int position) {
        // getChildViewHolder needs a direct child of the RecyclerView, which every row from row()
        // is.
        RecyclerView list = (RecyclerView) row.getParent();
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), position);
        return row;
    }

    /** How the row's action button looks: visibility, enabled, text, size, colour, background. */
    private static String button(View row) {
        TextView b = row.findViewById(R.id.btn_request);
        // Drawables cannot be compared by equals, so the background is compared by the resource it
        // was inflated from.
        return b.getVisibility() + " " + b.isEnabled() + " " + b.getText() + " " + b.getTextSize() + " "
                + b.getCurrentTextColor() + " " + shadowOf(b.getBackground()).getCreatedFromResId();
    }

    @Test
    public void trackMyRequests() throws Exception {
        String o = order(c);
        api().status_accept_order(Integer.parseInt(o), 150, p, c).execute();
        // This errand stays unaccepted, so its row shows "need" and its button is hidden.
        other(c, 25);
        MainActivity m = as(ce);
        tab(m, R.id.my_requests);
        Fragment f = at(m, MyRequestesFragment.class);
        View r = row(m, f, R.id.rv_requests, 0);
        shows(r, R.id.tv_1, "Piano");
        assertEquals("accept View match", text(r, R.id.tv_2) + " " + text(r, R.id.btn_request));
        View e = row(m, f, R.id.rv_requests_other, 0);
        assertEquals("Other need 2030-05-01 10:30 25  EGP", text(e, R.id.tv_req_uname) + " " + text(e, R.id.tv_house) + " "
                + text(e, R.id.tv_date) + " " + text(e, R.id.tv_request_time) + " " + text(e, R.id.tv_request_price));
        assertEquals(View.INVISIBLE, e.findViewById(R.id.btn_request).getVisibility());
    }

    /** The phone is turned while My requests loads: the reply for the screen that is gone is dropped, no crash. */
    @Test
    public void turnWhileLoadingMyRequests() throws Exception {
        order(c);
        MainActivity m = as(ce);
        // Earlier calls are drained first, so while the lock is held the only request in flight is
        // the My requests load.
        AppHost.idleUntil(() -> calls() == 0);
        synchronized (store) { // the stand-in answers nothing meanwhile
            tab(m, R.id.my_requests);
            Fragment f = at(m, MyRequestesFragment.class);
            // Recreating the activity detaches f while its request still has no answer.
            m.recreate();
            AppHost.idleUntil(() -> f.getActivity() == null);
        }
        // The reply that comes in after the lock is released belongs to the detached f and has to
        // be dropped.
        AppHost.idleUntil(() -> calls() == 0);
        // One more pass after the calls end, so any callback they posted runs inside this test.
        AppHost.idleUntil(() -> true);
    }

    /** A holder that showed a "need" row (button hidden), reused for an "accept" row as scrolling does, shows the button. */
    @Test
    public void recycledRequestRows() throws Exception {
        // In both lists the first entry stays "need" and the second is accepted, giving rows 0 and
        // 1.
        order(c);
        String o = order(c);
        api().status_accept_order(Integer.parseInt(o), 50, p, c).execute();
        other(c, 10);
        String x = other(c, 10);
        api().status_accept_other(10, Integer.parseInt(p), Integer.parseInt(c), Integer.parseInt(x)).execute();
        MainActivity m = as(ce);
        tab(m, R.id.my_requests);
        Fragment f = at(m, MyRequestesFragment.class);
        View need = row(m, f, R.id.rv_requests, 0);
        assertEquals(button(row(m, f, R.id.rv_requests, 1)), button(rebind(need, 1)));
        tab(m, R.id.notifications);
        f = at(m, NotifiFragment.class);
        need = row(m, f, R.id.rv_nf_order, 0);
        assertEquals(button(row(m, f, R.id.rv_nf_order, 1)), button(rebind(need, 1)));
    }

    @Test
    public void seeWhoAccepted() throws Exception {
        String o = order(c);
        api().status_accept_order(Integer.parseInt(o), 150, p, c).execute();
        MainActivity m = as(ce);
        tab(m, R.id.my_requests);
        AppHost.click(row(m, at(m, MyRequestesFragment.class), R.id.rv_requests, 0).findViewById(R.id.btn_request));
        Activity match = match();
        shows(match.getWindow().getDecorView(), R.id.tv_name, "Paul Tester");
        assertEquals("01001234567", text(match.getWindow().getDecorView(), R.id.tv_phone));
        String[] lines = text(match.getWindow().getDecorView(), R.id.tv_location).split("\n");
        assertEquals("building_number: 12 |apartment_number : 3 - Nasr City - Main street - Egypt", lines[0] + "|" + lines[1]);
        // Paul is 0.01 degrees of latitude north, about 1.11 km, so only the digits after "1.1"
        // may vary.
        assertTrue(lines[2], lines[2].matches("Distance : 1\\.1\\d* km"));
        // With del_id pointing at no registered user, a fresh match screen must end in the "Know
        // Error" toast.
        match.getSharedPreferences("delivery", Context.MODE_PRIVATE).edit().putString("del_id", "99999").commit();
        Robolectric.buildActivity(MatchInformationActivity.class).setup();
        AppHost.idleUntil(() -> "Know Error".equals(AppHost.latestToast()));
    }

    @Test
    public void callTheProvider() throws Exception {
        String x = other(c, 25);
        api().status_accept_other(25, Integer.parseInt(p), Integer.parseInt(c), Integer.parseInt(x)).execute();
        MainActivity m = as(ce);
        tab(m, R.id.my_requests);
        View r = row(m, at(m, MyRequestesFragment.class), R.id.rv_requests_other, 0);
        assertEquals("View Match", text(r, R.id.btn_request));
        AppHost.click(r.findViewById(R.id.btn_request));
        Activity match = match();
        shows(match.getWindow().getDecorView(), R.id.tv_phone, "01001234567");
        // Robolectric's package manager knows no dialer, so one is registered for exactly this
        // intent.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01001234567"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(match.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        AppHost.click(match.findViewById(R.id.btn_contact));
        Intent started = shadowOf(match).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:01001234567", started.getAction() + " " + started.getData());
    }

    @Test
    public void rateMainOrder() throws Exception {
        String o = order(c);
        api().status_accept_order(Integer.parseInt(o), 150, p, c).execute();
        api().updateStatusRecived(Integer.parseInt(o), Integer.parseInt(c)).execute();
        MainActivity m = as(ce);
        tab(m, R.id.my_requests);
        View r = row(m, at(m, MyRequestesFragment.class), R.id.rv_requests, 0);
        assertEquals("Rate", text(r, R.id.btn_request));
        AppHost.click(r.findViewById(R.id.btn_request));
        View v = at(m, RequestCompletFragment.class).getView();
        shows(v, R.id.tv_name, "Piano");
        assertEquals("2030-05-02", text(v, R.id.tv_date));
        AppHost.click(v.findViewById(R.id.btn_send_problem));
        // This is checked before rating, so the next started activity can only be the problem
        // screen.
        assertEquals(SendProblemActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        ((RatingBar) v.findViewById(R.id.ratingBar)).setRating(4);
        AppHost.click(v.findViewById(R.id.btn_done));
        at(m, HomeFragment.class);
        assertEquals("done", AppHost.latestToast());
        synchronized (store) {
            assertEquals("4", store.orders.get(o).get("order_rating"));
        }
    }

    /** updateRating_other gets (order id, stars) in the API's order. */
    @Test
    public void rateOtherOrder() throws Exception {
        String x = other(c, 25);
        api().status_accept_other(25, Integer.parseInt(p), Integer.parseInt(c), Integer.parseInt(x)).execute();
        api().updateStatus_recived(Integer.parseInt(x), Integer.parseInt(c)).execute();
        MainActivity m = as(ce);
        tab(m, R.id.my_requests);
        View r = row(m, at(m, MyRequestesFragment.class), R.id.rv_requests_other, 0);
        assertEquals("Rate", text(r, R.id.btn_request));
        AppHost.click(r.findViewById(R.id.btn_request));
        View v = at(m, RequestCompletFragment.class).getView();
        shows(v, R.id.tv_date, "2030-05-01");
        assertEquals("Other", text(v, R.id.tv_name));
        // The stars must differ from x's id, so a call that swaps the two arguments stores a
        // different value and fails. If x is "5" the rating is 4, otherwise it is 5.
        int stars = x.equals("5") ? 4 : 5;
        ((RatingBar) v.findViewById(R.id.ratingBar)).setRating(stars);
        AppHost.click(v.findViewById(R.id.btn_done));
        AppHost.idleUntil(() -> "done".equals(AppHost.latestToast()));
        synchronized (store) {
            assertEquals(String.valueOf(stars), store.others.get(x).get("rating"));
        }
    }

    @Test
    public void reportAProblem() throws Exception {
        MainActivity m = as(ce);
        m.onNavigationItemSelected(((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_problem));
        SendProblemActivity s = AppHost.next(m, SendProblemActivity.class);
        // The sign-in traffic has to finish first. Otherwise a count of 0 after the empty send
        // would not show that no request was made.
        AppHost.idleUntil(() -> calls() == 0);
        AppHost.click(s.findViewById(R.id.btn_send));
        assertEquals(0, calls());
        AppHost.type(s, R.id.editText, "The sitter came late");
        AppHost.click(s.findViewById(R.id.btn_send));
        AppHost.next(s, MainActivity.class);
        assertEquals("your problem was sent Successfully", AppHost.latestToast());
        synchronized (store) {
            Map<String, String> last = store.problems.get(store.problems.size() - 1);
            // Problems sent from the drawer carry order id 0.
            assertEquals(c + " 0 The sitter came late", last.get("user_id") + " " + last.get("order_id") + " " + last.get("details"));
        }
    }

    /** A new user: no Home badge, "No data" in notifications, "Empty Data" in available requests. */
    @Test
    public void nothingNewShowsEmpty() throws Exception {
        MainActivity m = as(pe);
        AppHost.idleUntil(() -> calls() == 0);
        // One more pass, so callbacks posted by the finished calls have run before the badge is
        // counted.
        AppHost.idleUntil(() -> true);
        assertEquals(0, badges(m));
        tab(m, R.id.notifications);
        at(m, NotifiFragment.class);
        AppHost.idleUntil(() -> m.getString(R.string.emptey_data).equals(AppHost.latestToast()));
        tab(m, R.id.av_request);
        Fragment f = at(m, AvailableRequestesFragment.class);
        AppHost.idleUntil(() -> "Empty Data".equals(AppHost.latestToast()));
        assertEquals(0, ((RecyclerView) f.getView().findViewById(R.id.rv_my_requests)).getAdapter().getItemCount());
    }

    /** Lists loaded before someone else acted: the server's refusals are shown and nothing changes. */
    @Test
    public void staleRowsAreRefused() throws Exception {
        String x = other(c, 25);
        String y = other(c, 30);
        api().status_accept_other(30, Integer.parseInt(p), Integer.parseInt(c), Integer.parseInt(y)).execute();
        String o = order(c);
        api().status_accept_order(Integer.parseInt(o), 150, p, c).execute();
        // Quinn shares the customer's spot, so Quinn can take x after the provider's list has
        // already loaded.
        String q = AppHost.registerUser("Quinn", "q" + System.nanoTime() + "@t.io", PW, lat, LON);
        MainActivity m = as(pe);
        tab(m, R.id.av_request);
        View r = row(m, at(m, AvailableRequestesFragment.class), R.id.rv_my_requests, 0);
        api().status_accept_other(25, Integer.parseInt(q), Integer.parseInt(c), Integer.parseInt(x)).execute();
        AppHost.click(r.findViewById(R.id.btn_request));
        AppHost.idleUntil(() -> "this order was already accepted ".equals(AppHost.latestToast()));
        tab(m, R.id.my_requests);
        Fragment f = at(m, MyRequestesFragment.class);
        View main = row(m, f, R.id.rv_delivery, 0), errand = row(m, f, R.id.rv_delivery_other, 0);
        // Both orders are marked received after the provider's list has loaded, so its Deliver
        // buttons are stale.
        api().updateStatusRecived(Integer.parseInt(o), Integer.parseInt(c)).execute();
        api().updateStatus_recived(Integer.parseInt(y), Integer.parseInt(c)).execute();
        AppHost.click(main.findViewById(R.id.btn_request));
        AppHost.idleUntil(() -> "this order is not accepted".equals(AppHost.latestToast()));
        AppHost.click(errand.findViewById(R.id.btn_request));
        AppHost.idleUntil(() -> "You Can't be ofer this Servce".equals(AppHost.latestToast()));
        assertTrue(current(m) instanceof MyRequestesFragment);
        synchronized (store) {
            assertEquals(q, store.others.get(x).get("user_id_delivery"));
            // Only the provider's own accepts cost anything: 6 for y at 30 plus 30 for o at 150
            // gives 36. The refused accept of x adds nothing.
            assertEquals("-36", store.users.get(p).get("balance"));
        }
    }

    private static APIs api() {
        return RetrofitClass.getConnection();
    }

    /** An "other" errand of the owner at the customer's spot; returns its id. */
    private String other(String owner, int price) throws Exception {
        // Errands take longitude before latitude.
        api().addOthers(Integer.parseInt(owner), price, LON, lat, 1, "Groceries", "10:30", "2030-05-01").execute();
        synchronized (store) {
            // This relies on the newest errand's id equalling the number stored, so the third
            // errand added is "3".
            return String.valueOf(store.others.size());
        }
    }

    private String order(String owner) throws Exception {
        // Main orders also take longitude before latitude. A reply without a body fails here when
        // getId is called.
        return api().sendOrderRequest(2, "Music", "Piano", 150, LON, lat, "03:30", "2030-05-02", "", "", Integer.parseInt(owner),
                "home", "1", ",", ",", ",").execute().body().getId();
    }

    private MainActivity as(String email) throws Exception {
        // The device location is set before sign-in, so the app sees the user at their own spot.
        AppHost.location(lat, LON);
        return AppHost.signIn(email, PW);
    }

    private static void tab(MainActivity m, int item) {
        ((BottomNavigationView) m.findViewById(R.id.bottom_nav)).setSelectedItemId(item);
    }


    private static Fragment at(MainActivity m, Class<? extends Fragment> type) {
        // The fragment must be current and have its view created, since callers use getView
        // straight away.
        AppHost.idleUntil(() -> type.isInstance(current(m)) && current(m).getView() != null);
        return current(m);
    }

    private static View row(MainActivity m, Fragment f, int list, int i) {
        return row(m, f.getView().findViewById(list), i);
    }

    /**
     * Robolectric lays nothing out by itself. Measuring and laying out the decor view at 480 by
     * 2400 on each pass lets the list create its rows. getChildAt(i) matches position i only while
     * the list is unscrolled.
     */
    private static View row(MainActivity m, RecyclerView list, int i) {
        AppHost.idleUntil(() -> {
            View d = m.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            d.layout(0, 0, 480, 2400);
            return list.getChildCount() > i;
        });
        return list.getChildAt(i);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * If waiting gives up with an AssertionError, the assertEquals below reports the expected and
     * actual text instead.
     */
    private static void shows(View root, int id, String expected) {
        try {
            AppHost.idleUntil(() -> expected.equals(text(root, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(root, id));
        }
    }

    /** Badge views Home added to the third bottom item (its children beyond those of the first item). */
    private static int badges(MainActivity m) {
        ViewGroup menu = (ViewGroup) ((ViewGroup) m.findViewById(R.id.bottom_nav)).getChildAt(0);
        // A badge shows up as extra children of the third item. If the first item has 2 children
        // and the third has 3, this returns 1.
        return ((ViewGroup) menu.getChildAt(2)).getChildCount() - ((ViewGroup) menu.getChildAt(0)).getChildCount();
    }

    /** The match screen the adapters start from the application context, started as Android would. */
    private static Activity match() {
        Intent[] i = new Intent[1];
        // The array lets the lambda hand back the intent it found.
        AppHost.idleUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MatchInformationActivity.class.getName(), i[0].getComponent().getClassName());
        // The activity is built with the started intent, so it sees the same extras the adapter
        // put in.
        return Robolectric.buildActivity(MatchInformationActivity.class, i[0]).setup().get();
    }

    /** Requests the app has under way (its Retrofit's OkHttp dispatcher). */
    private static int calls() {
        // Retrofit's call factory here is the OkHttpClient, whose dispatcher counts running and
        // queued calls.
        OkHttpClient http = (OkHttpClient) RetrofitClass.prepareConnection().callFactory();
        return http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount();
    }
}
