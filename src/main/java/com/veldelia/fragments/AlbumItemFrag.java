/*
 * Shows one album entry as a pager page. newInstance stores the MediaItem and a video flag in the
 * arguments, and onCreateView reads them back and loads the item's image path with Picasso. A tap
 * opens the image or video dialog for the item. Video entries get a visible play overlay and a
 * video placeholder.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.veldelia.R;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;

public class AlbumItemFrag extends BaseFragment {

    public static final String TAG = "com.veldelia.fragments." + AlbumItemFrag.class.getSimpleName();

    private MediaItem item;
    private boolean isVideo;

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.play_img)
    ImageView playImgView;

    /**
     * The MediaItem travels as a Parcelable under data_arg, so the entry can be rebuilt from the
     * arguments when the fragment is recreated.
     */
    public static AlbumItemFrag newInstance(MediaItem item, boolean isVideo) {
        AlbumItemFrag fragment = new AlbumItemFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data_arg", item);
        bundle.putBoolean("is_video_arg", isVideo);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View fragView = inflater.inflate(R.layout.frag_album_item, container, false);
        initViews(fragView);

        // Arguments are read before loadThumbnail because it checks isVideo to choose the overlay
        // and the placeholder.
        item = getArguments().getParcelable("data_arg");
        isVideo = getArguments().getBoolean("is_video_arg");
        if (item != null) {
            String thumbnailPath = item.getImgPath();
            loadThumbnail(thumbnailPath);
        }
        return fragView;
    }

    private void loadThumbnail(String thumbnailPath) {
        if (TextUtils.isEmpty(thumbnailPath)) {
            // Picasso throws on an empty path string, so any non-empty value is passed instead. An
            // unloadable path then ends with the error drawable.
            thumbnailPath = "dummy";
        }
        int placeHolder = R.drawable.img_place_holder;
        if (isVideo) {
            playImgView.setVisibility(View.VISIBLE);
            placeHolder = R.drawable.video_place_holder;
        }
        // The same drawable serves as both placeholder and error image.
        Picasso.with(activity).load(thumbnailPath).placeholder(placeHolder).error(placeHolder).into(imageView);
    }

    @OnClick(R.id.image)
    public void itemClick(View view) {
        // If the arguments held no item, the tap only shows a try-later toast.
        if (item != null) {
            if (isVideo) {
                Navigator.showAlbumVideoDialog(activity, item, true);
            } else {
                Navigator.showAlbumImageDialog(activity, item, true);
            }
        } else {
            AppUtils.showToast(activity, "Please try after some time.");
        }
    }
}
