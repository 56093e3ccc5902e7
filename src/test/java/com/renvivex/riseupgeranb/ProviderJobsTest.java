package com.renvivex.riseupgeranb;

import static com.renvivex.riseupgeranb.AppHost.click;
import static com.renvivex.riseupgeranb.AppHost.idleUntil;
import static com.renvivex.riseupgeranb.AppHost.text;
import static com.renvivex.riseupgeranb.AppHost.next;
import static com.renvivex.riseupgeranb.AppHost.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.renvivex.riseupgeranb.activites.*;
import com.renvivex.riseupgeranb.rest.RetrofitClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubserver.Store;

/** Provider jobs: ID card, my services, adding each kind of service, skipping the set-up. */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
    /**
     * Callers lock on the returned store while reading or writing it.
     */
    private static Store store() {
        return AppHost.server().store;
    }

    /** A new user, signed in; with a card on file when card is true. */
    private static MainActivity provider(String email, boolean card) throws Exception {
        AppHost.server();
        AppHost.location(30.05, 31.23);
        String id = AppHost.registerUser("Pia", email, "secret", 30.05, 31.23);
        // A card on file sends my services → button2 to SetUpActivity; without one it goes to
        // CardActivity.
        if (card) synchronized (store()) {
            store().cards.put(id, "card.png");
        }
        return AppHost.signIn(email, "secret");
    }

    private static <T extends Activity> T open(Activity from, int view, Class<T> type) {
        click(from.findViewById(view));
        return next(from, type);
    }

    /** Drawer nav_settings → MyServiceCatogreyActivity. */
    private static MyServiceCatogreyActivity myServices(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Goes through the menu rather than calling onNavigationItemSelected directly.
        return next(main, MyServiceCatogreyActivity.class);
    }

    /** A new user with a card on file: my services → button2 → SetUpActivity. */
    private static SetUpActivity setUp(String email) throws Exception {
        return open(myServices(provider(email, true)), R.id.button2, SetUpActivity.class);
    }

    private static String uid(Activity a) {
        return a.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", "");
    }


    /** Row pos of the list rv, once the list has loaded, laid out. */
    private static View row(Activity a, int rv, int pos) {
        RecyclerView list = a.findViewById(rv);
        // Row pos needs more than pos items, e.g. pos 1 needs two.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        // RecyclerView has no view holder for a row that was never laid out, so the list is
        // measured and laid out on a 1080x1920 area first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The user's last service in the stand-in: menu|type|name|level|age|place|price|facilities, or null. */
    private static String service(String uid) {
        synchronized (store()) {
            String last = null;
            for (Map<String, String> s : store().services)
                if (uid.equals(s.get("user_id"))) last = String.join("|", s.get("menu_id"), s.get("service_type"),
                        s.get("service_name"), s.get("service_professional_level"), s.get("service_age"),
                        s.get("service_place"), s.get("service_price"), s.get("service_facilities"));
            return last;
        }
    }

    /** Submits and waits for "Done" and SetUpActivity. */
    private static void submit(Activity add) {
        click(add.findViewById(R.id.btn_submit));
        next(add, SetUpActivity.class);
        // The toast is read after SetUpActivity is started, so it is the submit's own toast.
        assertEquals("Done", AppHost.latestToast());
    }

    /** Starts the activity with the stand-in answering 404 (a path it does not serve) and waits for the failure toast. */
    private static <T extends Activity> T notFound(Class<T> type) throws Exception {
        // An array slot, since the lambda cannot assign a local.
        Object[] started = new Object[1];
        // Clears toasts so an earlier netWork_Error cannot satisfy the wait.
        org.robolectric.shadows.ShadowToast.reset();
        AppHost.httpError(() -> {
            // The activity is built inside the error scope so its first requests fail.
            started[0] = Robolectric.buildActivity(type).setup().get();
            idleUntil(() -> ((Activity) started[0]).getString(R.string.netWork_Error).equals(AppHost.latestToast()));
        });
        return type.cast(started[0]);
    }

    @Test
    public void uploadIdCard() throws Exception {
        MainActivity main = provider("j13@example.com", false);
        String id = uid(main);
        CardActivity card = open(myServices(main), R.id.button2, CardActivity.class);
        click(card.findViewById(R.id.button_upload));
        // Uploading with no image picked gives choose_img and stores no card.
        assertEquals(card.getString(R.string.choose_img), AppHost.latestToast());
        synchronized (store()) {
            assertNull(store().cards.get(id));
        }
        Uri noPath = Uri.parse("content://com.example.gallery/images/8");
        // An empty stream plus a cursor with no "_data" column: the pick yields no file.
        shadowOf(card.getContentResolver()).registerInputStream(noPath, new ByteArrayInputStream(new byte[0]));
        AppHost.noDataColumn(card, noPath);
        click(card.findViewById(R.id.imageView_card));
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(noPath));
        // Cleared so the next check sees only the toast from the second upload.
        org.robolectric.shadows.ShadowToast.reset();
        click(card.findViewById(R.id.button_upload));
        assertEquals(card.getString(R.string.choose_img), AppHost.latestToast());
        // The failed upload starts no screen.
        assertNull(shadowOf(card).getNextStartedActivity());
        click(card.findViewById(R.id.imageView_card));
        Intent pick = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        File photo = File.createTempFile("card", ".png");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        shadowOf(card.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        // The cursor's "_data" column is column 0; getString gives the temp file's path for any
        // column.
        shadowOf(card.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.MediaColumns.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return photo.getPath();
            }
        });
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        click(card.findViewById(R.id.button_upload));
        // A successful upload returns to MainActivity with the card_try toast.
        main = next(card, MainActivity.class);
        assertEquals(card.getString(R.string.card_try), AppHost.latestToast());
        synchronized (store()) {
            assertArrayEquals(bytes, store().uploads.get(store().cards.get(id)));
        }
        // With the card now on file, button2 leads to SetUpActivity.
        open(myServices(main), R.id.button2, SetUpActivity.class);
    }

    @Test
    public void seeMyServices() throws Exception {
        MainActivity main = provider("j14@example.com", false);
        int id = Integer.parseInt(uid(main));
        // The first argument is the menu id; as the service strings show, 1 is cooking, 2
        // teaching, 3 baby sitting, 4 pets.
        RetrofitClass.getConnection().addService(1, "Main Dishes", "Koshari", id, 2, "", 0, 1, "In-House", 1, 60f).execute();
        RetrofitClass.getConnection().addService(4, "Dog", "Walking", id, 1, "", 0, 0, "In-House", 1, 40f).execute();
        MyServiceCatogreyActivity cat = myServices(main);
        // Menus with no service are INVISIBLE, not GONE.
        idleUntil(() -> cat.findViewById(R.id.btn_cooking).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cat.findViewById(R.id.btn_pets).getVisibility());
        assertEquals(View.INVISIBLE, cat.findViewById(R.id.btn_teaching).getVisibility());
        assertEquals(View.INVISIBLE, cat.findViewById(R.id.btn_baby_sitting).getVisibility());
        MyServiesListActivity list = open(cat, R.id.btn_cooking, MyServiesListActivity.class);
        // The row shows service type and name on two lines.
        assertEquals("Main Dishes\nKoshari", ((TextView) row(list, R.id.rv_my_services, 0).findViewById(R.id.tv_service_name)).getText().toString());
        // Only the cooking service is listed; the pet one is under btn_pets.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_my_services)).getAdapter().getItemCount());
    }

    @Test
    public void addMainDish() throws Exception {
        SetUpActivity setUp = setUp("j15@example.com");
        Activity add = open(open(setUp, R.id.btn_cooking, CookingTypeRequestActivity.class),
                R.id.btn_cooking_main, AddCookingMainDishesActivity.class);
        row(add, R.id.rv_main, 1);
        // Submitting with no dish chosen keeps the button enabled and stores nothing.
        click(add.findViewById(R.id.btn_submit));
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        assertNull(service(uid(add)));
        click(row(add, R.id.rv_main, 1).findViewById(R.id.tv_service_name));
        // Choosing a dish fills the price from that dish, here 70.
        assertEquals("70", text(add, R.id.et_price));
        // r_3 sets professional level 3.
        click(add.findViewById(R.id.r_3));
        type(add, R.id.et, "Spicy");
        submit(add);
        assertEquals("1|Main Dishes|Molokhia|3|0|In-House|70|Spicy", service(uid(add)));
        notFound(AddCookingMainDishesActivity.class);
    }

    @Test
    public void addDessert() throws Exception {
        Activity add = open(open(setUp("j16@example.com"), R.id.btn_cooking, CookingTypeRequestActivity.class),
                R.id.btn_cooking_desserts, AddCookingDessertActivity.class);
        row(add, R.id.rv_main, 1);
        click(add.findViewById(R.id.btn_submit));
        assertEquals("Empty Data", AppHost.latestToast());
        assertNull(service(uid(add)));
        click(row(add, R.id.rv_main, 1).findViewById(R.id.tv_service_name));
        assertEquals("50", text(add, R.id.et_price));
        click(add.findViewById(R.id.r_1));
        submit(add);
        // No facilities typed gives an empty last field after the trailing "|".
        assertEquals("1|Desserts|Kunafa|1|0|In-House|50|", service(uid(add)));
    }

    /** A holder reused for another row, as scrolling does, shows that row's own state and not the old highlight. */
    @Test
    public void recycledDessertRowShowsItsOwnChoice() throws Exception {
        Activity add = open(open(setUp("j16r@example.com"), R.id.btn_cooking, CookingTypeRequestActivity.class),
                R.id.btn_cooking_desserts, AddCookingDessertActivity.class);
        click(row(add, R.id.rv_main, 1).findViewById(R.id.tv_service_name));
        // The chosen row gets bg_2; others keep bg_1.
        assertEquals(R.drawable.bg_2, bg(row(add, R.id.rv_main, 1).findViewById(R.id.tv_service_name)));
        // The same holder bound to row 0 must drop the highlight of row 1.
        assertEquals(R.drawable.bg_1, bg(rebind(add, R.id.rv_main, 1, 0).findViewById(R.id.tv_service_name)));
    }

    /** Binds the holder that shows row from to row to, as the list does when scrolling reuses it; returns its view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View rebind(Activity a, int rv, int from, int to) {
        RecyclerView list = a.findViewById(rv);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, to);
        return holder.itemView;
    }

    private static int bg(View v) {
        // The drawable resource id the background was made from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void addBabySitting() throws Exception {
        Activity add = open(setUp("j17@example.com"), R.id.btn_baby_sitting, AddBabyActivity.class);
        // The price arrives filled in from the server as 50.
        idleUntil(() -> text(add, R.id.et_price).equals("50"));
        type(add, R.id.et_price, "");
        click(add.findViewById(R.id.btn_submit));
        assertEquals("data should be not empty", AppHost.latestToast());
        assertNull(service(uid(add)));
        // "." is not a number: the submit is refused and nothing is stored.
        type(add, R.id.et_price, ".");
        click(add.findViewById(R.id.btn_submit));
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        assertNull(service(uid(add)));
        type(add, R.id.et_price, "55");
        // p_2 sets age "2-3"; r_4 sets level 4.
        click(add.findViewById(R.id.p_2));
        click(add.findViewById(R.id.r_4));
        type(add, R.id.et, "Evenings");
        submit(add);
        // Baby sitting stores its place as "IN-HOUSE", unlike the cooking dishes' "In-House".
        assertEquals("3|baby sitting|Baby Sitting|4|2-3|IN-HOUSE|55|Evenings", service(uid(add)));
    }

    @Test
    public void addPetService() throws Exception {
        AddPetActivity add = open(setUp("j18@example.com"), R.id.btn_pets, AddPetActivity.class);
        // Waits for the first data load before choosing a pet.
        idleUntil(() -> add.getData1() != null);
        click(add.findViewById(R.id.pet_1).findViewById(R.id.img));
        assertEquals("Dog", text(add, R.id.tv_type));
        // Choosing an animal reloads its services; the wait is for the reloaded list.
        idleUntil(() -> add.getData1().get(0).getServiceType().equals("Dog"));
        click(add.findViewById(R.id.pet_4).findViewById(R.id.img));
        assertEquals("Training", text(add, R.id.tv_service_type));
        assertEquals("80", text(add, R.id.et_price));
        click(add.findViewById(R.id.pet_2).findViewById(R.id.img));
        idleUntil(() -> add.getData1().get(0).getServiceType().equals("Cat"));
        // Switching animal keeps the chosen service but takes that animal's price: Training is 60
        // for Cat and 80 for Dog.
        assertEquals("60", text(add, R.id.et_price));
        click(add.findViewById(R.id.pet_1).findViewById(R.id.img));
        idleUntil(() -> add.getData1().get(0).getServiceType().equals("Dog"));
        assertEquals("80", text(add, R.id.et_price));
        type(add, R.id.et_price, "");
        click(add.findViewById(R.id.btn_submit));
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        assertNull(service(uid(add)));
        assertTrue(add.findViewById(R.id.et_price).onCheckIsTextEditor());
        type(add, R.id.et_price, "95");
        click(add.findViewById(R.id.r_2));
        type(add, R.id.et_f, "Calm dogs");
        submit(add);
        assertEquals("4|Dog|Training|2|0|In-House|95|Calm dogs", service(uid(add)));
        AddPetActivity failed = notFound(AddPetActivity.class);
        click(failed.findViewById(R.id.pet_4).findViewById(R.id.img));
        // With the load failed there is no price, so "0" is shown.
        assertEquals("0", text(failed, R.id.et_price));
    }

    @Test
    public void addMusicTeaching() throws Exception {
        Activity add = open(open(setUp("j19@example.com"), R.id.btn_teaching, AddTeachingServiceActivity.class),
                R.id.iv_music, AddMusicActivity.class);
        click(row(add, R.id.rv_music, 1).findViewById(R.id.item_music_tv));
        assertEquals("120", text(add, R.id.et_price));
        // A chosen instrument alone is not enough to submit.
        click(add.findViewById(R.id.btn_submit));
        assertEquals("Empty Data", AppHost.latestToast());
        assertNull(service(uid(add)));
        // btn_2 sets the place to the client's house.
        click(add.findViewById(R.id.btn_2));
        assertEquals("CLIENT'S HOUSE", text(add, R.id.tv_in_house));
        click(add.findViewById(R.id.r_5));
        type(add, R.id.et_f, "Beginners");
        assertTrue(add.findViewById(R.id.et_price).onCheckIsTextEditor());
        type(add, R.id.et_price, ".");
        click(add.findViewById(R.id.btn_submit));
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        type(add, R.id.et_price, "130");
        // With the network down the submit shows netWork_Error, re-enables the button and stores
        // nothing.
        AppHost.offline(() -> {
            click(add.findViewById(R.id.btn_submit));
            idleUntil(() -> add.getString(R.string.netWork_Error).equals(AppHost.latestToast()));
        });
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        assertNull(service(uid(add)));
        submit(add);
        assertEquals("2|Music|Guitar|5|0|CLIENT'S HOUSE|130|11", service(uid(add)));
        // With the list not loaded, submit refuses with "Empty Data".
        click(notFound(AddMusicActivity.class).findViewById(R.id.btn_submit));
        assertEquals("Empty Data", AppHost.latestToast());
    }

    /** One instrument at a time: a second choice clears the first; a reused holder shows its new row plain. */
    @Test
    public void musicSingleChoice() throws Exception {
        Activity add = open(open(setUp("j19s@example.com"), R.id.btn_teaching, AddTeachingServiceActivity.class),
                R.id.iv_music, AddMusicActivity.class);
        click(row(add, R.id.rv_music, 0).findViewById(R.id.item_music_tv));
        click(row(add, R.id.rv_music, 1).findViewById(R.id.item_music_tv));
        assertEquals("120", text(add, R.id.et_price));
        // Choosing a second instrument clears the first one's highlight.
        assertEquals(R.drawable.bg_1, bg(row(add, R.id.rv_music, 0)));
        assertEquals(R.drawable.bg_2, bg(row(add, R.id.rv_music, 1)));
        // Row 2 shown in the holder of row 1 is plain.
        assertEquals(R.drawable.bg_1, bg(rebind(add, R.id.rv_music, 1, 2)));
    }

    @Test
    public void addLanguageTeaching() throws Exception {
        Activity add = open(open(setUp("j20@example.com"), R.id.btn_teaching, AddTeachingServiceActivity.class),
                R.id.iv_language, AddLanguageActivity.class);
        click(row(add, R.id.rv_language, 1).findViewById(R.id.tv_name_lang));
        click(add.findViewById(R.id.btn_1));
        click(add.findViewById(R.id.r_2));
        AppHost.offline(() -> {
            click(add.findViewById(R.id.btn_submit));
            idleUntil(() -> add.getString(R.string.netWork_Error).equals(AppHost.latestToast()));
        });
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        assertNull(service(uid(add)));
        submit(add);
        assertEquals("2|Language|French|2|0|IN-HOUSE|11|11", service(uid(add)));
        click(notFound(AddLanguageActivity.class).findViewById(R.id.btn_submit));
        assertEquals("Empty Data", AppHost.latestToast());
    }

    @Test
    public void skipSetUp() throws Exception {
        // btn_skip leads back to MainActivity.
        open(setUp("j21@example.com"), R.id.btn_skip, MainActivity.class);
    }
}
