// The project's stand-in for the app's REST backend, which can't be had here: one method per endpoint
// of rest/APIs.java. Answers are the app's own response classes; rows of the store are turned into
// their nested classes through Gson, so the @SerializedName keys are the one source of truth.
package stubserver;

import com.google.gson.Gson;
import com.renvivex.riseupgeranb.responses.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Store.row;

final class Endpoints {
    /** How far (km) an order may be from a provider to be offered to them. */
    static final double NEAR_KM = 50;
    /** Below this balance a provider may accept no more orders (MyWalletActivity's cant_accept_more). */
    static final double MIN_BALANCE = -50;
    static final Gson GSON = new Gson();
    private final Store s;

    Endpoints(Store store) {
        s = store;
    }

    /** The answer to api/{name}, or null for an unknown name. */
    Object handle(String name, Forms f) {
        switch (name) {
            case "register": return register(f);
            case "face_register": return faceRegister(f);
            case "login": return login(f);
            case "showUserByid": return showUser(f.get("id"));
            case "edit_profile": return editProfile(f);
            case "update_user_map": return updateMap(f);
            case "upload_UserImage": return uploadImage(f);
            case "upload_card": return uploadCard(f);
            case "check_userCards": return checkCard(f);
            case "showService": return showService(f);
            case "get_servicePrice": return servicePrice(f);
            case "addService": return addService(f);
            case "showUserServices": return userServices(f);
            case "orderRequest": return orderRequest(f);
            case "addOthers": return addOthers(f);
            case "showOrders_byorderID": return "other".equals(f.get("type")) ? showOther(f) : showOrder(f);
            case "showOrders_need_others": return needOthers(f);
            case "status_accept_order": return acceptOrder(f);
            case "status_accept_other": return acceptOther(f);
            case "updateStatusRecived": return received(s.orders, f);
            case "updateStatus_recieved": return received(s.others, f);
            case "updateRating": return rate(s.orders, f.get("order_id"), "order_rating", f.get("order_rating"));
            case "updateRating_other": return rate(s.others, f.get("order_id"), "rating", f.get("rating"));
            case "myRequests": return myRequests(f);
            case "order_new_notife": return newNotife(f);
            case "show_all_transaction": return transactions(f);
            case "showBalance": return balance(f);
            case "problems": return problem(f);
            default: return null;
        }
    }

    // Users

    private RegisterisionResponse register(Forms f) {
        for (Map<String, String> u : s.users.values())
            if (u.get("email").equalsIgnoreCase(f.get("email"))) return reply(RegisterisionResponse.class, 1, "email exists");
        Map<String, String> u = newUser(f);
        if (f.files.containsKey("image")) u.put("image", save("user_" + u.get("id"), f, "image"));
        RegisterisionResponse r = reply(RegisterisionResponse.class, 0, "registered");
        r.setData(one(u, RegisterisionResponse.User.class));
        return r;
    }

    private RegisterisionResponse faceRegister(Forms f) {
        Map<String, String> found = null;
        for (Map<String, String> u : s.users.values())
            if (!f.get("facebook_key").isEmpty() && f.get("facebook_key").equals(u.get("facebook_key"))
                    || !f.get("email").isEmpty() && u.get("email").equalsIgnoreCase(f.get("email"))) found = u;
        if (found == null) found = newUser(f);
        found.put("longitude", coord(f.get("longitude")));
        found.put("latitude", coord(f.get("latitude")));
        found.put("facebook_key", f.get("facebook_key"));
        found.put("firebase_token", f.get("firebase_token"));
        RegisterisionResponse r = reply(RegisterisionResponse.class, 0, "welcome");
        r.setData(one(found, RegisterisionResponse.User.class));
        return r;
    }

