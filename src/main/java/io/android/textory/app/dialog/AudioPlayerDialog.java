/*
 * Plays one audio clip from a URL inside a MaterialDialog built by this builder. The constructor
 * inflates the player view and at once starts a background task that creates and prepares the
 * MediaPlayer. From Android N on, that task first downloads the clip into a cache folder and plays
 * the local file; on older versions it streams the URL. When preparation ends, the UI thread
 * reveals the controls, and a Runnable posted through the shared handler keeps the seek bar and
 * both time labels in step while playing. Dismissal stops and releases the player and deletes any
 * downloaded file.
 */
package io.android.textory.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;


import io.android.textory.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import com.afollestad.materialdialogs.MaterialDialog;

public class AudioPlayerDialog extends MaterialDialog.Builder implements View.OnClickListener, DialogInterface.OnDismissListener
{
	public static final String TAG = AudioPlayerDialog.class.getSimpleName();
	private MediaPlayer mediaPlayer;
	/**
	 * Both values are milliseconds, kept as doubles and cast to long or int where they are
	 * formatted or fed to the seek bar.
	 */
	private double currentPosition = 0;
	private double duration = 0;
	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that builds the
	 * dialog; that must be the main thread, because progressUpdater changes views.
	 */
	private Handler handler = new Handler();

	public TextView elapsedTimeText;
	public TextView remainingTimeText;
	/**
	 * Set only by show(). The close button dismisses through it, so the dialog must have been
	 * shown through show() or getDialog() before close is pressed.
	 */
	private MaterialDialog parentDialog;
	private SeekBar seekBar;
	private String url = "";

	private Button playButton = null;
	private Button closeButton = null;
	private View messageLayout;
	private View buttonLayout;
	private ProgressBar progressBar;

	private boolean isPlaying = false;
	private boolean isSeeking = false;

	/**
	 * Full local path returned by downloadFile; it stays empty when nothing was downloaded and is
	 * cleared again by deleteDownloadedFile.
	 */
	String downloadedFilePath = "";

	// Download the file from url to local file
    private static String downloadFile(String urlString, String saveDir) throws IOException {
        // Only a 200 response fills in fileName; any other code leaves it at this initial value,
        // and no file is written.
        String fileName = "";
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		int responseCode = connection.getResponseCode();

        // always check HTTP response code first
		if (responseCode == HttpURLConnection.HTTP_OK) {
			String disposition = connection.getHeaderField("Content-Disposition");
			connection.getContentType();
            connection.getContentLength();

			if (disposition != null && disposition.indexOf("filename=") > 0) {
                // extracts file name from header field
				int index = disposition.indexOf("filename=");
				if (index > 0) {
					// Skips "filename=" plus one opening quote and drops the last character, which
					// assumes a quoted value: attachment; filename="clip.amr" yields clip.amr.
					// Only a match after position 0 is used; otherwise the name is taken from the
					// URL's last path segment.
					fileName = disposition.substring(index + 10,
							disposition.length() - 1);
				}
			} else {
                // extracts file name from URL
				fileName = urlString.substring(urlString.lastIndexOf("/") + 1,
						urlString.length());
			}

			// getName() strips any directories from the name. The canonical-path check then
			// rejects a name that would still resolve outside saveDir, for example through "..".
			File saveFile = new File(saveDir, new File(fileName).getName());
			String baseDir = new File(saveDir).getCanonicalPath() + File.separator;
			if (!saveFile.getCanonicalPath().startsWith(baseDir)) {
				connection.disconnect();
				throw new IOException("Invalid file name: " + fileName);
			}

			// opens input stream from the HTTP connection
            InputStream inputStream = connection.getInputStream();
            String filePath = saveFile.getPath();

            FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(filePath);

				int bytesRead = -1;
				byte[] buffer = new byte[4096];
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} finally {
					try {
						inputStream.close();
					} finally {
						connection.disconnect();
					}
				}
			}

			System.out.println("File downloaded");

