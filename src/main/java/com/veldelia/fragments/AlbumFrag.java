/*
 * Shows the current user's album as two swipeable carousels, one for images and one for videos,
 * with each page an AlbumItemFrag, and uploads new media the user picks. refreshList splits the
 * album by whether an item has a video path and rebuilds one or both pagers. The add buttons hide
 * once a kind reaches six items. A tap on an add button records the kind in pickingVideo, and
 * onFileSelected uploads the file. A UserResponse in onSuccess saves the profile, may upload a
 * video thumbnail and rebuilds through changes, which also handles any ToggleEvent posted while
 * the view exists.
 */
package com.veldelia.fragments;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.events.ToggleEvent;
import com.veldelia.helpers.AppHelper;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;
import com.veldelia.view.CourselViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class AlbumFrag extends MediaPickerFragment {

    public static final String TAG = AlbumFrag.class.getSimpleName();
    /**
     * Bundle key under which pickingVideo is saved and restored, so the kind of pick survives
     * recreation of the fragment.
     */
    private final String isVideoKey = "is_video";

    @BindView(R.id.img_viewpager)
    CourselViewPager imgViewpager;
    @BindView(R.id.plus_img)
    View plusImg;
    @BindView(R.id.video_viewpager)
    CourselViewPager videoViewpager;
    @BindView(R.id.plus_video)
    View plusVideo;
    @BindView(R.id.video_empty)
    ImageView videoEmpty;
    @BindView(R.id.image_empty)
    ImageView imageEmpty;

    /**
     * Rebuilt from scratch on every loadImages or loadVideos call. Both adapters use this
     * fragment's child fragment manager.
     */
    private ItemPagerAdapter imageAdapter;
    private ItemPagerAdapter videoAdapter;
    private UserDetail user;
    /**
     * Set by the add-button handlers before a picker opens, and read in onFileSelected to decide
     * whether the returned file is a video.
     */
    private boolean pickingVideo;
    /**
     * Absolute path of the last picked video, kept until the upload's UserResponse arrives. It is
     * cleared for image picks and consumed at most once in onSuccess.
     */
    private String pendingVideoPath;
    /**
     * State codes for refreshList. Passing videosOnly (1) rebuilds only the videos, and passing
     * imagesOnly (2) rebuilds only the images.
     */
    private int videosOnly = 1;
    private int imagesOnly = 2;

    public AlbumFrag() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "Album");
        // Cached session user whose album refreshList reads; changes re-reads it before each
        // rebuild.
        user = SessionState.getCurrentUser();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View fragView = inflater.inflate(R.layout.frag_album, container, false);
        hideActivityProgress();
        ButterKnife.bind(this, fragView);
        // Registered here and unregistered in onDestroyView, so each view lifetime holds one
        // registration; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        // Views must already be bound, since refreshList sets visibility on the add buttons,
        // pagers and placeholders.
        refreshList(0);
        return fragView;
    }

    /**
     * A state of 0 rebuilds both pagers, 1 rebuilds videos only, and any other value rebuilds
     * images only. An item counts as a video only when its video path is non-empty; everything
     * else goes to images. user.getAlbum() must not return null here, because the loop walks it
     * directly.
     */
    private void refreshList(int changedState) {
        List<MediaItem> mediaItems = user.getAlbum();
        List<MediaItem> images = new ArrayList<>();
        List<MediaItem> videos = new ArrayList<>();
        for (MediaItem item : mediaItems) {
            if (!TextUtils.isEmpty(item.getVideoPath())) {
                videos.add(item);
            } else {
                images.add(item);
            }
        }
        // Button visibility is updated whatever the state code. For example, with 6 images and 2
        // videos, plusImg is hidden and plusVideo is shown.
        if (videos.size() >= 6) {
            plusVideo.setVisibility(View.GONE);
        } else {
            plusVideo.setVisibility(View.VISIBLE);
        }

        if (images.size() >= 6) {
            plusImg.setVisibility(View.GONE);
        } else {
            plusImg.setVisibility(View.VISIBLE);
        }
        if (changedState == 0) {
            loadImages(images);
            loadVideos(videos);
        } else {
            if (changedState == videosOnly) {
                loadVideos(videos);
            } else {
                loadImages(images);
            }
        }
    }

    /**
     * Replaces the image pager's adapter with one AlbumItemFrag per image, in album order. It then
     * shows the pager or, for a null or empty list, hides it and shows the empty placeholder.
     */
    private void loadImages(List<MediaItem> images) {
        if (images != null) {
            imageAdapter = new ItemPagerAdapter(getChildFragmentManager());
            for (MediaItem image : images) {
                imageAdapter.addFragment(AlbumItemFrag.newInstance(image, false));
            }
            imgViewpager.setOffscreenPageLimit(images.size());
            imgViewpager.setAdapter(imageAdapter);
            imgViewpager.setAnimationEnabled(true);
            imgViewpager.setFadeEnabled(true);
            imgViewpager.setFadeFactor(0.6f);
            imgViewpager.addOnPageChangeListener(pageChangeListener);
            imageAdapter.notifyDataSetChanged();
        }
        if (images == null || images.size() <= 0) {
            imageEmpty.setVisibility(View.VISIBLE);
            imgViewpager.setVisibility(View.GONE);
        } else {
            imageEmpty.setVisibility(View.GONE);
            imgViewpager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like loadImages but for videos. Each page is created with isVideo true, which gives it
     * the play overlay and the video placeholder.
     */
    private void loadVideos(List<MediaItem> videos) {
        if (videos != null) {
            videoAdapter = new ItemPagerAdapter(getChildFragmentManager());
            for (MediaItem video : videos) {
                videoAdapter.addFragment(AlbumItemFrag.newInstance(video, true));
            }
            videoViewpager.setOffscreenPageLimit(videos.size());
            videoViewpager.setAdapter(videoAdapter);
            videoViewpager.setAnimationEnabled(true);
            videoViewpager.setFadeEnabled(true);
            videoViewpager.setFadeFactor(0.6f);
            videoViewpager.addOnPageChangeListener(pageChangeListener);
            videoAdapter.notifyDataSetChanged();
        }
        if (videos == null || videos.size() <= 0) {
            videoEmpty.setVisibility(View.VISIBLE);
            videoViewpager.setVisibility(View.GONE);
        } else {
            videoEmpty.setVisibility(View.GONE);
            videoViewpager.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.plus_img)
    public void plusImgClick(View view) {
        // Set before the picker opens because onFileSelected reads it to know what kind of file
        // came back.
        pickingVideo = false;
        pickMedia(false);
    }

    @OnClick(R.id.plus_video)
    public void plusVideoClick(View view) {
        pickingVideo = true;
        pickMedia(true);
    }

    /**
     * Delegates to the base class's image or video selection, matching the flag the caller has
     * just set.
     */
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
            // Restores the flag saved in onSaveInstanceState. Without it, a recreated fragment
            // would default to false and treat a returning video as an image.
            pickingVideo = savedInstanceState.getBoolean(isVideoKey);
        }
    }

    @Override
    public void onFileSelected(File file, String caption) {
        // Reset first, so an image pick never leaves a stale video path for onSuccess to act on.
        pendingVideoPath = null;
        if (pickingVideo) {
            pendingVideoPath = file.getAbsolutePath();
        }

        // A null caption is sent as an empty string.
        if (caption == null) {
            caption = "";
        }
        enqueueCall(RestClient.getInstance(activity).uploadPic(file, caption));
    }

    @OnClick(R.id.close_btn)
    public void closeBtnClick(View view) {
        // Leaves the screen through the activity's back handling.
        activity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no event reaches the fragment after its
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the default posting thread mode, so it runs on whichever thread posts the event.
     * Because it touches views, events must be posted from the main thread.
     */
    @Subscribe
    public void changes(ToggleEvent event) {
        // Re-reads the session user so the rebuild uses its current album.
        user = SessionState.getCurrentUser();

        // A null event, as sent from onSuccess, rebuilds both carousels. A video toggle rebuilds
        // only the videos, and any other toggle rebuilds only the images.
        if (event == null) {
            refreshList(0);
        } else if (event.isVideo) {
            refreshList(videosOnly);
        } else {
            refreshList(imagesOnly);
        }
    }

    /**
     * Returns null when no thumbnail can be made or extraction throws; the exception is only
     * printed.
     */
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
        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one. The posted work runs after the current message, so onSuccess, including its
        // rebuild, finishes before the thumbnail is extracted.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = createVideoThumbnail(path);
                bitmap = scaleBitmap(bitmap);
                // If scaling leaves no bitmap, or no temp file is written, no thumbnail is
                // uploaded and nothing is shown to the user.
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
        // Only UserResponse bodies are handled here; any other body gets only the base handling
        // above.
        if (object instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) object;
            AppUtils.showToast(activity, userResponse.getMessage());
            AppPreferences pref = AppPreferences.getInstance(activity);
            UserDetail profile = userResponse.getData();
            pref.saveUserDetail(profile);
            // A thumbnail is uploaded only when the server returned a video id and a video was
            // picked. The path is cleared before the upload, so a later UserResponse cannot send
            // it again. For example, after an image pick pendingVideoPath is null, so nothing is
            // sent.
            if (!TextUtils.isEmpty(profile.getVideoId()) && !TextUtils.isEmpty(pendingVideoPath)) {
                String videoPath = pendingVideoPath;
                pendingVideoPath = null;
                uploadVideoThumbnail(videoPath, profile.getVideoId());
            }
            // Passing null makes changes rebuild both carousels from the session user.
            changes(null);

        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // Shows the error body together with the HTTP status message of the raw response.
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Holds pages in the order they were added. getItem returns the stored instance instead of
     * creating one, so every page is added before the adapter is set on a pager.
     */
    class ItemPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public ItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }
}
