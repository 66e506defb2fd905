/*
 * Fills the home grid: the first cell is an advert and every other cell is a user profile.
 * Position 0 maps to AdHolder and each later position p maps to users[p - 1], so the item count is
 * always one more than the user list. setUsers redraws every cell, while setAd redraws only the ad
 * cell. User cells carry their adapter position as a tag and open the profile, the wink dialog or
 * the gift dialog. A tap on the ad image opens the ad's external link or shows a toast.
 */
package com.veldelia.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.veldelia.R;
import com.veldelia.apis.model.Banner;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentActivity activity;
    private ArrayList<UserProfile> users;
    private Banner ad;
    /**
     * Height in pixels given to the ad card, computed once in the constructor from the screen
     * width.
     */
    private int gridItemWidth;

    public HomeAdapter(FragmentActivity activity) {
        this.activity = activity;
        users = new ArrayList<>();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;

        // Half the screen width minus twice 10 dp; e.g. a 1080 px wide screen where dpToPx returns
        // 30 gives 540 - 60 = 480 px.
        gridItemWidth = (screenWidth / 2) - AppUtils.dpToPx(activity, 10) * 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type equals position; position 0 is the ad card
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_first, parent, false);
            return new AdHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_other, parent, false);
            return new PersonHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AdHolder) {
            AdHolder adHolder = (AdHolder) holder;
            // Width fills the parent and height is gridItemWidth; LinearLayout.LayoutParams assume
            // the card's parent is a LinearLayout.
            adHolder.cardView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridItemWidth));

            loadAdImage(adHolder.adImage);
        } else {
            // User rows are shifted by one because of the ad at position 0
            UserProfile userProfile = users.get(position - 1);

            PersonHolder personHolder = (PersonHolder) holder;
            personHolder.nameText.setText(userProfile.getFName());

            int jobStatus = userProfile.getJobStatus();
            String professionText = "Not Specified";

            // jobStatus 1 shows "Student" and 2 shows "Working"; any other value, including 0 or a
            // negative, keeps "Not Specified".
            if (jobStatus == 1) {
                professionText = "Student";

            } else if (jobStatus == 2) {

                professionText = "Working";
            }
            personHolder.professionText.setText(professionText);

            String gender = userProfile.getGender();
            boolean isMale = false;

            // Only a case-insensitive "male" counts as male; null, empty or any other value gives
            // the girl_dash placeholder.
            if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("male")) {
                isMale = true;
            }
            loadAvatar(userProfile.getProfilePic(), personHolder.avatar, isMale);
            // The tags hold the adapter position, not the users index; the click listener
            // subtracts one again.
            personHolder.container.setTag(position);
            personHolder.giftButton.setTag(position);
            personHolder.winkButton.setTag(position);

            // The drawable sits at the end of the name: green for favorites, grey otherwise. Both
            // branches set it, so a rebound view never keeps the previous one.
            if (userProfile.isFavorite()) {
                personHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_green, 0);
            } else {
                personHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_grey, 0);
            }


        }
    }

    @Override
    public int getItemViewType(int position) {
        // This is how onCreateViewHolder tells the ad cell (type 0) from user cells; each position
        // also gets its own holder pool.
        return position;
    }

    @Override
    public int getItemCount() {
        // The extra cell is the ad, so an empty user list still gives a count of 1; setUsers must
        // not be given null, since size() is called here.
        return users.size() + 1;
    }

    private void loadAvatar(String avatarPath, ImageView avatar, boolean isMale) {

        if (TextUtils.isEmpty(avatarPath)) {
            // Picasso does not accept an empty path string, so a fixed non-empty path is loaded,
            // with the dashed gender placeholder used while loading and on error.
            avatarPath = "dummy";
        }

        int placeholder = R.drawable.boy_dash;
        if (!isMale) {
            placeholder = R.drawable.girl_dash;
        }

        Picasso.with(activity)
                .load(avatarPath)
                .fit()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .into(avatar);
    }

    private void loadAdImage(ImageView adImage) {

        String adImagePath = "dummy";

        // The square image is used only when an ad is set and has a non-empty square image;
        // otherwise the fixed path is loaded, with ad_default as placeholder and error image.
        if (ad != null && !TextUtils.isEmpty(ad.getImageSquare())) {
            adImagePath = ad.getImageSquare();
        }


        Picasso.with(activity)
                .load(adImagePath)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ad_default)
                .error(R.drawable.ad_default)
                .into(adImage);
    }

    public void setUsers(ArrayList<UserProfile> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setAd(Banner ad) {
        this.ad = ad;
        // Only cell 0 is rebound, so user cells are not redrawn when the ad arrives.
        notifyItemChanged(0);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null) {
                return;
            }

            int id = view.getId();

            int position = (int) view.getTag();
            // Valid positions run from 1 to users.size(): with 3 users, tag 3 maps to users[2] and
            // tag 4 is rejected.
            if (users == null || users.size() == 0 || users.size() < position) {
                return;
            }

            // Position 0 is the ad cell, whose taps go to adClickListener instead.
            if (position == 0) {
                return;
            }

            UserProfile user = users.get(position - 1);

            // main_item is the whole cell container. Wink needs only the user id, while gift needs
            // the UserDetail built below.
            if (id == R.id.main_item) {
                Navigator.openUserProfile(activity, user);
            } else if (id == R.id.wink_img) {
                Navigator.showBottomWinkDialog(activity, user.getUserId());
            } else if (id == R.id.gift_img) {

                // The gift dialog takes a UserDetail, so only the id and first name are copied
                // across.
                UserDetail userDetail = new UserDetail();
                userDetail.setUserId(user.getUserId());
                userDetail.setFName(user.getFName());
                Navigator.showBottomGiftDialog(activity, userDetail);
            }

        }
    };

    class PersonHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameText;
        View container;
        TextView professionText;
        ImageView winkButton;
        ImageView giftButton;

        private PersonHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.user_img);
            nameText = (TextView) view.findViewById(R.id.user_name);
            container = view.findViewById(R.id.main_item);
            professionText = (TextView) view.findViewById(R.id.profession_tv);
            winkButton = (ImageView) view.findViewById(R.id.wink_img);
            giftButton = (ImageView) view.findViewById(R.id.gift_img);

            container.setOnClickListener(itemClickListener);
            winkButton.setOnClickListener(itemClickListener);
            giftButton.setOnClickListener(itemClickListener);
        }
    }


    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap before setAd, or after setAd(null), only shows a toast.
            if (ad == null) {
                AppUtils.showToast(activity, "No Ad Found!!");
                return;
            }

            String externalLink = ad.getExternalLink();

            if (!TextUtils.isEmpty(externalLink)) {
                AppUtils.openUrl(activity, externalLink);
            } else {
                AppUtils.showToast(activity, "No Link Found");
            }
        }
    };


    class AdHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        ImageView adImage;

        private AdHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.item_first);

            adImage = (ImageView) view.findViewById(R.id.ad_img);
            // Only the ad image reacts to taps; the card around it has no listener.
            adImage.setOnClickListener(adClickListener);
        }
    }
}
