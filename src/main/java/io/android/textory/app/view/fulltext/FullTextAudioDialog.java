/*
 * Shows a dialog that plays one audio clip beside a list of transcript lines, each paired with a
 * timestamp. The constructor turns the attachments into parallel timestamp and text lists, which
 * the list adapter receives. onCreateView inflates the layout and places the window near the
 * anchor view. initViews then starts a background task that builds and prepares a MediaPlayer: on
 * API 24+ from a copy downloaded into the external cache, otherwise straight from the URL. Play,
 * seek and the progress updater do nothing until the task hands the player over on the main
 * thread, while the playing, seeking and destroyed flags are shared by the click handlers, seek
 * listener, updater and task.
 */
package io.android.textory.app.view.fulltext;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.activity.story.FulltextListAdapter;
import io.android.textory.app.dialog.AudioPlayerDialog;
import io.android.textory.model.story.StoryAttachFullText;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FullTextAudioDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = FullTextAudioDialog.class.getSimpleName();
    /**
     * Set only in onPostExecute once the player is prepared, and set back to null in onDestroy;
     * every method that uses it checks for null first, so before preparation they are no-ops.
     */
    private MediaPlayer mediaPlayer;
    ListView listView;
    FulltextListAdapter adapter;

    /**
     * Parallel to texts: index i in both lists describes the same transcript line, in the order of
     * the list given to the constructor.
     */
    List<Integer> timestamps = new ArrayList<>();
    List<String> texts = new ArrayList<>();

    View rootView;
    ImageView infoButton;
    public TextView currentTimeView;
    public TextView durationView;

    //navigation panel vars
    private double currentPosition = 0.0;
    /**
     * Length in milliseconds from getDuration; it stays 0 until preparation finishes, and it also
     * becomes the seek bar maximum so progress and position share units.
     */
    private double duration = 0.0;
    private SeekBar seekBar;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that builds the
     * fragment; progressUpdater runs there.
     */
    private Handler handler = new Handler();
    private TextView titleView;
    //navigation panel view
    private View playbackLayout = null;
    private ImageView playButton = null;
    private ImageView closeButton = null;
    //state vars
    private boolean playing = false;
    private boolean seeking = false;
    private boolean destroyed = false;
    private int startPosition = 3;
    //anchor view and position caluculation
    View anchorView;
    Context context;
    String title;
    String audioUrl;
    /**
     * Empty string means no downloaded copy exists; the background task writes it, and
     * deleteLocalFile resets it.
     */
    String localFilePath = "";

    static {
        new HashMap<>();
    }

    /**
     * When the system re-creates the fragment through this constructor, the title, URL and anchor
     * stay null and both lists stay empty.
     */
    public FullTextAudioDialog() {}

    @SuppressLint("ValidFragment")
    public FullTextAudioDialog(View view, Context context, String audioTitle, String audioUrl, String serviceNumber, List<StoryAttachFullText> fullTextList, int startPosition) {
        this.anchorView = view;
        this.context = context;
        this.title = audioTitle;
        this.audioUrl = audioUrl;
        this.startPosition = startPosition;
        this.timestamps.clear();
        this.texts.clear();

        for (StoryAttachFullText fulltext : fullTextList) {
            this.timestamps.add(Integer.parseInt(fulltext.realmGet$mTs()));
            // Line breaks are removed, not replaced by spaces, so "a\nb" becomes "ab".
            String txt = fulltext.realmGet$mText().replace("\n", "");
            this.texts.add(txt);
        }
    }

    /**
     * Streams the response body into outputDir and returns the saved path; for any status other
     * than 200 nothing is written and the empty string is returned, so the caller's
     * FileInputStream then fails. IO errors propagate to the caller.
     */
    private static String downloadFile(String link, String outputDir) throws IOException {
        String saveFilePath = "";
        URL url = new URL(link);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        int responseCode = httpConn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            String fileName = "";
            String disposition = httpConn.getHeaderField("Content-Disposition");
            String contentType = httpConn.getContentType();
            int contentLength = httpConn.getContentLength();

            if (disposition != null && disposition.indexOf("filename=") > 0) {
                // extracts file name from header field
                int index = disposition.indexOf("filename=");
                if (index > 0) {
                    // Skips the nine characters of "filename=" plus one opening quote and drops
                    // the last character. For example, attachment; filename="a.mp3" yields a.mp3.
                    fileName = disposition.substring(index + 10, disposition.length() - 1);
                }
            } else {
                // extracts file name from URL
                fileName = link.substring(link.lastIndexOf("/") + 1, link.length());
            }
            // keep only the last path segment so the file stays inside outputDir
            fileName = new File(fileName).getName();
            // opens input stream from the HTTP connection
            InputStream inputStream = httpConn.getInputStream();
            saveFilePath = outputDir + File.separator + fileName;

            // opens an output stream to save into file
            FileOutputStream outputStream = null;
            // The finally block closes both streams and disconnects even when a read or write
            // throws.
            try {
                outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                byte[] buffer = new byte[4096];
                // Only bytesRead bytes are written each pass, so a short final read of the
                // 4096-byte buffer adds no stale bytes.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                inputStream.close();
                httpConn.disconnect();
            }

            System.out.println("File downloaded");
        } else {
            System.out.println("No file to download. Server replied HTTP code: " + responseCode);
        }
        httpConn.disconnect();

        return  saveFilePath;
    }

    /**
     * Can be called repeatedly: after the first call the path is empty and later calls do nothing.
     * The path is reset even when delete fails.
     */
    private void deleteLocalFile() {
        if (localFilePath != null && !localFilePath.equals("")) {
            if (new File(localFilePath).exists()) {
                if (new File(localFilePath).delete()) {
                    Log.d(TAG, localFilePath + " is deleted");
                } else {
                    Log.d(TAG, localFilePath + " is not deleted");
                }
            }
            localFilePath = "";
        }
    }

    /**
     * Returns an "AudioRecorder" folder under the app's external cache, creating it on first use;
     * the result of mkdirs is not checked.
     */
    private String getCacheDirectory(){
        final File root;
        String exPath = getContext().getExternalCacheDir().getPath();
        root = new File(exPath, "AudioRecorder");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    private void positionWindow() {
        int[] location = new int[2];
        // With no anchor the location stays {0, 0}, so the window is placed relative to the screen
        // corner.
        if (anchorView != null) {
            anchorView.getLocationOnScreen(location);
        }
        int x = location[0];
        int y = location[1];

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Puts the window 210dp left of and 24dp above the anchor; at density 2 an anchor at x=800
        // gives 800-420=380. onResume later switches gravity to CENTER, after which these values
        // count as offsets from the centre.
        layoutParams.x = x - dpToPx(210);
        layoutParams.y = y - dpToPx(24);
        window.setAttributes(layoutParams);
    }

    private void setStartPosition(int startPosition) {}

    /**
     * Truncates toward zero; at density 3, 24dp gives 72px. It uses getActivity(), so it only
     * works while the fragment is attached.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getActivity().getResources().getDisplayMetrics());
    }

    @SuppressLint("StaticFieldLeak")
    public void initViews() {
        playbackLayout = rootView.findViewById(R.id.playback_ll);
        titleView = (TextView)rootView.findViewById(R.id.text_top_title);
        playButton = (ImageView) rootView.findViewById(R.id.amr_play_btn_player_playback);
        closeButton = (ImageView) rootView.findViewById(R.id.image_close);
        currentTimeView = (TextView)rootView.findViewById(R.id.media_play_time_1);
        durationView = (TextView)rootView.findViewById(R.id.media_play_time_2);
        seekBar = (SeekBar)rootView.findViewById(R.id.amr_play_seekBar);
        titleView.setText(title);
        playbackLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        seekBar.setClickable(false);
        seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener());
        new AsyncTask<Void, Void, Void>() {
            MediaPlayer player;
            boolean prepared = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                Log.d(TAG, "new MediaPlayer()");
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // On API 24+ the whole file is downloaded first and the player reads it through a
                // file descriptor. The stream is closed right after setDataSource, which
                // MediaPlayer allows once that call has returned.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    try {
                        String outputDir = getCacheDirectory();
                        localFilePath = downloadFile(audioUrl, outputDir);
                        FileInputStream fileInputStream = new FileInputStream(localFilePath);
                        try {
                            FileDescriptor fd = fileInputStream.getFD();
                            player.setDataSource(fd);
                        } finally {
                            fileInputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        player.setDataSource(audioUrl);
                    }catch(IOException e){
                        Log.e(TAG,e.getMessage());
                    }
                }

                try {
                    // Synchronous prepare blocks only this worker thread; prepared turns true only
                    // if it returns normally.
                    player.prepare();
                    prepared = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A player that failed to prepare is dropped too, so play and seek do nothing.
                if (destroyed || !prepared) {
                    // When destroyed is set, onDestroy ran before mediaPlayer was assigned and
                    // could not release this player, so it is released here and the downloaded
                    // file is removed.
                    player.release();
                    if (destroyed) deleteLocalFile();
                    return;
                }
                // Assigned on the main thread, so play, seek and the updater see the player only
                // once it is prepared.
                mediaPlayer = player;
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // At the end of the clip, the flag and icon return to the play state and
                        // the pending updater run is removed.
                        playing = false;
                        playButton.setBackgroundResource(playing ? R.drawable.btn_pause_circle_24_x_24 : R.drawable.btn_play_circle_24_x_24);
                        handler.removeCallbacks(progressUpdater);
                    }
                });
                duration = mediaPlayer.getDuration();
                seekBar.setMax((int)duration);
                long time = (long) currentPosition;
                // Formats milliseconds as minutes and leftover seconds: 125000 ms gives 2 minutes
                // and 125-120=5 seconds, shown as "02:05". Minutes are not capped, so 3725000 ms
                // shows as "62:05".
                currentTimeView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(time),
                        TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));
                long durationTime = (long) duration;
                durationView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(durationTime),
                        TimeUnit.MILLISECONDS.toSeconds(durationTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationTime))));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void seekToEntry(int index) {
        // The stored timestamp is multiplied by 10 and passed as the millisecond position, so a
        // stored 1234 seeks to 12340. An index outside the lists throws IndexOutOfBoundsException.
        int seek = timestamps.get(index) * 10;
        Log.d("seek", "postion:" + String.valueOf(index));
        Log.d("seek", "seek:" + String.valueOf(seek));
        String text = texts.get(index);
        // seekPlayback always leaves the player playing, so the icon below shows pause whenever a
        // player exists.
        seekPlayback(seek);
        playButton.setBackgroundResource(playing ? R.drawable.btn_pause_circle_24_x_24 : R.drawable.btn_play_circle_24_x_24);
    }

    /**
     * A currentTime of 0 resumes from the current position; any other value jumps there before
     * playing. onClick always passes 0.
     */
    public void togglePlayback(int currentTime) {
        if (mediaPlayer != null) {
            if (!playing) {
                playing = true;
                mediaPlayer.start();
                if (currentTime != 0) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(currentTime);
                    mediaPlayer.start();
                }
                // Syncs the seek bar at once instead of waiting for the first updater run.
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int)currentPosition);
                // Starts the updater chain, which keeps reposting itself while the player reports
                // isPlaying.
                handler.post(progressUpdater);
            } else {
                playing = false;
                mediaPlayer.pause();
                playButton.setBackgroundResource(R.drawable.btn_play_circle_24_x_24);
            }
            playButton.setBackgroundResource(playing ? R.drawable.btn_pause_circle_24_x_24 : R.drawable.btn_play_circle_24_x_24);
        }
    }

    /**
     * Whether or not playback was running, it ends with the player playing from currentTime and
     * the seek bar set to the position the player reports.
     */
    public void seekPlayback(int currentTime) {
        if (mediaPlayer != null) {
            if (!playing) {
                playing = true;
                mediaPlayer.start();
                mediaPlayer.pause();
                mediaPlayer.seekTo(currentTime);
                mediaPlayer.start();
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int)currentPosition);
            } else {
                mediaPlayer.pause();
                mediaPlayer.seekTo(currentTime);
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int)currentPosition);
                mediaPlayer.start();
            }
            handler.post(progressUpdater);
        }
    }

    /**
     * Reposts itself with post rather than a delay, so while playing it runs on each pass of the
     * message loop. The chain ends on the first run after isPlaying turns false.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
                //update seek bar only if not seeking
                if (!seeking) {
                    seekBar.setProgress((int)currentPosition);
                }
                long time = (long) currentPosition;
                currentTimeView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(time),
                        TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));
                long durationTime = (long) duration;
                durationView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(durationTime),
                        TimeUnit.MILLISECONDS.toSeconds(durationTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationTime))));
                //if still playing add post
                if (mediaPlayer.isPlaying()) {
                    handler.post(FullTextAudioDialog.this.progressUpdater);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The whole playback panel and the button both toggle playback.
        if (view == playButton || view == playbackLayout) {
            togglePlayback(0);
        } else if (view == closeButton) {
            // The downloaded copy is removed before dismissing; onDestroy calls deleteLocalFile
            // again, which then does nothing.
            deleteLocalFile();
            this.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new FulltextListAdapter(this, timestamps, texts);
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        this.rootView = inflater.inflate(R.layout.fragment_list_fulltext, null);
        this.listView = (ListView)rootView.findViewById(R.id.listView2);
        this.listView.setAdapter(adapter);
        this.listView.setVisibility(View.VISIBLE);
        infoButton = (ImageView) rootView.findViewById(R.id.amr_play_btn_player_playback);

        setStartPosition(startPosition);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AudioPlayerDialog(context, title, audioUrl).getDialog();
            }
        });

        // getDialog() is already non-null here because DialogFragment creates the dialog before
        // onCreateView. initViews must follow inflation because it reads from rootView.
        positionWindow();
        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before releasing, so a task that is still preparing sees it in onPostExecute and
        // releases its own player.
        destroyed = true;
        // Null until the background task has prepared the player, and set back to null here so the
        // player is released only once.
        if(mediaPlayer!=null){
            playing = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Runs even when no player was ever prepared, removing a file left by a failed
        // preparation.
        deleteLocalFile();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        // Uses 99% of the display width: a 1080px display gives 1069, with 1069.2 truncated.
        window.setLayout((int) (width * 0.99), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    //seek bar change listener
    private class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
            // Dragging only refreshes currentPosition from the player; the actual seek waits until
            // the touch ends.
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar sb) {
            seeking = true; //flag so progress update won't override seek bar progress
        }

        @Override
        public void onStopTrackingTouch(SeekBar sb) {
            seeking = false; //flag to allow progress bar to update
            if (mediaPlayer != null) {
                // Progress is in milliseconds because the bar's maximum was set to the duration,
                // so it can go straight to seekTo.
                mediaPlayer.seekTo(sb.getProgress());
            }
        }
    }
}
