/*
 * Lets the user keep a slice of a video by entering start and end times in whole seconds. onCreate
 * reads the duration and rotation from the file and fills the fields with 0 and the rounded-up
 * length. saveClick checks the input and either returns the original path, rejects the range, or
 * runs trim on a background task. trim copies the encoded samples straight into a new MP4 in the
 * cache directory, and finishWithResult hands the resulting path back to the caller.
 */
package com.veldelia.videoTrimmer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldelia.R;
import com.veldelia.helpers.AppUtils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Keeps the part of a video between the two times entered (in seconds) and returns the path of
 * the result as "video_result". When the whole video is kept, its own path is returned unchanged.
 * The video's path comes in as "EXTRA_VIDEO_PATH"; without one the screen closes at once.
 */
public class TrimmerActivity extends Activity {

    private String videoPath;
    private long durationMs;
    private int rotation;
    private EditText startEt;
    private EditText endEt;
    private View saveBtn;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        startEt = (EditText) findViewById(R.id.trim_start_et);
        endEt = (EditText) findViewById(R.id.trim_end_et);
        saveBtn = findViewById(R.id.trim_save);
        progress = findViewById(R.id.trim_progress);

        readMetadata();
        // Rounds up so a partial second counts: 12500 ms shows as 13 s, which also becomes the
        // default end.
        long seconds = (durationMs + 999) / 1000;
        ((TextView) findViewById(R.id.trim_info_tv)).setText("Video length: " + seconds + " s");
        startEt.setText("0");
        endEt.setText(String.valueOf(seconds));
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClick();
            }
        });
    }

    private void readMetadata() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String angle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Missing values fall back to 0; a parse failure is caught below and leaves both
            // fields at 0.
            durationMs = duration == null ? 0 : Long.parseLong(duration);
            rotation = angle == null ? 0 : Integer.parseInt(angle);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long seconds(EditText field) {
        String text = field.getText().toString().trim();
        // An empty field counts as 0; any other text that is not a whole number makes parseLong
        // throw NumberFormatException to the caller.
        return TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
    }

    private void saveClick() {
        final long startMs = seconds(startEt) * 1000;
        final long endMs = seconds(endEt) * 1000;
        // The whole clip is kept when the start is 0 and the end reaches the duration; with the
        // rounded-up default end (13000 ms against 12500 ms), no copy is made and the source path
        // is returned.
        if (startMs <= 0 && endMs >= durationMs) {
            finishWithResult(videoPath);
            return;
        }
        // Values are already in milliseconds here, so a start of 5 and an end of 5 are rejected as
        // an empty range.
        if (endMs <= startMs) {
            AppUtils.showToast(this, "The end must come after the start");
            return;
        }
        // Disabled while trimming so a second task cannot start; the button and progress are
        // restored only on failure, because success closes the screen.
        saveBtn.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        // The timestamped name keeps each trim in the cache directory from overwriting an earlier
        // one.
        final File output = new File(getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Milliseconds become microseconds, the unit MediaExtractor and MediaMuxer
                    // use: 5000 ms becomes 5,000,000 us.
                    trim(videoPath, output.getPath(), startMs * 1000, endMs * 1000, rotation);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean trimmed) {
                if (trimmed) {
                    finishWithResult(output.getPath());
                } else {
                    saveBtn.setEnabled(true);
                    progress.setVisibility(View.GONE);
                    AppUtils.showToast(TrimmerActivity.this, "Sorry! The video could not be trimmed");
                }
            }
        }.execute();
    }

    private void finishWithResult(String path) {
        Intent data = new Intent();
        data.putExtra("video_result", path);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Copies the samples of every track from the sync frame at or before startUs up to endUs into
     * a new MP4 file, without re-encoding.
     */
    private static void trim(String source, String destination, long startUs, long endUs, int rotation) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(source);
        MediaMuxer muxer = new MediaMuxer(destination, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int[] tracks = new int[extractor.getTrackCount()];
        int bufferSize = 1024 * 1024;
        // Every track is selected and added to the muxer; tracks[i] holds the muxer index for
        // extractor track i, looked up for each sample through getSampleTrackIndex().
        for (int i = 0; i < tracks.length; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            extractor.selectTrack(i);
            tracks[i] = muxer.addTrack(format);
            // The buffer must hold the largest sample; it starts at 1 MiB and grows to any larger
            // maximum input size a track declares.
            if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
        }
        // Set before muxer.start(), carrying the source's rotation so the copy is shown the same
        // way up.
        muxer.setOrientationHint(rotation);
        // Starting at the sync frame at or before the start keeps the first frame decodable, so
        // the output may begin slightly earlier than requested.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        muxer.start();
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            info.offset = 0;
            info.size = extractor.readSampleData(buffer, 0);
            // Stops at end of stream (negative size) or at the first sample past endUs; samples of
            // all tracks come interleaved, so the first of any track to pass the end stops the
            // copy.
            if (info.size < 0 || extractor.getSampleTime() > endUs) {
                break;
            }
            info.presentationTimeUs = extractor.getSampleTime();
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
            extractor.advance();
        }
        // stop() finishes writing the MP4 and comes before release().
        muxer.stop();
        muxer.release();
        extractor.release();
    }
}
