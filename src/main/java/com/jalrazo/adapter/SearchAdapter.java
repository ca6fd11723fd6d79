/*
 * Binds a list of TipByDate items into RecyclerView rows that show one of four layouts chosen by
 * the item's type: "a" for audio, "i" for image, "v" for video, and anything else for a text
 * message. Media rows look for a local file under the directories from ApplicationSetting. A
 * missing image is downloaded with Ion into that path and then displayed, a missing video or audio
 * file only switches the icon to download, and video thumbnails are generated once and cached as
 * PNG files. Every tap on a row's visible content is passed to the IClick supplied by the caller.
 */
package com.jalrazo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrazo.core.AAAApplication;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.db.helper.DynamicSizeHelper;
import com.jalrazo.utility.CircleTransformation;
import com.jalrazo.utility.Constant;
import com.jalrazo.webservice.model.date.TipByDate;
import com.ibhc.sexapp.R;
import com.in.intellicode.utility.BitmapUtils;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.Utility;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private List<TipByDate> tipByDates;

    private Context context;

    /**
     * Receives the TipByDate of whichever row was tapped.
     */
    private IClick iClick;

    public SearchAdapter(Context context, List<TipByDate> tipByDates, IClick iClick) {
        this.context = context;
        this.iClick = iClick;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (tipByDates == null)
            this.tipByDates = new ArrayList<>();
        else
            this.tipByDates = tipByDates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_search, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final TipByDate data = tipByDates.get(position);
        // Tagged with this row's url, so a download that finishes late for a row this recycled
        // holder showed before leaves it alone.
        holder.ivImageVideoThumb.setTag(data.getUrl());

        // Every row gets the launcher icon, cropped to 48 by 48 dp and made circular, as its
        // left-side picture.
        Picasso.with(context)
                .load(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .resize(Utility.dpToPx(48), Utility.dpToPx(48))
                .centerCrop()
                .transform(new CircleTransformation())
                .into(holder.civLeft);

        // Each branch sets the visibility of all three areas because holders are reused across
        // types; without that, a holder that last showed an audio row could keep its audio area
        // when rebound to a text row. The match ignores case, so "A" and "a" both select audio.
        if (data.getType().equalsIgnoreCase("a")) {
            holder.rlImageVideo.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.GONE);
            holder.rlAudio.setVisibility(View.VISIBLE);
            setAudioView(holder, data);

            holder.rlAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iClick.onItemClick(data);
                }
            });

        } else if (data.getType().equalsIgnoreCase("i")) {
            holder.rlImageVideo.setVisibility(View.VISIBLE);
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.rlAudio.setVisibility(View.GONE);
            setImageView(holder, data);
            // Clears a listener left from when this holder last showed a text row; otherwise
            // tapping the caption of a media row would fire with that old row's data.
            holder.tvMessage.setOnClickListener(null);

            holder.rlImageVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iClick.onItemClick(data);
                }
            });

        } else if (data.getType().equalsIgnoreCase("v")) {
            holder.rlImageVideo.setVisibility(View.VISIBLE);
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.rlAudio.setVisibility(View.GONE);
            setVideoView(holder, data);
            holder.tvMessage.setOnClickListener(null);

            holder.rlImageVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iClick.onItemClick(data);
                }
            });
        } else {
            // Any type other than a, i or v is shown as text, with "-" shown when the message is
            // null.
            holder.rlImageVideo.setVisibility(View.GONE);
            holder.rlAudio.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.VISIBLE);
            if (data.getMessage() != null)
                holder.tvMessage.setText(data.getMessage());
            else
                holder.tvMessage.setText("-");

            holder.tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iClick.onItemClick(data);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return tipByDates.size();
    }

    /**
     * Replaces the list reference without the constructor's null check and redraws every row.
     */
    public void setItems(List<TipByDate> tipByDates) {
        this.tipByDates = tipByDates;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView civLeft;

        private RelativeLayout rlImageVideo;
        private ImageView ivImageVideoThumb;
        private ProgressBar pbImageVideo;
        private ImageView ivImageVideoPlayDownload;

        private RelativeLayout rlAudio;
        private ImageView ivAudioPlayDownload;
        private TextView tvAudioName;
        private ProgressBar pbAudio;

        private TextView tvMessage;

        public ViewHolder(View view) {
            super(view);
            civLeft = (ImageView) view.findViewById(R.id.r_chat_civ_left_profile_pic);
            rlImageVideo = (RelativeLayout) view.findViewById(R.id.r_chat_image_video_rl_thumb);
            ivImageVideoThumb = (ImageView) view.findViewById(R.id.r_chat_image_video_iv_thumb);
            pbImageVideo = (ProgressBar) view.findViewById(R.id.r_chat_image_video_pb);
            ivImageVideoPlayDownload = (ImageView) view.findViewById(R.id.r_chat_image_video_iv_play_download);

            rlAudio = (RelativeLayout) view.findViewById(R.id.r_chat_rl_audio);
            ivAudioPlayDownload = (ImageView) view.findViewById(R.id.r_chat_audio_iv_play_download);
            tvAudioName = (TextView) view.findViewById(R.id.r_chat_audio_tv_audio_name);
            pbAudio = (ProgressBar) view.findViewById(R.id.r_chat_audio_pb);

            tvMessage = (TextView) view.findViewById(R.id.r_chat_tv_message);
        }
    }

    /**
     * Hides the play icon, since images have none, then either shows the local file at once or
     * shows a placeholder and progress bar while the file is downloaded to the same path it
     * checked.
     */
    private void setImageView(final ViewHolder holder, final TipByDate data) {

        holder.ivImageVideoPlayDownload.setVisibility(View.GONE);
        holder.pbImageVideo.setVisibility(View.GONE);

        final File imageFile = new File(BitmapUtils.getPathWithExtenstion(ApplicationSetting.getInstance().getPhotosDir() + "/" + data.getUrl()));
        if (imageFile.isFile()) {
            holder.pbImageVideo.setVisibility(View.GONE);
            DynamicSizeHelper.getInstance().displayImage(context, imageFile, holder.ivImageVideoThumb, holder.rlImageVideo);
        } else {
            holder.pbImageVideo.setVisibility(View.VISIBLE);
            holder.ivImageVideoThumb.setImageResource(R.mipmap.img);

            // The download uses the application context rather than the adapter's, and write
            // stores the bytes directly in imageFile so the next bind finds it locally.
            Ion.with(AAAApplication.appContext)
                    .load(Constant.PHOTO_URL + data.getUrl())
                    .progressHandler(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            Logger.trace("Downloading : " + downloaded + " / " + total);
                        }
                    }).write(imageFile).setCallback(new FutureCallback<File>() {
                @Override
                public void onCompleted(Exception e, File result) {
                    Logger.trace("Downloading : finish");
                    // By the time the download ends, the holder may show another row; the tag set
                    // in onBindViewHolder is compared with this item's url and the update is
                    // skipped on a mismatch.
                    if (!data.getUrl().equals(holder.ivImageVideoThumb.getTag()))
                        return;

                    if (e != null)
                        Logger.trace("Download File Error : " + e.getLocalizedMessage());

                    holder.pbImageVideo.setVisibility(View.GONE);
                    // Success is judged by whether the file exists rather than by e, so a failed
                    // download that left no file falls back to the placeholder.
                    if (imageFile.isFile()) {
                        DynamicSizeHelper.getInstance().displayImage(context, imageFile, holder.ivImageVideoThumb, holder.rlImageVideo);
                    } else
                        holder.ivImageVideoThumb.setImageResource(R.mipmap.img);
                }
            });

            Logger.trace("Que Image URL : " + Constant.PHOTO_URL + data.getUrl());
        }

        // Runs after onBindViewHolder made the message visible, so a null message hides it again
        // for image rows.
        if (data.getMessage() != null) {
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(data.getMessage());
        } else
            holder.tvMessage.setVisibility(View.GONE);
    }

    /**
     * Shows a play icon if the video is already stored locally and a download icon if not; the
     * video itself is never fetched here.
     */
    private void setVideoView(final ViewHolder holder, final TipByDate data) {

        holder.pbImageVideo.setVisibility(View.GONE);
        holder.ivImageVideoPlayDownload.setVisibility(View.VISIBLE);

        final File videoFile = new File(ApplicationSetting.getInstance().getVideosDir() + "/" + data.getUrl());
        if (videoFile.isFile()) {
            holder.ivImageVideoPlayDownload.setImageResource(R.mipmap.ic_play);
        } else
            holder.ivImageVideoPlayDownload.setImageResource(R.mipmap.ic_download);

        if (data.getMessage() != null) {
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(data.getMessage());
        } else
            holder.tvMessage.setVisibility(View.GONE);

        // Thumbnail lookup order: a cached T_<name>.png, then a frame taken from the local video
        // and saved under that name for later binds, then the generic video image. E.g. url
        // "clips/tip1.mp4" gives T_tip1.mp4.png in the videos directory.
        File videoThumbFile = new File(ApplicationSetting.getInstance().getVideosDir() + "/T_" + getFileNameFromPath(data.getUrl()) + ".png");
        if (videoThumbFile.isFile()) {
            Picasso.with(context)
                    .load(videoThumbFile)
                    .placeholder(R.mipmap.video)
                    .error(R.mipmap.video)
                    .resize(Utility.dpToPx(180), Utility.dpToPx(160))
                    .centerCrop()
                    .into(holder.ivImageVideoThumb);
        } else if (videoFile.isFile()) {
            // createVideoThumbnail returns null when no frame can be read, which falls back to the
            // generic image; this work runs during binding.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            if (bitmap != null) {
                BitmapUtils.saveBitmap(ApplicationSetting.getInstance().getVideosDir() + "/T_" + getFileNameFromPath(data.getUrl()) + ".png", bitmap);
                holder.ivImageVideoThumb.setImageBitmap(bitmap);
            } else {
                Picasso.with(context)
                        .load(R.mipmap.video)
                        .placeholder(R.mipmap.video)
                        .error(R.mipmap.video)
                        .resize(Utility.dpToPx(180), Utility.dpToPx(160))
                        .centerCrop()
                        .into(holder.ivImageVideoThumb);
            }
        } else {
            Picasso.with(context)
                    .load(R.mipmap.video)
                    .placeholder(R.mipmap.video)
                    .error(R.mipmap.video)
                    .resize(Utility.dpToPx(180), Utility.dpToPx(160))
                    .centerCrop()
                    .into(holder.ivImageVideoThumb);
        }
    }

    /**
     * Audio rows hide the caption and show the url itself as the clip name; as with video, only
     * the play or download icon depends on the local file.
     */
    private void setAudioView(final ViewHolder holder, final TipByDate data) {
        holder.tvMessage.setVisibility(View.GONE);
        holder.pbAudio.setVisibility(View.GONE);
        holder.ivAudioPlayDownload.setVisibility(View.VISIBLE);

        final File audioFile = new File(ApplicationSetting.getInstance().getAudiosDir() + "/" + data.getUrl());
        if (audioFile.isFile()) {
            holder.ivAudioPlayDownload.setImageResource(R.mipmap.ic_play);
        } else
            holder.ivAudioPlayDownload.setImageResource(R.mipmap.ic_download);

        if (data.getUrl() != null) {
            holder.tvAudioName.setVisibility(View.VISIBLE);
            holder.tvAudioName.setText(data.getUrl());
        } else
            holder.tvAudioName.setVisibility(View.GONE);
    }

    /**
     * Returns the text after the last slash: "a/b/c.mp4" gives "c.mp4", a url with no slash is
     * returned whole because lastIndexOf gives -1, and null or empty gives "".
     */
    private String getFileNameFromPath(final String url) {
        String fileName = "";
        if (url != null && !url.isEmpty()) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
            Logger.trace("FileName : " + fileName);

        }
        return fileName;
    }

    /**
     * Implemented by the adapter's owner to react to a tapped row.
     */
    public interface IClick {
        void onItemClick(TipByDate tipByDate);
    }
}
