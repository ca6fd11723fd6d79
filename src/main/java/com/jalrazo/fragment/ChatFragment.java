/*
 * Shows the tip for one chosen day together with its questions, answers and the user's
 * still-pending questions, and lets the user rate, like or hug entries, open or queue media, and
 * post text or audio questions. onActivityCreated sets up the toolbar, then binds the views, then
 * attaches listeners. The first layout of the list calls getTips, which posts a date search,
 * caches the reply per day and passes it through updateAdapter to filter. filter flattens the
 * reply into adapter rows and then calls isAbleToSendQuestion, which decides whether the input bar
 * shows. The fields date and tipId carry the selection between these steps, and EventBus events
 * for picked media, uploads and downloads trigger a reload.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.adapter.TipAdapter;
import com.jalrazo.adapter.TipAdapterData;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.core.SubscriptionHelper;
import com.jalrazo.dailog.ChooseDialog;
import com.jalrazo.dailog.ChooseDialogFragment;
import com.jalrazo.dailog.RatingDialog;
import com.jalrazo.dailog.RatingDialogFragment;
import com.jalrazo.db.helper.DBHelper;
import com.jalrazo.db.helper.DynamicSizeHelper;
import com.jalrazo.db.model.Download;
import com.jalrazo.db.model.OfflineTips;
import com.jalrazo.db.model.Upload;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.DownloadFileServiceHelper;
import com.jalrazo.utility.Drawer;
import com.jalrazo.utility.GsonUtil;
import com.jalrazo.utility.SexToolbar;
import com.jalrazo.utility.UploadQuestionServiceHelper;
import com.jalrazo.webservice.model.ResultEnum;
import com.jalrazo.webservice.model.date.AnswerByDate;
import com.jalrazo.webservice.model.date.OperationByDate;
import com.jalrazo.webservice.model.date.QuetionByDate;
import com.jalrazo.webservice.model.date.TipByDateResponse;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.model.Media;
import com.in.intellicode.utility.BitmapUtils;
import com.in.intellicode.utility.ImageCaptureUtilActivity;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.NetworkUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework recreates fragments through the public no-argument constructor, so a date given to
 * the private constructor is not restored after recreation and the field default of "now" is used
 * instead.
 */
@SuppressLint("ValidFragment")
public class ChatFragment extends AAAFragment implements IFragment {

    public static final String FRAGMENT_NAME = "ChatFragment";

    /**
     * Set in onCreateView and read by setupControlReferences, so views are only looked up after
     * inflation.
     */
    private View view;
    /**
     * Cast in onActivityCreated, so this fragment only works inside HomeActivity; toolbar, drawer
     * and the image and video screen all go through it.
     */
    private HomeActivity homeActivity;

    //Controls
    private TextView tvDate;
    private ImageView ivGender;
    private RecyclerView rvChat;
    private RecyclerView.LayoutManager layoutManager;
    private TextView tvNoRecords;
    /**
     * ivMedia, ivSend and etMessage always change visibility together and act as one input bar;
     * isAbleToSendQuestion is the only path that shows them again.
     */
    private ImageView ivMedia;
    private ImageView ivSend;
    private EditText etMessage;

    /**
     * Kept so a second tap on the date dismisses the previous picker before a new one is built.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * The selected day. Only its formatted day, month and year are ever used, so the time of day
     * it carries does not matter. A Calendar passed to newInstance is stored as is, so the picker
     * changes the caller's object too.
     */
    private Calendar date = Calendar.getInstance();

    private TipAdapter tipAdapter;
    private ChooseDialogFragment chooseDialogFragment = null;
    /**
     * One format feeds the date label, the server's date parameter, the offline cache key and the
     * date of new questions. These must agree so cached replies are found again: a day 5 in month
     * 3 always formats with two-digit day and month, as "05-03-" followed by the year.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private RatingDialogFragment ratingDialogFragment = null;

    /**
     * Id of the tip from the last successful reply, set in filter; null until then. New questions
     * and the image or video screen are tied to it.
     */
    private String tipId;
    /**
     * Held so onDestroyView can remove the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Required by the framework for recreation; leaves date at the current time.
     */
    public ChatFragment() {
    }

    /**
     * A null date falls back to the current time, so date is never null.
     */
    private ChatFragment(Calendar date) {
        if (date == null) {
            this.date = Calendar.getInstance();
        } else {
            this.date = date;
        }
    }

