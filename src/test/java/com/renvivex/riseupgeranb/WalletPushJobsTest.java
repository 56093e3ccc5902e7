package com.renvivex.riseupgeranb;

import static com.renvivex.riseupgeranb.AppHost.idleUntil;
import static com.renvivex.riseupgeranb.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.renvivex.riseupgeranb.activites.FawryActivity;
import com.renvivex.riseupgeranb.activites.MainActivity;
import com.renvivex.riseupgeranb.activites.MyWalletActivity;
import com.renvivex.riseupgeranb.rest.APIs;
import com.renvivex.riseupgeranb.rest.RetrofitClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Wallet and push jobs. */
@RunWith(RobolectricTestRunner.class)
public class WalletPushJobsTest {
    /**
     * A provider who accepted (through the stand-in's endpoints) a customer's order of the price given (none for 0),
     * signed in, on the wallet screen (drawer nav_wallet) once the balance has loaded.
     */
    private static MyWalletActivity wallet(String name, int price) throws Exception {
        AppHost.server();
        AppHost.location(30.05, 31.23);
        String customer = AppHost.registerUser("Carl", name + "-c@example.com", "secret", 30.05, 31.23);
        String provider = AppHost.registerUser("Pat", name + "-p@example.com", "secret", 30.06, 31.24);
        // With 0 no order is placed, so the provider has no transactions.
        if (price > 0) {
            APIs api = RetrofitClass.getConnection();
            String order = api.sendOrderRequest(1, "Main Dishes", "Koshari", price, 31.23, 30.05, "10:00", "2026-01-10", "",
                    "2", Integer.parseInt(customer), "In-House", "1", "", "", "").execute().body().getId();
            // Error 0 means the accept went through; the commission comes only from that.
            assertEquals(0, (int) api.status_accept_order(Integer.parseInt(order), price, provider, customer).execute().body().getError());
        }
        MainActivity main = AppHost.signIn(name + "-p@example.com", "secret");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_wallet, 0);
        MyWalletActivity wallet = AppHost.next(main, MyWalletActivity.class);
        // The balance text starts empty; an empty value means it has not loaded yet.
        idleUntil(() -> text(wallet, R.id.tv_money).length() > 0);
        return wallet;
    }


    @Test
    public void balanceAndTransactions() throws Exception {
        MyWalletActivity wallet = wallet("j43", 100);
        // A 100 order leaves a 20 commission, shown as -20.
        assertEquals("-20 pts", text(wallet, R.id.tv_money));
        assertEquals(wallet.getString(R.string.label_balance), text(wallet, R.id.tv_balance));
        RecyclerView list = wallet.findViewById(R.id.rv_last_transaction);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Without a measure and layout the list has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView name = row.findViewById(R.id.tv_trasaction_UserName);
        // The user name is fetched per row after binding, so it arrives later than the other
        // fields.
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("Carl Tester", name.getText().toString());
        assertEquals("commission", ((TextView) row.findViewById(R.id.tv_trasaction_type)).getText().toString());
        assertEquals("20 EGP", ((TextView) row.findViewById(R.id.tv_trasaction_money)).getText().toString());
    }

    /** A transaction whose user the server no longer has: an error toast, no crash. */
    @Test
    public void transactionOfRemovedUser() throws Exception {
        MyWalletActivity wallet = wallet("gone", 100);
        RecyclerView list = wallet.findViewById(R.id.rv_last_transaction);
        idleUntil(() -> list.getAdapter() != null);
        stubserver.Store store = AppHost.server().store;
        String customer;
        java.util.Map<String, String> gone;
        synchronized (store) {
            // The last transaction belongs to the customer whose order was accepted above.
            customer = store.transactions.get(store.transactions.size() - 1).get("user_id");
            gone = store.users.remove(customer);
        }
        try {
            list.getAdapter().notifyDataSetChanged();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            idleUntil(() -> "Know Error".equals(AppHost.latestToast()));
        } finally {
            synchronized (store) {
                store.users.put(customer, gone);
            }
        }
    }

    @Test
    public void balanceBelowLimit() throws Exception {
        MyWalletActivity wallet = wallet("limit", 300);
        // A 300 order gives -60 (20 each 100), low enough to show cant_accept_more instead of
        // label_balance.
        assertEquals("-60 pts", text(wallet, R.id.tv_money));
        assertEquals(wallet.getString(R.string.cant_accept_more), text(wallet, R.id.tv_balance));
    }

    @Test
    public void noTransactions() throws Exception {
        MyWalletActivity wallet = wallet("none", 0);
        assertEquals("0 pts", text(wallet, R.id.tv_money));
        idleUntil(() -> "the current user no has a transaction".equals(AppHost.latestToast()));
        // commit(), not apply(), so the new id is written before the next activity reads it.
        wallet.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("id", "99999").commit();
        // A fresh activity, because the open one keeps the id it read in onCreate.
        Robolectric.buildActivity(MyWalletActivity.class).setup();
        idleUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("Know Error"));
    }

    @Test
    public void payBalance() throws Exception {
        MyWalletActivity wallet = wallet("j44", 100);
        String id = wallet.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", "");
        AppHost.click(wallet.findViewById(R.id.btn_pay));
        FawryActivity fawry = AppHost.next(wallet, FawryActivity.class);
        String url = shadowOf((WebView) fawry.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://pay-portal.example/fawry_pay_plus.php?language="));
        // The amount owed is the balance without its sign, 20, sent as a double.
        assertTrue(url, url.endsWith("&user_id=" + id + "&price=20.0"));
        synchronized (AppHost.server().store) {
            // Opening the payment page must not change the balance.
            assertEquals("-20", AppHost.server().store.users.get(id).get("balance"));
        }
    }

    @Test
    public void pushMessage() {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager()
                .queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Exactly one service may take MESSAGING_EVENT, and it must be this class.
        assertEquals(1, services.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        // A data-only message must post no notification.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("order_id", "5").build());
        assertEquals(0, notifications.size());
        Bundle message = new Bundle();
        // The gcm.n.* keys turn the bundle into a notification message with body "New order".
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "New order");
        message.putString("order_id", "5");
        service.onMessageReceived(new RemoteMessage(message));
        // This service posts under id 123.
        Notification shown = notifications.getNotification(123);
        assertNotNull(manager.getNotificationChannel("0"));
        assertEquals("0", shown.getChannelId());
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.logo_1, shown.getSmallIcon().getResId());
        assertEquals("New order", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Through TestFCM (not registered): its notification is posted on channel "0" as well. */
    @Test
    public void testFcmNotificationChannel() {
        Application app = RuntimeEnvironment.getApplication();
        TestFCM service = Robolectric.buildService(TestFCM.class).create().get();
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "New order");
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("0"));
        // TestFCM posts under id 0, unlike the 123 used by MyFirebaseMessagingService.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("0", shown.getChannelId());
        assertEquals("New order", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
