/*
 * Shows a received gift: the gift type from the intent picks an image that zooms in, and a
 * confetti burst starts after a short delay. A missing gift type sends the user straight to the
 * navigation drawer screen. Back presses and the toolbar up arrow go there too, through
 * onBackPressed.
 */
package com.veldelia.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldelia.R;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.SessionState;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class GiftActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.bg_ani)
    KonfettiView bgAni;
    @BindView(R.id.gift_img)
    ImageView giftImg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionState.setCurrentActivity(this);
        AppUtils.setCurrentScreen(this, "Gift");
        setContentView(R.layout.activity_gift);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        setTitle("Your Gift");

        // Runs 1500 ms later on the konfetti view, and the burst origin is computed then from the
        // view's position and size. Example: a view at 0,0 sized 1080 by 1920 bursts from 540,640.
        bgAni.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchConfetti();
            }
        }, 1500);

        // Without an intent or a non-empty gift type there is nothing to show, so the screen
        // leaves at once.
        if (getIntent() != null) {
            String giftType = getIntent().getStringExtra("Gift_type_arg");
            if (TextUtils.isEmpty(giftType))
                onBackPressed();
            else
                showGift(giftType);
        } else {
            onBackPressed();
        }
    }

    private void launchConfetti() {
        // Fires one burst of 100 rectangles and circles in three theme colors. They are thrown in
        // all directions at speeds 1 to 8 and fade out over a 6 second lifetime.
        bgAni.build()
                .addColors(new int[]{ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.purple), ContextCompat.getColor(this, R.color.colorAccent)})
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 8f)
                .setFadeOutEnabled(true)
                .setTimeToLive(6000L)
                .addShapes(new Shape[]{Shape.RECT, Shape.CIRCLE})
                .addSizes(new Size[]{
                        new Size(12, 5f),
                        new Size(16, 6f)})
                .setPosition(bgAni.getX() + (bgAni.getWidth() / 2), bgAni.getY() + (bgAni.getHeight() / 3))
                .burst(100);
    }

    private void showGift(String giftType) {
        AppUtils.showToast(this, giftType);
        // Matching ignores case. Wine, flower and chocolate get their own image, and any other
        // type, such as perfume, falls through to the fragrance image.
        int imgRes = giftType.equalsIgnoreCase("wine") ? R.drawable.gift_wine
                : giftType.equalsIgnoreCase("flower") ? R.drawable.gift_flower
                : giftType.equalsIgnoreCase("chocolate") ? R.drawable.gift_chocolate : R.drawable.gift_fragnance;
        giftImg.setImageResource(imgRes);

        animateGift();
    }

    private void animateGift() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        giftImg.setVisibility(View.VISIBLE);
        giftImg.startAnimation(anim);
    }

    @Override
    public void onBackPressed() {
        // Back never simply finishes this activity; it always goes to the navigation drawer
        // screen.
        Navigator.goToNavDrawer(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
