package com.veldelia.dialoges;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.ad;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.h.p;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.j.g;
import com.google.android.exoplayer2.k.a.m;
import com.google.android.exoplayer2.k.a.n;
import com.google.android.exoplayer2.k.h;
import com.google.android.exoplayer2.k.l;
import com.google.android.exoplayer2.u;
import com.google.android.exoplayer2.v;
import com.veldelia.R;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.apis.model.MediaResponse;
import com.veldelia.apis.model.UserProfile2;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;
import com.veldelia.apis.RestClient;
import com.veldelia.events.ToggleEvent;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

import retrofit2.Response;

/**
 * Full-screen dialog that plays one album video with its own control bar and can delete the album
 * item through the API.
 */
public class AlbumVideoDialog extends BaseFullDialog {

    public static final String CLASS_NAME = "com.veldelia.dialoges.AlbumVideoDialog";

    @BindView
    View defaultImg;
    @BindView
    View progressBar;
    @BindView
    SurfaceView svPlayer;
    @BindView
    ImageButton rew;
    @BindView
    ImageButton btnPlay;
    @BindView
    ImageButton ffwd;
    @BindView
    TextView timeCurrent;
    @BindView
    SeekBar mediacontrollerProgress;
    @BindView
    TextView playerEndTime;
    @BindView
    ImageButton fullscreen;
    @BindView
    LinearLayout linMediaController;
    @BindView
    View playerFrameLayout;
    @BindView
    TextView removeTv;

    private MediaItem albumData;

    private UserProfile2 userData;

    /**
     * Created lazily by preparePlayer; stays null when there is no video path, so every player use
     * outside the set-up path is guarded or runs only after playVideo.
     */
    private ac player;

    private Handler handler;

    private boolean autoPlay = true;

    private boolean isPlaying = false;

    private boolean controlsShown = true;

    /**
     * Sent as the HTTP user agent by the data source factory for every media request.
     */
    private String userAgent = "wwm_android";

    private StringBuilder formatBuilder;
    private Formatter formatter;

