/*
 * Shows one invite item as a thumbnail and, on tap, plays its video in a dialog or opens its link.
 * newInstance puts the item into the fragment's arguments, and onCreateView reads it back, decides
 * whether it is a video and loads the thumbnail.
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
import com.veldelia.apis.model.InviteItem;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;

public class InviteBannerItemFrag extends BaseFragment {
	public static final String fragmentTag = InviteBannerItemFrag.class.getCanonicalName();

	@BindView( R.id.image )
	ImageView imageView;
	@BindView( R.id.play_img )
	ImageView playImgView;

	private boolean isVideo;
	/**
	 * Null when the arguments carry no item; itemClick then only shows a toast.
	 */
	private InviteItem mediaItem;

	/**
	 * The item goes into the arguments Bundle, which Android keeps when it recreates the fragment.
	 */
	public static InviteBannerItemFrag newInstance( InviteItem item ) {
		InviteBannerItemFrag pageFragment = new InviteBannerItemFrag();

		Bundle bundle = new Bundle();
		bundle.putParcelable( "data_arg", item );
		pageFragment.setArguments( bundle );

		return pageFragment;
	}

	@Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.frag_album_item, container, false );
		initViews( view );

		mediaItem = getArguments().getParcelable( "data_arg" );

		if ( mediaItem != null) {
			// Any non-empty video URL makes the item a video, whatever its link URL.
			isVideo = !TextUtils.isEmpty( mediaItem.getVideoUrl() );

			loadThumbnail( mediaItem.getThumbnailUrl() );
		}

		return view;
	}

	private void loadThumbnail( String thumbnailUrl ) {
		// Picasso rejects an empty path, so a non-empty string is passed instead; its failed load
		// shows the invite_thumbnail error image.
		if ( TextUtils.isEmpty( thumbnailUrl ) ) thumbnailUrl = "dummy";

		// The play icon is only ever made visible here, never hidden.
		if ( isVideo ) playImgView.setVisibility( View.VISIBLE );

		Picasso.with( activity ).load( thumbnailUrl )
				.placeholder( R.drawable.invite_thumbnail )
				.error( R.drawable.invite_thumbnail )
				.into( imageView );
	}

	@OnClick( R.id.image )
	public void itemClick( View view ) {
		if ( mediaItem == null ) {
            AppUtils.showToast( activity, "Please try after some time." );
            return;
        }

		if ( isVideo ) {
            // The video URL is wrapped in a MediaItem because the dialog takes that type.
            MediaItem item = new MediaItem();
            item.setVideoPath( mediaItem.getVideoUrl() );

            Navigator.showAlbumVideoDialog( activity, item, false );

		} else AppUtils.openUrl( activity, mediaItem.getLinkUrl() );
	}
}
