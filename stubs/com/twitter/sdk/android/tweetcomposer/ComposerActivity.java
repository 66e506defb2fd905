// Stand-in for Twitter Kit: com.twitter.sdk.android.tweetcomposer.ComposerActivity.
// Shows the tweet for the session's user to edit, then, as the kit does, tells the app by
// broadcast (to its own package): Tweet sends UPLOAD_SUCCESS with EXTRA_TWEET_ID, or UPLOAD_FAILURE
// with EXTRA_RETRY_INTENT when the user already posted the same text (Twitter refuses duplicate
// statuses); closing sends TWEET_COMPOSE_CANCEL. There is no Twitter service: the posted tweets
// are kept for the process only.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashSet;
import java.util.Set;

/**
 * Tweet ids here come from the clock, or one above the last id when the clock has not passed it,
 * whereas the kit's tweet ids are assigned by Twitter.
 */
public class ComposerActivity extends Activity {
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    private static final Set<String> posted = new HashSet<>();
    private static long lastTweetId;

    private boolean sent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView user = new TextView(this);
        user.setText("@" + getIntent().getStringExtra(EXTRA_USER_NAME));
        layout.addView(user);
        final EditText text = new EditText(this);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        layout.addView(text);
        Button tweet = new Button(this);
        tweet.setText("Tweet");
        layout.addView(tweet);
        setContentView(layout);

        tweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = text.getText().toString().trim();
                // Only an empty text is refused here; the kit's composer also counts characters
                // and keeps Tweet disabled past the length limit.
                if (status.isEmpty()) {
                    return;
                }
                Intent result;
                synchronized (posted) {
                    if (posted.add(getIntent().getLongExtra(EXTRA_USER_ID, 0) + "\n" + status)) {
                        lastTweetId = Math.max(System.currentTimeMillis(), lastTweetId + 1);
                        result = new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")
                                .putExtra("EXTRA_TWEET_ID", lastTweetId);
                    } else {
                        result = new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE")
                                .putExtra("EXTRA_RETRY_INTENT", new Intent(getIntent()).putExtra(EXTRA_TEXT, status));
                    }
                }
                sent = true;
                sendBroadcast(result.setPackage(getPackageName()));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (!sent && isFinishing()) {
            sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL").setPackage(getPackageName()));
        }
        super.onDestroy();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private String hashtags;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("TwitterSession must not be null");
            }
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder hashtags(String... hashtags) {
            StringBuilder sb = new StringBuilder();
            for (String hashtag : hashtags) {
                sb.append(' ').append(hashtag);
            }
            this.hashtags = sb.toString();
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_USER_ID, session.getUserId())
                    .putExtra(EXTRA_USER_NAME, session.getUserName())
                    .putExtra(EXTRA_TEXT, (text != null ? text : "") + (hashtags != null ? hashtags : ""));
        }
    }
}
