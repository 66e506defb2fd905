/*
 * Lists gifts as RecyclerView rows, each showing the name and round avatar of the item's user, the
 * gift message, a Sent or Received label and a picture chosen by gift type. The fragment supplies
 * the list through setGifts. Binding tags both the avatar and the overflow button with the row
 * position, and the shared click listeners check that position against the current list. The
 * overflow popup offers only removal, which is handed to the fragment along with the gift id and
 * the position.
 */
package com.veldelia.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.veldelia.R;
import com.veldelia.apis.model.FeedItem;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.fragments.MyGiftFrag;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.SessionState;
import com.veldelia.view.CircleTransform;

import java.util.ArrayList;

public class MyGiftsAdapter extends RecyclerView.Adapter<MyGiftsAdapter.GiftViewHolder> {

    /**
     * Backing list, kept by reference from setGifts. It must not be null, since getItemCount calls
     * size on it.
     */
    private ArrayList<FeedItem> gifts;
    private FragmentActivity activity;
    private MyGiftFrag fragment;
    /**
     * Session user captured at construction. It must not be null, because every bind reads its id.
     */
    private UserDetail currentUser;
    /**
     * Reads the position from the avatar tag. The click is skipped when the list has shrunk below
     * that position or the item has no user, so a stale tag never throws.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getTag() == null) return;

            int pos = (int) v.getTag();

            if (gifts == null || gifts.size() == 0) return;

            if (gifts.size() <= pos) return;

            FeedItem giftFeedItem = gifts.get(pos);

            if (giftFeedItem == null || giftFeedItem.getUser() == null) return;

            FragmentNavigator.getInstance().showUserProfileIfAllowed(activity, giftFeedItem.getUser());

        }
    };

    public MyGiftsAdapter(MyGiftFrag fragment) {
        this.fragment = fragment;
        this.activity = fragment.activity;
        this.currentUser = SessionState.getCurrentUser();
        gifts = new ArrayList<>();
    }


    /**
     * The position doubles as the view type, so a holder is reused only for the same position; the
     * type is not read when inflating.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_gift, parent,
                        false);

        return new GiftViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        FeedItem giftFeedItem = gifts.get(position);

        UserDetail user = giftFeedItem.getUser();

        // With no user, the name and avatar are not set, so the row keeps whatever the layout or
        // an earlier bind left there.
        if (user != null) {
            holder.nameText.setText(user.getFName());

            String gender = user.getGender();
            // Only male, in any case, picks the boy placeholder; null, empty or any other gender
            // picks the girl one.
            boolean isBoy = (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("male")) ? true : false;

            loadAvatar(user.getProfilePic(), holder.avatar, isBoy);
        }


        String message = giftFeedItem.getComment();
        holder.descText.setText(message);

        String sentReceivedText = "Received";

        // Shows Sent when the item's own user id equals the session user's id, and Received for
        // any other value.
        if (currentUser.getUserId() == giftFeedItem.getMyUserId()) {
            sentReceivedText = "Sent";
        }

        holder.sentReceivedText.setText(sentReceivedText);


        // Perfume is the default. Wine, Chocolate and Flower must match case exactly, so wine in
        // lowercase, an empty type or a null type all show the perfume picture.
        int giftImageResourceId = R.drawable.my_gift_perfume;
        String type = giftFeedItem.getType();

        if (TextUtils.isEmpty(type)) {
            type = "";
        }

        if (type.equals("Wine")) {
            giftImageResourceId = R.drawable.my_gift_wine;
        } else if (type.equals("Chocolate")) {
            giftImageResourceId = R.drawable.my_gift_chocolate;
        } else if (type.equals("Flower")) {
            giftImageResourceId = R.drawable.my_gift_flower;
        }


        holder.giftImage.setImageResource(giftImageResourceId);

        // Both views carry the position, which the listeners use to look the item up in whatever
        // list is current at click time.
        holder.dotsButton.setTag(position);
        holder.avatar.setTag(position);

    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Same circular Picasso load as the dates list: an empty url becomes a fixed non-empty string,
     * so the gender placeholder shows as the error image.
     */
    private void loadAvatar(String url, ImageView imageView, boolean isBoy) {
        if (TextUtils.isEmpty(url)) {
            url = "dummy";
        }

        int placeholderResId = R.drawable.boy;

        if (isBoy == false) {
            placeholderResId = R.drawable.girl;
        }


        Picasso.with(activity).load(url)
                .transform(new CircleTransform())
                .fit()
                .centerCrop()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(imageView);
    }

    /**
     * Stores the caller's list itself, not a copy, and redraws every row. The list must not be
     * null.
     */
    public void setGifts(ArrayList<FeedItem> gifts) {
        this.gifts = gifts;
        this.notifyDataSetChanged();
    }

    /**
     * The popup always holds the delete menu. The position and item are read at tap time and
     * captured for the menu callback, so the fragment gets the id and position as they were when
     * the popup opened.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) return;

            final int clickedPosition = (int) v.getTag();


            if (gifts == null || gifts.size() == 0) return;

            if (gifts.size() <= clickedPosition) return;

            final FeedItem feed = gifts.get(clickedPosition);

            final PopupMenu popup = new PopupMenu(activity, v);

            int menuId = R.menu.delete;

            popup.getMenuInflater().inflate(menuId, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    int itemId = item.getItemId();

                    // Other ids, or a null fragment, do nothing, but the click is still reported
                    // as handled.
                    if (itemId == R.id.remove && fragment != null) {
                        fragment.deleteGift(feed.getId(), clickedPosition);
                    }

                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * Looks up the row's views once and attaches the adapter's shared listeners, which tell rows
     * apart only by the position tags set in onBindViewHolder.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nameText;
        TextView sentReceivedText;
        ImageView giftImage;
        TextView descText;
        ImageView dotsButton;

        private GiftViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.user_img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            sentReceivedText = (TextView) itemView.findViewById(R.id.sent_received);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_img);
            descText = (TextView) itemView.findViewById(R.id.desc_tv);
            dotsButton = (ImageView) itemView.findViewById(R.id.dots_img);

            dotsButton.setOnClickListener(menuClickListener);

            avatar.setOnClickListener(profileClickListener);

        }
    }


}
