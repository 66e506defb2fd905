/*
 * Shows one album video full screen, streamed through a shared disk cache into an ExoPlayer drawn
 * on a SurfaceView, with its own play, seek, rewind and fast-forward controls and an optional
 * remove action. initViews reads the arguments set by newInstance and builds the player through
 * playVideo and preparePlayer, and preparePlayer wires the controls only after the player exists.
 * A one-second Handler loop copies the player position into the seek bar and time labels while
 * isPlaying is true; the play button, onPause and toggleControls change that flag. Remove calls
 * the delete API, and onSuccess stores the returned album, posts a ToggleEvent and closes the
 * dialog.
 */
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

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.veldelia.R;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.apis.model.MediaResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;
import com.veldelia.apis.RestClient;
import com.veldelia.events.ToggleEvent;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import retrofit2.Response;

public class AlbumVideoDialog extends BaseFullDialog {

    /**
     * Fully qualified class name kept as a constant string.
     */
    public static final String CLASS_NAME = "com.veldelia.dialoges.AlbumVideoDialog";

    @BindView(R.id.default_img)
    View defaultImg;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.sv_player)
    SurfaceView svPlayer;
    @BindView(R.id.rew)
    ImageButton rew;
    @BindView(R.id.btnPlay)
    ImageButton btnPlay;
    @BindView(R.id.ffwd)
    ImageButton ffwd;
    @BindView(R.id.time_current)
    TextView timeCurrent;
    @BindView(R.id.mediacontroller_progress)
    SeekBar mediacontrollerProgress;
    @BindView(R.id.player_end_time)
    TextView playerEndTime;
    @BindView(R.id.fullscreen)
    ImageButton fullscreen;
    @BindView(R.id.lin_media_controller)
    LinearLayout linMediaController;
    @BindView(R.id.player_frame_layout)
    View playerFrameLayout;
    @BindView(R.id.remove_tv)
    TextView removeTv;

    private MediaItem albumData;

    private UserDetail userData;

    private SimpleExoPlayer player;

    private Handler handler;

    /**
     * Read only in initViews: when true, playback starts at once and the video loops.
     */
    private boolean autoPlay = true;

    /**
     * Tracks whether the user wants playback running; the progress loop stops on its next tick
     * once this is false.
     */
    private boolean isPlaying = false;

    /**
     * Starts true because the controller bar is visible when the layout opens; toggleControls
     * flips it on each surface tap.
     */
    private boolean controlsShown = true;

    /**
     * Sent as the user agent by the network data source that createDataSourceFactory builds.
     */
    private String userAgent = "wwm_android";

    /**
     * Replaced by formatTime on every call, so neither field carries state between calls.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    /**
     * Copied from the "controls_visible" argument; it decides whether the remove button shows.
     */
    private boolean controlsVisible;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session user whose album list onSuccess replaces after a delete.
        userData = SessionState.getCurrentUser();
        // Keeps the screen on while the dialog exists; the flag is added to the host activity's
        // window, not the dialog's, and cleared again in onDismiss.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Replaced again by startProgressUpdates, which posts its loop on a fresh Handler.
        handler = new Handler();
    }

    /**
     * Builds the dialog with its arguments in a Bundle, so initViews can read them back with the
     * same two keys.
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
        // Arguments must have been set through newInstance; without them getArguments() is null
        // and this throws.
        albumData = getArguments().getParcelable("user_album_data");
        controlsVisible = getArguments().getBoolean("controls_visible");
        if(controlsVisible){
            removeTv.setVisibility(View.VISIBLE);
        }else {
            removeTv.setVisibility(View.GONE);
        }
        // Stays null when there is no item or its video path is null or empty, which takes the
        // error branch.
        String videoUrl = null;
        if (albumData != null && !TextUtils.isEmpty(albumData.getVideoPath()) ) {
            videoUrl = albumData.getVideoPath();
        }
        if (videoUrl == null) {
            AppUtils.showToast(activity, "Someting went wrong to play this video");
            // The error branch hides the controls and shows the loading panel with its spinner
            // hidden, leaving an empty panel over the placeholder.
            linMediaController.setVisibility(View.GONE);
            progressFl.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            // playVideo creates the player synchronously, so the check below normally finds it
            // non-null.
            playVideo(videoUrl);
            if (autoPlay && player != null) {
                player.setPlayWhenReady(true);
                // REPEAT_MODE_ONE restarts the same video at its end, so the state never reaches a
                // finished screen.
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
                isPlaying = true;
                startProgressUpdates();
            }
        }
    }

    @OnClick(R.id.cross_img)
    public void crossClick(View view) {
        // Closes without finishing the host; dismissDialog below also stops and releases the
        // player.
        dismissDialog(false);
    }

    @OnClick(R.id.remove_tv)
    public void removeClick(View view) {
        // Success is handled in onSuccess, which updates the stored album and closes the dialog.
        callApi(RestClient.getInstance(activity).deleteAlbumPic(albumData.getAlbumId()));
    }

    private void playVideo(String videoUrl) {

        // No load-error listener is set, so a failed download is never reported to the user
        // from here.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                createCacheDataSourceFactory(false),
                new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory())
                .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(Uri.parse(videoUrl)));

        preparePlayer(mediaSource);
    }

    /**
     * Static, so one cache lives for the whole process and is shared by every instance of this
     * dialog.
     */
    private static SimpleCache simpleCache;

    // Data sources read through a disk cache in the app's cache directory
    private DataSource.Factory createCacheDataSourceFactory(final boolean online) {
        return new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                // LRU eviction caps the cache at 1024 * 1024 * 100 = 104,857,600 bytes (100 MB);
                // the evictor made here is used only by the call that first creates the cache.
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(1024L * 1024L * 100L);
                // One cache object serves every data source: a folder takes only one SimpleCache.
                if (simpleCache == null)
                    simpleCache = new SimpleCache(new File(activity.getCacheDir(), "media_cache"), evictor, new ExoDatabaseProvider(activity.getApplicationContext()));
                // Network reads go through the upstream source, cached bytes are read with
                // FileDataSource, and the sink writes cache files of at most 10 MB each; with
                // FLAG_IGNORE_CACHE_ON_ERROR a cache error sends reads straight to the network.
                return new com.google.android.exoplayer2.upstream.cache.CacheDataSource(simpleCache, createDataSourceFactory(online).createDataSource(),
                        new com.google.android.exoplayer2.upstream.FileDataSource(), new com.google.android.exoplayer2.upstream.cache.CacheDataSink(simpleCache, 1024L * 1024L * 10L), CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
            }
        };
    }

    private DataSource.Factory createDataSourceFactory(boolean online) {
        // Plain HTTP-capable source with a fresh bandwidth meter on each call; it is the upstream
        // that the cache data source fills from.
        return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(activity, userAgent, new DefaultBandwidthMeter());
    }

    /**
     * Creates the player and its listener only on the first call; later calls reuse it and just
     * swap the media source.
     */
    private void preparePlayer(com.google.android.exoplayer2.source.MediaSource mediaSource) {
        if (player == null) {
            // Adaptive selection lets the track selector switch between quality variants by
            // measured bandwidth.
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory factory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(activity, factory);

            player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();

            player.addListener(new Player.Listener() {
                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Only two states are acted on: STATE_READY hides the loading panel and the
                    // placeholder image, STATE_BUFFERING shows the panel again.
                    switch (playbackState) {
                        case Player.STATE_READY:
                            if (progressFl != null) {
                                progressFl.setVisibility(View.GONE);
                                defaultImg.setVisibility(View.GONE);
                            }
                            break;
                        case Player.STATE_BUFFERING:
                            if (progressFl != null) {
                                progressFl.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // The video cannot play: the message as when there is no video, and the
                    // placeholder image stays without the loading panel, spinner or controls.
                    if (progressFl != null) {
                        AppUtils.showToast(activity, "Someting went wrong to play this video");
                        progressFl.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        linMediaController.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters parameters) {

                }
            });
        }

        // Source, prepare, surface, then play-when-ready: the player starts once it has buffered
        // enough, not at this call.
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setVideoSurfaceView(svPlayer);
        player.setPlayWhenReady(true);

        // Must follow player creation, because the seek bar setup reads player.getDuration().
        setupControls();
    }

    private void setupControls() {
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
     * Splits milliseconds into h:mm:ss, or mm:ss under one hour; 3,725,000 ms gives 3725 s, so
     * h=1, m=2, s=5 and "1:02:05", while 65,000 ms gives "01:05".
     */
    private String formatTime(int timeMs) {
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
     * The seek bar works in whole seconds: a 125,000 ms video gets max 125.
     */
    private void startProgressUpdates() {
        mediacontrollerProgress.setProgress(0);
        mediacontrollerProgress.setMax(0);
        mediacontrollerProgress.setMax((int) this.player.getDuration() / 1000);

        handler = new Handler();
        // The runnable reschedules itself every 1000 ms and stops once the player is gone,
        // isPlaying is false or the seek bar is unbound.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && isPlaying) {
                    if (mediacontrollerProgress != null) {
                        mediacontrollerProgress.setMax(0);
                        mediacontrollerProgress.setMax((int) player.getDuration() / 1000);
                        int currentPosition = (int) player.getCurrentPosition() / 1000;
                        mediacontrollerProgress.setProgress(currentPosition);
                        // Labels use milliseconds, so they show exact time while the bar moves in
                        // one-second steps.
                        timeCurrent.setText(formatTime((int) player.getCurrentPosition()));
                        playerEndTime.setText(formatTime((int) player.getDuration()));
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        });
    }

    /**
     * Seeks only on user drags; the progress loop's own setProgress calls arrive with fromUser
     * false and are ignored, so they cause no seek.
     */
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
                if (!fromUser) {
                    return;
                }
                // Seek bar units are seconds: dragging to 42 seeks to 42,000 ms.
                player.seekTo(progress * 1000);
            }
        });
        mediacontrollerProgress.setMax(0);
        mediacontrollerProgress.setMax((int) player.getDuration() / 1000);
    }

    /**
     * A tap on the surface hides or shows the controller bar; showing it also restarts the
     * progress loop so the labels are current.
     */
    private void toggleControls() {
        if (controlsShown) {
            hideControls();
            controlsShown = false;
        } else {
            showControls();
            controlsShown = true;
            startProgressUpdates();
        }
    }

    private void showControls() {
        linMediaController.setVisibility(View.VISIBLE);
    }

    private void hideControls() {
        linMediaController.setVisibility(View.GONE);
    }

    /**
     * The icon shows the action a tap will take: play_icon while paused, pause_icon while playing.
     */
    private void setupPlayButton() {
        btnPlay.requestFocus();
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    btnPlay.setImageResource(R.drawable.play_icon);
                    player.setPlayWhenReady(false);
                    isPlaying = false;
                } else {
                    btnPlay.setImageResource(R.drawable.pause_icon);
                    player.setPlayWhenReady(true);
                    isPlaying = true;
                    // The loop stopped when isPlaying went false, so resuming has to start it
                    // again.
                    startProgressUpdates();
                }
            }
        });
    }
    /**
     * Rewind and fast-forward jump 10,000 ms (10 seconds) from the current position.
     */
    private void setupRewind() {
        rew.requestFocus();
        rew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekTo(player.getCurrentPosition() - 10000);
            }
        });
    }
    private void setupFastForward() {
        ffwd.requestFocus();
        ffwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekTo(player.getCurrentPosition() + 10000);
            }
        });
    }

    /**
     * Pauses when the dialog leaves the foreground and resets the icon; clearing isPlaying ends
     * the progress loop on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            if (btnPlay != null) {
                btnPlay.setImageResource(R.drawable.play_icon);
            }
            player.setPlayWhenReady(false);
            isPlaying = false;
        }
    }

    /**
     * Closing through this path stops and releases the player after the parent dismissal.
     */
    @Override
    protected void dismissDialog(boolean finishHost) {
        super.dismissDialog(finishHost);
        if(player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }
    }

    /**
     * Clears the keep-screen-on flag added in onCreate and releases the player, whatever way the
     * dialog was dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }
    }

    /**
     * Handles the delete-album reply after the parent hides the progress indicators.
     */
    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        // A null removeTv means the views are already unbound, so nothing more is done.
        if(removeTv == null) return;
        Object body = response.body();
        if(body instanceof MediaResponse){
            MediaResponse responseMsg = (MediaResponse)body;
            // The response's data replaces the user's album and is saved to preferences so the
            // stored session matches the server.
            userData.setAlbum(responseMsg.getData());
            AppPreferences.getInstance(activity).saveUserDetail(userData);
            AppUtils.showToast(activity,responseMsg.getMessage());
            // Posted on the default EventBus so other screens can react to the changed album
            // before this dialog closes.
            ToggleEvent event = new ToggleEvent(true);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            dismissDialog(false);
        }
    }

    /**
     * After the parent's handling, including logout on 401, the error body and HTTP message go to
     * AppUtils for display.
     */
    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        AppUtils.showErrorBody(response.errorBody(),response.raw().message());
    }
}
