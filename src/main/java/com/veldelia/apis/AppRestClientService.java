/*
 * Declares the app's HTTP endpoints as a Retrofit interface; RestClient builds the implementation
 * and wraps each method. Paths have no leading slash, so they resolve under the path of the base
 * URL that RestClient sets. Bodies and responses go through the Gson converter that RestClient
 * configures with lowercase underscore field names, and every request passes through its header
 * interceptor. Each method returns a Call that has not yet run.
 */
package com.veldelia.apis;

import com.veldelia.apis.models.ContactsPayload;
import com.veldelia.apis.models.DateDetails;
import com.veldelia.apis.models.DateRequest;
import com.veldelia.apis.models.DateActionRequest;
import com.veldelia.apis.models.EmptyPayload;
import com.veldelia.apis.models.EventCountRequest;
import com.veldelia.apis.models.ChatMessage;
import com.veldelia.apis.models.LoginRequest;
import com.veldelia.apis.models.GiftRequest;
import com.veldelia.apis.models.OtherUserRequest;
import com.veldelia.apis.models.OtpVerificationRequest;
import com.veldelia.apis.models.ProfileRequest;
import com.veldelia.apis.models.RegistrationRequest;
import com.veldelia.apis.models.SearchPreferences;
import com.veldelia.apis.models.SignupRequest;
import com.veldelia.apis.models.SubscriptionRequest;
import com.veldelia.apis.models.TokenLoginRequest;
import com.veldelia.apis.models.TwitterSignupRequest;
import com.veldelia.apis.models.UrlHolder;
import com.veldelia.apis.models.WinkRequest;
import com.veldelia.apis.models.WinkActionRequest;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.BannersResponse;
import com.veldelia.apis.model.DateEntriesResponse;
import com.veldelia.apis.model.EmptyResponse;
import com.veldelia.apis.model.FeedResponse;
import com.veldelia.apis.model.GiftBalanceResponse;
import com.veldelia.apis.model.ListResponse;
import com.veldelia.apis.model.MediaResponse;
import com.veldelia.apis.model.NearbyResponse;
import com.veldelia.apis.model.NotificationsResponse;
import com.veldelia.apis.model.PoliceResponse;
import com.veldelia.apis.model.UserBatchResponse;
import com.veldelia.apis.model.UserListResponse;
import com.veldelia.apis.model.UserPageResponse;
import com.veldelia.apis.model.UserProfilesResponse;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.model.WinkBalanceResponse;
import com.veldelia.billing.BillingPurchase;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Defines the type of requests that will made to the server.
 */
public interface AppRestClientService {
    /**
     * Void response type: the body is not parsed, so callers can act only on the status code and
     * headers.
     */
    @POST("external/signup.json")
    public Call<Void> signUp(@Body SignupRequest signupRequest);

    /**
     * Reuses SignupRequest as its body but, unlike signUp, parses a UserResponse.
     */
    @POST("external/login/fb.json")
    public Call<UserResponse> fbLogin(@Body SignupRequest signupRequest);

    /**
     * A PUT, unlike the POST used by the other login endpoints, and like signUp it discards the
     * response body.
     */
    @PUT("api/user/login.json")
    public Call<Void> login(@Body LoginRequest loginRequest);

    /**
     * All four coordinates go as query parameters; RestClient.findNearUsers fills the pin pair
     * from the user pair when both are zero.
     */
    @GET("api/user/near.json")
    public Call<UserProfilesResponse> nearUser(@Query("userLatt") double userLatt,
                                               @Query("userLang") double userLang,
                                               @Query("pinUserLatt") double pinUserLatt,
                                               @Query("pinUserLang") double pinUserLang);

    @GET("api/user/details/full.json")
    public Call<UserResponse> getUserDetail();

    @POST("api/wink/do.json")
    public Call<WinkBalanceResponse> doWink(@Body WinkRequest winkRequest);


    @Multipart
    @POST("api/user/upload/image/new.json")
    public Call<UserResponse> uploadPic(@Part MultipartBody.Part image,
                                        @Query("uploadType") String uploadType);

    @Multipart
    @POST("api/user/upload/image/new.json")
    public Call<UserResponse> uploadThumbnailPic(@Part MultipartBody.Part image,
                                                 @Query("albumId") String albumId);

    @Multipart
    @POST("api/user/upload/image/new.json")
    public Call<UserResponse> uploadProfilePic(@Part MultipartBody.Part image,
                                               @Query("uploadType") String uploadType);

    @PUT("api/wink/action.json")
    public Call<BaseResponse> winkAction(@Body WinkActionRequest request);

    @PUT("api/user/make/profile.json")
    public Call<UserResponse> makeProfilePic(@Body UrlHolder urlHolder);

    @GET("api/notification/all.json")
    public Call<NotificationsResponse> getAllNotification();

    /**
     * All ids travel in one query value; the format of that string is left to the caller.
     */
    @GET("api/user/details/list.json")
    public Call<UserListResponse> getMultipleUser(@Query("ids") String ids);

    @PUT("api/user/gcm/update.json")
    Call<UserResponse> updateGcmToken(@Body RegistrationRequest registrationRequest);