    /**
     * Read from the "controls_visible" argument; decides only whether the remove action is shown.
     */
    private boolean controlsVisible;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userData = SessionState.getCurrentUser();
        // Keeps the screen on while the dialog exists; the flag is added to the host activity's
        // window, not the dialog's.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new Handler();
    }

    /**
     * The media item and the remove-visibility flag travel in the arguments bundle so they survive
     * the fragment being recreated.
     */
    public static AlbumVideoDialog newInstance(MediaItem albumData, boolean controlTabVisible) {
        AlbumVideoDialog dialog = new AlbumVideoDialog();
        Bundle args = new Bundle();
        args.putParcelable("user_album_data", albumData);
        args.putBoolean("controls_visible", controlTabVisible);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void configureLayout(IndexCallback configuration) {
        configuration.onIndex(R.layout.dialog_album_video);
    }

    @Override
    protected void initViews() {
        // Arguments are read here rather than in onCreate because the bound views must exist
        // before their visibility is set.
        albumData = getArguments().getParcelable("user_album_data");
        controlsVisible = getArguments().getBoolean("controls_visible");
        if(controlsVisible){
            removeTv.setVisibility(View.VISIBLE);
        }else {
            removeTv.setVisibility(View.GONE);
        }
        String videoUrl = null;
        // A null item or an empty path both fall through to the error branch below.
        if (albumData != null && !TextUtils.isEmpty(albumData.getVideoPath()) ) {
            videoUrl = albumData.getVideoPath();
        }
        if (videoUrl == null) {
            AppUtils.showToast(activity, "Someting went wrong to play this video");
            linMediaController.setVisibility(View.GONE);
            // progressFl comes from the base class binding and may be absent from this layout;
            // here it is used as the placeholder panel when nothing can play.
            progressFl.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            playVideo(videoUrl);
            // playVideo always creates the player, so this block runs whenever a URL exists and
            // autoPlay stays true.
            if (autoPlay && player != null) {
                player.a(true);
                player.a(1);
                isPlaying = true;
                startProgressUpdates();
            }
        }
    }

    @OnClick
    public void crossClick(View view) {
        dismissDialog(false);
    }

    @OnClick
    public void removeClick(View view) {
        // Success is handled in onSuccess2, which updates the stored album and closes the dialog.
        callApi(RestClient.getInstance(activity).deleteAlbumPic(albumData.getAlbumId()));
    }

    private void playVideo(String videoUrl) {

        // The load-error listener is empty, so a failed download is never reported to the user
        // from here.
        f mediaSource = new f(
                Uri.parse(videoUrl),
                createCacheDataSourceFactory(false),
                new com.google.android.exoplayer2.e.c_2(), handler, new f.a_2() {
            @Override
            public void a(IOException e) {
            }
        });

        preparePlayer(mediaSource);
    }

    // Data sources read through a disk cache in the app's cache directory
    private h.a_2 createCacheDataSourceFactory(final boolean online) {
        return new h.a_2() {
            @Override
            public h a() {
                // Cache limited to 1024 * 1024 * 100 bytes = 100 MB in the "media_cache" folder.
                m cache = new m(1024L * 1024L * 100L);
                // A new cache object is built each time the factory creates a data source; they
                // all point at the same folder.
                n simpleCache = new n(new File(activity.getCacheDir(), "media_cache"), cache);
                // Reads are served from the cache first; 1024 * 1024 * 10 = 10 MB is passed as the
                // size limit for cached data.
                return new com.google.android.exoplayer2.k.a.c_2(simpleCache, createDataSourceFactory(online).a(), 3, 1024L * 1024L * 10L);
            }
        };
    }

    /**
     * The online flag is accepted but has no effect on the factory that is returned.
     */
    private h.a_2 createDataSourceFactory(boolean online) {
        return new com.google.android.exoplayer2.k.n(activity, userAgent, new l());
    }

    private void preparePlayer(com.google.android.exoplayer2.h.h mediaSource) {
        // The player is built once and reused; a second call only swaps the media source.
        if (player == null) {
            com.google.android.exoplayer2.j.a_2.a_3 factory = new com.google.android.exoplayer2.j.a_2.a_3(new l());
            com.google.android.exoplayer2.j.c_2 trackSelector = new com.google.android.exoplayer2.j.c_2(factory);

            player = h_2.a(activity, trackSelector);

            player.a(new v.a_2() {
                @Override
                public void a(ad timeline, Object manifest, int reason) {

                }

                @Override
                public void a(p trackGroups, g trackSelections) {

                }

                @Override
                public void a(boolean isLoading) {

                }

                @Override
                public void a(boolean playWhenReady, int playbackState) {
                    // Only two states are acted on: 3 hides the loading panel and the placeholder
                    // image, 2 shows the panel again.
                    switch (playbackState) {
                        case 3:
                            // The callback can arrive after the views were unbound on dismiss, so
                            // the bound view is checked first.
                            if (progressFl != null) {
                                progressFl.setVisibility(View.GONE);
                                defaultImg.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            if (progressFl != null) {
                                progressFl.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void a_(int i) {

                }

                @Override
                public void a() {

                }

                @Override
                public void a(f_2 error) {

                }

                @Override
                public void b(int i) {

                }

                @Override
                public void a(u parameters) {

                }
            });
        }

        player.a(mediaSource);
        player.a(svPlayer);
        player.a(true);

        // Listeners need the player, so the controls are wired only after it exists.
        setupToolbar();
    }

    private void setupToolbar() {
        setupSurfaceClick();
        setupPlayButton();
        setupSeekBar();
        setupFastForward();
        setupRewind();
    }

    private void setupSurfaceClick() {
        svPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });
    }

    /**
     * Turns milliseconds into "m:ss" style text; 3725000 ms gives "1:02:05", and 65000 ms gives
     * "01:05".
     */
    private String formatTime(int timeMs) {
        // A fresh builder and formatter are made on every call, so the setLength reset that
        // follows has nothing to clear.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        int seconds = timeMs / 1000;
        int s = seconds % 60;
        int m = (seconds / 60) % 60;
        int h = seconds / 3600;
        formatBuilder.setLength(0);
        return h > 0 ? formatter.format("%d:%02d:%02d", h, m, s).toString() : formatter.format("%02d:%02d", m, s).toString();
    }

    /**
     * Refreshes the seek bar and time labels once a second while isPlaying is true; each call
     * posts a new loop, so repeated calls can run loops side by side.
     */
    private void startProgressUpdates() {
        mediacontrollerProgress.setProgress(0);
        // Setting max to 0 first forces the seek bar to apply the new maximum even if it equals
        // the old one.
        mediacontrollerProgress.setMax(0);
        // The seek bar works in whole seconds: duration in ms divided by 1000.
        mediacontrollerProgress.setMax((int) this.player.d() / 1000);

        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loop stops by not posting again once playback is paused or the player is
                // gone.
                if (player != null && isPlaying) {
                    // Becomes null after unbinding, which also ends the loop.
                    if (mediacontrollerProgress != null) {
                        mediacontrollerProgress.setMax(0);
                        mediacontrollerProgress.setMax((int) player.d() / 1000);
                        int mCurrentPosition = (int) player.e() / 1000;
                        mediacontrollerProgress.setProgress(mCurrentPosition);
                        timeCurrent.setText(formatTime((int) player.e()));
                        playerEndTime.setText(formatTime((int) player.d()));
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        });
    }

    private void setupSeekBar() {
        mediacontrollerProgress.requestFocus();
        mediacontrollerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores changes made by the progress loop, so only user drags seek.
                if (!fromUser) {
                    return;
                }
                // Seek bar units are seconds; multiplied by 1000 to give the player a position in
                // ms.
                player.a((long) (progress * 1000));
            }
        });
        mediacontrollerProgress.setMax(0);
        mediacontrollerProgress.setMax((int) player.d() / 1000);
    }

    private void toggleControls() {
        if (controlsShown) {
            hideControls();
            controlsShown = false;
        } else {
            showControls();
            controlsShown = true;
            // The progress loop is restarted when the controls come back.
            startProgressUpdates();
        }
    }

    private void showControls() {
        linMediaController.setVisibility(View.VISIBLE);
    }

    private void hideControls() {
        linMediaController.setVisibility(View.GONE);
    }

    private void setupPlayButton() {
        btnPlay.requestFocus();
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    btnPlay.setImageResource(R.drawable.play_icon);
                    player.a(false);
                    isPlaying = false;
                } else {
                    btnPlay.setImageResource(R.drawable.pause_icon);
                    player.a(true);
                    isPlaying = true;
                    startProgressUpdates();
                }
            }
        });
    }
    private void setupRewind() {
        rew.requestFocus();
        rew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips back 10 s; no lower bound is applied here, so a position near the start
                // can become negative.
                player.a(player.e() - 10000);
            }
        });
    }
    private void setupFastForward() {
        ffwd.requestFocus();
        ffwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips forward 10 s with no clamp to the duration.
                player.a(player.e() + 10000);
            }
        });
    }

    /**
     * Pauses when the dialog leaves the foreground and resets the button so it shows play.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            if (btnPlay != null) {
                btnPlay.setImageResource(R.drawable.play_icon);
            }
            player.a(false);
            isPlaying = false;
        }
    }

    @Override
    protected void dismissDialog(boolean isPositive) {
        super.dismissDialog(isPositive);
        if(player != null) {
            player.a(false);
            // player is not set to null after release, so the release can run twice when both
            // dismiss paths fire.
            player.a();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(player != null) {
            player.a(false);
            player.a();
        }
    }

    @Override
    public void onSuccess2(Response response) {
        super.onSuccess2(response);
        // Skip the result if the views are already unbound, for example after the dialog was
        // dismissed.
        if(removeTv == null) return;
        Object body = response.body();
        if(body instanceof MediaResponse){
            MediaResponse responseMsg = (MediaResponse)body;
            // Replaces the cached album with the list the server returns and saves it, so other
            // screens see the removal.
            userData.setAlbum(responseMsg.getData());
            AppPreferences.getInstance(activity).saveUserDetail(userData);
            AppUtils.showToast(activity,responseMsg.getMessage());
            ToggleEvent event = new ToggleEvent(true);
            // Posts a ToggleEvent so listeners elsewhere refresh before the dialog closes.
            org.greenrobot.eventbus.c_2.a().c(event);
            dismissDialog(false);
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        AppUtils.showApiError(response.errorBody(),response.raw().message());
    }
}
