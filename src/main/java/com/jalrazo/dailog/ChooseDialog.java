/*
 * Shows a media-type chooser with image, video and audio icons and passes each tap to the matching
 * IClick method. The dialog does not close itself on a tap, so the callback decides what happens
 * next.
 */
package com.jalrazo.dailog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ibhc.sexapp.R;
import com.in.intellicode.dailog.TransparentFullScreenDialog;

public class ChooseDialog extends TransparentFullScreenDialog {
	private ImageView ivImage;
	private ImageView ivVideo;
	private ImageView ivAudio;

	public interface IClick {
		public void onImageClick();

		public void onVideoClick();

		public void onAudioClick();
	}

	/**
	 * Must not be null, because each click handler calls it without a check.
	 */
	private IClick iClick = null;

	public ChooseDialog(Context context, IClick iClick) {
		super(context);
		this.iClick = iClick;
		// init runs inside the constructor, so the views and listeners exist as soon as the dialog
		// object is built.
		init();
	}

	private void init() {
		setContentView(R.layout.d_choose_media);
		ivImage = (ImageView) findViewById(R.id.d_choose_media_iv_image);
		ivVideo = (ImageView) findViewById(R.id.d_choose_media_iv_video);
		ivAudio = (ImageView) findViewById(R.id.d_choose_media_iv_audio);
		ivImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iClick.onImageClick();

			}
		});
		ivVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iClick.onVideoClick();

			}
		});
		ivAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iClick.onAudioClick();

			}
		});
	}

}
