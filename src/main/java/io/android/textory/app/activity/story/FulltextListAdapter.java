/*
 * Builds one list row per transcript entry inside a dialog, pairing each text with a time in
 * hundredths of a second shown as mm:ss or hh:mm:ss. The times and texts lists are parallel and
 * indexed by row position. Tapping a row's play icon or its text area casts the host to
 * FullTextAudioDialog, asks it to seek to that entry, and switches that row's icon to the pause
 * image. The four view fields always hold the views of the row built most recently, and setPlaying
 * acts on those.
 */
package io.android.textory.app.activity.story;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.fulltext.FullTextAudioDialog;

import java.util.ArrayList;
import java.util.List;

public class FulltextListAdapter extends BaseAdapter {

    /**
     * Overwritten on every getView call, so these fields refer to the last row inflated, not to
     * the row that is playing.
     */
    private TextView fulltextView;
    private TextView timeView;
    private ImageView playBtn;
    private View fulltextLayout;
    public List<Integer> times = new ArrayList<>();
    public List<String> texts = new ArrayList<>();
    public DialogFragment host;

    /**
     * Both lists are kept by reference, not copied. getCount reads texts, so times must hold at
     * least as many entries.
     */
    public FulltextListAdapter(DialogFragment h ,List<Integer> times, List<String> texts) {
        this.host = h;
        this.times = times;
        this.texts = texts;
    }

    /**
     * Changes the icon of the row built most recently by getView. It must not be called before any
     * row exists, because playBtn starts null.
     */
    public void setPlaying(boolean enable) {
        playBtn.setBackgroundResource(enable?R.drawable.btn_pause_circle_24_x_24:R.drawable.btn_play_circle_24_x_24);
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View root, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the recycled root is ignored, which is why the
        // ViewHolder lint warning is suppressed.
        View rowView = inflater.inflate(R.layout.item_list_fulltext, parent, false);

        fulltextView = (TextView) rowView.findViewById(R.id.fulltext_tv);
        timeView = (TextView) rowView.findViewById(R.id.time_tv);
        playBtn = (ImageView) rowView.findViewById(R.id.play_iv);
        // A final local copy lets each click listener keep its own row's button after later
        // getView calls overwrite playBtn.
        final ImageView rowPlayBtn = playBtn;
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FullTextAudioDialog)host).seekToEntry(position);
                rowPlayBtn.setBackgroundResource(R.drawable.btn_pause_circle_24_x_24);
            }
        });

        fulltextLayout = rowView.findViewById(R.id.fulltext_tv_ll);
        fulltextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FullTextAudioDialog)host).seekToEntry(position);
                rowPlayBtn.setBackgroundResource(R.drawable.btn_pause_circle_24_x_24);
            }
        });

        // The arithmetic treats a time as hundredths of a second: 100 per second, 6000 per minute,
        // 360000 per hour. For example 7500 shows "01:15", 6500 shows "01:05", 12500 shows
        // "02:05", 250 shows "00:02" and 0 shows "00:00".
        String fulltext;
        // The branches run in order: zero, an hour or more, under ten minutes, then ten minutes up
        // to an hour with unpadded minutes. For example 372500 prints "01:02:05" and 61500 prints
        // "10:15".
        if(times.get(position) == 0)
            timeView.setText("00:00");
        else if(times.get(position) >= 360000)
            timeView.setText("0"+times.get(position)/360000+":"+String.format(java.util.Locale.US, "%02d:%02d", times.get(position)%360000/6000, times.get(position)%6000/100));
        else if(times.get(position) < 60000){
            // Under ten minutes, a leftover of 1000 or more hundredths after whole minutes gives
            // two-digit seconds. From 6000 up with a smaller leftover, the zero-padded branch
            // below is used.
            if(times.get(position) >= 6000 && times.get(position) % 6000 >= 1000)
                timeView.setText("0"+times.get(position)/6000 +":"+times.get(position)%6000/100);
            else if(times.get(position) < 6000){
            	// Under a minute, 2500 shows "00:25" and 500 shows "00:05". The middle branch is
            	// reached only for negative times, because zero was handled above.
            	if(times.get(position) >= 1000)
            		timeView.setText("00:"+times.get(position)/100);
            	else if(times.get(position) < 1)
            		timeView.setText(times.get(position)/3600000 +":"+times.get(position)%360000/6000+":"+times.get(position)%6000/100);
            	else
            		timeView.setText("00:0"+times.get(position)/100);
            }
            else
                timeView.setText("0"+times.get(position)/6000 +":0"+times.get(position)%6000/100);
        }
        else
            timeView.setText(times.get(position)/6000+":"+String.format(java.util.Locale.US, "%02d", times.get(position)%6000/100));

        fulltext = texts.get(position);
        fulltextView.setText(fulltext);

        return rowView;
    }
}
