package com.veldelia.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.veldelia.R;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.helpers.Navigator;

import java.util.ArrayList;

/**
 * Image pager. The page count follows imageUrls, while clicks look up media items at the same index, so
 * the two arrays must stay in step.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private String[] imageUrls;
    private FragmentActivity activity;
    private boolean isVideo;
    private ArrayList<MediaItem> mediaItems;


    public ImagePagerAdapter(FragmentActivity activity, String[] imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's root is the inflated layout. The cast assumes item_image_pager's root is a
        // FrameLayout.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_image_pager, view, false);


        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_view);
        ImageView playButton = (ImageView) imageLayout.findViewById(R.id.play_button);

        // isVideo applies to every page at once, not to each item separately.
        if (isVideo) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }

        loadImage(imageUrls[position], imageView);
        view.addView(imageLayout);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pages built only from setImageUrls have no mediaItems list, so their clicks do
                // nothing.
                if (mediaItems == null || mediaItems.size() == 0) {
                    return;
                }

                if (isVideo) {
                    Navigator.showAlbumVideoDialog(activity, mediaItems.get(position), false);
                } else {
                    Navigator.showAlbumImageDialog(activity, mediaItems.get(position), false);
                }


            }
        });

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((FrameLayout) object);
    }

    private void loadImage(String imgUrl, ImageView imageView) {

        int placeholder = R.drawable.default_photo_large;

        if (isVideo) {
            placeholder = R.drawable.default_album_video;
        }

        // An empty URL is swapped for a non-empty string so the load still falls back to the
        // placeholder.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "dummy";
        }

        Picasso.with(activity)
                .load(imgUrl)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }


    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    /**
     * isVideo and mediaItems are updated even when the list is null or empty. In that case the old
     * imageUrls and pages are kept and no refresh happens.
     */
    public void setMediaItems(ArrayList<MediaItem> mediaItems, boolean isVideo) {
        this.isVideo = isVideo;
        this.mediaItems = mediaItems;

        if (mediaItems != null && mediaItems.size() > 0) {
            String[] imagesList = new String[mediaItems.size()];

            for (int i = 0; i < mediaItems.size(); i++) {
                // Index i of imageUrls matches index i of mediaItems, which the page click handler
                // relies on.
                imagesList[i] = mediaItems.get(i).getImgPath();
            }

            imageUrls = imagesList;
            notifyDataSetChanged();
        }
    }

    // Forces all pages to be recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        // Without this, ViewPager would keep pages already created and never show the new URLs or
        // the new play-button state.
        return POSITION_NONE;
    }
}
