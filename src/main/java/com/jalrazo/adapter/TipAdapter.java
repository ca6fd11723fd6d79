/*
 * Shows a list of question and answer entries as chat balloons in a RecyclerView, one r_chat row
 * per entry. onBindViewHolder picks the side from isQuestion and the body from the type letter,
 * then hands media rows to setAudioView, setImageView or setVideoView and answer rows to
 * setLikeHugRatingView. Media is looked up by the entry's url inside the photos, videos and audios
 * directories from ApplicationSetting. Missing photos are downloaded there with Ion, and video
 * thumbnails are generated once and cached as T_<name>.png files. Taps are passed to the IClick
 * given to the constructor, together with the entry and, for the rating row, its bound position.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrazo.core.AAAApplication;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.db.helper.DynamicSizeHelper;
import com.jalrazo.utility.CircleTransformation;
import com.jalrazo.utility.Constant;
import com.ibhc.sexapp.R;
import com.in.intellicode.utility.BitmapUtils;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.Utility;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are drawn only from the list it holds, and each bind rewrites every visibility, image and
 * listener that the row's branch uses.
 */
public class TipAdapter extends RecyclerView.Adapter<TipAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes show up after a
     * notify call, and clearItems empties the caller's list too.
     */
    private List<TipAdapterData> tipAdapterDatas;
    /**
     * Every click listener calls this without a null check, so it must be non-null for taps to
     * work.
     */
    private IClick iClick;

    public TipAdapter(Context context, List<TipAdapterData> tipAdapterDatas, IClick iClick) {
        this.context = context;
        this.iClick = iClick;
        // Swapping null for an empty list lets getItemCount return 0 instead of failing before the
        // first setItems.
        if (tipAdapterDatas == null) {
            this.tipAdapterDatas = new ArrayList<>();
        } else {
            this.tipAdapterDatas = tipAdapterDatas;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_chat, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final because the click listeners below keep a reference to this entry after
        // the bind returns.
        final TipAdapterData data = tipAdapterDatas.get(position);
        // The media box is set back to 180x160 dp on every bind, which matches the resize size
        // used for the thumbnails in setImageView and setVideoView.
        holder.rlImageVideo.getLayoutParams().width = Utility.dpToPx(180);
        holder.rlImageVideo.getLayoutParams().height = Utility.dpToPx(160);
        // A recycled holder drops the earlier row's image load, and its thumbnail is tagged with
        // this row's url, so a download that finishes late for the earlier row leaves it alone.
        Picasso.with(context).cancelRequest(holder.ivImageVideoThumb);
        holder.ivImageVideoThumb.setTag(data.getUrl());
        if (data.isQuestion()) {
            holder.civLeft.setVisibility(View.GONE);
            holder.civRight.setVisibility(View.VISIBLE);
            holder.vLeft.setVisibility(View.GONE);
            holder.vRight.setVisibility(View.VISIBLE);
            holder.llContainer.setBackgroundResource(R.drawable.balloon_outgoing_pressed);
            holder.rlLikeHugRating.setVisibility(View.GONE);
            // With a profile photo name, the avatar loads from BASE_PHOTO_URL plus that name.
            // Otherwise, or if the load fails, it shows the launcher icon, resized to a 48 dp
            // square and cut to a circle.
            if (ApplicationSetting.getInstance().getUserInfo().getPhoto() != null) {
                Picasso.with(context)
                        .load(Constant.BASE_PHOTO_URL + ApplicationSetting.getInstance().getUserInfo().getPhoto())
                        .error(R.mipmap.ic_launcher)
                        .resize(Utility.dpToPx(48), Utility.dpToPx(48))
                        .centerCrop()
                        .transform(new CircleTransformation())
                        .into(holder.civRight);
            } else {
                Picasso.with(context)
                        .load(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .resize(Utility.dpToPx(48), Utility.dpToPx(48))
                        .centerCrop()
                        .transform(new CircleTransformation())
                        .into(holder.civRight);
            }
        } else {
            // Answers always get the launcher icon as a left avatar and the incoming balloon, and
            // they show the rating row.
            holder.civLeft.setVisibility(View.VISIBLE);
            holder.civRight.setVisibility(View.GONE);
            holder.vLeft.setVisibility(View.VISIBLE);
            holder.vRight.setVisibility(View.GONE);
            holder.llContainer.setBackgroundResource(R.drawable.balloon_incoming_normal);
            holder.rlLikeHugRating.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .resize(Utility.dpToPx(48), Utility.dpToPx(48))
                    .centerCrop()
                    .transform(new CircleTransformation())
                    .into(holder.civLeft);
        }
        // The type letter is compared ignoring case, so "A" and "a" both give audio; any value
        // other than a, i or v is shown as plain text.
        if (data.getType().equalsIgnoreCase("a")) {
            holder.rlImageVideo.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.GONE);
            holder.rlAudio.setVisibility(View.VISIBLE);
            setAudioView(holder, data);
            // The whole audio block is the tap target, and the listener decides between playing
            // and downloading; setAudioView only picks the icon.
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
            holder.rlImageVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iClick.onItemClick(data);
                }
            });
        } else {
            // A text row shows "-" when the message is null, so the balloon is never empty.
            holder.rlImageVideo.setVisibility(View.GONE);
            holder.rlAudio.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.VISIBLE);
            if (data.getMessage() != null) {
                holder.tvMessage.setText(data.getMessage());
            } else {
                holder.tvMessage.setText("-");
            }
        }
        // Runs after the body is built; only answers carry like, hug and rating state.
        if (!data.isQuestion()) {
            setLikeHugRatingView(holder, data, position);
        }
    }

    /**
     * The id is just the slot index, so it stays with the position and not with an entry when the
     * list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return tipAdapterDatas.size();
    }

    /**
     * Takes the new list by reference and redraws every row; passing null here is not replaced by
     * an empty list as the constructor does.
     */
    public void setItems(List<TipAdapterData> tipAdapterDatas) {
        this.tipAdapterDatas = tipAdapterDatas;
        notifyDataSetChanged();
    }

    /**
     * Clears the held list in place and not a copy, so whatever list was passed in becomes empty
     * as well.
     */
    public void clearItems() {
        if (tipAdapterDatas != null) {
            tipAdapterDatas.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Uploading photos are read from photosDir/url as given. Other photos use the path from
     * BitmapUtils.getPathWithExtenstion and are downloaded from PHOTO_URL plus url into that file
     * when absent, so the next bind finds them on disk.
     */
    private void setImageView(final ViewHolder holder, final TipAdapterData data) {
        // Image rows never show the play/download overlay, which only video rows use.
        holder.ivImageVideoPlayDownload.setVisibility(View.GONE);
        // While uploading, the spinner stays visible above whatever thumbnail can be shown, either
        // the local file or the fixed img placeholder.
        if (data.isUploading()) {
            holder.pbImageVideo.setVisibility(View.VISIBLE);
            File imageFile = new File(ApplicationSetting.getInstance().getPhotosDir() + "/" + data.getUrl());
            if (imageFile.isFile()) {
                DynamicSizeHelper.getInstance().displayImage(context, imageFile, holder.ivImageVideoThumb, holder.rlImageVideo);
            } else {
                Picasso.with(context)
                        .load(R.mipmap.img)
                        .placeholder(R.mipmap.img)
                        .error(R.mipmap.img)
                        .resize(Utility.dpToPx(180), Utility.dpToPx(160))
                        .centerCrop()
                        .into(holder.ivImageVideoThumb);
            }
        } else {
            holder.pbImageVideo.setVisibility(View.GONE);
            final File imageFile = new File(BitmapUtils.getPathWithExtenstion(ApplicationSetting.getInstance().getPhotosDir() + "/" + data.getUrl()));
            Logger.trace("Is File :" + imageFile.isFile() + ":" + imageFile.getAbsolutePath());
            if (imageFile.isFile()) {
                DynamicSizeHelper.getInstance().displayImage(context, imageFile, holder.ivImageVideoThumb, holder.rlImageVideo);
            } else {
                // The spinner and placeholder cover the time until the Ion callback below replaces
                // them.
                holder.pbImageVideo.setVisibility(View.VISIBLE);
                holder.ivImageVideoThumb.setImageResource(R.mipmap.img);
                Ion.with(AAAApplication.appContext)
                        .load(Constant.PHOTO_URL + data.getUrl())
                        .progressHandler(new ProgressCallback() {
                            @Override
                            public void onProgress(long downloaded, long total) {
                                // The progress callback only logs, so the spinner shows no
                                // percentage.
                                Logger.trace("Downloading : " + downloaded + " / " + total);
                            }
                        })
                        .write(imageFile).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File result) {
                        Logger.trace("Downloading : finish");
                        // Example: the holder first bound to "x.jpg" is rebound to "y.jpg" before
                        // x finishes, so the tag is "y.jpg" and this returns. The file for x is
                        // still saved and shows on x's next bind.
                        if (!data.getUrl().equals(holder.ivImageVideoThumb.getTag())) {
                            return;
                        }
                        // An error is only logged; what is shown next depends only on whether a
                        // file now exists at imageFile, so a failed download falls back to the img
                        // placeholder.
                        if (e != null) {
                            Logger.trace("Download File Error : " + e.getLocalizedMessage());
                        }
                        holder.pbImageVideo.setVisibility(View.GONE);
                        if (imageFile.isFile()) {
                            DynamicSizeHelper.getInstance().displayImage(context, imageFile, holder.ivImageVideoThumb, holder.rlImageVideo);
                        } else {
                            holder.ivImageVideoThumb.setImageResource(R.mipmap.img);
                        }
                    }
                });
            }
        }
        // The caption follows the message: a null message hides the text view that
        // onBindViewHolder made visible for this type.
        if (data.getMessage() != null) {
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(data.getMessage());

        } else {
            holder.tvMessage.setVisibility(View.GONE);
        }
    }

    /**
     * A video row is in one of three states: uploading, downloading, or neither. Only the last
     * shows the play/download overlay. The thumbnail comes from the cached T_ file, or from a
     * frame of the local video that is then saved as that cache, or from the video placeholder.
     */
    private void setVideoView(final ViewHolder holder, TipAdapterData data) {
        Logger.trace("Is Downloading : Id : " + data.getId() + " : " + data.isDownloading());
        if (data.isUploading()) {
            holder.pbImageVideo.setVisibility(View.VISIBLE);
            holder.ivImageVideoPlayDownload.setVisibility(View.GONE);
            // The cache name uses only the last path part of the url, for example "clips/a.mp4"
            // gives videosDir/T_a.mp4.png.
            File videoThumbFile = new File(ApplicationSetting.getInstance().getVideosDir() + "/T_" + getFileNameFromPath(data.getUrl()) + ".png");
            if (videoThumbFile.isFile()) {
                Picasso.with(context)
                        .load(videoThumbFile)
                        .placeholder(R.mipmap.video)
                        .error(R.mipmap.video)
                        .resize(Utility.dpToPx(180), Utility.dpToPx(160))
                        .centerCrop()
                        .into(holder.ivImageVideoThumb);
            } else {
                File videoFile = new File(ApplicationSetting.getInstance().getVideosDir() + "/" + data.getUrl());
                if (videoFile.isFile()) {
                    // The frame is read from the video during the bind, on the same thread. A null
                    // bitmap, when no frame can be read, falls through to the placeholder and
                    // nothing is cached.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    if (bitmap != null) {
                        // Saving the frame as the T_ file means later binds take the Picasso
                        // branch above and do not read the video again.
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
                    holder.ivImageVideoThumb.setImageResource(R.mipmap.video);
                }
            }
        } else if (data.isDownloading()) {
            // During a download only the placeholder and spinner show; the real thumbnail appears
            // on a bind after the state flag changes.
            holder.pbImageVideo.setVisibility(View.VISIBLE);
            holder.ivImageVideoPlayDownload.setVisibility(View.GONE);
            Picasso.with(context)
                    .load(R.mipmap.video)
                    .placeholder(R.mipmap.video)
                    .error(R.mipmap.video)
                    .resize(Utility.dpToPx(180), Utility.dpToPx(160))
                    .centerCrop()
                    .into(holder.ivImageVideoThumb);
        } else {
            // The spinner starts hidden here and is shown again only for the async cache load just
            // below.
            holder.pbImageVideo.setVisibility(View.GONE);
            holder.ivImageVideoPlayDownload.setVisibility(View.VISIBLE);
            File videoThumbFile = new File(ApplicationSetting.getInstance().getVideosDir() + "/T_" + getFileNameFromPath(data.getUrl()) + ".png");
            if (videoThumbFile.isFile()) {
                // The progress bar covers the async thumbnail load; both callbacks hide it again.
                // Picasso holds the callback, and it cancels the load when the holder is rebound.
                holder.pbImageVideo.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(videoThumbFile)
                        .placeholder(R.mipmap.video)
                        .error(R.mipmap.video)
                        .resize(Utility.dpToPx(180), Utility.dpToPx(160))
                        .centerCrop()
                        .into(holder.ivImageVideoThumb, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.pbImageVideo.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.pbImageVideo.setVisibility(View.GONE);

                            }
                        });
            } else {
                // Every path under this branch sets the image right away or through Picasso with
                // no callback, so the spinner stays hidden.
                holder.pbImageVideo.setVisibility(View.GONE);
                File videoFile = new File(ApplicationSetting.getInstance().getVideosDir() + "/" + data.getUrl());
                if (videoFile.isFile()) {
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
            // The overlay icon shows whether the video itself is on disk: play when it is,
            // download when it is not. Either way the tap set in onBindViewHolder goes to
            // onItemClick.
            File videoFile = new File(ApplicationSetting.getInstance().getVideosDir() + "/" + data.getUrl());
            if (videoFile.isFile()) {
                holder.ivImageVideoPlayDownload.setImageResource(R.mipmap.ic_play);
            } else {
                holder.ivImageVideoPlayDownload.setImageResource(R.mipmap.ic_download);
            }
        }
        // Same caption rule as for images: a null message hides the text.
        if (data.getMessage() != null) {
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(data.getMessage());

        } else {
            holder.tvMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Audio rows have no thumbnail. Uploading and downloading look the same (spinner, no icon);
     * otherwise the icon is play or download depending on whether videosDir's counterpart
     * audiosDir/url exists as a file.
     */
    private void setAudioView(ViewHolder holder, TipAdapterData data) {
        // Audio never shows a caption; the text shown is the url, set below.
        holder.tvMessage.setVisibility(View.GONE);
        if (data.isUploading()) {
            holder.pbAudio.setVisibility(View.VISIBLE);
            holder.ivAudioPlayDownload.setVisibility(View.GONE);
        } else if (data.isDownloading()) {
            holder.pbAudio.setVisibility(View.VISIBLE);
            holder.ivAudioPlayDownload.setVisibility(View.GONE);
        } else {
            holder.pbAudio.setVisibility(View.GONE);
            holder.ivAudioPlayDownload.setVisibility(View.VISIBLE);
            File audioFile = new File(ApplicationSetting.getInstance().getAudiosDir() + "/" + data.getUrl());
            if (audioFile.isFile()) {
                holder.ivAudioPlayDownload.setImageResource(R.mipmap.ic_play);
            } else {
                holder.ivAudioPlayDownload.setImageResource(R.mipmap.ic_download);
            }
        }
        // The raw url string, path included, is shown as the audio's name.
        if (data.getUrl() != null) {
            holder.tvAudioName.setVisibility(View.VISIBLE);
            holder.tvAudioName.setText(data.getUrl());
        } else {
            holder.tvAudioName.setVisibility(View.GONE);
        }
    }

    /**
     * A null getOperationByDate counts as neither liked nor hugged. The rating icon keeps its
     * layout image; only its listener is set. Each listener carries the position from this bind,
     * so a list change with no rebind hands the old index to the callback.
     */
    private void setLikeHugRatingView(ViewHolder holder, final TipAdapterData data, final int position) {
        if (data.getOperationByDate() != null && data.getOperationByDate().isLike()) {
            holder.ivLike.setImageResource(R.mipmap.like);
        } else {
            holder.ivLike.setImageResource(R.mipmap.dislike);
        }
        if (data.getOperationByDate() != null && data.getOperationByDate().isHug()) {
            holder.ivHug.setImageResource(R.mipmap.hug);
        } else {
            holder.ivHug.setImageResource(R.mipmap.hug_not);
        }
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iClick.onLikeClick(data, position);
            }
        });
        holder.ivHug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iClick.onHugClick(data, position);
            }
        });
        holder.ivRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iClick.onRatingClick(data, position);
            }
        });
    }

    /**
     * Returns the text after the last '/', the whole string when there is none (lastIndexOf gives
     * -1, plus 1 is 0), and "" for null or empty input. Examples: "a/b/c.mp4" gives "c.mp4" and
     * "dir/" gives "".
     */
    private String getFileNameFromPath(String path) {
        String fileName = "";
        if (path != null && !path.isEmpty()) {
            fileName = path.substring(path.lastIndexOf("/") + 1);
            Logger.trace("FileName : " + fileName);
        }
        return fileName;
    }

    /**
     * Looks up every child view once, when the row is inflated, so each bind only changes fields
     * and never searches the layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView civLeft, civRight;
        private View vLeft, vRight;
        private LinearLayout llContainer;
        private RelativeLayout rlImageVideo;
        private ImageView ivImageVideoThumb;
        private ProgressBar pbImageVideo;
        private ImageView ivImageVideoPlayDownload;
        private RelativeLayout rlAudio;
        private ImageView ivAudioPlayDownload;
        private TextView tvAudioName;
        private ProgressBar pbAudio;
        private TextView tvMessage;
        private RelativeLayout rlLikeHugRating;
        private ImageView ivHug, ivLike, ivRating;

        public ViewHolder(View view) {
            super(view);
            civLeft = (ImageView) view.findViewById(R.id.r_chat_civ_left_profile_pic);
            civRight = (ImageView) view.findViewById(R.id.r_chat_civ_right_profile_pic);
            vLeft = view.findViewById(R.id.r_chat_v_left);
            vRight = view.findViewById(R.id.r_chat_v_right);
            llContainer = (LinearLayout) view.findViewById(R.id.r_chat_ll_container);
            rlImageVideo = (RelativeLayout) view.findViewById(R.id.r_chat_image_video_rl_thumb);
            ivImageVideoThumb = (ImageView) view.findViewById(R.id.r_chat_image_video_iv_thumb);
            pbImageVideo = (ProgressBar) view.findViewById(R.id.r_chat_image_video_pb);
            ivImageVideoPlayDownload = (ImageView) view.findViewById(R.id.r_chat_image_video_iv_play_download);
            rlAudio = (RelativeLayout) view.findViewById(R.id.r_chat_rl_audio);
            ivAudioPlayDownload = (ImageView) view.findViewById(R.id.r_chat_audio_iv_play_download);
            tvAudioName = (TextView) view.findViewById(R.id.r_chat_audio_tv_audio_name);
            pbAudio = (ProgressBar) view.findViewById(R.id.r_chat_audio_pb);
            tvMessage = (TextView) view.findViewById(R.id.r_chat_tv_message);
            rlLikeHugRating = (RelativeLayout) view.findViewById(R.id.r_chat_rl_like_hug_rating);
            ivHug = (ImageView) view.findViewById(R.id.r_chat_iv_hug);
            // ivLike is bound to the r_chat_iv_heart view.
            ivLike = (ImageView) view.findViewById(R.id.r_chat_iv_heart);
            ivRating = (ImageView) view.findViewById(R.id.r_chat_iv_rate);
        }
    }

    /**
     * onItemClick receives taps on audio, image and video blocks; the other three come from the
     * rating row of answers, with the position captured at bind time.
     */
    public interface IClick {
        void onItemClick(TipAdapterData tipAdapterData);

        void onLikeClick(TipAdapterData tipAdapterData, int position);

        void onRatingClick(TipAdapterData tipAdapterData, int position);

        void onHugClick(TipAdapterData tipAdapterData, int position);
    }
}
