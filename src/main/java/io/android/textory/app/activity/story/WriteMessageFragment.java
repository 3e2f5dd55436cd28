/*
 * Text-message compose tab with a subject, a body and up to five picture attachments shown through
 * a PicturePreviewAdapter. Every body edit runs updateCounter, which measures the body in EUC-KR
 * bytes against a 140-byte limit. When the text is too long or the limit flag is on, the counter
 * switches to the MMS label and the phone vibrates once; adding attachments turns the flag on. A
 * tap on the add tile opens a camera-or-gallery picker on the host activity. Before onCreateView,
 * setBody is parked in pendingBody, setSubject and the attachment methods do nothing, and
 * getSubject, getBody, clearAll and setLimitEnabled need the views to exist.
 */
package io.android.textory.app.activity.story;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import io.android.textory.R;
import io.android.textory.util2.ImagePicker;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class WriteMessageFragment extends WriteBaseFragment implements android.text.TextWatcher, View.OnClickListener {
    private EditText subjectInput;
    private EditText bodyInput;
    private View rootView;
    private TextView counterText;
    private ImageView deleteAllButton;
    private RecyclerView picturesView;
    private PicturePreviewAdapter pictureAdapter;
    private LinearLayoutManager layoutManager;
    private String[] initialPictures;
    /**
     * Remembers that the over-limit state was already shown, so the vibration fires only on the
     * transition into it.
     */
    private boolean lengthExceeded = false;
    /**
     * While true, forces the MMS label whatever the length, unless the counter is hidden.
     */
    private boolean limitEnabled = false;
    /**
     * Body given to setBody before the views existed. onCreateView applies it only if the body is
     * still blank.
     */
    private String pendingBody;

    /**
     * Treats a touch on the body as a tap when the finger lifts within the touch slop of where it
     * went down, then focuses the body and raises the keyboard. It returns false so the EditText
     * still handles every event itself.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private boolean tapCandidate = false;
        private float downX = 0;
        private float downY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    tapCandidate = true;
                    downX = event.getX();
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    tapCandidate = false;
                    break;

                case MotionEvent.ACTION_UP:
                    if (tapCandidate) {
                        float upX = event.getX();
                        float upY = event.getY();
                        // see if they've dragged into an acceptable range
                        if (Math.hypot(downX - upX, downY - upY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            bodyInput.requestFocus();
                            ViewUtil.focusAndShowKeyboard(bodyInput);
                        }
                    }
                    // Reset after every up, so a later up without a fresh down is not taken as a
                    // tap.
                    tapCandidate = false;
                    break;
            }
            return false;
        }
    };

    /**
     * Korean characters take two bytes in EUC-KR and ASCII characters one, so "안녕 hi" measures 7
     * bytes. If the charset is unsupported, the length stays 0.
     */
    private void updateCounter(Editable s) {
        int length = 0;
        try {
            length = s.toString().getBytes("EUC-KR").length;
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }

        // Reads as (length <= 140 and limit off) or counter hidden. 150 bytes with the limit off
        // gives the MMS label, and so does 100 bytes with the limit on. With the counter hidden it
        // always shows the count and clears lengthExceeded.
        if (length <= 140 && !limitEnabled || counterText.getVisibility() == View.GONE) {
            counterText.setText(String.format(Locale.getDefault(), "%d/%d", length, 140));
            lengthExceeded = false;
        } else {
            counterText.setText(R.string.mms);
            if (!lengthExceeded) {
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }
            lengthExceeded = true;
        }
    }

    private void showPictureSourceDialog() {
        final String[] items;
        if(PreferenceHelper.isAllindaBuild() || PreferenceHelper.isTextoryBuild()){
            items = new String[2];
            items[0] = getContext().getString(R.string.image_from_camera);
            items[1] = getContext().getString(R.string.image_from_gallery);
        }else {
            items = new String[2];
            items[0] = getContext().getString(R.string.image_from_camera);
            items[1] = getContext().getString(R.string.image_from_gallery);
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.items(items);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // Positions follow the items array: 0 is the camera and 1 is the gallery. Both
                // calls cast the context to Activity.
                switch (position) {
                    case 0:
                        // 사진촬영
                        ImagePicker.takePhoto((Activity) getContext());
                        break;
                    case 1:
                        // image from gallery
                        ImagePicker.pickFromGallery((Activity) getContext());
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Needs bodyInput, so it is only valid after onCreateView. It re-runs updateCounter so the
     * label changes at once.
     */
    public void setLimitEnabled(boolean enabled) {
        this.limitEnabled = enabled;
        updateCounter(bodyInput.getText());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCounter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void addAttachments(String[] medias) {
        // Without the adapter, i.e. before onCreateView, the call is logged and dropped.
        if (pictureAdapter == null) {
            Log.d("WriteMessageFragment", "adapter is null");
            return;
        } else {
            ArrayList<String> currentPics = new ArrayList<>();
            // getPictureUrls also strips the add tile from the adapter's list, so currentPics
            // holds only real pictures.
            if (pictureAdapter != null && pictureAdapter.getPictureUrls() != null && pictureAdapter.getPictureUrls().size() > 0) {
                currentPics.addAll(pictureAdapter.getPictureUrls());
            }
            // The limit is turned on whenever the adapter exists, whatever medias holds.
            setLimitEnabled(true);
            // New pictures are appended only while fewer than five are attached, then trimmed to
            // five. Three existing plus four new gives seven, and the last two new ones are
            // dropped. With five already attached, the new ones are ignored.
            if(currentPics.size() < 5){
                if(medias != null){
                    currentPics.addAll(new ArrayList(Arrays.asList(medias)));
                }
                if(currentPics.size() > 5){
                    for(int i = currentPics.size(); i> 5; i--){
                        currentPics.remove(i - 1);
                    }
                }
            }
            // setPictures adopts currentPics and appends the add tile if fewer than five remain.
            pictureAdapter.setPictures(currentPics);
        }
    }

    public void setCounterVisible(boolean visible) {
        counterText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearAttachments() {
        if(pictureAdapter == null){
            Log.d("WriteMessageFragment", "adapter is null");
            return;
        } else{
            // Turns the limit off and resets the adapter to just the add tile.
            setLimitEnabled(false);
            pictureAdapter.setPictures((ArrayList<String>) null);
        }
    }

    @Override
    public void setSubject(String subject) {
        if (subjectInput != null) {
            subjectInput.setText(subject);
        }
    }

    @Override
    public ArrayList<WriteFunctionView.WriteFunctionItem> getAttachments() {
        if(pictureAdapter == null){
            Log.d("WriteMessageFragment", "get attachment adapter is null");
            return null;
        }
        // Strips the add tile from the adapter's list as a side effect. Returns null rather than
        // an empty list when there are no pictures.
        ArrayList<String> pictures = pictureAdapter.getPictureUrls();
        ArrayList<WriteFunctionView.WriteFunctionItem> returnPictures = null;
        if (pictures != null && pictures.size() > 0) {
            returnPictures = new ArrayList<>();
            for (String item : pictures) {
                // Each path is wrapped with the constant 5 as its item code.
                returnPictures.add(new WriteFunctionView.WriteFunctionItem(5, item));
            }
        }
        return returnPictures;
    }

    @Override
    public void setBody(String body) {
        // Before onCreateView the body is kept in pendingBody instead of being lost.
        if(bodyInput != null){
            bodyInput.setText(body);
        } else{
            pendingBody = body;
        }
    }

    @Override
    public String getSubject() {
        // Throws NullPointerException if called before onCreateView has created subjectInput.
        return subjectInput.getText().toString();
    }

    @Override
    public String getBody() {
        return bodyInput.getText().toString();
    }

    @Override
    public void clearAll() {
        // Clears both texts and then the pictures; limitEnabled is left as it was.
        bodyInput.setText(null);
        subjectInput.setText(null);
        if(pictureAdapter != null){
            pictureAdapter.setPictures((ArrayList<String>) null);
        }
    }

    @Override
    public void onClick(View v) {
        // Asks for confirmation first. A yes clears only the body; the subject stays.
        if (v.getId() == R.id.write_delete_all_text) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title(getString(R.string.warring));
            builder.content(getString(R.string.eric_mms_cancel_body));
            builder.titleGravity(GravityEnum.CENTER);
            builder.contentGravity(GravityEnum.CENTER);

            builder.positiveText(R.string.yes);
            builder.negativeText(R.string.no);

            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if(bodyInput != null){
                        bodyInput.getText().clear();
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        Log.i("Minsu", WriteMessageFragment.class.getName() + " onCreateView");
        rootView = layoutInflater.inflate(R.layout.fragment_write_message_new, parent, false);
        subjectInput = (EditText) rootView.findViewById(R.id.write_subject_text);
        counterText = (TextView) rootView.findViewById(R.id.write_message_count);

        deleteAllButton = (ImageView) rootView.findViewById(R.id.write_delete_all_text);
        deleteAllButton.setOnClickListener(this);

        bodyInput = (EditText) rootView.findViewById(R.id.write_body_text);
        bodyInput.setOnTouchListener(touchListener);
        bodyInput.addTextChangedListener(this);

        picturesView = rootView.findViewById(R.id.write_picture);
        // The adapter starts from initialPictures, or with only the add tile when that is null.
        pictureAdapter = new PicturePreviewAdapter(initialPictures, new ResultCallback() {
            @Override
            public Void call() {
                // "ADD" comes from the add tile and opens the source picker. "REMOVE" keeps the
                // limit on while pictures remain; after a removal the count includes the add tile.
                if (result != null) {
                    if (result.equals("ADD")) {
                        WriteMessageFragment.this.showPictureSourceDialog();
                    } else if (result.equals("REMOVE")) {
                        WriteMessageFragment.this.setLimitEnabled(pictureAdapter.getItemCount() > 1);
                    }
                }
                return null;
            }
        });
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        picturesView.setAdapter(pictureAdapter);
        picturesView.setLayoutManager(layoutManager);
        picturesView.addItemDecoration(new SmallPaddingDecoration());

        // Preset values from the arguments are applied first, with the caret placed at the end of
        // the body. The preset attachments go through addAttachments, which also turns the limit
        // on.
        if (getArguments() != null) {
            Bundle args = getArguments();
            subjectInput.setText(args.getString("extra_preset_title", ""));
            bodyInput.setText(args.getString("extra_preset", ""));
            bodyInput.setSelection(bodyInput.length());
            addAttachments(args.getStringArray("extra_preset_attachments"));
        }

        // A pending body from an earlier setBody is used only when the body is still blank after
        // the presets, so a preset body wins.
        if (bodyInput.getText() != null && bodyInput.getText().toString().trim().equals("")) {
            if (pendingBody != null && !pendingBody.equals("")) {
                bodyInput.setText(pendingBody);
                bodyInput.setSelection(bodyInput.length());
            }
        }

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the tab is shown again, focus the body and raise the keyboard.
            ViewUtil.focusAndShowKeyboard(bodyInput);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden only when the activity is finishing, so an ordinary pause leaves
        // it as it is.
        if (getActivity().isFinishing()) {
            ViewUtil.hideKeyboard(bodyInput);
        }
    }
}
