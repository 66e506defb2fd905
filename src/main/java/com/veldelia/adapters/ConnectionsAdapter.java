/*
 * Lists the user's connections with a round avatar, first name, connection count and four action
 * icons. Binding tags the avatar and each icon with the row position. Two shared listeners read
 * that position back, check it still fits the current list, and pass the chosen UserDetail to
 * MyConnFrag or FragmentNavigator. The dots icon opens a popup menu whose remove entry asks the
 * fragment to remove the connection. setConnections swaps the list and redraws every row.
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
import com.veldelia.apis.model.UserDetail;
import com.veldelia.fragments.MyConnFrag;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.view.CircleTransform;

import java.util.ArrayList;

public class ConnectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentActivity activity;
    private ArrayList<UserDetail> connections;
    /**
     * Receives the actions the rows trigger; the constructor reads the activity from its activity
     * field, so that field must be set before the adapter is built.
     */
    private MyConnFrag connectionsFragment;

    public ConnectionsAdapter(MyConnFrag fragment) {
        this.connectionsFragment = fragment;
        activity = fragment.activity;
        connections = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createConnectionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindConnectionHolder((ConnectionHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as view type, so each position has its own holder pool and
        // createConnectionHolder ignores the value.
        return position;
    }

    @Override
    public int getItemCount() {
        return connections.size();
    }

    public ConnectionHolder createConnectionHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_conn, parent, false);
        return new ConnectionHolder(view);
    }

    public void bindConnectionHolder(ConnectionHolder holder, int position) {

        UserDetail connection = connections.get(position);
        holder.nameText.setText(connection.getFName());

        String gender = connection.getGender();
        boolean isMale = false;
        // Only a case-insensitive "male" counts as male; null, empty or any other value leads
        // loadAvatar to use the girl placeholder.
        if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("male")) {
            isMale = true;
        }

        loadAvatar(connection.getProfilePic(), holder.avatar, isMale);

        int connectionCount = connection.getConnectionCount();
        String connectionText = connectionCount + " Connections";

        // The singular is used only for exactly one: 1 gives "1 Connection", while 0 gives "0
        // Connections" and 3 gives "3 Connections".
        if (connectionCount == 1) {
            connectionText = connectionCount + " Connection";
        }

        holder.connectionsCountText.setText(connectionText);
        // Positions are stored as Integer tags and unboxed by the listeners; a tag can outlive a
        // list change, which is why both listeners re-check it against the list size.
        holder.avatar.setTag(position);
        holder.bookButton.setTag(position);
        holder.winkButton.setTag(position);
        holder.giftButton.setTag(position);
        holder.dotsButton.setTag(position);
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

    /**
     * Keeps the caller's list rather than copying it, and must not be given null, since
     * getItemCount calls size() on it.
     */
    public void setConnections(ArrayList<UserDetail> connections) {
        this.connections = connections;
        notifyDataSetChanged();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null) {
                return;
            }

            int position = (int) view.getTag();
            // Rejects positions at or past the end, e.g. tag 5 with a 5-item list, which can
            // happen when the list shrank after the row was bound.
            if (connections == null || connections.size() == 0 || connections.size() <= position) {
                return;
            }

            final UserDetail connection = connections.get(position);

            int id = view.getId();

            // Dispatch is by view id. Book opens the profile by user id and wink opens chat by
            // user id. Gift passes the whole UserDetail. Any other view, which here is the avatar,
            // goes through showUserProfileIfAllowed.
            if (id == R.id.book_img) {
                connectionsFragment.openProfile(connection.getUserId());

            } else if (id == R.id.wink_img) {
                connectionsFragment.openChat(connection.getUserId());

            } else if (id == R.id.gift_img) {
                connectionsFragment.openConnection(connection);
            } else {
                FragmentNavigator.getInstance().showUserProfileIfAllowed(activity,connection);
            }

        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null) {
                return;
            }

            int position = (int) view.getTag();
            if (connections == null || connections.size() == 0 || connections.size() <= position) {
                return;
            }

            final UserDetail connection = connections.get(position);

            // The popup is anchored to the tapped dots icon and filled from the delete menu
            // resource.
            PopupMenu popupMenu = new PopupMenu(activity, view);
            popupMenu.getMenuInflater().inflate(R.menu.delete, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.remove) {
                        // Removal is left to the fragment; this listener does not change the
                        // adapter's list, which only changes through setConnections.
                        if (connectionsFragment != null) {
                            connectionsFragment.removeConnection(connection.getUserId());
                        }
                    }
                    // Every menu item tap is reported as handled, including items other than
                    // remove.
                    return true;
                }
            });

            popupMenu.show();
        }
    };

    class ConnectionHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView connectionsCountText;
        ImageView bookButton;
        ImageView winkButton;
        ImageView giftButton;
        ImageView dotsButton;

        private ConnectionHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.user_img);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            connectionsCountText = (TextView) view.findViewById(R.id.conn_no_tv);
            bookButton = (ImageView) view.findViewById(R.id.book_img);
            winkButton = (ImageView) view.findViewById(R.id.wink_img);
            giftButton = (ImageView) view.findViewById(R.id.gift_img);
            dotsButton = (ImageView) view.findViewById(R.id.dots_img);

            // The dots icon gets the menu listener, and the other four views share the action
            // listener, whose final else branch serves the avatar.
            dotsButton.setOnClickListener(menuClickListener);
            avatar.setOnClickListener(itemClickListener);
            bookButton.setOnClickListener(itemClickListener);
            winkButton.setOnClickListener(itemClickListener);
            giftButton.setOnClickListener(itemClickListener);
        }
    }
}