    @DELETE("api/user/delete/image.json")
    Call<MediaResponse> deleteAlbumPic(@Query("albumId") int albumId);

    @GET("api/user/myconnections.json")
    Call<UserBatchResponse> myConnections();

    @POST("api/date/book.json")
    Call<EmptyResponse> bookDate(@Body DateDetails details);

    @PUT("api/user/settings.json")
    Call<UserResponse> updateSetting(@Body SearchPreferences preferences);

    @PUT("api/user/profile.json")
    Call<UserResponse> updateProfile(@Body ProfileRequest request);

    /**
     * Takes the same ProfileRequest as updateProfile but targets profile/new.json.
     */
    @PUT("api/user/profile/new.json")
    Call<UserResponse> updateProfileNew(@Body ProfileRequest request);

    @PUT("api/date/action.json")
    Call<BaseResponse> bookDateAction(@Body DateActionRequest request);

    @GET("api/user/distress.json")
    Call<PoliceResponse> getDistress();

    @PUT("api/user/distress.json")
    Call<PoliceResponse> saveDistress(@Body ContactsPayload payload);

    /**
     * POST with the email in the query and an EmptyPayload as the JSON body; RestClient creates
     * that payload, so its callers pass only the email.
     */
    @POST("external/send/otp.json")
    Call<BaseResponse> sendOtp(@Query("email") String email, @Body EmptyPayload payload);

    @PUT("external/update/password.json ")
    Call<BaseResponse> updatePassword(@Body OtpVerificationRequest payload);

    @PUT("api/wink/unmatch.json")
    Call<UserPageResponse> removeConnection(@Body OtherUserRequest request);

    /**
     * Same pattern as sendOtp: the id goes in the query and the body is an EmptyPayload.
     */
    @PUT("api/notification/remove.json")
    Call<BaseResponse> removeNotification(@Query("nId") long nId, @Body EmptyPayload payload);

    @GET("api/date/my.json")
    Call<DateEntriesResponse> getMyDate();

    @POST("external/push/chat.json")
    Call<BaseResponse> sendChatNoti(@Body ChatMessage message);

    @PUT("api/date/cancel.json")
    Call<BaseResponse> cancelDate(@Body DateRequest request);

    /**
     * The date id goes in the query; the EmptyPayload only fills the body of the PUT.
     */
    @PUT("api/date/delete.json")
    Call<BaseResponse> deleteDate(@Query("dateId") int dateId, @Body EmptyPayload emptyPayload);

    /**
     * The user to act on is sent under the toBlockId key.
     */
    @POST("api/user/block.json")
    Call<BaseResponse> blockUser(@Query("toBlockId") long userId, @Query("remark") String remark,
                                 @Body EmptyPayload emptyPayload);

    /**
     * Unlike blockUser, the target goes under toUnBlockId.
     */
    @POST("api/user/unblock.json")
    Call<BaseResponse> unblockUser(@Query("toUnBlockId") long userId, @Query("remark") String remark,
                                   @Body EmptyPayload emptyPayload);

    /**
     * Sends the same toBlockId and remark keys as blockUser; only the path tells the two apart.
     */
    @POST("api/user/report.json")
    Call<BaseResponse> reportUser(@Query("toBlockId") long userId, @Query("remark") String remark,
                                  @Body EmptyPayload emptyPayload);

    /**
     * The BillingPurchase is serialized as the body with the converter's underscore field names.
     */
    @POST("api/payment/v2/android/subscription.json")
    Call<UserResponse> subscription(@Body BillingPurchase purchase);

    @GET("api/user/global.json")
    Call<NearbyResponse> getGlobalUserCount();

    /**
     * This path serves three methods: POST sends a gift, GET lists gifts as a FeedResponse, and
     * DELETE removes one by giftId.
     */
    @POST("api/user/gifts.json")
    Call<GiftBalanceResponse> sendGift(@Body GiftRequest request);

    @POST("api/payment/save.json")
    Call<UserResponse> paypalPayment(@Body SubscriptionRequest request);

    @GET("api/user/gifts.json")
    Call<FeedResponse> getGift();

    @DELETE("api/user/gifts.json")
    Call<BaseResponse> deleteGift(@Query("giftId") long giftId);

    @GET("api/user/album.json")
    Call<MediaResponse> getAlbumStatus();

    @POST("external/login/google.json")
    Call<UserResponse> postGoogleData(@Body TokenLoginRequest request);

    @POST("external/login/twitter.json")
    Call<UserResponse> postTwitterData(@Body TwitterSignupRequest request);

    @GET("promotion/banners/new.json")
    Call<ListResponse> getInviteBannerList();

    @POST("api/user/push/video ")
    Call<BaseResponse> videoChatNoti(@Query("otherUserId") long otherUserId,
                                     @Body EmptyPayload emptyPayload);

    @GET("promotion/ads")
    Call<BannersResponse> getPromotionalList();

    /**
     * Object as the response type makes Gson build generic maps, lists, strings, numbers and
     * booleans instead of a typed model.
     */
    @POST("external/count/user")
    Call<Object> countEvent(@Body EventCountRequest payload);

    /**
     * Also parsed untyped; device is the only input and goes in the query.
     */
    @GET("external/version.json")
    Call<Object> getVersion(@Query("device") String device);
}
