/*
 * Shows user profiles as a grid of round avatars, each with a name, a status dot and a divider.
 * The divider is hidden on every third cell, starting at position 1. Binding tags each cell's
 * container with its position. The shared click listener checks that position against the current
 * list, then opens the user's profile through Navigator.
 */
package com.veldelia.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.veldelia.R;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.helpers.Navigator;
import com.veldelia.view.CircleTransform;

import java.util.ArrayList;

public class UserGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private FragmentActivity activity;
    /**
     * Starts empty and must never be null, since getItemCount calls size() on it.
     */
    private ArrayList<UserProfile> users;

    public UserGridAdapter(FragmentActivity activity) {
        this.activity = activity;
        users = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUserHolder((GridUserHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as view type, so each position has its own holder pool and
        // createUserHolder ignores the value.
        return position;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public GridUserHolder createUserHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_view, parent, false);
        return new GridUserHolder(view);
    }

    public void bindUserHolder(GridUserHolder holder, int position) {
        UserProfile userProfile = users.get(position);


        // The middle column of the three-column grid has no divider
        if (position % 3 == 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(userProfile.getFName());
        String gender = userProfile.getGender();
        boolean isMale = false;

        // Only a case-insensitive "male" counts as male; null, empty or any other value gives the
        // girl placeholder.
        if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("male")) {
            isMale = true;
        }
        loadAvatar(userProfile.getProfilePic(), holder.avatar, isMale);
        holder.container.setTag(position);

        // Favorites get the green dot and everyone else the grey one; both branches set it so a
        // rebound cell does not keep the old image.
        if (userProfile.isFavorite()) {
            holder.onlineIndicator.setImageResource(R.drawable.circle_green);
        } else {
            holder.onlineIndicator.setImageResource(R.drawable.circle_grey);
        }
    }

    private void loadAvatar(String avatarPath, ImageView avatar, boolean isMale) {

        if (TextUtils.isEmpty(avatarPath)) {
            // Picasso does not accept an empty path string, so a fixed non-empty path is loaded,
            // with the gender placeholder used while loading and on error.
            avatarPath = "dummy";
        }

        int placeholder = R.drawable.boy;
        if (!isMale) {
            placeholder = R.drawable.girl;
        }

        Picasso.with(activity)
                .load(avatarPath)
                .transform(new CircleTransform())
                .fit()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .into(avatar);
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            if (view.getTag() == null) {
                return;
            }

            int position = (int) view.getTag();
            // Rejects tags at or past the end, e.g. 4 with a 4-item list, which can happen when
            // the list shrank after the cell was bound.
            if (users == null || users.size() == 0 || users.size() <= position) {
                return;
            }
            UserProfile user = users.get(position);
            Navigator.openUserProfile(activity, user);
        }
    };

    class GridUserHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameText;
        LinearLayout container;
        View divider;
        ImageView onlineIndicator;

        private GridUserHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.user_img);
            nameText = (TextView) view.findViewById(R.id.user_name);
            // The cast requires grid_main_ll to be a LinearLayout in item_grid_view; otherwise it
            // throws when the holder is built.
            container = (LinearLayout) view.findViewById(R.id.grid_main_ll);
            divider = view.findViewById(R.id.view);
            onlineIndicator = (ImageView) view.findViewById(R.id.online_img);
            container.setOnClickListener(itemClickListener);
        }
    }
}
