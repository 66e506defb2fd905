/*
 * Shows the current user's album in a RecyclerView through AlbumAdapter and uploads new images or
 * videos picked from a floating action menu. loadAlbum passes the album to the adapter and counts
 * images and videos; an item counts as a video when its video path is non-empty. The menu's two
 * actions check those counts against the caps before opening a picker. onFileSelected uploads the
 * picked file. A UserResponse in onSuccess saves the profile, may upload a thumbnail for the new
 * video, and reloads the album through changes, as any ToggleEvent also does.
 */
package com.veldelia.fragments;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.veldelia.R;
import com.veldelia.adapters.AlbumAdapter;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.events.ToggleEvent;
import com.veldelia.helpers.AppHelper;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class AlbumFragNew extends MediaPickerFragment {

    public static final String TAG = AlbumFragNew.class.getSimpleName();
    private final String isVideoKey = "is_video";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.floating_action)
    FloatingActionsMenu fabMenu;
    @BindView(R.id.relative_layout)
    View relativeLayout;
    @BindView(R.id.empty_album)
    View emptyAlbum;

    /**
     * Created once in onCreate and attached to each new RecyclerView, so it outlives view
     * recreation.
     */
    private AlbumAdapter adapter;
    private UserDetail user;
    /**
     * Set by the menu actions before a picker opens and read in onFileSelected. It is saved across
     * recreation under isVideoKey.
     */
    private boolean pickingVideo;
    /**
     * Path of the last picked video, consumed once by onSuccess to upload its thumbnail.
     */
    private String pendingVideoPath;
    /**
     * The caps are checked only at click time, against the counts from the last
     * loadAlbum call.
     */
    private final int maxVideos = 3;
    private final int maxImages = 6;

    /**
     * Counts from the last loadAlbum call, compared by the menu actions against maxImages and
     * maxVideos.
     */
    private int videoCount = 0, imageCount = 0;

    public static AlbumFragNew newInstance() {
        AlbumFragNew fragment = new AlbumFragNew();
        return fragment;
    }

    public AlbumFragNew() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "Album");
        user = SessionState.getCurrentUser();
        adapter = new AlbumAdapter(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View fragView = inflater.inflate(R.layout.frag_album_new, container, false);
        ButterKnife.bind(this, fragView);
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        // loadAlbum fills the list and counts, and setupFabMenu wires the overlay to
        // the menu's callbacks.
        loadAlbum();
        setupFabMenu();
        return fragView;
    }

    private void setupFabMenu() {
        // The overlay is visible only while the menu is expanded. Tapping it calls outside, which
        // collapses the menu and hides the overlay again.
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                relativeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The counts are reset on every call so repeated refreshes don't add up. A null or empty album
     * shows the empty view and empties the grid.
     */
    private void loadAlbum() {
        List<MediaItem> mediaItems = user.getAlbum();
        imageCount = 0;
        videoCount = 0;
        if (mediaItems != null && mediaItems.size() > 0) {
            emptyAlbum.setVisibility(View.GONE);
            for (MediaItem mediaItem : mediaItems) {
                // For example, two items with video paths and four without give videoCount 2 and
                // imageCount 4, so the image action is still allowed.
                if (TextUtils.isEmpty(mediaItem.getVideoPath())) {
                    imageCount++;
                } else {
                    videoCount++;
                }
            }
            if (adapter != null) {
                adapter.setAlbums(mediaItems);
            }
        } else {
            emptyAlbum.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setAlbums(new ArrayList<MediaItem>());
            }
        }
    }

    @OnClick(R.id.action_1)
    public void plusImgClick() {
        // The menu is collapsed before the cap check, so it closes whether the picker opens or the
        // limit toast appears. With six images counted, no picker opens.
        fabMenu.collapse();
        if (imageCount >= maxImages) {
            AppUtils.showToast(activity, "More than six Images are not allowed in album , please delete one of the existing image in order to add new");
        } else {
            pickingVideo = false;
            pickMedia(false);
        }
    }

    @OnClick(R.id.action_2)
    public void plusVideoClick() {
        fabMenu.collapse();
        // With three videos counted, the toast is shown and no picker opens. The video cap is
        // three, half the image cap of six.
        if (videoCount >= maxVideos) {
            AppUtils.showToast(activity, "More than three Videos are not allowed in album , please delete one of the existing video in order to add new");
        } else {
            pickingVideo = true;
            pickMedia(true);
        }
    }

    @OnClick(R.id.relative_layout)
    public void outside() {
        fabMenu.collapse();
    }

    private void pickMedia(boolean isVideo) {
        if (isVideo) {
            selectVideo();
        } else {
            selectImage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(isVideoKey, pickingVideo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            pickingVideo = savedInstanceState.getBoolean(isVideoKey);
        }
    }

    @Override
    public void onFileSelected(File file, String caption) {
        // Reset first, so an image pick never leaves a stale video path for onSuccess.
        pendingVideoPath = null;
        if (pickingVideo) {
            pendingVideoPath = file.getAbsolutePath();
        }

        if (caption == null) {
            caption = "";
        }
        enqueueCall(RestClient.getInstance(activity).uploadPic(file, caption));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. EventBus throws if a subscriber registers
        // twice, so the next view would fail without this.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void changes(ToggleEvent event) {
        user = SessionState.getCurrentUser();
        loadAlbum();
    }

    private Bitmap createVideoThumbnail(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void uploadVideoThumbnail(final String path, final String videoId) {
        // The Handler binds to the calling thread's Looper. Because the work is posted, onSuccess
        // finishes its reload before the thumbnail is extracted.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = createVideoThumbnail(path);
                bitmap = scaleBitmap(bitmap);
                // If scaling leaves no bitmap or no temp file is written, no thumbnail is
                // uploaded.
                if (bitmap != null) {
                    File tempFile = AppHelper.saveBitmapToTempFile(activity, bitmap);
                    if (tempFile != null) {
                        RestClient restClient = RestClient.getInstance(activity);
                        enqueueCall(restClient.uploadThumbnailPic(tempFile, videoId));
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object object = response.body();
        if (object instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) object;
            AppUtils.showToast(activity, userResponse.getMessage());
            AppPreferences pref = AppPreferences.getInstance(activity);
            UserDetail profile = userResponse.getData();
            pref.saveUserDetail(profile);
            // Runs only when the server returned a video id and a video was picked. The path is
            // cleared first, so it is used at most once.
            if (!TextUtils.isEmpty(profile.getVideoId()) && !TextUtils.isEmpty(pendingVideoPath)) {
                String videoPath = pendingVideoPath;
                pendingVideoPath = null;
                uploadVideoThumbnail(videoPath, profile.getVideoId());
            }
            changes(null);

        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // Shows the error body together with the HTTP status message of the raw response.
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }
}
