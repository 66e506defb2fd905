/*
 * Shows album media items as a grid of rounded thumbnails, with a play icon on items that have a
 * video path. setAlbums swaps in a new list and redraws every cell. Binding stores the MediaItem
 * itself as the tag of each cell's container. The shared click listener reads that tag back and
 * opens the video or image dialog through Navigator.
 */
package com.veldelia.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.veldelia.R;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.helpers.Navigator;
import com.veldelia.view.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private FragmentActivity activity;
    /**
     * Starts empty, so getItemCount is 0 until setAlbums runs; setAlbums keeps the caller's list
     * and must not be given null, since getItemCount calls size() on it.
     */
    private List<MediaItem> albums;

    public AlbumAdapter(FragmentActivity activity) {
        this.activity = activity;
        albums = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbumHolder((AlbumHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position; createAlbumHolder ignores the value.
        return position;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public AlbumHolder createAlbumHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_album, parent, false);
        return new AlbumHolder(view);
    }

    public void bindAlbumHolder(AlbumHolder holder, int position) {
        MediaItem mediaItem = albums.get(position);

        loadImage(mediaItem.getImgPath(), holder.thumbnail);

        // Both branches set visibility, so a rebound holder never keeps the icon state of an
        // earlier item.
        if (TextUtils.isEmpty(mediaItem.getVideoPath())) {
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        // The tag is the item itself rather than its position, so the click listener needs no
        // bounds check against the list.
        holder.container.setTag(mediaItem);
    }

    private void loadImage(String path, ImageView imageView) {

        if (TextUtils.isEmpty(path)) {
            // Picasso does not accept an empty path string, so a fixed non-empty path is loaded
            // instead, with the album placeholder drawable used while loading and on error.
            path = "dummy";
        }

        Picasso.with(activity)
                .load(path)
                .fit()
                .transform(new RoundedCornersTransform(10, 5))
                .centerCrop()
                .placeholder(R.drawable.empty_photo_album)
                .error(R.drawable.empty_photo_album)
                .into(imageView);
    }

    public void setAlbums(List<MediaItem> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }


    /**
     * One listener serves every holder; a tag that is not a MediaItem, including null, is ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Object obj = view.getTag();

            if (obj instanceof MediaItem) {
                MediaItem media = (MediaItem) obj;
                // Items with a video path open the video dialog, others the image dialog
                if (!TextUtils.isEmpty(media.getVideoPath())) {
                    Navigator.showAlbumVideoDialog(activity, media, true);
                } else {
                    Navigator.showAlbumImageDialog(activity, media, true);
                }
            }
        }
    };

    class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView playIcon;
        View container;

        private AlbumHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            playIcon = (ImageView) view.findViewById(R.id.play_putton);
            container = view.findViewById(R.id.grid_main_ll);
            // The click target is the container, because that view carries the MediaItem tag set
            // in bindAlbumHolder.
            container.setOnClickListener(itemClickListener);
        }
    }
}
