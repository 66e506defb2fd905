/*
 * Builds one process-wide Retrofit client for the app's REST API and exposes each endpoint as a
 * method returning a Call that has not yet run. getInstance creates the instance on first use, and
 * construction sets up Gson, an OkHttp client with timeouts and a header interceptor, a
 * main-thread callback executor and the AppRestClientService proxy. Most methods delegate
 * directly. A few reshape arguments first: they default map coordinates, wrap a File into a
 * multipart part, supply a constant upload type or add an empty JSON body. Callers then enqueue
 * the Call, for example with an ApiCallback.
 */
package com.veldelia.apis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldelia.apis.models.ChatMessage;
import com.veldelia.apis.models.ContactsPayload;
import com.veldelia.apis.models.DateDetails;
import com.veldelia.apis.models.DateRequest;
import com.veldelia.apis.models.DateActionRequest;
import com.veldelia.apis.models.EmptyPayload;
import com.veldelia.apis.models.EventCountRequest;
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
import com.veldelia.apis.model.BannersResponse;
import com.veldelia.apis.model.DateEntriesResponse;
import com.veldelia.apis.model.EmptyResponse;
import com.veldelia.apis.model.ListResponse;
import com.veldelia.apis.model.NearbyResponse;
import com.veldelia.apis.model.NotificationsResponse;
import com.veldelia.apis.model.PoliceResponse;
import com.veldelia.apis.model.UserBatchResponse;
import com.veldelia.apis.model.UserListResponse;
import com.veldelia.apis.model.UserPageResponse;
import com.veldelia.apis.model.UserProfilesResponse;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.model.WinkBalanceResponse;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.FeedResponse;
import com.veldelia.apis.model.GiftBalanceResponse;
import com.veldelia.apis.model.MediaResponse;
import com.veldelia.billing.BillingPurchase;
import com.veldelia.helpers.AppPreferences;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    /**
     * volatile so that a thread seeing a non-null reference also sees the fully built service
     * field, as double-checked locking requires.
     */
    private static volatile RestClient instance;
    /**
     * Set once in initService and never replaced, so every caller shares one proxy, one OkHttp
     * client and one interceptor.
     */
    private AppRestClientService service;

    private RestClient(Context context) {
        this.initService(context);
    }

    /**
     * The context is used only by the first call, the one that creates the instance; later calls
     * ignore their argument. The interceptor keeps that first context to read preferences on every
     * request.
     */
    public static RestClient getInstance(Context context) {
        // A second null check inside the lock stops two threads that both saw null from building
        // two clients.
        if (instance == null) {
            synchronized (RestClient.class) {
                if (instance == null) {
                    instance = new RestClient(context);
                }
            }
        }
        return instance;
    }

    private void initService(final Context context) {
        // Maps camelCase Java fields to snake_case JSON in both directions; for example a field
        // userName is written and read as user_name.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        // The logging interceptor is installed, but at NONE it records nothing; raising this level
        // is the only change needed to see traffic.
        HttpLoggingInterceptor.Level logging = HttpLoggingInterceptor.Level.NONE;
        HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor();
        httpLogging.setLevel(logging);
        // Connect, read and write may each take up to 60 seconds before the call fails with an
        // IOException, which reaches the callback's onFailure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(httpLogging)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        // The token is read on every request rather than cached, so a login or
                        // logout stored in AppPreferences applies to the next call without
                        // rebuilding the client.
                        String authToken = AppPreferences.getInstance(context).getAuthToken();

                        Request newRequest;

                        // TextUtils.isEmpty is true for null and for an empty string, and in
                        // either case no Authorization header is sent.
                        if (TextUtils.isEmpty(authToken)) {
                            // header replaces any existing value of the same name, and the method
                            // and body are passed through unchanged.
                            newRequest = originalRequest.newBuilder()
                                    .header("Content-Type", "application/json")
                                    .header("App-Actor", "Android")
                                    .method(originalRequest.method(), originalRequest.body())
                                    .build();
                        } else {
                            // The stored token is sent as the whole Authorization value; no scheme
                            // prefix is added here.
                            newRequest = originalRequest.newBuilder()
                                    .header("Content-Type", "application/json")
                                    .header("Authorization", authToken)
                                    .header("App-Actor", "Android")
                                    .method(originalRequest.method(), originalRequest.body())
                                    .build();
                        }
                        // OkHttp's later bridge step sets Content-Type from the body's own media
                        // type when it has one, so a multipart upload still goes out as multipart.
                        return chain.proceed(newRequest);
                    }
                })
                .build();


        // Retrofit requires the base URL to end with a slash. The endpoint paths are relative and
        // resolve beneath it. Callbacks run on the main thread, as Retrofit itself does on a
        // device, also where it does not detect Android.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The system property veldelia.api.url overrides the local default. It is read only once,
        // here, so changing it later has no effect on this instance.
        service = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(System.getProperty("veldelia.api.url", "http://127.0.0.1:8080/"))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting runs callbacks in the order they are queued, each after the work
                        // already waiting on the main thread.
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(AppRestClientService.class);
    }

    public Call<Void> signUp(SignupRequest request) {
        return service.signUp(request);
    }

    public Call<UserResponse> fbLogin(SignupRequest request) {
        return service.fbLogin(request);
    }

    public Call<Void> login(LoginRequest request) {
        return service.login(request);
    }

    public Call<UserProfilesResponse> findNearUsers(double userLatt, double userLang, double pinUserLatt, double pinUserLang) {
        // When the pin is exactly (0, 0), the user's own position is used instead: (12.9, 77.6, 0,
        // 0) sends 12.9, 77.6, 12.9, 77.6. A pin with only one zero, such as (0, 5), is sent as
        // given.
        if (pinUserLatt == 0 && pinUserLang == 0) {
            pinUserLatt = userLatt;
            pinUserLang = userLang;
        }
        return service.nearUser(userLatt, userLang, pinUserLatt, pinUserLang);
    }

    public Call<UserResponse> getUserDetail() {
        return service.getUserDetail();
    }

    public Call<WinkBalanceResponse> doWink(WinkRequest request) {
        return service.doWink(request);
    }

    public Call<UserResponse> uploadPic(File file, String uploadType) {
        // The file is read from disk only when OkHttp writes the body, so it must still exist when
        // the call runs, not just when this method returns.
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Part name userImage with the file's own name as the filename; all three upload methods
        // use the same part name.
        MultipartBody.Part body = MultipartBody
                .Part.createFormData("userImage", file.getName(), reqFile);

        return service.uploadPic(body, uploadType);
    }

    /**
     * Same part as uploadPic, but the query key is albumId instead of uploadType.
     */
    public Call<UserResponse> uploadThumbnailPic(File file, String albumId) {
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody
                .Part.createFormData("userImage", file.getName(), reqFile);

        return service.uploadThumbnailPic(body, albumId);
    }

    public Call<UserResponse> uploadProfilePic(File file) {
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody
                .Part.createFormData("userImage", file.getName(), reqFile);

        // Always sends uploadType PROFILE to the same endpoint that uploadPic uses.
        return service.uploadProfilePic(body, "PROFILE");
    }

    public Call<BaseResponse> winkAction(WinkActionRequest request) {
        return service.winkAction(request);
    }

    public Call<UserResponse> makeProfilePic(UrlHolder urlHolder) {
        return service.makeProfilePic(urlHolder);
    }

    public Call<NotificationsResponse> getAllNotifications() {
        return service.getAllNotification();
    }

    /**
     * ids is passed through as one query value without checking or formatting.
     */
    public Call<UserListResponse> getMultipleUsers(String ids) {
        return service.getMultipleUser(ids);
    }

    public Call<UserResponse> updateGcmToken(RegistrationRequest registrationRequest) {
        return service.updateGcmToken(registrationRequest);
    }

    public Call<MediaResponse> deleteAlbumPic(int albumId) {
        return service.deleteAlbumPic(albumId);
    }

    public Call<UserBatchResponse> getMyConnections() {
        return service.myConnections();
    }

    public Call<EmptyResponse> bookDate(DateDetails details) {
        return service.bookDate(details);
    }

    public Call<UserResponse> updateSetting(SearchPreferences preferences) {
        return service.updateSetting(preferences);
    }

    public Call<UserResponse> updateProfile(ProfileRequest request) {
        return service.updateProfile(request);
    }

    public Call<UserResponse> updateProfileNew(ProfileRequest request) {
        return service.updateProfileNew(request);
    }

    public Call<BaseResponse> bookDateAction(DateActionRequest request) {
        return service.bookDateAction(request);
    }

    public Call<PoliceResponse> getDistress() {
        return service.getDistress();
    }

    public Call<PoliceResponse> saveDistress(ContactsPayload payload) {
        return service.saveDistress(payload);
    }

    public Call<BaseResponse> sendOtp(String email) {
        // A fresh EmptyPayload is serialized as the body, so callers pass only the email.
        // removeNotification, deleteDate, the block, unblock and report calls, and videoChatNoti
        // wrap their calls the same way.
        return service.sendOtp(email, new EmptyPayload());
    }

    public Call<BaseResponse> updatePassword(OtpVerificationRequest payload) {
        return service.updatePassword(payload);
    }

    public Call<UserPageResponse> removeConnection(OtherUserRequest request) {
        return service.removeConnection(request);
    }

    public Call<BaseResponse> removeNotification(long nId) {
        return service.removeNotification(nId, new EmptyPayload());
    }

    public Call<DateEntriesResponse> getMyDate() {
        return service.getMyDate();
    }

    public Call<BaseResponse> sendChatNoti(ChatMessage message) {
        return service.sendChatNoti(message);
    }

    public Call<BaseResponse> cancelDate(DateRequest request) {
        return service.cancelDate(request);
    }

    public Call<BaseResponse> deleteDate(int dateId) {
        return service.deleteDate(dateId, new EmptyPayload());
    }

    public Call<BaseResponse> blockUser(long userId, String remark) {
        return service.blockUser(userId, remark, new EmptyPayload());
    }

    public Call<BaseResponse> unblockUser(long userId, String remark) {
        return service.unblockUser(userId, remark, new EmptyPayload());
    }

    public Call<BaseResponse> reportUser(long userId, String remark) {
        return service.reportUser(userId, remark, new EmptyPayload());
    }

    /**
     * The method name differs from the interface's subscription, and the purchase is posted
     * unchanged.
     */
    public Call<UserResponse> subscribe(BillingPurchase purchase) {
        return service.subscription(purchase);
    }

    public Call<GiftBalanceResponse> sendGift(GiftRequest request) {
        return service.sendGift(request);
    }

    public Call<UserResponse> paypalPayment(SubscriptionRequest request) {
        return service.paypalPayment(request);
    }

    public Call<FeedResponse> getGifts() {
        return service.getGift();
    }

    public Call<BaseResponse> deleteGift(long giftId) {
        return service.deleteGift(giftId);
    }

    public Call<UserResponse> postGoogleData(TokenLoginRequest request) {
        return service.postGoogleData(request);
    }

    public Call<UserResponse> postTwitterData(TwitterSignupRequest request) {
        return service.postTwitterData(request);
    }

    public Call<ListResponse> getInviteBannerList() {
        return service.getInviteBannerList();
    }

    public Call<BaseResponse> videoChatNoti(long otherUserId) {
        return service.videoChatNoti(otherUserId, new EmptyPayload());
    }

    public Call<BannersResponse> getPromotionalList() {
        return service.getPromotionalList();
    }

    /**
     * Returns Call<Object>: the result arrives as Gson's generic map and list types, so callers
     * read fields by key.
     */
    public Call<Object> countEvent(EventCountRequest request) {
        return service.countEvent(request);
    }

    public Call<NearbyResponse> getGlobalUserCount() {
        return service.getGlobalUserCount();
    }
}