    /**
     * Factory for callers that want a given day; the Calendar is not copied.
     */
    public static ChatFragment newInstance(Calendar date) {
        ChatFragment chatFragment = new ChatFragment(date);
        return chatFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        view = inflater.inflate(R.layout.f_chat, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.trace("onActivity Created");
        homeActivity = (HomeActivity) getActivity();
        //Registering EventBus
        EventBus.getDefault().registerSticky(this);
        // Order matters: the toolbar needs homeActivity, and listeners can only be attached to
        // views already found in setupControlReferences.
        setupToolbar();
        setupControlReferences();
        attachEventListeners();
    }

    private void loadAdPage() {

    }

    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void setupControlReferences() {
        tvDate = (TextView) view.findViewById(R.id.f_chat_tv_select_date);

        rvChat = (RecyclerView) view.findViewById(R.id.home_rv_chat);
        // The layout manager uses the activity as context, so homeActivity must already be set.
        layoutManager = new LinearLayoutManager(homeActivity);
        rvChat.setLayoutManager(layoutManager);

        tvNoRecords = (TextView) view.findViewById(R.id.f_chat_tv_no_records);
        ivMedia = (ImageView) view.findViewById(R.id.f_chat_iv_add);
        ivSend = (ImageView) view.findViewById(R.id.f_chat_iv_send);
        etMessage = (EditText) view.findViewById(R.id.f_chat_et_message);

        ivGender = (ImageView) view.findViewById(R.id.f_chat_iv_gender);

        // Starts with no items; filter supplies them. The click handler picks an action from the
        // row's type letter: "a" audio, "i" image, "v" video.
        tipAdapter = new TipAdapter(homeActivity, null, new TipAdapter.IClick() {
            @Override
            public void onItemClick(TipAdapterData data) {
                // Rows still uploading or downloading ignore taps, so a file that is being written
                // is never opened and a download is not queued twice.
                if (!data.isUploading() && !data.isDownloading()) {
                    if (data.getType().equalsIgnoreCase("a")) {
                        // Local audio lives at the audios directory plus the row's url, which is a
                        // bare file name; onEventMainThread(Media) stores copies under exactly
                        // this name.
                        File audioFile = new File(ApplicationSetting.getInstance().getAudiosDir() + "/" + data.getUrl());
                        if (audioFile.isFile()) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(audioFile), "audio/*");
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(homeActivity, "Activity not found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // No local file yet: a Download row is stored whose response is the
                            // type letter, a separator and the file name, the download service is
                            // started only when not running, and getTips reloads so isDownloading
                            // marks this row as busy.
                            Download download = new Download();
                            download.setTipId(data.getId());
                            download.setResponse("a@@@" + data.getUrl());
                            DBHelper.getInstance().insertDownload(download);
                            if (!DownloadFileServiceHelper.getInstance().isServiceRunning()) {
                                DownloadFileServiceHelper.getInstance().startService();
                                DownloadFileServiceHelper.getInstance().bindService();
                            }
                            getTips();
                        }
                    } else if (data.getType().equalsIgnoreCase("i")) {
                        // Images get their extension through BitmapUtils before the existence
                        // check; only an existing file is opened.
                        File imageFile = new File(BitmapUtils.getPathWithExtenstion(ApplicationSetting.getInstance().getPhotosDir() + "/" + data.getUrl()));
                        if (imageFile.isFile()) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(homeActivity, "Activity not found", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (data.getType().equalsIgnoreCase("v")) {
                        File videoFile = new File(ApplicationSetting.getInstance().getVideosDir() + "/" + data.getUrl());
                        if (videoFile.isFile()) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(videoFile), "video/*");
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(homeActivity, "Activity not found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Same flow as audio, with "v" as the type letter in the queued
                            // response.
                            Logger.trace("Now Downloading :" + data.getId());
                            Download download = new Download();
                            download.setTipId(data.getId());
                            download.setResponse("v@@@" + data.getUrl());
                            DBHelper.getInstance().insertDownload(download);
                            if (!DownloadFileServiceHelper.getInstance().isServiceRunning()) {
                                DownloadFileServiceHelper.getInstance().startService();
                                DownloadFileServiceHelper.getInstance().bindService();
                            }
                            getTips();
                        }
                    }
                }
            }

            @Override
            public void onLikeClick(TipAdapterData data, int position) {
                // Position is passed along so only that row is redrawn after the server answers.
                like(data, position);
            }

            @Override
            public void onHugClick(TipAdapterData data, int position) {
                hug(data, position);
            }

            @Override
            public void onRatingClick(TipAdapterData data, int position) {
                // Seeds the dialog with the row's current rating, or 0 when the row has no
                // operation data yet.
                float rating = 0;
                if (data.getOperationByDate() != null) {
                    rating = data.getOperationByDate().getRating();
                }

                // The field keeps the latest dialog so its callbacks can dismiss it; the chosen
                // rating is then sent through rating().
                ratingDialogFragment = RatingDialogFragment.newInstance(new RatingDialog.IClick() {
                    @Override
                    public void onSubmitClick(float rating) {
                        ratingDialogFragment.dismiss();
                        rating(data, rating, position);
                    }

                    @Override
                    public void onCancelClick() {
                        ratingDialogFragment.dismiss();
                    }
                }, rating);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(ratingDialogFragment, "ratingDialogFragment");
                // Allows adding the dialog even after state was saved; in that case the dialog may
                // not survive recreation.
                transaction.commitAllowingStateLoss();
            }
        });

        rvChat.setAdapter(tipAdapter);

        // Shows the initial day before any network reply arrives.
        tvDate.setText(simpleDateFormat.format(date.getTime()));

        // Runs separately from getTips; the two requests can finish in either order.
        getRemainingDays();

        if (!SubscriptionHelper.getInstance().isSubscribe()) {
        }

        // Any gender value other than "Male", in any letter case, shows the female icon.
        if (ApplicationSetting.getInstance().getUserInfo().getGender().equalsIgnoreCase("Male")) {
            ivGender.setImageResource(R.mipmap.male);
        } else {
            ivGender.setImageResource(R.mipmap.female);
        }

        // Waits for the first layout so rvChat has a real width and height. The listener removes
        // itself, so this runs once; onDestroyView removes it when the view goes before that
        // layout. The display area is stored before the first getTips call.
        ViewTreeObserver viewTreeObserver = rvChat.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                Logger.trace("onGlobalLayout call");
                rvChat.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Area is stored before getTips so rows can size media against the real list
                // dimensions.
                DynamicSizeHelper.getInstance().setDisplayArea(rvChat.getWidth(), rvChat.getHeight());
                getTips();
            }
        });
    }

    @Override
    public void attachEventListeners() {
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh picker seeded from the current date.
                showDatePickerDialog();
            }
        });

        ivMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Media picking is offered only online; the picked result comes back through
                // onActivityResult below.
                if (NetworkUtil.isInternetAvailable()) {
                    chooseDialogFragment = ChooseDialogFragment.newInstance(new ChooseDialog.IClick() {
                        @Override
                        public void onImageClick() {
                            chooseDialogFragment.dismiss();
                            ImageCaptureUtilActivity.getInstance().pickImageFromGallery(ChatFragment.this, false);
                        }

                        @Override
                        public void onVideoClick() {
                            chooseDialogFragment.dismiss();
                            ImageCaptureUtilActivity.getInstance().pickVideoFromGallery(ChatFragment.this);
                        }

                        @Override
                        public void onAudioClick() {
                            chooseDialogFragment.dismiss();
                            ImageCaptureUtilActivity.getInstance().pickAudioFile(ChatFragment.this);
                        }
                    });
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(chooseDialogFragment, "chooseDialogFragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    Toast.makeText(homeActivity, "Please check internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isInternetAvailable()) {
                    // Whitespace-only text is rejected with a toast, and the trimmed text is what
                    // gets sent.
                    if (!etMessage.getText().toString().trim().isEmpty()) {

                        // A text question has empty type and url and no id; filter later shows it
                        // from this JSON as a pending row.
                        QuetionByDate quetionByDate = new QuetionByDate();
                        quetionByDate.setUserId(ApplicationSetting.getInstance().getUserInfo().getUserID());
                        quetionByDate.setTipId(tipId);
                        quetionByDate.setType("");
                        quetionByDate.setUrl("");
                        quetionByDate.setMessage(etMessage.getText().toString().trim());
                        quetionByDate.setDate(simpleDateFormat.format(date.getTime()));

                        // The Upload row is keyed by tipId, which is how filter later finds it for
                        // this tip only; the question itself is stored as JSON in the response
                        // column.
                        Upload upload = new Upload();
                        upload.setTipId(tipId);

                        Gson gson = new Gson();
                        String str = gson.toJson(quetionByDate);
                        Logger.trace("Upload Request : " + str);
                        upload.setResponse(str);

                        // The row is written first; the service is started only when not already
                        // running, otherwise only the row is added.
                        DBHelper.getInstance().insertUpload(upload);
                        if (!UploadQuestionServiceHelper.getInstance().isServiceRunning()) {
                            UploadQuestionServiceHelper.getInstance().startService();
                            UploadQuestionServiceHelper.getInstance().bindService();
                        }
                        // Clearing the text and reloading makes the new question appear at once as
                        // an uploading row.
                        etMessage.setText("");
                        getTips();
                    } else {
                        Toast.makeText(getActivity(), "Please enter message", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(homeActivity, "Please check internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void setupToolbar() {
        SexToolbar sexToolbar = homeActivity.getToolbar();
        // Reset first so icons or handlers set by another screen do not remain.
        sexToolbar.reset();
        sexToolbar.setLeftIcon(R.mipmap.ic_menu);
        sexToolbar.setRightIcon(R.mipmap.ic_share);
        sexToolbar.setTitle(getString(R.string.app_name));
        // Marks the date-wise tip entry as the current drawer tab.
        homeActivity.getDrawer().changeTab(Drawer.MENU.DATE_WISE_TIP);
        sexToolbar.setInterface(new SexToolbar.IClick() {
            @Override
            public void onLeftClick() {
                homeActivity.openDrawer();
            }

            @Override
            public void onRightClick() {
                // Shares a fixed plain-text message through the system share chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.ibhc.sexapp");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }

    private void showDatePickerDialog() {
        // Only one picker exists at a time.
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
        // Calendar and DatePicker both use zero-based months, so year, month and day pass through
        // unchanged in both directions.
        datePickerDialog = new DatePickerDialog(homeActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Mutates the shared date in place, then updates the label and reloads for the new
                // day.
                date.set(Calendar.YEAR, year);
                date.set(Calendar.MONTH, month);
                date.set(Calendar.DAY_OF_MONTH, day);

                tvDate.setText(simpleDateFormat.format(date.getTime()));
                getTips();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

        // latest selectable date is the end of today
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // setMaxDate takes milliseconds, so the end-of-day time built above is passed as epoch
        // millis.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void getTips() {
        // Cleared first so rows of the previous day never show while the request runs, or when
        // both network and cache come up empty.
        tipAdapter.clearItems();
        if (NetworkUtil.isInternetAvailable()) {
            Logger.trace("Date : " + simpleDateFormat.format(date.getTime()));
            Logger.trace("User Id : " + ApplicationSetting.getInstance().getUserInfo().getUserID());

            // Paired with hideProgress in the callback, which runs on success and on failure
            // alike.
            showProgress();
            // Sends a form-encoded POST with method "datesearch", the formatted day, the user id
            // and the device token; the reply is read as a string.
            Ion.with(homeActivity)
                    .load(Constant.BASE_URL)
                    .setBodyParameter("method", "datesearch")
                    .setBodyParameter("date", simpleDateFormat.format(date.getTime()))
                    .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                    .setBodyParameter("deviceToken", ApplicationSetting.getInstance().getRegistrationId())
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // The exception argument is never inspected; a failed request arrives
                            // as a null result and takes the cache path.
                            hideProgress();
                            Logger.trace("123Get Tips Response : " + result);

                            // A non-empty JSON response is cached under the formatted date and
                            // then shown. A null or empty result, or one that is not JSON (an
                            // error page), falls back to the cache for that date, and the input
                            // controls stay hidden.
                            if (result != null && !result.isEmpty() && GsonUtil.getInstance().fromJson(result, TipByDateResponse.class) != null) {
                                // The raw reply is stored, so a later offline visit to the same
                                // day goes through the same updateAdapter parsing.
                                OfflineTips offlineTips = new OfflineTips();
                                offlineTips.setDate(simpleDateFormat.format(date.getTime()));
                                offlineTips.setResponse(result);
                                DBHelper.getInstance().insertOfflineTips(offlineTips);

                                // The reply is parsed again inside updateAdapter; the check above
                                // only decides whether it is cached.
                                updateAdapter(result);
                            } else {
                                OfflineTips offlineTips = DBHelper.getInstance().getOfflineTips(simpleDateFormat.format(date.getTime()));
                                if (offlineTips != null) {
                                    updateAdapter(offlineTips.getResponse());
                                }
                                ivSend.setVisibility(View.GONE);
                                ivMedia.setVisibility(View.GONE);
                                etMessage.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            // Offline: the cached reply for this day is shown if present, and the input bar stays
            // hidden since nothing can be sent.
            Toast.makeText(homeActivity, "Please check internet connection", Toast.LENGTH_LONG).show();
            OfflineTips offlineTips = DBHelper.getInstance().getOfflineTips(simpleDateFormat.format(date.getTime()));
            if (offlineTips != null) {
                updateAdapter(offlineTips.getResponse());
            }
            ivSend.setVisibility(View.GONE);
            ivMedia.setVisibility(View.GONE);
            etMessage.setVisibility(View.GONE);
        }
    }

    private void updateAdapter(String result) {
        if (result != null) {
            // A null parse result is treated like a failed reply.
            final TipByDateResponse tipByDateResponse = GsonUtil.getInstance().fromJson(result, TipByDateResponse.class);

            // Only a reply whose result object reports SUCCESS reaches filter; anything else shows
            // the empty state.
            if (tipByDateResponse != null && tipByDateResponse.getResult() != null && tipByDateResponse.getResult().getResultEnum() == ResultEnum.SUCCESS) {
                filter(tipByDateResponse);
            } else {
                if (tipByDateResponse != null && tipByDateResponse.getResult() != null && tipByDateResponse.getResult().getResponseMessage() != null) {
                    // The server's own message is shown when present, before the empty state.
                    Toast.makeText(homeActivity, tipByDateResponse.getResult().getResponseMessage(), Toast.LENGTH_LONG).show();
                }
                tvNoRecords.setVisibility(View.VISIBLE);
                rvChat.setVisibility(View.GONE);
                ivSend.setVisibility(View.GONE);
                ivMedia.setVisibility(View.GONE);
                etMessage.setVisibility(View.GONE);
            }
        }
    }

    private void filter(TipByDateResponse tipByDateResponse) {
        // On success the reply is expected to carry a tip; its id becomes the current tipId for
        // sending and for the upload lookup below.
        tipId = tipByDateResponse.getTip().getId();
        // Uploads are fetched for this tip only, downloads for all tips, since rows are matched by
        // id in isDownloading.
        List<Upload> uploads = DBHelper.getInstance().getUploadList(tipId);
        List<Download> downloads = DBHelper.getInstance().getDownloadList();

        // Row order is the tip, then each question followed by its answers, then pending uploads.
        // For tip T, question Q1 with answers A1 and A2, question Q2 with none and one pending
        // upload U, the list is T, Q1, A1, A2, Q2, U.
        List<TipAdapterData> tipAdapterDatas = new ArrayList<>();
        TipAdapterData tipAdapterData = new TipAdapterData();
        tipAdapterData.setId(tipId);
        tipAdapterData.setType(tipByDateResponse.getTip().getType());
        tipAdapterData.setUrl(tipByDateResponse.getTip().getUrl());
        tipAdapterData.setThumbUrl(tipByDateResponse.getTip().getThumbUrl());
        tipAdapterData.setMessage(tipByDateResponse.getTip().getMessage());
        tipAdapterData.setDate(tipByDateResponse.getTip().getDate());
        // Only the tip and answers carry operation data; question rows never get any.
        tipAdapterData.setOperationByDate(tipByDateResponse.getTip().getOperationByDate());
        tipAdapterData.setIsQuestion(false);
        tipAdapterData.setIsUploading(false);
        tipAdapterData.setIsDownloading(isDownloading(tipByDateResponse.getTip().getId(), downloads));
        tipAdapterDatas.add(tipAdapterData);

        if (tipByDateResponse.getQuetions() != null && !tipByDateResponse.getQuetions().isEmpty()) {
            for (int qIndex = 0; qIndex < tipByDateResponse.getQuetions().size(); qIndex++) {
                QuetionByDate quetionByDate = tipByDateResponse.getQuetions().get(qIndex);

                tipAdapterData = new TipAdapterData();
                tipAdapterData.setId(quetionByDate.getId());
                tipAdapterData.setType(quetionByDate.getType());
                tipAdapterData.setUrl(quetionByDate.getUrl());
                tipAdapterData.setThumbUrl(quetionByDate.getThumbUrl());
                tipAdapterData.setMessage(quetionByDate.getMessage());
                tipAdapterData.setDate(quetionByDate.getDate());
                tipAdapterData.setIsQuestion(true);
                tipAdapterData.setIsUploading(false);
                // A queued download for this id marks the row busy, so taps are ignored until a
                // Download event reloads the list.
                tipAdapterData.setIsDownloading(isDownloading(quetionByDate.getId(), downloads));
                tipAdapterDatas.add(tipAdapterData);

                if (quetionByDate.getAnswerByDates() != null && !quetionByDate.getAnswerByDates().isEmpty()) {
                    for (int aIndex = 0; aIndex < quetionByDate.getAnswerByDates().size(); aIndex++) {
                        AnswerByDate answerByDate = quetionByDate.getAnswerByDates().get(aIndex);

                        tipAdapterData = new TipAdapterData();
                        tipAdapterData.setId(answerByDate.getId());
                        tipAdapterData.setType(answerByDate.getType());
                        tipAdapterData.setUrl(answerByDate.getUrl());
                        tipAdapterData.setThumbUrl(answerByDate.getThumbUrl());
                        tipAdapterData.setMessage(answerByDate.getMessage());
                        tipAdapterData.setDate(answerByDate.getDate());
                        tipAdapterData.setOperationByDate(answerByDate.getOperationByDate());
                        tipAdapterData.setIsQuestion(false);
                        tipAdapterData.setIsUploading(false);
                        tipAdapterData.setIsDownloading(isDownloading(answerByDate.getId(), downloads));
                        tipAdapterDatas.add(tipAdapterData);
                    }
                }
            }
        }

        // Pending uploads are rebuilt from the JSON stored when they were queued, and marked
        // uploading so taps on them do nothing.
        if (uploads != null && !uploads.isEmpty()) {
            Gson gson = new Gson();
            for (int uIndex = 0; uIndex < uploads.size(); uIndex++) {
                Upload upload = uploads.get(uIndex);

                QuetionByDate quetionByDate = gson.fromJson(upload.getResponse(), QuetionByDate.class);
                tipAdapterData = new TipAdapterData();
                // The id comes from the stored JSON; questions queued from this screen never set
                // one.
                tipAdapterData.setId(quetionByDate.getId());
                tipAdapterData.setType(quetionByDate.getType());
                tipAdapterData.setUrl(quetionByDate.getUrl());
                tipAdapterData.setThumbUrl(quetionByDate.getThumbUrl());
                tipAdapterData.setMessage(quetionByDate.getMessage());
                tipAdapterData.setDate(quetionByDate.getDate());
                tipAdapterData.setIsQuestion(true);
                tipAdapterData.setIsUploading(true);
                tipAdapterData.setIsDownloading(false);
                tipAdapterDatas.add(tipAdapterData);
            }
        }

        if (!tipAdapterDatas.isEmpty()) {
            // Items replace the adapter contents; the list and the empty label swap visibility.
            tipAdapter.setItems(tipAdapterDatas);
            tvNoRecords.setVisibility(View.GONE);
            rvChat.setVisibility(View.VISIBLE);

            // The input bar is shown or hidden only once the server answers this check.
            isAbleToSendQuestion();
        } else {
            tvNoRecords.setVisibility(View.VISIBLE);
            rvChat.setVisibility(View.GONE);
            ivSend.setVisibility(View.GONE);
            ivMedia.setVisibility(View.GONE);
            etMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan that stops at the first download whose tip id equals id. With downloads for x
     * and y, asking for y returns true after two steps; an empty or null list returns false.
     */
    private boolean isDownloading(String id, List<Download> downloads) {
        boolean isDownloading = false;
        if (downloads != null && !downloads.isEmpty()) {
            for (int index = 0; index < downloads.size(); index++) {
                if (downloads.get(index).getTipId().equals(id)) {
                    isDownloading = true;
                    Logger.trace("is download true :" + id);
                    break;
                }
            }
        }
        return isDownloading;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.trace("on destroy view");
        // Removing a listener that already removed itself after the first layout has no effect, so
        // this is correct either way.
        rvChat.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        //Unregister EventBus register call
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.trace("on destroy");
    }

    /**
     * Picked media arrives here on the main thread. Photos and videos go to another screen
     * together with tipId and date; audio is copied into the app's audio directory and queued as
     * an "a" question.
     */
    public void onEventMainThread(Media media) {
        Logger.trace("Type : " + media.getMediaType());
        switch (media.getMediaType()) {
            case PHOTO:
            case VIDEO:
                // The next screen receives the current tip and day so its upload can be linked to
                // them.
                homeActivity.showImageVideoFragment(media, tipId, date);
                break;
            case AUDIO:
                //upload this file to server
                String path = media.getPath();
                // copyFile returns null when the copy fails, and then nothing is queued.
                String newFileName = copyFile(path, ApplicationSetting.getInstance().getAudiosDir());
                if (newFileName == null) {
                    break;
                }
                QuetionByDate quetionByDate = new QuetionByDate();
                quetionByDate.setUserId(ApplicationSetting.getInstance().getUserInfo().getUserID());
                quetionByDate.setTipId(tipId);
                quetionByDate.setType("a");
                // Only the new file name is stored, matching how the click handler rebuilds the
                // audio path, so the sender's own audio opens locally without a download.
                quetionByDate.setUrl(newFileName);
                // Any text typed in the field travels with the audio as its message; the field is
                // not cleared here.
                quetionByDate.setMessage(etMessage.getText().toString().trim());
                quetionByDate.setDate(simpleDateFormat.format(date.getTime()));

                Upload upload = new Upload();
                upload.setTipId(tipId);

                Gson gson = new Gson();
                String str = gson.toJson(quetionByDate);
                Logger.trace("Upload Request : " + str);
                upload.setResponse(str);

                DBHelper.getInstance().insertUpload(upload);
                if (!UploadQuestionServiceHelper.getInstance().isServiceRunning()) {
                    UploadQuestionServiceHelper.getInstance().startService();
                    UploadQuestionServiceHelper.getInstance().bindService();
                }
                getTips();
                break;
        }
    }

    /**
     * Upload and Download events only trigger a full reload, which refreshes the uploading and
     * downloading flags from the database.
     */
    public void onEventMainThread(Upload upload) {
        getTips();
    }

    public void onEventMainThread(Download download) {
        getTips();
    }

    private String copyFile(String inputPath, String outputPath) {
        // The timestamp prefix keeps repeated copies of the same file distinct. Copying
        // "/x/voice.mp3" at millis 1234567890123 gives "1234567890123_voice.mp3".
        String newFileName = Calendar.getInstance().getTimeInMillis() + "_" + getFileNameFromPath(inputPath);
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // The result of mkdirs is not checked; a directory that could not be made shows up as
            // FileNotFoundException when opening the output.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + "/" + newFileName);
            Logger.trace("Copy Path : " + outputPath + "/" + newFileName);
            // Copies in 1024-byte chunks; read returns -1 at end of stream, and only the bytes
            // actually read are written.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Each stream is set to null after closing so the finally block does not close it
            // again.
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;
            // Returning inside try still runs finally but skips the delete below, so only failures
            // remove the file.
            return newFileName;
        } catch (FileNotFoundException fnfe1) {
            // Missing source or unwritable target ends up here; the method then falls through to
            // the delete and returns null.
            Logger.trace("File Not Found : " + fnfe1.getMessage());
        } catch (Exception e) {
            Logger.trace("Exception : " + e.getMessage());
        } finally {
            // Still open only when the copy failed part way
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Logger.trace("Exception : " + e.getMessage());
            }
        }
        // Any failure drops the partial copy and returns null, so callers must handle a missing name.
        new File(outputPath + "/" + newFileName).delete();
        return null;
    }

    /**
     * Returns the part after the last '/'. A path with no '/' gives lastIndexOf -1, so the whole
     * string is returned; a trailing '/' gives ""; null or empty input gives "".
     */
    private String getFileNameFromPath(String path) {
        String fileName = "";
        if (path != null && !path.isEmpty()) {
            fileName = path.substring(path.lastIndexOf("/") + 1);
            Logger.trace("FileName : " + fileName);
        }
        return fileName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the ImageCaptureUtilActivity instance, which handles the
        // pickers started from this fragment.
        ImageCaptureUtilActivity.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends action "like" for the row's id. Any non-null reply toggles the local flag without
     * reading the reply body; a null reply leaves the row unchanged.
     */
    private void like(final TipAdapterData tipAdapterData, final int position) {
        showProgress();

        Ion.with(homeActivity)
                .load(Constant.BASE_URL)
                .setBodyParameter("method", "likeandhug")
                .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                .setBodyParameter("tipID", tipAdapterData.getId())
                .setBodyParameter("action", "like")
                .setBodyParameter("deviceToken", ApplicationSetting.getInstance().getRegistrationId())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideProgress();
                        if (result != null) {
                            if (tipAdapterData.getOperationByDate() != null) {
                                // Toggles the existing flag, so false becomes true and true
                                // becomes false.
                                tipAdapterData.getOperationByDate().setIsLike(!tipAdapterData.getOperationByDate().isLike());
                                tipAdapter.notifyItemChanged(position);
                            } else {
                                // A row with no operation data gets a new one with like set to
                                // true.
                                OperationByDate operationByDate = new OperationByDate();
                                operationByDate.setIsLike(true);
                                tipAdapterData.setOperationByDate(operationByDate);
                                tipAdapter.notifyItemChanged(position);
                            }
                            Logger.trace("Like Response : " + result);
                        }
                    }
                });
    }

    /**
     * Same request and toggle logic as like, with action "hug" and the hug flag.
     */
    private void hug(final TipAdapterData tipAdapterData, final int position) {
        showProgress();
        Ion.with(homeActivity)
                .load(Constant.BASE_URL)
                .setBodyParameter("method", "likeandhug")
                .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                .setBodyParameter("tipID", tipAdapterData.getId())
                .setBodyParameter("action", "hug")
                .setBodyParameter("deviceToken", ApplicationSetting.getInstance().getRegistrationId())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideProgress();
                        if (result != null) {
                            Logger.trace("Hug Response : " + result);
                            if (tipAdapterData.getOperationByDate() != null) {
                                tipAdapterData.getOperationByDate().setIsHug(!tipAdapterData.getOperationByDate().isHug());
                                tipAdapter.notifyItemChanged(position);
                            } else {
                                OperationByDate operationByDate = new OperationByDate();
                                operationByDate.setIsHug(true);
                                tipAdapterData.setOperationByDate(operationByDate);
                                tipAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                });
    }

    /**
     * Sends action "star" with the rating as a float string, so 4f is sent as "4.0" and 3.5f as
     * "3.5". The local rating is overwritten, not toggled, once a non-null reply arrives.
     */
    private void rating(final TipAdapterData tipAdapterData, final float rating, final int position) {
        showProgress();
        Ion.with(homeActivity)
                .load(Constant.BASE_URL)
                .setBodyParameter("method", "likeandhug")
                .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                .setBodyParameter("tipID", tipAdapterData.getId())
                .setBodyParameter("action", "star")
                .setBodyParameter("value", rating + "")
                .setBodyParameter("deviceToken", ApplicationSetting.getInstance().getRegistrationId())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        hideProgress();
                        if (result != null) {
                            Logger.trace("Rating Response : " + result);
                            if (tipAdapterData.getOperationByDate() != null) {
                                tipAdapterData.getOperationByDate().setRating(rating);
                                tipAdapter.notifyItemChanged(position);
                            } else {
                                OperationByDate operationByDate = new OperationByDate();
                                operationByDate.setRating(rating);
                                tipAdapterData.setOperationByDate(operationByDate);
                                tipAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                });
    }

    /**
     * Asks for the remaining subscription days and updates SubscriptionHelper and the drawer from
     * the reply. Replies that are null, empty, not JSON, or whose result is not "1" leave the
     * subscription state unchanged.
     */
    private void getRemainingDays() {
        Ion.with(homeActivity)
                .load(Constant.BASE_URL)
                .setBodyParameter("method", "remainingdays")
                .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                .setBodyParameter("deviceToken", ApplicationSetting.getInstance().getRegistrationId())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (result != null && !result.isEmpty()) {
                            JSONObject jsonResponse;
                            try {
                                jsonResponse = new JSONObject(result);
                                // Missing keys keep these defaults, so a reply without "result"
                                // never matches "1".
                                String code = "";
                                String message = "";
                                boolean isSubscribe = false;
                                if (jsonResponse.has("result")) {
                                    code = jsonResponse.getString("result");
                                }
                                if (jsonResponse.has("message")) {
                                    message = jsonResponse.getString("message");
                                }
                                if (jsonResponse.has("isSubscribe")) {
                                    isSubscribe = jsonResponse.getBoolean("isSubscribe");
                                }
                                Logger.trace("Code : " + code + " : Message : " + message);

                                if (code.equalsIgnoreCase("1")) {
                                    // The number is taken from the message by removing "+",
                                    // "days", "-" and spaces. "+ 12 days" becomes "12", so 12
                                    // days; a sign is dropped, so "-3 days" also becomes 3.
                                    String days = message.replace("+", "").replace("days", "").replace("-", "").replace(" ", "");
                                    int daysInt = 0;
                                    try {
                                        // On a parse failure daysInt stays 0 and the stored
                                        // remaining days are not updated.
                                        daysInt = Integer.parseInt(days.trim());
                                        SubscriptionHelper.getInstance().setRemainingDays(daysInt);
                                    } catch (Exception e1) {
                                        Logger.trace("Number Format Exception : " + days);
                                    }
                                    // Subscribed only when the server says so and at least one day
                                    // remains; 0 days, or a failed parse, counts as not
                                    // subscribed.
                                    if (isSubscribe) {
                                        if (daysInt >= 1) {
                                            SubscriptionHelper.getInstance().setIsSubscribe(true);
                                        } else {
                                            SubscriptionHelper.getInstance().setIsSubscribe(false);
                                        }
                                    } else {
                                        SubscriptionHelper.getInstance().setIsSubscribe(false);
                                    }
                                    // The drawer is refreshed only after the subscription flags
                                    // are set, so it shows the new state.
                                    homeActivity.getDrawer().updateSubscribe();
                                    Logger.trace("Remaining Days : " + days);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Logger.trace("REMAINING JSON EXCEPTION : " + e1.getLocalizedMessage());
                            }
                        }
                        Logger.trace("Get Tips Response : " + result);
                    }
                });
    }

    /**
     * Asks whether the user may send a question. Result "1" shows the input bar, any other result
     * hides it, and a null or non-JSON reply leaves it as it was.
     */
    private void isAbleToSendQuestion() {
        Ion.with(homeActivity)
                .load(Constant.BASE_URL)
                .setBodyParameter("method", "dailyquestion")
                .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                .setBodyParameter("deviceToken", ApplicationSetting.getInstance().getRegistrationId())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (result != null) {
                            JSONObject jsonResponse;
                            try {
                                jsonResponse = new JSONObject(result);
                                String code = "";
                                String message = "";
                                if (jsonResponse.has("result")) {
                                    code = jsonResponse.getString("result");
                                }
                                if (jsonResponse.has("message")) {
                                    message = jsonResponse.getString("message");
                                }
                                Logger.trace("Code : " + code + " : Message : " + message);

                                // The message is only logged; the decision rests on the result
                                // code alone.
                                if (code.equalsIgnoreCase("1")) {
                                    ivSend.setVisibility(View.VISIBLE);
                                    ivMedia.setVisibility(View.VISIBLE);
                                    etMessage.setVisibility(View.VISIBLE);
                                } else {
                                    ivSend.setVisibility(View.GONE);
                                    ivMedia.setVisibility(View.GONE);
                                    etMessage.setVisibility(View.GONE);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Logger.trace("isSend Response JSON EXCEPTION : " + e1.getLocalizedMessage());
                            }
                        }
                        Logger.trace("isSend Response : " + result);
                    }
                });
    }
}
