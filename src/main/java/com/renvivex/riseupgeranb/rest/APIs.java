/*
 * Declares the server's HTTP endpoints as a Retrofit interface. RetrofitClass.getConnection()
 * turns it into a proxy, and each method builds a Call for one relative path under the base URL;
 * Gson then parses the reply into the named response class. Three encodings are used:
 * @FormUrlEncoded methods send @Field values as a form body, @Multipart methods send @Part values
 * as separate parts, and @GET methods put @Query values in the URL. A returned Call sends nothing
 * until execute() or enqueue() runs it, and a Call can be run only once. Three paths are declared
 * twice, each time with different arguments or response types.
 */
package com.renvivex.riseupgeranb.rest;

import com.renvivex.riseupgeranb.responses.AddOtherResponse;
import com.renvivex.riseupgeranb.responses.AddServiceResponse;
import com.renvivex.riseupgeranb.responses.AllTransactionResponse;
import com.renvivex.riseupgeranb.responses.GetMapResponse;
import com.renvivex.riseupgeranb.responses.MyRequestsResponse;
import com.renvivex.riseupgeranb.responses.MyWalletResponse;
import com.renvivex.riseupgeranb.responses.OrderName;
import com.renvivex.riseupgeranb.responses.OrderNewNotifiResponse;
import com.renvivex.riseupgeranb.responses.OrderRatingResponse;
import com.renvivex.riseupgeranb.responses.OrderRequestResponse;
import com.renvivex.riseupgeranb.responses.PriceResponse;
import com.renvivex.riseupgeranb.responses.RegisterisionResponse;
import com.renvivex.riseupgeranb.responses.SendProblemResponse;
import com.renvivex.riseupgeranb.responses.ServicesRequestedResponse;
import com.renvivex.riseupgeranb.responses.ShoeOrderResponse;
import com.renvivex.riseupgeranb.responses.ShowOrdersNeedOtherResponse;
import com.renvivex.riseupgeranb.responses.ShowOtherResponse;
import com.renvivex.riseupgeranb.responses.SignInResponse;
import com.renvivex.riseupgeranb.responses.StatusAcceptOtherResponse;
import com.renvivex.riseupgeranb.responses.StautesAcceptOrderResponse;
import com.renvivex.riseupgeranb.responses.UpdateUserResponse;
import com.renvivex.riseupgeranb.responses.UploadCardResponse;
import com.renvivex.riseupgeranb.responses.UploadImageResponse;
import com.renvivex.riseupgeranb.responses.UserServicesResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIs {

    /**
     * Each argument is form-encoded as text under its key, so a longitude of 31.25 goes out as
     * longitude=31.25. Unlike register, no password or image is sent.
     */
    @FormUrlEncoded
    @POST("face_register")
    Call<RegisterisionResponse> register_fb(@Field("firstname") String firstname,
                                            @Field("secondname") String secondname,
                                            @Field("email") String email,
                                            @Field("longitude") double longitude,
                                            @Field("latitude") double latitude,
                                            @Field("facebook_key") String facebook_key,
                                            @Field("firebase_token") String firebase_token
    );

    @Multipart
    @POST("register")
    Call<RegisterisionResponse> register(@Part("firstname") RequestBody first,
                                         @Part("secondname") RequestBody second,
                                         @Part("email") RequestBody email,
                                         @Part("password") RequestBody password,
                                         @Part MultipartBody.Part image,
                                         @Part("gender") RequestBody gender,
                                         @Part("age") int age,
                                         @Part("longitude") double longitude,
                                         @Part("latitude") double latitude,
                                         @Part("type") RequestBody type,
                                         @Part("street") RequestBody street,
                                         @Part("apartment_number") int apartment,
                                         @Part("add_area") RequestBody add_area,
                                         @Part("phone") RequestBody phone_number,
                                         @Part("building_number") int building_number,
                                         @Part("firebase_token") RequestBody token_firebase
    );

    /**
     * service_age is an int here. Because form fields are text, this method and addService_2 both
     * send service_age=5 for 5 and "5". service_price is a float, so 150f is sent as 150.0.
     */
    @FormUrlEncoded
    @POST("addService")
    Call<AddServiceResponse> addService(@Field("menu_id") int menu_id,
                                        @Field("service_type") String service_type,
                                        @Field("service_name") String service_name,
                                        @Field("user_id") int user_id,
                                        @Field("service_professional_level") int service_professional_level,
                                        @Field("service_facilities") String service_facilities,
                                        @Field("service_age") int service_age,
                                        @Field("service_number") int service_number,
                                        @Field("service_place") String place,
                                        @Field("service_details") int service_details,
                                        @Field("service_price") float service_price);

    /**
     * Posts to the same addService path with the same keys as addService. Only service_age
     * differs: it is passed through as caller-supplied text.
     */
    @FormUrlEncoded
    @POST("addService")
    Call<AddServiceResponse> addService_2(@Field("menu_id") int menu_id,
                                          @Field("service_type") String service_type,
                                          @Field("service_name") String service_name,
                                          @Field("user_id") int user_id,
                                          @Field("service_professional_level") int service_professional_level,
                                          @Field("service_facilities") String service_facilities,
                                          @Field("service_age") String service_age,
                                          @Field("service_number") int service_number,
                                          @Field("service_place") String place,
                                          @Field("service_details") int service_details,
                                          @Field("service_price") float service_price);

    /**
     * Selects services by menu entry and service type. The reply is parsed into
     * ServicesRequestedResponse.
     */
    @FormUrlEncoded
    @POST("showService")
    Call<ServicesRequestedResponse> getService(@Field("menu_id") int menu_id,
                                               @Field("service_type") String service_type);

    /**
     * Uses GET, so email, password and firebase_token travel in the URL query string rather than
     * in a body. The third Java argument is the one sent as firebase_token.
     */
    @GET("login")
    Call<SignInResponse> signIn(@Query("email") String email,
                                      @Query("password") String password,
                                     @Query("firebase_token") String password1
    );

    /**
     * The price is sent as an int and the location as two doubles. Dates, times, hours and the
     * requests_* values are plain strings, so the caller sets their format.
     */
    @FormUrlEncoded
    @POST("orderRequest")
    Call<OrderRequestResponse> sendOrderRequest(@Field("menu_id") int menu_id,
                                                @Field("service_type") String service_type,
                                                @Field("service_name") String service_name,
                                                @Field("order_price") int order_price,
                                                @Field("order_longitude") double order_lon,
                                                @Field("order_latitude") double order_lat,
                                                @Field("order_time_from") String order_time_from,
                                                @Field("order_date_from") String order_date_from,
                                                @Field("order_notes") String order_notes,
                                                @Field("number_of_hours") String num_hour,
                                                @Field("user_id") int user_id,
                                                @Field("requests_place") String requests_place,
                                                @Field("requests_person") String requests_person,
                                                @Field("requests_age") String requests_age,
                                                @Field("requests_date_to") String requests_date_to,
                                                @Field("requests_time") String requests_time
    );

    /**
     * Fetches one order by id, with type sent alongside it. showOrders_byorderID_other posts the
     * same fields to the same path but parses the reply as ShowOtherResponse, so pick the method
     * whose class matches the JSON returned for that type.
     */
    @FormUrlEncoded
    @POST("showOrders_byorderID")
    Call<ShoeOrderResponse> showOrders_byorderID(@Field("order_id") int order_id,
    @Field("type") String english_text
    );

    /**
     * The request is identical to showOrders_byorderID; only the parsing target differs. Gson's
     * default setup skips JSON keys that have no matching field.
     */
    @FormUrlEncoded
    @POST("showOrders_byorderID")
    Call<ShowOtherResponse> showOrders_byorderID_other (@Field("order_id") int order_id,
            @Field("type") String english_text
    );

    /**
     * The user found by id is parsed into SignInResponse, the same class the login call returns.
     */
    @FormUrlEncoded
    @POST("showUserByid")
    Call<SignInResponse> showUserByid (@Field("id") int user_id
    );

    /**
     * The first Java argument is sent under the key user_id, together with the caller's
     * coordinates.
     */
    @FormUrlEncoded
    @POST("showOrders_need_others")
    Call<ShowOrdersNeedOtherResponse> showOrders_need_others(@Field("user_id") int order_id,
                                                             @Field("longitude") double longitude,
                                                             @Field("latitude") double latitude

    );
    /**
     * Only a coordinate pair is posted; no user id goes with it.
     */
    @FormUrlEncoded
    @POST("get_map")
    Call<GetMapResponse> get_map(@Field("longitude") double longitude,
                                 @Field("latitude") double latitude

    );

    @FormUrlEncoded
    @POST("showUserServices")
    Call<UserServicesResponse> showUserServices (@Field("user_id") int user_id
    );
    /**
     * Both values are ints, so a rating reaches the server as a whole number, such as
     * order_rating=4.
     */
    @FormUrlEncoded
    @POST("updateRating")
    Call<OrderRatingResponse> order_rating(@Field("order_rating") int order_rating,
                                           @Field("order_id") int order_id
    );
    /**
     * Posts to updateStatus_recieved. updateStatusRecived below posts the same two fields to the
     * differently spelled path updateStatusRecived, and both parse into OrderRatingResponse. The
     * path string, not the method name, decides which endpoint is hit.
     */
    @FormUrlEncoded
    @POST("updateStatus_recieved")
    Call<OrderRatingResponse> updateStatus_recived(@Field("order_id") int order_id,
                                           @Field("user_id") int user_id
    );
    @FormUrlEncoded
    @POST("updateStatusRecived")
    Call<OrderRatingResponse> updateStatusRecived(@Field("order_id") int order_id,
                                           @Field("user_id") int user_id
    );
    /**
     * The rating goes under the key rating, not order_rating as in order_rating(), and the order
     * id is the first argument here.
     */
    @FormUrlEncoded
    @POST("updateRating_other")
    Call<OrderRatingResponse> updateRating_other(@Field("order_id") int order_id,
                                           @Field("rating") int  rating
    );
    /**
     * transaction_money is a float, so 12.5f is sent as 12.5 and 100f as 100.0. id_to and user_id
     * are Strings here, whereas status_accept_other takes them as ints.
     */
    @FormUrlEncoded
    @POST("status_accept_order")
    Call<StautesAcceptOrderResponse> status_accept_order(@Field("order_id") int order_id,
                                                     @Field("transaction_money") float transaction_money,
                                                         @Field("id_to") String id_to,
                                                         @Field("user_id") String user_id
    );

    /**
     * Transactions are selected by the id sent as id_to.
     */
    @FormUrlEncoded
    @POST("show_all_transaction")
    Call<AllTransactionResponse> show_all_transaction(@Field("id_to") int id_to
    );

    @FormUrlEncoded
    @POST("showBalance")
    Call<MyWalletResponse> showBalance(@Field("user_id") int user_id);

    /**
     * user_id is an int part written through the Gson converter. user_img must be a
     * MultipartBody.Part that already holds its form name and file.
     */
    @Multipart
    @POST("upload_UserImage")
    Call<UploadImageResponse> uploadImage(@Part("user_id") int user_id,
                                          @Part MultipartBody.Part user_img
                                          );
    /**
     * Same shape as uploadImage, but it posts to upload_card and parses UploadCardResponse.
     */
    @Multipart
    @POST("upload_card")
    Call<UploadCardResponse> upload_card(@Part("user_id") int user_id,
                                          @Part MultipartBody.Part user_img
    );

    /**
     * GET with user_id in the query string; the reply is parsed as UpdateUserResponse.
     */
    @GET("check_userCards")
    Call<UpdateUserResponse>cheack_card(@Query("user_id") int user_id
                                      );
    /**
     * Both this method and get_servicePrice request the get_servicePrice path. This one sends only
     * order_id and parses OrderName; the next sends menu_id, service_type and service_name and
     * parses PriceResponse.
     */
    @GET("get_servicePrice")
    Call<OrderName>get_order_servicename(@Query("order_id") int order_id
    );

    @GET("get_servicePrice")
    Call<PriceResponse> get_servicePrice(@Query("menu_id") int menu_id,
                                         @Query("service_type") String service_type,
                                         @Query("service_name") String service_name
    );

    /**
     * A multipart edit in which the text fields are RequestBody parts, while id, age,
     * building_number, apartment_number and balance are converted by Gson. For example, a balance
     * of 20f becomes the part text 20.0. No image part is included.
     */
    @Multipart
    @POST("edit_profile")
    Call<UpdateUserResponse>updateUser(@Part("id") int id,
                                       @Part("firstname") RequestBody first,
                                       @Part("secondname") RequestBody second,
                                       @Part("email") RequestBody email,
                                       @Part("password") RequestBody password,
                                       @Part("gender") RequestBody gender,
                                       @Part("age") int age,
                                       @Part("phone") RequestBody phone_number,
                                       @Part("add_area") RequestBody add_area,
                                       @Part("street") RequestBody street,
                                       @Part("building_number") int building_number,
                                       @Part("apartment_number") int apartment,
                                       @Part("type") RequestBody type,
                                       @Part("balance") float balance
    );

    /**
     * Ties a free-text details field to a user id and an order id in one form body.
     */
    @FormUrlEncoded
    @POST("problems")
    Call<SendProblemResponse> sendProblem(@Field("user_id") int id,
                                          @Field("order_id") int order_id,
                                          @Field("details") String details);
    /**
     * The coordinates come before the id in the argument list, and the reply reuses
     * OrderRatingResponse.
     */
    @FormUrlEncoded
    @POST("update_user_map")
    Call<OrderRatingResponse> update_user_map(@Field("longitude") double longitude,
                                       @Field("latitude") double latitude,
                                       @Field("id") int id
    );

    @FormUrlEncoded
    @POST("myRequests")
    Call<MyRequestsResponse> myRequests(@Field("user_id") int user_id
    );



    /**
     * price is a float and rating an int, while time and date are strings whose format the caller
     * chooses. All eight values go in one form body.
     */
    @FormUrlEncoded
    @POST("addOthers")
    Call<AddOtherResponse> addOthers( @Field("user_id") int user_id,
                                 @Field("price") float price,
                                 @Field("longitude") double longitude,
                                 @Field("latitude") double latitude,
                                 @Field("rating") int rating,
                                 @Field("notes") String notes,
                                 @Field("time") String time,
                                 @Field("date") String date

    );
    /**
     * The argument order differs from status_accept_order: the amount comes first, then id_to,
     * user_id and order_id, all ints. Callers must follow this order.
     */
    @FormUrlEncoded
    @POST("status_accept_other")
    Call<StatusAcceptOtherResponse> status_accept_other(@Field("transaction_money") float transaction_money,
                                                        @Field("id_to") int id_to,
                                                        @Field("user_id") int id,
                                                        @Field("order_id") int order_id
    );

    /**
     * Sends only the user id; the reply is parsed into OrderNewNotifiResponse.
     */
    @FormUrlEncoded
    @POST("order_new_notife")
    Call<OrderNewNotifiResponse> order_new_notife(@Field("user_id") int user_id
    );
}