    private Map<String, String> newUser(Forms f) {
        Map<String, String> u = row("id", String.valueOf(s.users.size() + 1), "type", f.get("type").isEmpty() ? "offer" : f.get("type"),
                "balance", "0", "image", "");
        for (String k : new String[]{"firstname", "secondname", "email", "password", "phone", "gender", "street", "add_area",
                "firebase_token", "facebook_key"}) u.put(k, f.get(k));
        u.put("longitude", coord(f.get("longitude")));
        u.put("latitude", coord(f.get("latitude")));
        for (String k : new String[]{"age", "building_number", "apartment_number"}) u.put(k, num(f.get(k)));
        s.users.put(u.get("id"), u);
        return u;
    }

    private SignInResponse login(Forms f) {
        for (Map<String, String> u : s.users.values())
            if (u.get("email").equalsIgnoreCase(f.get("email")) && !u.get("password").isEmpty() && u.get("password").equals(f.get("password"))) {
                if (f.fields.containsKey("firebase_token")) u.put("firebase_token", f.get("firebase_token"));
                SignInResponse r = reply(SignInResponse.class, 0, "welcome");
                r.setData(one(u, SignInResponse.User.class));
                return r;
            }
        return reply(SignInResponse.class, 1, "wrong email or password");
    }

    private SignInResponse showUser(String id) {
        Map<String, String> u = s.users.get(id);
        if (u == null) return reply(SignInResponse.class, 1, "no such user");
        SignInResponse r = reply(SignInResponse.class, 0, "");
        r.setData(one(u, SignInResponse.User.class));
        return r;
    }

    // The balance part is ignored: only accepting orders changes a balance.
    private UpdateUserResponse editProfile(Forms f) {
        Map<String, String> u = s.users.get(f.get("id"));
        if (u == null) return reply(UpdateUserResponse.class, 1, "no such user");
        for (String k : new String[]{"firstname", "secondname", "email", "password", "gender", "phone", "add_area", "street", "type"})
            if (f.fields.containsKey(k)) u.put(k, f.get(k));
        for (String k : new String[]{"age", "building_number", "apartment_number"})
            if (f.fields.containsKey(k)) u.put(k, num(f.get(k)));
        return reply(UpdateUserResponse.class, 0, "updated");
    }

    private OrderRatingResponse updateMap(Forms f) {
        Map<String, String> u = s.users.get(f.get("id"));
        if (u == null) return reply(OrderRatingResponse.class, 1, "no such user");
        u.put("longitude", coord(f.get("longitude")));
        u.put("latitude", coord(f.get("latitude")));
        return reply(OrderRatingResponse.class, 0, "location updated");
    }

    private UploadImageResponse uploadImage(Forms f) {
        Map<String, String> u = s.users.get(f.get("user_id"));
        if (u == null) return reply(UploadImageResponse.class, 1, "no such user");
        if (!f.files.containsKey("image")) return reply(UploadImageResponse.class, 1, "no image");
        u.put("image", save("user_" + u.get("id"), f, "image"));
        return reply(UploadImageResponse.class, 0, "uploaded");
    }

    private UploadCardResponse uploadCard(Forms f) {
        if (!s.users.containsKey(f.get("user_id"))) return reply(UploadCardResponse.class, 1, "no such user");
        if (!f.files.containsKey("image_card")) return reply(UploadCardResponse.class, 1, "no card image");
        s.cards.put(f.get("user_id"), save("card_" + f.get("user_id"), f, "image_card"));
        return reply(UploadCardResponse.class, 0, "card uploaded");
    }

    // 0: a card is on file, 1: none uploaded yet.
    private UpdateUserResponse checkCard(Forms f) {
        return s.cards.containsKey(f.get("user_id")) ? reply(UpdateUserResponse.class, 0, "card accepted")
                : reply(UpdateUserResponse.class, 1, "no card uploaded");
    }

    private String save(String prefix, Forms f, String part) {
        String original = f.fileNames.get(part);
        int dot = original.lastIndexOf('.');
        String name = prefix + "_" + (s.uploads.size() + 1) + (dot >= 0 ? original.substring(dot) : "");
        s.uploads.put(name, f.files.get(part));
        return name;
    }

