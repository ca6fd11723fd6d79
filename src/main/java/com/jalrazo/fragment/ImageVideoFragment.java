/*
 * Shows a preview of one picked photo or video with a message box. On send it copies the file into
 * the app's photo or video folder and queues an upload record. newInstance packs the media path,
 * type, tip id and date into the arguments, and onCreate rebuilds them, so the arguments must
 * exist before the fragment is created. onActivityCreated then sets up the toolbar, the views and
 * the click handler in that order, since the handler needs the views found from the layout
 * inflated in onCreateView. Sending builds a QuetionByDate request, stores its JSON through
 * DBHelper, starts the upload service if it is idle, and goes back.
 */
package com.jalrazo.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.db.helper.DBHelper;
import com.jalrazo.db.model.Upload;
import com.jalrazo.utility.SexToolbar;
import com.jalrazo.utility.UploadQuestionServiceHelper;
import com.jalrazo.webservice.model.date.QuetionByDate;
import com.google.gson.Gson;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.model.Media;
import com.in.intellicode.model.MediaType;
import com.in.intellicode.utility.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ImageVideoFragment extends AAAFragment implements IFragment {

	public static final String FRAGMENT_NAME = "ImageVideoFragment";

	private View view;
	private HomeActivity homeActivity;
	private ImageView ivSend, ivThumb, ivPlay;
	private EditText etMessage;

	/**
	 * Rebuilt in onCreate from the arguments, so it is null until onCreate has run.
	 */
	private Media media;
	private String tipId;
	/**
	 * Formats the request date as day-month-year with zero-padded two-digit day and month and a
	 * four-digit year. Locale.US keeps the digits ASCII whatever the device locale.
	 */
	private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy", Locale.US);

	private Calendar date;

	public ImageVideoFragment()
	{
	}

	// The picked file, tip and date go in the arguments, which outlive the fragment when the system
	// re-creates it.
	public static ImageVideoFragment newInstance(Media media, String tipId, Calendar date)
	{
		ImageVideoFragment imageVideoFragment = new ImageVideoFragment();
		Bundle args = new Bundle();
		args.putString("path", media.getPath());
		args.putString("mediaType", media.getMediaType().name());
		args.putString("tipId", tipId);
		args.putSerializable("date", date);
		imageVideoFragment.setArguments(args);
		return imageVideoFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		media = new Media();
		media.setPath(getArguments().getString("path"));
		// valueOf throws if the stored name matches no MediaType constant; newInstance stores
		// name(), so the round trip holds.
		media.setMediaType(MediaType.valueOf(getArguments().getString("mediaType")));
		tipId = getArguments().getString("tipId");
		date = (Calendar) getArguments().getSerializable("date");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.f_image_video, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The cast requires the host to be HomeActivity; the toolbar and back navigation both go
		// through it.
		homeActivity = (HomeActivity) getActivity();

		setupToolbar();
		setupControlReferences();
		attachEventListeners();
	}

	@Override
	public String getName()
	{
		return FRAGMENT_NAME;
	}

	@Override
	public void setupControlReferences()
	{
		etMessage = (EditText) view.findViewById(R.id.f_image_video_et_message);

		ivSend = (ImageView) view.findViewById(R.id.f_image_video_iv_send);
		ivThumb = (ImageView) view.findViewById(R.id.f_image_video_iv_thumb);
		ivPlay = (ImageView) view.findViewById(R.id.f_image_video_iv_play);

		// Only PHOTO and VIDEO are handled; any other type leaves ivThumb empty and ivPlay as the
		// layout sets it.
		switch (media.getMediaType())
		{
			case PHOTO:

				ivPlay.setVisibility(View.GONE);
				// Picasso decodes the file in the background and sets it into ivThumb when ready.
				Picasso.with(homeActivity).load(new File(media.getPath())).into(ivThumb);

				break;

			case VIDEO:

				ivPlay.setVisibility(View.VISIBLE);

				// The frame is decoded on the calling thread; createVideoThumbnail returns null
				// when the file can't be read, which leaves ivThumb blank.
				Bitmap bMap = ThumbnailUtils.createVideoThumbnail(new File(media.getPath()).getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

				ivThumb.setImageBitmap(bMap);
		}
	}

	@Override
	public void attachEventListeners()
	{
		ivSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// copyFile returns null on any failure, so a failed copy never queues a request.
				String newFileName = "";

				if (media.getMediaType() == MediaType.PHOTO)
				{
					String path = media.getPath();

					Logger.trace("Path : " + path);

					newFileName = copyFile(path, ApplicationSetting.getInstance().getPhotosDir());
				}
				else
				{
					String path = media.getPath();

					newFileName = copyFile(path, ApplicationSetting.getInstance().getVideosDir());
				}

				// Null means the copy failed; the screen stays open so the user can send again.
				if (newFileName != null)
				{
					Logger.trace("newFileName : " + newFileName);

					QuetionByDate quetionByDate = new QuetionByDate();

					// Reads the user stored by LoginFragment after a successful login.
					quetionByDate.setUserId(ApplicationSetting.getInstance().getUserInfo().getUserID());
					quetionByDate.setTipId(tipId);

					if (media.getMediaType() == MediaType.PHOTO)
					{
						quetionByDate.setType("i");
					}
					else
					{
						quetionByDate.setType("v");
						// Videos send an empty thumbnail URL; photos leave it unset.
						quetionByDate.setThumbUrl("");
					}

						// Holds only the copied file's name as returned by copyFile, for example
						// 1700000000000_clip.mp4, without its directory.
						quetionByDate.setUrl(newFileName);

					quetionByDate.setMessage(etMessage.getText().toString().trim());
					quetionByDate.setDate(simpleDateFormat.format(date.getTime()));

					// The upload row keeps the tip id and the whole request serialised as JSON in
					// its response field.
					Upload upload = new Upload();

					upload.setTipId(tipId);

					Gson gson = new Gson();

					String str = gson.toJson(quetionByDate);
					
					Logger.trace("Upload Request : " + str);
					
					upload.setResponse(str);

					// The row is inserted before the service is started below, so a service
					// started now can find it.
					DBHelper.getInstance().insertUpload(upload);

					// Starts and binds only when no service is running, so a second send during
					// uploads adds a row but does not start another service.
					if (!UploadQuestionServiceHelper.getInstance().isServiceRunning())
					{
						UploadQuestionServiceHelper.getInstance().startService();
						UploadQuestionServiceHelper.getInstance().bindService();
					}

					// Leaves this screen once the upload is queued; the transfer itself happens in
					// the service.
					homeActivity.onBackPressed();
				}
				else
				{
					Logger.trace("Cop Null");
				}
			}
		});
	}

	@Override
	public void setupToolbar()
	{
		SexToolbar sexToolbar = homeActivity.getToolbar();
		// Clears whatever the previous screen set on the shared toolbar before the back icon and
		// title are applied.
		sexToolbar.reset();

		sexToolbar.setLeftIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		
		sexToolbar.setTitle(getFileNameFromPath(media.getPath()));

		sexToolbar.setInterface(new SexToolbar.IClick() {

			@Override
			public void onLeftClick()
			{
				homeActivity.onBackPressed();
			}

			@Override
			public void onRightClick()
			{

			}
		});
	}

	/**
	 * Returns the part after the last slash, for example /sdcard/DCIM/a.jpg gives a.jpg. A path
	 * with no slash comes back whole, because lastIndexOf gives -1 and substring starts at 0. A
	 * null or empty path gives an empty string.
	 */
	private String getFileNameFromPath(String path)
	{
		String fileName = "";

		if (path == null || path.isEmpty() || path.equals(""))
		{
			return fileName;
		}

		fileName = path.substring(path.lastIndexOf("/") + 1);

		Logger.trace("FileName : " + fileName);

		return fileName;
	}

	/**
	 * Copies inputPath into the outputPath directory under a name prefixed with the current time
	 * in milliseconds, for example 1700000000000_a.jpg, so sending the same file twice does not
	 * overwrite the earlier copy. Returns that new name, or null after any failure, in which case
	 * any partial output file is deleted.
	 */
	private String copyFile(String inputPath, String outputPath)
	{
		String newFileName = Calendar.getInstance().getTimeInMillis() + "_" + getFileNameFromPath(inputPath);

		InputStream in = null;
		OutputStream out = null;

		try
		{
			// create output directory if it doesn't exist
			File dir = new File(outputPath);

			if (!dir.exists())
			{
				// mkdirs also creates missing parent folders. If it fails, opening the output
				// below throws FileNotFoundException, which ends in the null return.
				dir.mkdirs();
			}

			in = new FileInputStream(inputPath);
			out = new FileOutputStream(outputPath + "/" + newFileName);

			Logger.trace("Copy Path : " + outputPath + "/" + newFileName);

			// Copies in 1024-byte chunks. read returns -1 at end of stream, and only the first
			// read bytes of each chunk are written because the last chunk may be short.
			byte[] buffer = new byte[1024];
			int read;

			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}

			in.close();

			// write the output file
			out.flush();
			out.close();
		}
		catch (FileNotFoundException fnfe1)
		{
			// Removes any partly written copy; delete on a file that was never created just
			// returns false.
			new File(outputPath + "/" + newFileName).delete();
			newFileName = null;

			Logger.trace("File Not Found : " + fnfe1.getMessage());
		}
		catch (Exception e)
		{
			new File(outputPath + "/" + newFileName).delete();
			newFileName = null;

			Logger.trace("Exception : " + e.getMessage());
		}
		finally
		{
			// Still open only when the copy failed part way
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
			}
			catch (IOException e)
			{
				Logger.trace("Exception : " + e.getMessage());
			}
		}

		return newFileName;
	}
}