			// The method returns the full local path, not the bare file name.
			fileName = filePath;
        } else {
            System.out.println("No file to download. Server replied HTTP code: " + responseCode);
		}

		connection.disconnect();

		return fileName;
	}

	public AudioPlayerDialog(Context context, String title, String url) {
		super(context);
		this.url = url;
		title(title);
		customView(createView(), false);
		dismissListener(this);
	}


	// Delete downloaded file
	private void deleteDownloadedFile()
	{
		// Clearing the path after a delete attempt turns a second call into a no-op, as happens
		// when the close button runs this and onDismiss then runs it again.
		if(downloadedFilePath != null && ! downloadedFilePath.equals("")) {
			if(new File(downloadedFilePath).exists()) {
				if(new File(downloadedFilePath).delete()) {
					Log.d(TAG, downloadedFilePath + " is deleted");
				} else {
					Log.d(TAG, downloadedFilePath + " is not deleted");
				}
			}
			downloadedFilePath = "";
		}
	}

	private String getDownloadDirectory()
	{
		// Downloads go into an AudioRecorder folder under the app's external cache directory,
		// which is created when missing.
		String amrDir = context.getExternalCacheDir().getPath();
		File downLoadDir = new File(amrDir, "AudioRecorder");

		if (!downLoadDir.exists())
		{
			downLoadDir.mkdirs();
		}
		return downLoadDir.getAbsolutePath();
	}

	@Override
	public MaterialDialog show() {

		// The built dialog is kept so that onClick can dismiss it.
		parentDialog = super.show();

		return parentDialog;
	}

	/**
	 * Shows the player and returns its dialog.
	 */
	public MaterialDialog getDialog() {
		return show();
	}

	@SuppressLint("WrongViewCast")
	public View createView()
	{
		// This runs from the constructor, so preparation starts as soon as the builder exists,
		// before show().
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_media_player,null, false);

		messageLayout = (View)view.findViewById(R.id.amr_play_relative_message);
		buttonLayout = (View)view.findViewById(R.id.amr_play_linear_buttons);
		progressBar = (ProgressBar)view.findViewById(R.id.amr_progress);

		playButton = (Button) view.findViewById(R.id.amr_play_btn_player_playback);
		closeButton = (Button) view.findViewById(R.id.amr_play_btn_player_close);
		elapsedTimeText = (TextView)view.findViewById(R.id.media_play_time1);
		remainingTimeText = (TextView)view.findViewById(R.id.media_play_time2);
		seekBar = (SeekBar)view.findViewById(R.id.amr_play_seekBar);

		playButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		seekBar.setClickable(false);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler());

		new AsyncTask<Void, Void, Void>()
		{
			private boolean prepared = false;
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// The controls are hidden and the spinner is shown while the player is being
				// prepared.
				messageLayout.setVisibility(View.INVISIBLE);
				buttonLayout.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... voids)
			{
				Log.d(TAG ,"new MediaPlayer()");

                // This runs on a pool thread, so the blocking download and prepare() do not hold
                // up the UI thread.
                mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    try {
                        String saveDir = getDownloadDirectory();
                        downloadedFilePath = downloadFile(url, saveDir);

						// The stream is closed right after setDataSource returns, which
						// MediaPlayer allows for a file descriptor data source.
						FileInputStream fileInputStream = new FileInputStream(downloadedFilePath);
						try {
							FileDescriptor fd = fileInputStream.getFD();
							mediaPlayer.setDataSource(fd);
						} finally {
							fileInputStream.close();
						}
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {

                    try
                    {
                        mediaPlayer.setDataSource(url);
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, e.getMessage());
                    }
                }
				try
				{
					mediaPlayer.prepare();
					prepared = true;
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void elem)
			{
				super.onPostExecute(elem);
				// The player is null when the dialog was dismissed before preparation finished,
				// because onDismiss releases and clears it.
				if (mediaPlayer == null) {
					return;
				}
				// On failure the buttons come back but play stays disabled, so togglePlayback
				// cannot run on an unprepared player; the time area stays hidden.
				if (!prepared) {
					buttonLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					playButton.setEnabled(false);
					return;
				}
				messageLayout.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);


				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mediaPlayer)
					{
						// At the end of the clip, the button returns to its play label and any
						// pending progress update is dropped.
						isPlaying = false;
						playButton.setText(isPlaying ? R.string.playback_pause_dialog : R.string.playback_play_dialog);
						handler.removeCallbacks(progressUpdater);
					}
				});

                duration = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL
				// The seek bar range equals the duration in milliseconds, so progress values map
				// directly onto seekTo positions.
				seekBar.setMax((int)duration);

				double durationLeft = duration - currentPosition;
				// Times are shown as mm:ss. For 125000 ms, minutes = 2 and seconds = 125 - 120 =
				// 5, giving 02:05. Before playback currentPosition is 0, so the right label shows
				// the full length.
				elapsedTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d"
						, TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)
						, TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)))
				);
				remainingTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d"
						, TimeUnit.MILLISECONDS.toMinutes((long) durationLeft)
						, TimeUnit.MILLISECONDS.toSeconds((long) durationLeft) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) durationLeft))));
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		return view;
	}

	public void togglePlayback()
	{
		// Does nothing once onDismiss has released the player.
		if (mediaPlayer == null) {
			return;
		}

		if (! isPlaying)
		{
			isPlaying = true;
			mediaPlayer.start();
			// The position is read right after start so the seek bar resumes where playback
			// paused; posting the updater then starts the refresh loop.
			currentPosition = mediaPlayer.getCurrentPosition();
			seekBar.setProgress((int)currentPosition);
			handler.post(progressUpdater);
		}
		else
		{
			isPlaying = false;
			// The loop needs no explicit stop here, because progressUpdater reposts itself only
			// while the player reports it is playing.
			mediaPlayer.pause();
		}
		playButton.setText(isPlaying ? R.string.playback_pause_dialog : R.string.playback_play_dialog);
	}
		
	// Updates a playback progress bar until end of playback
	private Runnable progressUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			if (mediaPlayer != null)
			{
                currentPosition = mediaPlayer.getCurrentPosition(); // gets the current playback position of the song in milliseconds

				// While the user drags the bar, the bar itself is not overwritten, but both labels
				// still follow the real position.
				if(!isSeeking){
					seekBar.setProgress((int)currentPosition);
				}

                double durationLeft = duration - currentPosition;

                elapsedTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d"
                        , TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)
                        , TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))));

				remainingTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d"
						, TimeUnit.MILLISECONDS.toMinutes((long) durationLeft)
						, TimeUnit.MILLISECONDS.toSeconds((long) durationLeft) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) durationLeft))));

				// Reposts with no delay, so updates repeat on every pass of the handler's queue
				// until playback stops or the player is cleared.
				if(mediaPlayer.isPlaying()){
					handler.post(progressUpdater);
				}
			}
        }
    };

	@Override
	public void onClick(View view)
	{
		if(view == playButton)
		{
			togglePlayback();
		}
		else if (view == closeButton)
		{
			// Close deletes the file and then dismisses; the dismissal runs onDismiss, which
			// releases the player.
			deleteDownloadedFile();
			parentDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if(mediaPlayer != null)	{
			isPlaying = false;
			// The player is stopped, released, and then set to null, so the background task, the
			// updater and the seek handler all see that no player exists.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		deleteDownloadedFile();
	}

	private class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser)
		{
			if (mediaPlayer != null) {
				// Ignores pos and records the player's real position; the actual jump happens only
				// when the drag ends.
				currentPosition = mediaPlayer.getCurrentPosition();
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			isSeeking = true;
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			isSeeking = false;
			if (mediaPlayer != null) {
				// Seeks to where the drag ended; progress units are milliseconds because the bar's
				// maximum was set to the duration.
				mediaPlayer.seekTo(seekBar.getProgress());
			}
		}
	}
}