    // Catalogue and providers' services

    private ServicesRequestedResponse showService(Forms f) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : s.catalogue)
            if (c.get("menu_id").equals(f.get("menu_id")) && c.get("service_type").equalsIgnoreCase(f.get("service_type"))) rows.add(c);
        ServicesRequestedResponse r = reply(ServicesRequestedResponse.class, rows.isEmpty() ? 1 : 0, rows.isEmpty() ? "no services" : "ok");
        r.setData(all(rows, ServicesRequestedResponse.Service.class));
        return r;
    }

    private PriceResponse servicePrice(Forms f) {
        Map<String, String> c = s.catalogueEntry(f.get("menu_id"), f.get("service_type"), f.get("service_name"));
        PriceResponse r = reply(PriceResponse.class, c == null ? 1 : 0, c == null ? "unknown service" : "");
        r.setPrice(c == null ? "0" : c.get("price"));
        return r;
    }

    private AddServiceResponse addService(Forms f) {
        if (!s.users.containsKey(f.get("user_id"))) return reply(AddServiceResponse.class, 1, "no such user");
        Map<String, String> row = row("id", String.valueOf(s.services.size() + 1), "service_price", num(f.get("service_price")));
        for (String k : new String[]{"user_id", "menu_id", "service_type", "service_name", "service_professional_level",
                "service_facilities", "service_age", "service_number", "service_place", "service_details"}) row.put(k, f.get(k));
        s.services.add(row);
        return reply(AddServiceResponse.class, 0, "service added");
    }

    private UserServicesResponse userServices(Forms f) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> v : s.services) if (v.get("user_id").equals(f.get("user_id"))) rows.add(v);
        UserServicesResponse r = reply(UserServicesResponse.class, 0, "");
        r.setData(each(rows, UserServicesResponse.Service.class));
        return r;
    }

    // Orders ("main", with a request row) and others (errands)

    private OrderRequestResponse orderRequest(Forms f) {
        if (!s.users.containsKey(f.get("user_id"))) return reply(OrderRequestResponse.class, 1, "no such user");
        String id = String.valueOf(s.orders.size() + 1);
        Map<String, String> o = row("order_id", id, "status", "need", "order_price", num(f.get("order_price")), "order_rating", "0");
        for (String k : new String[]{"user_id", "menu_id", "service_type", "service_name", "order_longitude", "order_latitude",
                "order_time_from", "order_date_from", "order_notes", "number_of_hours"}) o.put(k, f.get(k));
        s.orders.put(id, o);
        Map<String, String> req = row("order_id", id);
        for (String k : new String[]{"requests_place", "requests_person", "requests_age", "requests_date_to", "requests_time"}) req.put(k, f.get(k));
        s.requests.add(req);
        OrderRequestResponse r = reply(OrderRequestResponse.class, 0, "order sent");
        r.setId(id);
        return r;
    }

    private AddOtherResponse addOthers(Forms f) {
        if (!s.users.containsKey(f.get("user_id"))) return reply(AddOtherResponse.class, 1, "no such user");
        String id = String.valueOf(s.others.size() + 1);
        Map<String, String> o = row("id", id, "status", "need", "price", num(f.get("price")));
        for (String k : new String[]{"user_id", "longitude", "latitude", "rating", "notes", "time", "date"}) o.put(k, f.get(k));
        s.others.put(id, o);
        return reply(AddOtherResponse.class, 0, "sent");
    }

    private ShoeOrderResponse showOrder(Forms f) {
        Map<String, String> o = s.orders.get(f.get("order_id"));
        if (o == null) return reply(ShoeOrderResponse.class, 1, "no such order");
        Map<String, String> c = s.catalogueEntry(o.get("menu_id"), o.get("service_type"), o.get("service_name"));
        ShoeOrderResponse r = reply(ShoeOrderResponse.class, 0, "");
        r.setOrder(one(o, ShoeOrderResponse.Order.class));
        r.setUserData(owner(o, ShoeOrderResponse.UserData.class));
        r.setServiceDetails(one(row("service_name", o.get("service_name"), "service_type", o.get("service_type"),
                "price", c == null ? o.get("order_price") : c.get("price"),
                "image", c == null || c.get("image") == null ? "" : c.get("image")), ShoeOrderResponse.ServiceDetail.class));
        return r;
    }

    private ShowOtherResponse showOther(Forms f) {
        Map<String, String> o = s.others.get(f.get("order_id"));
        if (o == null) return reply(ShowOtherResponse.class, 1, "no such order");
        ShowOtherResponse r = reply(ShowOtherResponse.class, 0, "");
        r.setOrder(one(o, ShowOtherResponse.OtherOrder.class));
        r.setUserData(owner(o, ShowOtherResponse.UserData.class));
        return r;
    }

    private <T> List<T> owner(Map<String, String> order, Class<T> c) {
        Map<String, String> u = s.users.get(order.get("user_id"));
        return u == null ? new ArrayList<T>() : one(u, c);
    }

    private ShowOrdersNeedOtherResponse needOthers(Forms f) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> o : s.others.values())
            if ("need".equals(o.get("status")) && !o.get("user_id").equals(f.get("user_id"))
                    && km(f.get("latitude"), f.get("longitude"), o.get("latitude"), o.get("longitude")) <= NEAR_KM) rows.add(o);
        ShowOrdersNeedOtherResponse r = reply(ShowOrdersNeedOtherResponse.class, 0, "");
        r.setData(Collections.<List<ShowOrdersNeedOtherResponse.Order>>singletonList(all(rows, ShowOrdersNeedOtherResponse.Order.class)));
        return r;
    }

    // Accepting: the order gets its provider, the provider owes the platform 20% of the price (the
    // customer pays them the whole price), which is taken from the provider's wallet balance.

    private StautesAcceptOrderResponse acceptOrder(Forms f) {
        Map<String, String> o = s.orders.get(f.get("order_id"));
        String refusal = refusal(o, f.get("id_to"));
        if (refusal != null) return reply(StautesAcceptOrderResponse.class, 1, refusal);
        double[] m = accept(o, f, "order", "order_id");
        StautesAcceptOrderResponse r = reply(StautesAcceptOrderResponse.class, 0, "accepted");
        r.setMoney80(m[0]);
        r.setMoney20(m[1]);
        r.setBalance(fmt(m[2]));
        r.setBalanceOfUser(m[2]);
        return r;
    }

    private StatusAcceptOtherResponse acceptOther(Forms f) {
        Map<String, String> o = s.others.get(f.get("order_id"));
        String refusal = refusal(o, f.get("id_to"));
        if (refusal != null) return reply(StatusAcceptOtherResponse.class, 1, refusal);
        double[] m = accept(o, f, "other", "id");
        StatusAcceptOtherResponse r = reply(StatusAcceptOtherResponse.class, 0, "accepted");
        r.setMoney80(m[0]);
        r.setMoney20(m[1]);
        r.setBalance(fmt(m[2]));
        r.setBalanceOfUser(m[2]);
        return r;
    }

    private String refusal(Map<String, String> o, String providerId) {
        Map<String, String> p = s.users.get(providerId);
        if (o == null || p == null) return "no such order";
        if (!"need".equals(o.get("status"))) return "this order was already accepted";
        if (o.get("user_id").equals(providerId)) return "you can't accept your own order";
        if (dbl(p.get("balance")) < MIN_BALANCE) return "your balance is below " + fmt(MIN_BALANCE) + ", pay it first";
        return null;
    }

    private double[] accept(Map<String, String> o, Forms f, String kind, String idKey) {
        Map<String, String> p = s.users.get(f.get("id_to"));
        double money = dbl(f.get("transaction_money"));
        double m80 = round(money * 0.8), m20 = round(money - m80), balance = round(dbl(p.get("balance")) - m20);
        o.put("status", "accept");
        o.put("user_id_delivery", p.get("id"));
        p.put("balance", fmt(balance));
        s.transactions.add(row("id_to", p.get("id"), "user_id", o.get("user_id"), "order_id", o.get(idKey), "order_type", kind,
                "transaction_type", "commission", "transaction_money", fmt(m20), "order_money", fmt(money)));
        return new double[]{m80, m20, balance};
    }

    private OrderRatingResponse received(Map<String, Map<String, String>> table, Forms f) {
        Map<String, String> o = table.get(f.get("order_id"));
        if (o == null) return reply(OrderRatingResponse.class, 1, "no such order");
        if (!"accept".equals(o.get("status"))) return reply(OrderRatingResponse.class, 1, "this order is not accepted");
        o.put("status", "recieved");
        return reply(OrderRatingResponse.class, 0, "delivered");
    }

    private OrderRatingResponse rate(Map<String, Map<String, String>> table, String id, String key, String stars) {
        Map<String, String> o = table.get(id);
        if (o == null) return reply(OrderRatingResponse.class, 1, "no such order");
        if (!"recieved".equals(o.get("status"))) return reply(OrderRatingResponse.class, 1, "this order is not delivered yet");
        o.put(key, num(stars));
        return reply(OrderRatingResponse.class, 0, "rated");
    }

    // Lists

    private MyRequestsResponse myRequests(Forms f) {
        String me = f.get("user_id");
        List<Map<String, String>> mine = new ArrayList<>(), delivering = new ArrayList<>(), reqs = new ArrayList<>(), dreqs = new ArrayList<>();
        for (Map<String, String> o : s.orders.values()) {
            if (me.equals(o.get("user_id"))) { mine.add(o); reqs.add(s.requestOf(o.get("order_id"))); }
            if (me.equals(o.get("user_id_delivery"))) { delivering.add(o); dreqs.add(s.requestOf(o.get("order_id"))); }
        }
        List<Map<String, String>> others = new ArrayList<>(), dothers = new ArrayList<>();
        for (Map<String, String> o : s.others.values()) {
            if (me.equals(o.get("user_id"))) others.add(o);
            if (me.equals(o.get("user_id_delivery"))) dothers.add(o);
        }
        MyRequestsResponse r = reply(MyRequestsResponse.class, 0, "");
        r.setOrders(all(mine, MyRequestsResponse.Order.class));
        r.setRequests(all(reqs, MyRequestsResponse.Request.class));
        r.setOthers(all(others, MyRequestsResponse.Other.class));
        r.setDeliveryOrders(all(delivering, MyRequestsResponse.Order.class));
        r.setDeliveryRequests(each(dreqs, MyRequestsResponse.Request.class));
        r.setDeliveryOthers(all(dothers, MyRequestsResponse.Other.class));
        return r;
    }

    // orders/requests: open orders of others near me that match one of my services; the rest: my own.
    private OrderNewNotifiResponse newNotife(Forms f) {
        String me = f.get("user_id");
        Map<String, String> u = s.users.get(me);
        List<Map<String, String>> offered = new ArrayList<>(), offeredReqs = new ArrayList<>(), mine = new ArrayList<>(), mineReqs = new ArrayList<>();
        for (Map<String, String> o : s.orders.values()) {
            if (me.equals(o.get("user_id"))) { mine.add(o); mineReqs.add(s.requestOf(o.get("order_id"))); }
            else if (u != null && "need".equals(o.get("status")) && offers(me, o)
                    && km(u.get("latitude"), u.get("longitude"), o.get("order_latitude"), o.get("order_longitude")) <= NEAR_KM) {
                offered.add(o);
                offeredReqs.add(s.requestOf(o.get("order_id")));
            }
        }
        List<Map<String, String>> others = new ArrayList<>();
        for (Map<String, String> o : s.others.values()) if (me.equals(o.get("user_id"))) others.add(o);
        OrderNewNotifiResponse r = reply(OrderNewNotifiResponse.class, 0, "");
        r.setOrders(each(offered, OrderNewNotifiResponse.Order.class));
        r.setRequests(each(offeredReqs, OrderNewNotifiResponse.Request.class));
        r.setOrdersUser(all(mine, OrderNewNotifiResponse.Order.class));
        r.setRequestUser(each(mineReqs, OrderNewNotifiResponse.Request.class));
        r.setOthersUser(all(others, OrderNewNotifiResponse.OtherUser.class));
        return r;
    }

    private boolean offers(String providerId, Map<String, String> o) {
        for (Map<String, String> v : s.services)
            if (v.get("user_id").equals(providerId) && v.get("menu_id").equals(o.get("menu_id"))
                    && v.get("service_type").trim().equalsIgnoreCase(o.get("service_type").trim())
                    && v.get("service_name").trim().equalsIgnoreCase(o.get("service_name").trim())) return true;
        return false;
    }

    private Object transactions(Forms f) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : s.transactions) if (t.get("id_to").equals(f.get("id_to"))) rows.add(t);
        // None: no data at all, which MyWalletActivity answers with its own "no transaction" toast.
        if (rows.isEmpty()) return GSON.toJsonTree(reply(AllTransactionResponse.class, 1, "no transactions"));
        AllTransactionResponse r = reply(AllTransactionResponse.class, 0, "");
        r.setData(all(rows, AllTransactionResponse.Transaction.class));
        return r;
    }

    private MyWalletResponse balance(Forms f) {
        Map<String, String> u = s.users.get(f.get("user_id"));
        if (u == null) return reply(MyWalletResponse.class, 1, "no such user");
        MyWalletResponse r = reply(MyWalletResponse.class, 0, "");
        r.setData(one(u, MyWalletResponse.Wallet.class));
        return r;
    }

    private SendProblemResponse problem(Forms f) {
        if (f.get("details").isEmpty()) return reply(SendProblemResponse.class, 1, "no details");
        s.problems.add(row("user_id", f.get("user_id"), "order_id", f.get("order_id"), "details", f.get("details")));
        return reply(SendProblemResponse.class, 0, "received");
    }

    // Helpers

    /** A response with error and message set; its null list fields are filled in by StubServer. */
    static <T> T reply(Class<T> c, int error, String message) {
        try {
            T r = c.getDeclaredConstructor().newInstance();
            c.getMethod("setError", Integer.class).invoke(r, error);
            c.getMethod("setMessage", String.class).invoke(r, message);
            return r;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> ArrayList<T> all(Collection<Map<String, String>> rows, Class<T> c) {
        ArrayList<T> list = new ArrayList<>();
        for (Map<String, String> row : rows) list.add(GSON.fromJson(GSON.toJsonTree(row), c));
        return list;
    }

    static <T> ArrayList<T> one(Map<String, String> row, Class<T> c) {
        return all(Collections.singletonList(row), c);
    }

    /** Each row as a list of its own (the app reads list[i][0]). */
    static <T> List<List<T>> each(Collection<Map<String, String>> rows, Class<T> c) {
        List<List<T>> list = new ArrayList<>();
        for (Map<String, String> row : rows) list.add(one(row, c));
        return list;
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** Numbers as text: "150" for 150.0, "2.5" for 2.5. */
    static String fmt(double d) {
        return BigDecimal.valueOf(round(d)).stripTrailingZeros().toPlainString();
    }

    static String num(String v) {
        return fmt(dbl(v));
    }

    /** Coordinates keep the text they were sent as; a missing one is "0". */
    static String coord(String v) {
        return v.isEmpty() ? "0" : v;
    }

    static double km(String lat1, String lon1, String lat2, String lon2) {
        double a1 = Math.toRadians(dbl(lat1)), a2 = Math.toRadians(dbl(lat2)), dLat = a2 - a1, dLon = Math.toRadians(dbl(lon2) - dbl(lon1));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
