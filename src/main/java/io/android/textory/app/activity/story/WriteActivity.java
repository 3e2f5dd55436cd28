/*
 * Runs the compose screen that saves a note or drawing to a person's story, edits an existing
 * story, or sends a message to one or more recipients, depending on the launch extras. onCreate
 * collects recipients from an edited story, the user's own story, a cached new number, a person-id
 * list or the intent's data URI, adds the message and draw fragments hidden, and builds the tabs;
 * onStart then picks the starting tab through setupTabByMode. The done action branches on the
 * selected tab position: position 0 saves a note, TAB_DRAW sends a message and TAB_NOTE saves the
 * drawing. Sending first goes through checkSendLimit and checkTransLimit, which compare the
 * recipient count with limits kept in preferences and refreshed from the server through one
 * pending Volley callback; sendMessage calls sendMessaging only on a "NORMAL" status. Images from
 * the camera, gallery, crop screen, share intents and templates are copied into cache files before
 * they are attached.
 */
package io.android.textory.app.activity.story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.ImageCropActivity;
import io.android.textory.app.activity.etc.ImageViewerActivity;
import io.android.textory.app.activity.kickOff.TransparentActivity;
import io.android.textory.app.activity.person.PersonTitleView;
import io.android.textory.app.activity.person.SelectPersonActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.account.UserMessageTransLimit;
import io.android.textory.model.account.UserRole;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryAttachment;
import io.android.textory.model.template.TemplateCategoryItem;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.BitmapUtil;
import io.android.textory.util2.BitmapUtils;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ImagePicker;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TimeUtil;
import io.realm.RealmList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Listens to its own tab layout, the function bar, the draw fragment's save callback and clicks on
 * the recipient label and title view; all of these work on the shared fields persons, story, mode
 * and the two fragments.
 */
public class WriteActivity extends BaseActivity implements WriteFunctionView.OnWriteFunctionClickListener,
        TabLayout.OnTabSelectedListener, WriteDrawFragment.DrawListener, View.OnClickListener {

    // constants
    public static final int REQUEST_CODE7 = WriteActivity.class.hashCode() & 0xff;
    /**
     * Extras keys that start() writes and onCreate reads back; the preset title, body, reservation
     * and attachments are also copied into the message fragment's arguments under the same keys.
     */
    static final String EXTRA_TAB               = "extra_tab";
    static final String EXTRA_MODE              = "extra_mode";
    static final String EXTRA_PRESET            = "extra_preset";
    static final String EXTRA_PRESET_TITLE      = "extra_preset_title";
    static final String EXTRA_RESERVATION       = "extra_reservation";
    static final String EXTRA_PRESET_ATTACHMENTS= "extra_preset_attachments";

    /**
     * Public so callers can build the intent directly; onCreate reads EXTRA_MY_STORY as a flag
     * defaulting to false, and a non-null EXTRA_EDIT_STORY_CLIENT_ID reopens that story and takes
     * priority over every other way of picking recipients.
     */
    public static final String EXTRA_MY_STORY   = "extra_my_story";
    public static final String EXTRA_EDIT_STORY_CLIENT_ID = "extra_edit_story_client_id";

    /**
     * When EXTRA_NEW_NUMBER is true, onCreate looks up EXTRA_NUMBER in StoryActivity.personCache
     * and finishes at once if no Person is cached under it.
     */
    public static final String EXTRA_NEW_NUMBER = "extra_new_number";
    public static final String EXTRA_NUMBER = "extra_number";

    /**
     * Serializable ArrayList of person ids; onCreate resolves each one through PersonManager's
     * cache.
     */
    private static final String EXTRA_PERSON_ID_LIST = "extra_person_id_list";

    // views
    private Toolbar         toolbar;
    /**
     * Holds two or three tabs built by setupTabs; the handlers compare the selected position with
     * TAB_MESSAGE, TAB_DRAW and TAB_NOTE, not with the tab labels.
     */
    private TabLayout       tabLayout;
    /**
     * Shows either the single recipient's display name or a count built from
     * select_recipient_count; tapping it opens the recipient selector.
     */
    private TextView        personListText;
    private View            personListLayout;

    /**
     * One pending callback shared by requestTransLimit and the two Volley listeners: a new request
     * overwrites it, and the listener that fires takes it and clears it, so a callback runs at
     * most once and only the latest request's callback can run.
     */
    ResultCallback pendingCallback;

    /**
     * Created lazily in setupTabByMode and installed as the action bar's custom view; it shows
     * persons.get(0) and opens that person's profile image on click.
     */
    private PersonTitleView personView;

    /**
     * True for the user's own story; like an edited story, it drops the middle tab, and onCreate
     * moves TAB_NOTE to position 1.
     */
    private boolean isMyStory;
    /**
     * Story being edited, fetched by client id in onCreate; when it is non-null, saveNote and
     * saveDrawing update it in place instead of creating a new note.
     */
    private Story story;

    /**
     * Function bar holding the attachment items (type 5) and the reservation items that
     * findItem(3) returns for messages and findItem(4) for notes and drawings; reservation text is
     * epoch milliseconds or null.
     */
    WriteFunctionView writeFunctionView;

    /**
     * messageFragment is the tag of the first tab and of the second tab when that tab exists, so
     * both positions show the same fragment; drawFragment belongs to the last tab.
     */
    private WriteBaseFragment messageFragment;
    private WriteBaseFragment drawFragment;

    /**
     * Subject used when the message fragment has none; set from the intent in onCreate and from a
     * returned title in onActivityResult, and nulled in onDestroy.
     */
    public String presetTitle  = "";

    // member variables
    ArrayList<Person> persons;
    /**
     * Launch mode from EXTRA_MODE, default 0: mode 0 hides the tabs, shows the recipient label and
     * opens on position TAB_DRAW; mode 1 shows the tabs with the first recipient in the title and
     * returns RESULT_OK after a send.
     */
    private int mode;

    /**
     * Gates the sending progress dialog and the dialogs posted to handler; while it is false, code
     * 2 does nothing and code 3 becomes a toast.
     */
    private boolean showSendingDialog = false;

    /**
     * Main-looper handler that delays UI feedback after background sends and limit checks, so a
     * toast or dialog can appear after a dialog closes or the screen changes.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Message codes used by this class: 1 shows msg.obj as a toast, 2 closes the sending
            // dialog, 3 shows a limit dialog or a toast; any other code is dropped.
            switch (msg.what) {

                // Falls through to the toast after the switch, for example the send-success text
                // posted by sendMessaging.
                case 1:
                    String okStr = (String)msg.obj;
                    log(Log.DEBUG, "message.obj:" + okStr);
                    break;
                // Returns without a toast because this code carries no msg.obj text.
                case 2:
                    if(showSendingDialog)  {
                        dismissMessageDialog();
                    }
                    return;
                // The text becomes a dialog only when the sending dialog is in use; otherwise the
                // break below shows it as a long toast.
                case 3:
                    String maxTitleStr = (String)msg.obj;
                    log(Log.DEBUG, "message.obj:" + maxTitleStr);
                    if(showSendingDialog) {
                        try {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(WriteActivity.this);
                            builder.title(R.string.title_dialog_send_maximum_over);
                            builder.content(maxTitleStr);
                            builder.positiveText(getString(R.string.confirm));
                            builder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    break;
                default:
                    return;
            }
            // Reached only by code 1, and by code 3 when no sending dialog is used; the
            // application context keeps the toast valid after the activity has finished.
            Toast.makeText(Application.getContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Tab positions from setupTabs: position 0 (note view, message fragment) calls saveNote,
     * TAB_DRAW (message view) calls sendMessage and TAB_NOTE (draw view) calls saveDrawing. With
     * only two tabs, onCreate sets TAB_DRAW to -1 and TAB_NOTE to 1.
     */
    private int TAB_MESSAGE = 0;
    private int TAB_DRAW    = 1;
    private int TAB_NOTE    = 2;
    /**
     * Makes onStart run setupTabByMode only once, so coming back to the activity does not reset
     * the selected tab or rerun the limit check.
     */
    private boolean tabsInitialized = false;

    // set when the activity was opened by a share intent
    private boolean created = false;

    /**
     * Built by initListeners and nulled in onDestroy; transLimitRequest keeps the last request so
     * onDestroy can cancel it.
     */
    TransLimitResponseListener<org.json.JSONObject> transLimitListener = null;
    TransLimitErrorListener transLimitErrorListener = null;
    JsonObjectRequest transLimitRequest = null;

    /**
     * Called from onCreate, and again from sendMessage when the listeners are missing;
     * requestTransLimit hands these fields to Volley, so they must exist before it runs.
     */
    private void initListeners() {
        transLimitListener = new TransLimitResponseListener<>();
        transLimitErrorListener = new TransLimitErrorListener();
    }
    /**
     * True only when both listeners exist.
     */
    private boolean hasListeners() {
        if( transLimitListener == null ) {
            return false;
        } else {
            if( transLimitErrorListener == null ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Full form that also carries a preset subject; the number goes into both EXTRA_NUMBER and the
     * plain "address" extra. The result comes back under REQUEST_CODE7, a value from 0 to 255
     * masked from the class's hash code.
     */
    public static void start(Activity activity, ArrayList<String> personIdList, int tab, int mode, String presetTitle,
            String preset, String reservation, String[] attachments, boolean isMyStory, String editStoryClientId,
            boolean isNewNumber, String number) {
        Intent intent = new Intent(activity, WriteActivity.class);
        intent.putExtra(EXTRA_PERSON_ID_LIST, personIdList);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_PRESET_TITLE, presetTitle);
        intent.putExtra(EXTRA_PRESET, preset);
        intent.putExtra(EXTRA_RESERVATION, reservation);
        intent.putExtra(EXTRA_PRESET_ATTACHMENTS, attachments);
        intent.putExtra(EXTRA_MY_STORY, isMyStory);
        intent.putExtra(EXTRA_EDIT_STORY_CLIENT_ID, editStoryClientId);
        intent.putExtra(EXTRA_NEW_NUMBER, isNewNumber);
        intent.putExtra(EXTRA_NUMBER, number);
        intent.putExtra("address", number);
        activity.startActivityForResult(intent, REQUEST_CODE7);
    }

    /**
     * Shorter overloads fill the rest with defaults: not the user's story, no story to edit, not a
     * new number, no number. None of them puts a preset title in the intent.
     */
    public static void start(Activity activity, ArrayList<String> personIdList, int tab, int mode, String preset,
            String reservation, String[] attachments) {
        start(activity, personIdList, tab, mode, preset, reservation, attachments, false);
    }

    public static void start(Activity activity, ArrayList<String> personIdList, int tab, int mode, String preset,
            String reservation, String[] attachments, boolean isMyStory) {
        start(activity, personIdList, tab, mode, preset, reservation, attachments, isMyStory, null);
    }

    public static void start(Activity activity, ArrayList<String> personIdList, int tab, int mode, String preset,
            String reservation, String[] attachments, boolean isMyStory, String editStoryClientId) {
        start(activity, personIdList, tab, mode, preset, reservation, attachments, isMyStory, editStoryClientId, false, null);
    }

    public static void start(Activity activity, ArrayList<String> personIdList, int tab, int mode, String preset,
            String reservation, String[] attachments, boolean isMyStory, String editStoryClientId,
            boolean isNewNumber, String number) {
        Intent intent = new Intent(activity, WriteActivity.class);
        intent.putExtra(EXTRA_PERSON_ID_LIST, personIdList);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_PRESET, preset);
        intent.putExtra(EXTRA_RESERVATION, reservation);
        intent.putExtra(EXTRA_PRESET_ATTACHMENTS, attachments);
        intent.putExtra(EXTRA_MY_STORY, isMyStory);
        intent.putExtra(EXTRA_EDIT_STORY_CLIENT_ID, editStoryClientId);
        intent.putExtra(EXTRA_NEW_NUMBER, isNewNumber);
        intent.putExtra(EXTRA_NUMBER, number);
        intent.putExtra("address", number);
        activity.startActivityForResult(intent, REQUEST_CODE7);
    }

    /**
     * Uses the titled form with a null preset title, so onCreate reads presetTitle as null.
     */
    public static void startWithoutTitle(Activity activity, ArrayList<String> personIdList, int tab, int mode,
            String preset, String reservation, String[] attachments, boolean isMyStory, String editStoryClientId,
            boolean isNewNumber, String number) {
        start(activity, personIdList, tab, mode, null, preset, reservation, attachments, isMyStory, editStoryClientId,
                isNewNumber, number);
    }

    /**
     * Draw fragment callback: adds the saved image as an attachment item (type 5) under the type
     * of the selected tab.
     */
    @Override
    public void onDrawingSaved(Uri uri) {
        writeFunctionView.addItem(new WriteFunctionView.WriteFunctionItem(5, uri.toString()), tabIndexToType(tabLayout.getSelectedTabPosition()));
    }

    /**
     * Clears the composer after a send in mode 0 so a new message can be written: the function bar
     * is reset, its mode is set for the current tab with no reservation, and both fragments are
     * emptied. The cast relies on messageFragment being the WriteMessageFragment created in
     * onCreate.
     */
    private void resetComposer() {
        writeFunctionView.reset();
        writeFunctionView.setMode(tabIndexToType(tabLayout.getSelectedTabPosition()), null);

        messageFragment.clearAll();
        ((WriteMessageFragment) messageFragment).setLimitEnabled(false);
        drawFragment.clearAll();
    }

    /**
     * Saves the drawing tab's content as a note: the draw fragment is asked to save, then the
     * function bar's attachments are written to the edited story or to a new note for the first
     * recipient, and the activity finishes with RESULT_OK.
     */
    private void saveDrawing() {
        ((WriteDrawFragment) drawFragment).saveDrawing();
        ArrayList<WriteFunctionView.WriteFunctionItem> attachments = writeFunctionView.getAttachments();
        // With nothing to save the method returns without finishing, so the user stays on the
        // screen.
        if (attachments.size() == 0) {
            return;
        }

        // Needs at least one recipient; a person with no id is registered with PersonManager
        // before the note refers to it.
        Person person = persons.get(0);
        if (TextUtils.isEmpty(person.getPersonId())) {
            PersonManager.getInstance().setPerson(person);
        }

        // Reservation text is parsed as epoch milliseconds; null becomes -1, meaning no
        // reservation, and gives type 6 below, while any positive value gives type 10.
        WriteFunctionView.WriteFunctionItem reservation = writeFunctionView.findItem(4);
        long reservationTime;
        if (reservation.getText() != null) {
            reservationTime = Long.parseLong(reservation.getText());
        } else {
            reservationTime = -1L;
        }

        if (story != null) {
            // With no time set, reservedAt is cleared, as Story.createNote does.
            story.setReservedAt(reservationTime > 0 ? new Date(reservationTime) : null);
            // The attachment list is rebuilt from scratch, so removed items disappear and the rest
            // are added again in the function bar's order.
            story.realmSet$mAttachments(new RealmList<>());
            // Type 10 marks a story with a time set and type 6 one without (as in createNote).
            story.setType(reservationTime > 0 ? 10 : 6);
            if (attachments.size() > 0) {
                for (WriteFunctionView.WriteFunctionItem attachmentItem : attachments) {
                    StoryAttachment attachment = new StoryAttachment();
                    attachment.realmSet$mType("image/jpeg");
                    if (attachmentItem.getText().startsWith("http")) {
                        attachment.realmSet$mUrl(attachmentItem.getText());
                    } else {
                        attachment.realmSet$mLocalPath(attachmentItem.getText());
                    }
                    story.realmGet$mAttachments().add(attachment);
                }
            }
            // Writes the edited story back; a new note is created only when no story was loaded.
            Story.update(story);
        } else {
            // Drawings have no text, so the note gets null content.
            Story.createNote(person, null, attachments, reservationTime);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Saves the first tab's text and attachments as a note for the first recipient, updating the
     * edited story if there is one, then finishes with RESULT_OK and logs an analytics event.
     */
    private void saveNote() {
        String content = messageFragment.getBody();
        ArrayList<WriteFunctionView.WriteFunctionItem> attachments = messageFragment.getAttachments();
        // Returns silently when there is neither text nor an attachment.
        if (TextUtils.isEmpty(content) && attachments.size() == 0) {
            return;
        }

        Person person = persons.get(0);
        if (TextUtils.isEmpty(person.getPersonId())) {
            PersonManager.getInstance().setPerson(person);
        }

        // Notes read their reservation from item 4, as saveDrawing does; messages use item 3.
        WriteFunctionView.WriteFunctionItem reservation = writeFunctionView.findItem(4);
        long reservationTime;
        if (reservation.getText() != null) {
            reservationTime = Long.parseLong(reservation.getText());
        } else {
            reservationTime = -1L;
        }

        if (story != null) {
            story.setContent(content);
            story.setReservedAt(reservationTime > 0 ? new Date(reservationTime) : null);
            story.setType(reservationTime > 0 ? 10 : 6);
            // Content and type are set before the attachment list is replaced, the reverse of
            // saveDrawing; the stored result is the same.
            story.realmSet$mAttachments(new RealmList<>());
            if (attachments != null && attachments.size() > 0) {
                for (WriteFunctionView.WriteFunctionItem attachmentItem : attachments) {
                    StoryAttachment attachment = new StoryAttachment();
                    attachment.realmSet$mType("image/jpeg");
                    if (attachmentItem.getText().startsWith("http")) {
                        attachment.realmSet$mUrl(attachmentItem.getText());
                    } else {
                        attachment.realmSet$mLocalPath(attachmentItem.getText());
                    }
                    story.realmGet$mAttachments().add(attachment);
                }
            }
            Story.update(story);
        } else {
            Story.createNote(person, content, attachments, reservationTime);
        }
        setResult(Activity.RESULT_OK);
        // Logged only once a note has been written, never for the empty case above.
        CommonUtils.logFacebookEvent("FB_USER_EVENT_NOTE_WRITE_AND_UPLOAD");
        finish();
    }

    /**
     * Done action of the message tab: checks that a single recipient has a phone number, makes
     * sure the Volley listeners exist and runs checkSendLimit; the callback reads the resulting
     * status to decide between sending and reporting a limit.
     */
    private void sendMessage() {
        // A single recipient without a phone number stops the send here; with several recipients
        // nobody is checked at this point.
        if (persons.size() == 1 && persons.get(0).getRawContact().getPhoneList().size() == 0) {
            Toast.makeText(this, R.string.phone_number_no_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // onDestroy nulls the listeners, so they are rebuilt before any limit request goes out.
        if (!hasListeners()) {
            initListeners();
        }

        checkSendLimit(new ResultCallback() {
            @Override
            public Void call() {
                if (result != null) {
                    log(Log.DEBUG, "result : " + String.valueOf((Object) result));
                    // Only "NORMAL" leads to a send; other statuses either show a delayed limit
                    // message or are ignored.
                    if (result.equals("NORMAL")) {
                        final String content;
                        if (messageFragment.getBody() != null) {
                            // Angle brackets are escaped before removeAccents, so "<b>" is sent as
                            // "&lt;b&gt;". Ampersands are left as they are.
                            content = ImagePicker.removeAccents(messageFragment.getBody().replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
                        } else {
                            content = messageFragment.getBody();
                        }

                        // When the subject is empty, presetTitle from the intent or a returned
                        // template is copied into the fragment before the subject is read.
                        if (messageFragment.getSubject() == null) {
                            if (presetTitle != null && !presetTitle.equals("")) {
                                messageFragment.setSubject(presetTitle);
                            }
                        }

                        final String title;
                        if (messageFragment.getSubject() != null) {
                            title = ImagePicker.removeAccents(messageFragment.getSubject().replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
                        } else {
                            title = messageFragment.getSubject();
                        }

                        final ArrayList<WriteFunctionView.WriteFunctionItem> attachments = messageFragment.getAttachments();
                        // Rejects a message with no text and no attachment; clearAttachments is
                        // still called so the attachment area is reset.
                        if (TextUtils.isEmpty(content) && (attachments == null || attachments.size() == 0)) {
                            messageFragment.clearAttachments();
                            Toast.makeText(WriteActivity.this, WriteActivity.this.getString(R.string.eric_null_title_attachment), Toast.LENGTH_SHORT).show();
                            return null;
                        }

                        // Reservation item 3 belongs to messages; missing text gives -1, which
                        // sendMessaging passes on as no reservation.
                        WriteFunctionView.WriteFunctionItem reservation = writeFunctionView.findItem(3);
                        final long reservationTime;
                        if (reservation.getText() != null) {
                            reservationTime = Long.parseLong(reservation.getText());
                        } else {
                            reservationTime = -1L;
                        }

                        // With the confirmation setting on, sending waits for the positive button
                        // and "no" leaves the composer as it is; a non-empty title picks the
                        // four-argument sendMessaging.
                        if (CommonUtils.isMessagingSendAlertPopupEnabled()) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(WriteActivity.this);
                            builder.title(WriteActivity.this.getString(R.string.title_dialog_message_send));
                            builder.content(WriteActivity.this.getString(R.string.content_dialog_message_send));
                            builder.positiveText(R.string.yes);
                            builder.negativeText(R.string.no);
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    if (title != null && !title.equals("")) {
                                        sendMessaging(title, content, attachments, reservationTime);
                                    } else {
                                        sendMessaging(content, attachments, reservationTime);
                                    }
                                }
                            });
                            builder.show();
                        } else if (title != null && !title.equals("")) {
                            sendMessaging(title, content, attachments, reservationTime);
                        } else {
                            sendMessaging(content, attachments, reservationTime);
                        }
                    } else if (!result.equals("limitCount:10") && !result.equals("translimit:messageCount:notFound")
                            && !result.equals("translimit:monthlyCount:notFound")
                            && !result.equals("phone:onetimeMaxCount:notFound")
                            && !result.equals("phone:dailyMaxCount:notFound")
                            && !result.equals("phone:monthlyMaxCount:notFound")) {
                        // The statuses listed above produce no message. The three plain over-limit
                        // statuses post handler code 3 one second later with build-specific text,
                        // and any other status returns here; the statuses ending in ":2" were
                        // already shown as an alert by checkTransLimit.
                        Message message;
                        int messageResId;
                        if (result.equals("phone:onetimeMaxCount:over")) {
                            if (handler == null) {
                                return null;
                            }
                            message = handler.obtainMessage();
                            message.what = 3;
                            messageResId = PreferenceHelper.isAllindaBuild()
                                    ? R.string.toast_maxium_onetime_send_message_upgrade_guide_01
                                    : R.string.toast_maxium_onetime_send_message_upgrade_guide_01_textory;
                        } else if (result.equals("phone:dailyMaxCount:over")) {
                            if (handler == null) {
                                return null;
                            }
                            message = handler.obtainMessage();
                            message.what = 3;
                            messageResId = PreferenceHelper.isAllindaBuild()
                                    ? R.string.toast_maxium_daily_send_message_upgrade_guide_01
                                    : R.string.toast_maxium_daily_send_message_upgrade_guide_01_textory;
                        } else {
                            if (!result.equals("phone:monthlyMaxCount:over")) {
                                return null;
                            }
                            if (handler == null) {
                                return null;
                            }
                            message = handler.obtainMessage();
                            message.what = 3;
                            messageResId = PreferenceHelper.isAllindaBuild()
                                    ? R.string.toast_maxium_monthly_send_message_upgrade_guide_01
                                    : R.string.toast_maxium_monthly_send_message_upgrade_guide_01_textory;
                        }
                        message.obj = WriteActivity.this.getString(messageResId);
                        // The one-second delay lets the message appear after the limit check is
                        // done; checkSendLimit can finish the activity right after reporting a
                        // one-time overflow, and the main-looper handler still delivers the
                        // message.
                        handler.sendMessageDelayed(message, 1000L);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Creates the messages in a thread-pool AsyncTask: onPreExecute records the start time and
     * shows progress, doInBackground registers persons without an id and calls
     * Story.createmessaging with or without a title, and onPostExecute handles the dialog, the
     * result, a success toast and finishing.
     */
    private void sendMessaging(final String title, final String content,
            final ArrayList<WriteFunctionView.WriteFunctionItem> attachments, final long reservation) {
        new AsyncTask<Void, Void, Void>() {
            private long startTime;
            private long endTime;

            @Override
            protected Void doInBackground(Void... voids) {
                // Persons without an id are stored through PersonManager first, so the new
                // messages can refer to them.
                for (Person person : persons) {
                    if (TextUtils.isEmpty(person.getPersonId())) {
                        PersonManager.getInstance().setPerson(person);
                    }
                }
                // A null or empty title selects the createmessaging overload without a subject.
                if (title != null && !title.equals("")) {
                    Story.createmessaging(persons, title, content, attachments, reservation);
                } else {
                    Story.createmessaging(persons, content, attachments, reservation);
                }
                CommonUtils.logFacebookEvent("FB_USER_EVENT_MESSAGE_WRITE_AND_SEND");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                endTime = System.currentTimeMillis();
                // Example: a send that took 300 ms posts code 2 with a 1000 ms delay instead of
                // closing the dialog at once; one that took 1500 ms closes it now.
                if (endTime - startTime < 1000L) {
                    // keep the sending dialog visible for at least a second
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        handler.sendMessageDelayed(message, 1000L);
                    }
                } else if (showSendingDialog) {
                    dismissMessageDialog();
                }

                // Mode 1 returns RESULT_OK to the caller; mode 0 clears the composer instead.
                if (mode == 1) {
                    WriteActivity.this.setResult(Activity.RESULT_OK);
                    WriteActivity.this.finish();
                } else {
                    resetComposer();
                }

                // The success toast uses code 1 and the same one-second rule as the dialog, so it
                // comes after the dialog closes.
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = getString(R.string.toast_message_send_ok);
                    if (endTime - startTime < 1000L) {
                        handler.sendMessageDelayed(message, 1000L);
                    } else {
                        handler.sendMessage(message);
                    }
                }
                // The activity is finished here in either mode; toasts queued on the main-looper
                // handler still show afterwards.
                WriteActivity.this.finish();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPostExecute reads startTime to measure how long the send took.
                startTime = System.currentTimeMillis();
                if (showSendingDialog) {
                    showMessageDialog(R.string.message, R.string.message_sending);
                } else if (persons != null && persons.size() > 10) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = getString(R.string.message_sending);
                    handler.sendMessage(message);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends with an empty title, which takes the subject-less createmessaging path.
     */
    private void sendMessaging(String content, ArrayList<WriteFunctionView.WriteFunctionItem> attachments, long reservation) {
        sendMessaging("", content, attachments, reservation);
    }

    // =============================================================================================
    // Tab Functions
    // =============================================================================================

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        selectTabContent(tab);
    }

    /**
     * Hides the fragment of the tab being left. TabLayout reports the unselected tab before the
     * selected one, so moving between the first two tabs hides the shared message fragment and
     * then shows it again, and it stays visible.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide((Fragment) tab.getTag());
        ft.commit();
    }

    /**
     * Also shows the content: the first tab is selected automatically when setupTabs adds it,
     * before the listener is registered, so selecting it again from setupTabByMode arrives here
     * and not in onTabSelected.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        selectTabContent(tab);
    }

    /**
     * Shows the tab's fragment, switches the function bar to that tab's type while keeping its
     * reservation, toggles the character counter, and on Android M and later recolors the tab
     * titles.
     */
    private void selectTabContent(final TabLayout.Tab tab) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show((Fragment) tab.getTag());
        ft.commit();

        int selectedTab = tab.getPosition();

        writeFunctionView.setMode(tabIndexToType(selectedTab), writeFunctionView.getReservation());

        // Position 0 hides the message fragment's counter and TAB_DRAW shows it; both of these
        // tabs carry the message fragment, so the cast holds, and the draw fragment's tab is left
        // alone.
        if( selectedTab == TAB_MESSAGE ) {
            ((WriteMessageFragment)tab.getTag()).setCounterVisible(false);
        } else if( selectedTab == TAB_DRAW ) {
            ((WriteMessageFragment)tab.getTag()).setCounterVisible(true);
        }

        // Context.getColor needs API 23, hence the version check; the selected title gets the
        // theme color and the others main_tab_text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cnt = tabLayout.getTabCount();
            for (int i = 0; i < cnt; i++) {

                View tabView = tabLayout.getTabAt(i).getCustomView();
                if( tabView == null ) {
                    continue;
                }

                if (selectedTab == i) {
                    if( tabView != null && tabView.findViewById(R.id.write_tab_title) != null ) {
                        ((TextView) tabView.findViewById(R.id.write_tab_title)).setTextColor(getColor(CommonUtils.getThemeColorResId()));
                    }
                } else {
                    if( tabView != null && tabView.findViewById(R.id.write_tab_title) != null ) {
                        ((TextView) tabView.findViewById(R.id.write_tab_title)).setTextColor(getColor(R.color.main_tab_text));
                    }
                }
            }
        }

    }

    /**
     * Prints only priorities at Log.ERROR or above, so the Log.DEBUG calls in this class produce
     * no output; the tag is "WriteActivity".
     */
    static void log(int prio, String message) {
        if (prio >= Log.VERBOSE && prio >= Log.ERROR) {
            Log.println(prio, "WriteActivity", message);
        }
    }

    // =============================================================================================
    // User Message Trans Limit 관련 함수 [START]
    // =============================================================================================
    private class TransLimitResponseListener<JSONObject> implements Response.Listener<org.json.JSONObject> {

        /**
         * Volley success handler: stores the raw JSON, parses it into UserMessageTransLimit
         * preferences, then takes the pending callback, clears it and runs it with result "ok". A
         * parse failure is printed and does not stop the callback.
         */
        @Override
        public void onResponse(org.json.JSONObject response) {
            log(Log.DEBUG, "서버에서 받은 사용자 trans limit 정보 : " + response.toString());
            // The raw response goes under a fixed preference key before parsing, so it is kept
            // even if the parse fails.
            PreferenceHelper.saveJson("key_mine_messages_trans_limit", response);

            try {
                UserMessageTransLimit.savePref(new UserMessageTransLimit(response));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The field is cleared before the call, so a callback that starts a new request keeps
            // its fresh pending callback instead of having it wiped afterwards.
            ResultCallback callback = pendingCallback;
            pendingCallback = null;
            if( callback != null ) {
                try {
                    callback.setResult("ok");
                    callback.call();
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Volley error handler: a 404 means the server holds no limit data for the user, but in every
     * error case the pending callback still runs with result "nok", so the flow goes on with the
     * stored preferences.
     */
    private class TransLimitErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("Error.Response", error.toString());

            if( error.networkResponse != null && error.networkResponse.statusCode == 404) {
                log(Log.DEBUG, "서버에 저장된 사용자 trans limit 정보가 없다.");
            }

            // Same take-and-clear step as the success listener.
            ResultCallback callback = pendingCallback;
            pendingCallback = null;
            if( callback != null ) {
                callback.setResult("nok");
                try {
                    callback.call();
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Issues a GET for the user's current send counts, optionally for a reserved time, and stores
     * callback as the pending callback for whichever listener answers; the request goes on the
     * shared RequestManager queue.
     */
    void requestTransLimit(long reservation, ResultCallback callback) {
        // Prepare request
        log(Log.DEBUG, "getUserMessageTransLimit START:");
        String endpoint = Apis.transLimitUri().toString();
        // -1 means no reservation; any other time is added as an ISO timestamp in the reservedAt
        // query parameter.
        if( reservation != -1 ) {
            endpoint += ("?reservedAt=" + TimeUtil.formatIsoMillis(reservation));
        }
        log(Log.DEBUG, "getUserMessageTransLimit:URL:" + endpoint);


        // Save callback which is passed as a parameter
        pendingCallback = callback;

        // Empty JSON body; method 0 below is Volley's GET.
        org.json.JSONObject jsonobj = new org.json.JSONObject();

        // GET request
        transLimitRequest = new JsonObjectRequest (0, endpoint, jsonobj, transLimitListener, transLimitErrorListener) {
            // Each request carries the i18n cookie headers from Apis.
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };
        // 20000 ms timeout, 0 retries and a backoff multiplier of 1, so a slow server goes
        // straight to the error listener instead of being asked twice.
        transLimitRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(transLimitRequest);
        log(Log.DEBUG, "getUserMessageTransLimit:END");
    }

    /**
     * Decides whether the current recipients may be sent to and reports it through callback,
     * sometimes after a server refresh. Offline goes straight to the stored limits, a local daily
     * count can stop the send with no callback, up to five recipients are judged on stored limits
     * while a refresh runs, and larger sends under either build flag from version code 138 refresh
     * the role or counts first; other paths set the label and report "NORMAL".
     */
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void checkSendLimit(final ResultCallback callback) {

        // Format for the recipient label; the split test further down decides which arguments it
        // gets.
        final String personRange = getString(R.string.select_recipient_count);

        int appVersionCode = CommonUtils.getAppVersionCode(getApplicationContext());

        // With no network the server cannot be asked, so the stored limits decide.
        if(NetworkUtils.isNoNetwork()) {
            log(Log.DEBUG, "네트워크 미연결 상태여서 그냥 메세지 발송할 수 있도록 한다.");
            checkTransLimit(personRange, callback);
            return;
        }

        // 오늘 보낸 메세지 + 지금 보내려는 메세지가 하루 한도를 넘으면 보내지 않음
        {
            // Local check before any server call. Example: limit 500, 495 sent today and 10
            // recipients gives 505 > 500, so a toast reports 500 and 5 remaining and the method
            // returns without calling callback, which leaves sendMessage with nothing to do.
            long countForTransmittedToday = Story.countForTransmittedToday();
            long countToCurrentTransmit = persons.size();                   // 지금 보내려는 메세지
            int oneDayLimit = PreferenceHelper.getIntPref("message_limit_daily_num", 500);

            long todayRemainSendMessage = oneDayLimit - countForTransmittedToday;
            try {
                log(Log.DEBUG, "[TEST]countSentToday:" + countForTransmittedToday);
                log(Log.DEBUG, "[TEST]countToCurrentTransmit:" + countToCurrentTransmit);
                log(Log.DEBUG, "[TEST]oneDayLimit:" + oneDayLimit);
                long sendMessageSum = countForTransmittedToday + countToCurrentTransmit;
                log(Log.DEBUG, "[TEST]오늘 보낸 메세지 + 지금 보내려는 메세지 합계 :" + sendMessageSum + ", 하루 보낼수 있는 메세지 개수 : "+oneDayLimit+", 오늘 보낼 수 있는 메세지 개수 : "+todayRemainSendMessage );
                if (sendMessageSum >  oneDayLimit){
                    log(Log.DEBUG, "[TEST]오늘 보낼 메세지 보다 초과해서 보내려고 함. ");
                    String maxOverMsg = String.format(Locale.getDefault(), getString(R.string.toast_send_messasge_over_state ), oneDayLimit +"", todayRemainSendMessage+"");
                    Toast.makeText(WriteActivity.this, maxOverMsg, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 5명 이하인 경우 먼저 보내고 서버의 trans limit 정보는 나중에 갱신한다.
        if( persons != null && persons.size() <= 5 ) {
            // Small sends are judged at once on the stored counts (checkTransLimit calls callback
            // now); the refresh below only updates the stored counts for the next send, and its
            // callback does nothing.
            log(Log.DEBUG, "5명 미만인 경우 먼저 보내놓고 문자 발신 개수 업데이트는 나중에 한다.");
            checkTransLimit(personRange, callback);

            // Reservation item 3 supplies the reservedAt value for the refresh.
            WriteFunctionView.WriteFunctionItem reservation = writeFunctionView.findItem(3);
            long reservationTime = -1;
            if( reservation.getText() != null ) {
                reservationTime = Long.parseLong(reservation.getText());
            }

            // The reservation passes through unchanged; -1 stays -1.
            long reservationParam = (reservationTime == -1) ? -1 : reservationTime;

            requestTransLimit(reservationParam, new ResultCallback() {
                @Override
                public Void call() {
                    log(Log.DEBUG, "WriteActivity:checkTransLimit:메세지 먼저 보내놓고 카운트는 나중에 업데이트 함");

                    return null;
                }
            });

            return;
        }

        // Role-based limits apply only when one of the two build flags is set; otherwise the label
        // is set and "NORMAL" reported at the end.
        if (PreferenceHelper.isAllindaBuild() || PreferenceHelper.isTextoryBuild()) {

            // Version codes 138 and up use the role-based limits.
            if(appVersionCode > 137) {
                WriteFunctionView.WriteFunctionItem reservation = writeFunctionView.findItem(3);
                long reservationTime = -1;
                if (reservation.getText() != null) {
                    reservationTime = Long.parseLong(reservation.getText());
                }

                log(Log.DEBUG, "appVersionCode가 138부터 메세지 발송 제한 로직을 적용한다.");

                // Role data is read from the saved JSON; when it is missing or due for a sync,
                // callback is handed to SendMessageTask through UserRoleManager.updateUserRole and
                // this method reports nothing itself.
                UserRole userRole = new UserRole(PreferenceHelper.getSavedJson2("key_user_role_object"));
                if (!userRole.isExist() || UserRoleManager.getInstance().needToSync()) {
                    long reservationParam = (reservationTime == -1) ? -1 : reservationTime;

                    UserRoleManager.getInstance();
                    UserRoleManager.updateUserRole(new SendMessageTask(this, reservationParam, personRange, callback));


                } else {
                    // With no stored one-time limit the value reads 0, so any non-empty recipient
                    // list counts as over.
                    int maxSendMessageOnceTime = PreferenceHelper.getIntPref("message_limit_onetime_num", 0);

                    if (persons.size() > maxSendMessageOnceTime) {
                        log(Log.DEBUG, "동시 발송 최대 연락처 개수 제한에 걸려 메세지 발송이 안됩니다.(" + maxSendMessageOnceTime + ")");
                        String maxOverMsg = String.format(Locale.getDefault(), getString(R.string.toast_maxium_send_message_guide), maxSendMessageOnceTime + "");
                        Toast.makeText(WriteActivity.this, maxOverMsg, Toast.LENGTH_LONG).show();
                        if( callback != null ) {
                            callback.setResult("phone:onetimeMaxCount:over");
                            callback.call();
                        }
                        // The status goes to callback first and then the screen closes;
                        // sendMessage's callback posts its message with a delay, and the
                        // main-looper handler still delivers it.
                        finish();
                        return;
                    } else {

                        log(Log.DEBUG, PreferenceHelper.getIntPref("message_limit_onetime_num", 0) + " 명까지는 동시에 메세지 전송이 가능합니다.");

                        long reservationParam = (reservationTime == -1) ? -1 : reservationTime;

                        // Within the one-time limit, the counts are refreshed first and
                        // checkTransLimit runs in the callback whether the request ended with "ok"
                        // or "nok", since this callback does not read the result.
                        requestTransLimit(reservationParam, new ResultCallback() {
                            @Override
                            public Void call() {
                                checkTransLimit(personRange, callback);
                                return null;
                            }
                        });

                        return;
                    }
                }
            } else {

                // Version codes up to 137 have no limits: the label is set and "NORMAL" reported.
                log(Log.DEBUG, "137 버전까지는 메세지 발송 제한이 없다.");

                // 메세지 보내는 대상이 한명이면 이름을, 아니면 선택된 연락처 개수를 표시함.
                if (persons.size() == 1) {
                    personListText.setText(persons.get(0).getDisplayName());
                } else {
                    // A format with one % placeholder gets the count, otherwise the first display
                    // name and the number of others. Example: with three recipients, a format
                    // holding only %d shows 3, and one holding %s and %d shows the first name and
                    // 2; String.format ignores the extra argument.
                    if( personRange.split("%").length == 2 ) {
                        personListText.setText(String.format(personRange, persons.size(), persons.size() - 1));
                    } else {
                        personListText.setText(String.format(personRange, persons.get(0).getDisplayName(), persons.size() - 1));
                    }
                }

                if( callback != null ) {
                    callback.setResult("NORMAL");
                    callback.call();
                }
            }
            return;
        }

        // 메세지 보내는 대상이 한명이면 이름을, 아니면 선택된 연락처 개수를 표시함.
        if (this.persons.size() == 1) {
            // Same label rule as above, for builds with neither flag set.
            personListText.setText(this.persons.get(0).getDisplayName());
        } else {
            if( personRange.split("%").length == 2 ) {
                personListText.setText(String.format(personRange, persons.size(), persons.size() - 1));
            } else {
                personListText.setText(String.format(personRange, persons.get(0).getDisplayName(), persons.size() - 1));
            }
        }

        if( callback != null ) {
            callback.setResult("NORMAL");
            callback.call();
        }
    }


    // =============================================================================================
    // User Message Trans Limit 관련 함수 [END]
    // =============================================================================================

    // 저장된 발송 한도와 선택된 연락처 개수를 비교해서 결과 상태를 callback에 전달한다.
    @SuppressLint("StringFormatInvalid")
    void checkTransLimit(final String personRange, ResultCallback callback) {

        // 1. read counts
        int limitCount = PreferenceHelper.getIntPref("message_trans_limit_limit_count_num", -1);
        // Counts default to -1 when no server response has been stored; each missing value is
        // logged and, when CommonUtils.isStubFeatureOff() is true, also toasted, but none of them
        // stops the check.
        int messageCount = PreferenceHelper.getIntPref("message_trans_limit_message_count_num", -1);
        int monthlyCount = PreferenceHelper.getIntPref("message_trans_limit_monthly_count_num", -1);

        // At 10 or more, limitCount is shown in a toast when the stub check allows it.
        if( limitCount  < 0 ) {
            log(Log.DEBUG, "[2]200개 이상 보낸 회수를 사용자에게 토스트로 알려줄 필요가 있다. limitCount:" + limitCount);
        } else if( limitCount >= 10 ) {
            log(Log.DEBUG, "200개 이상 보낸 횟수가 월 10회 이상인 경우에는 사용자에게 알려줘야 한다. limitCount:" + limitCount);
            if(CommonUtils.isStubFeatureOff()) {
                Toast.makeText(WriteActivity.this, String.format(Locale.getDefault(), getString(R.string.toast_send_message_anyway5), limitCount + ""), Toast.LENGTH_LONG).show();
            }
        }
        // MESSAGE COUNT TOAST
        if( messageCount < 0 ) {
            log(Log.DEBUG, "[2]실제 메세지 일발송 건수 조회가 되지 않고 있다. 서버 데이타 확인이 필요함. (mine/messages/trans/limit) ");
            if(CommonUtils.isStubFeatureOff()) {
                Toast.makeText(WriteActivity.this, String.format(Locale.getDefault(), getString(R.string.toast_send_message_anyway_no_translimit_daily)), Toast.LENGTH_LONG).show();
            }
        }
        // MONTHLY COUNT TOAST
        if( monthlyCount < 0 ) {
            log(Log.DEBUG, "[2]실제 메세지 월발송 건수 조회가 되지 않고 있다. 서버 데이타 확인이 필요함. (mine/messages/trans/limit) ");
            if(CommonUtils.isStubFeatureOff()) {
                Toast.makeText(WriteActivity.this, String.format(Locale.getDefault(), getString(R.string.toast_send_message_anyway_no_translimit_monthly)), Toast.LENGTH_LONG).show();
            }
        }
        // 2. read limits
        int oneTimeLimit = PreferenceHelper.getIntPref("message_limit_onetime_num", -1);
        // Limits also default to -1. A missing one-time limit makes any recipient count exceed it
        // below, so the status becomes a one-time overflow.
        int dayLimit = PreferenceHelper.getIntPref("message_limit_daily_num", -1);
        int monthLimit = PreferenceHelper.getIntPref("message_limit_monthly_num", -1);

        // ONE TIME TOAST
        if( oneTimeLimit < 0 ) {
            log(Log.DEBUG, "[2]메세지 1회 발송한도 건수 조회가 되지 않았습니다. 서버 데이타 확인이 필요함. (user role 정보 확인 필요함) ");
            if(CommonUtils.isStubFeatureOff()) {
                Toast.makeText(WriteActivity.this, String.format(Locale.getDefault(), getString(R.string.toast_send_message_anyway2)), Toast.LENGTH_LONG).show();
            }
        }
        // DAILY TOAST
        if( dayLimit < 0 ) {
            log(Log.DEBUG, "[2]메세지 매일 발송한도 건수 조회가 되지 않았습니다. 서버 데이타 확인이 필요함. (user role 정보 확인 필요함) ");
            if(CommonUtils.isStubFeatureOff()) {
                Toast.makeText(WriteActivity.this, String.format(Locale.getDefault(), getString(R.string.toast_send_message_anyway3)), Toast.LENGTH_LONG).show();
            }
        }
        // MONTHLY TOAST
        if( monthLimit < 0 ) {
            log(Log.DEBUG, "[2]메세지 매달 발송한도 건수 조회가 되지 않았습니다. 서버 데이타 확인이 필요함. (user role 정보 확인 필요함) ");
            if(CommonUtils.isStubFeatureOff()) {
                Toast.makeText(WriteActivity.this, String.format(Locale.getDefault(), getString(R.string.toast_send_message_anyway4)), Toast.LENGTH_LONG).show();
            }
        }

        // Default status, kept by the two month-overflow branches that only show an alert;
        // sendMessage takes no action on any ":2" status, since the alert has already been shown.
        String retStatus = "phone:monthlyMaxCount:over:2";
        // Checks run in order: one-time limit, room left today, room left this month, then counts
        // already used up; only the innermost else gives "NORMAL".
        if( persons.size() > oneTimeLimit ) {
            log(Log.DEBUG, "[2] 한번에 보낼 수 있는 연락처 개수를 초과했습니다. ");
            if(CommonUtils.isStubFeatureOff()) {
               Toast.makeText(WriteActivity.this, String.format(Locale.getDefault(), getString(R.string.toast_maxium_onetime_send_message_upgrade_guide), oneTimeLimit + ""), Toast.LENGTH_LONG).show();
            }

            retStatus = "phone:onetimeMaxCount:over";

        } else {
            // Example: daily limit 500 with 480 sent leaves 20; sending to 30 lands in the final
            // else, shows an alert with 20 and returns "phone:dailyMaxCount:over:2".
            int dayRemain = dayLimit - messageCount;
            if( persons.size() <= dayRemain ) {
                int monthRemain = monthLimit - monthlyCount;
                // Example: monthly limit 3000 with 2990 sent leaves 10; 30 recipients exceed it,
                // so an alert with 10 is shown and the default status stays.
                if( persons.size() > monthRemain ) {
                    log(Log.DEBUG, "[2] 이달 한번에 보낼 수 있는 연락처 개수를 초과했습니다. ");

                    // Remaining counts are clamped at 0, so the alert never shows a negative
                    // number when the stored count is already past the limit.
                    int remainCount = monthRemain;
                    if( remainCount < 0 ) remainCount = 0;

                    String overRemainMsg = String.format(
                                                    Locale.getDefault(),
                                                    PreferenceHelper.isAllindaBuild()?getString(R.string.toast_maxium_onetime_send_message_upgrade_guide_2):getString(R.string.toast_maxium_onetime_send_message_upgrade_guide_2_textory),
                                                    remainCount+""
                                                );
                    showMaxAlert(overRemainMsg);

                } else if( (persons.size() + messageCount) > dayLimit ) {
                    log(Log.DEBUG, "[2]이미 발송한 숫자 + 방금 선택한 연락처 개수의 합이 금일 발송한도 초과되어 발송할 수 없습니다. ");

                    int remainCount = dayRemain;
                    if( remainCount < 0 ) remainCount = 0;

                    String overRemainMsg = String.format(
                                                    Locale.getDefault(),
                                                    PreferenceHelper.isAllindaBuild()?getString(R.string.toast_maxium_onetime_send_message_upgrade_guide_2):getString(R.string.toast_maxium_onetime_send_message_upgrade_guide_2_textory),
                                                    remainCount+""
                                                );
                    showMaxAlert(overRemainMsg);
                    retStatus = "phone:dailyMaxCount:over:2";

                } else if( (persons.size() + monthlyCount) <= monthLimit ) {

                    // A count already at or past its limit blocks the send even when the new
                    // recipients would fit, giving the plain over statuses that sendMessage turns
                    // into a delayed message.
                    if( messageCount >= dayLimit ) {
                        log(Log.DEBUG, "[2]이미 발송한 숫자가 일일 발송한도 초과되어 발송할 수 없습니다. ");
                        if(CommonUtils.isStubFeatureOff()) {
                            Toast.makeText(WriteActivity.this, String.format(Locale.getDefault(), getString(R.string.toast_maxium_daily_send_message_upgrade_guide), messageCount + ""), Toast.LENGTH_LONG).show();
                        }
                        retStatus = "phone:dailyMaxCount:over";

                    } else if( monthlyCount >= monthLimit ) {
                        log(Log.DEBUG, "[2]이미 발송한 숫자가 당월 발송한도 초과되어 발송할 수 없습니다. ");
                        if(CommonUtils.isStubFeatureOff()) {
                            Toast.makeText(WriteActivity.this, String.format(Locale.getDefault(), getString(R.string.toast_maxium_monthly_send_message_upgrade_guide), monthlyCount + ""), Toast.LENGTH_LONG).show();
                        }
                        retStatus = "phone:monthlyMaxCount:over";
                    } else {
                        // 메세지 보내는 대상이 한명이면 이름을, 아니면 선택된 연락처 개수를 표시함.
                        if (this.persons.size() == 1) {
                            personListText.setText(this.persons.get(0) != null ? this.persons.get(0).getDisplayName() : "" );
                        } else {
                            if( personRange.split("%").length == 2 ) {
                                personListText.setText(String.format(personRange,  this.persons.size(), this.persons.size() - 1));
                            } else {
                                personListText.setText(String.format(personRange, this.persons.get(0) != null ? this.persons.get(0).getDisplayName() : "" , this.persons.size() - 1));
                            }
                        }

                        // All checks passed; the label is refreshed and the send may go ahead.
                        retStatus = "NORMAL";
                    }

                } else {
                    // The month's count plus the recipients goes over the monthly limit: an alert
                    // shows the clamped remainder and the status keeps its default.
                    log(Log.DEBUG, "[2]이미 발송한 숫자 + 방금 선택한 연락처 개수의 합이 당월 발송한도 초과되어 발송할 수 없습니다. ");

                    int remainCount = monthRemain;
                    if( remainCount < 0 ) remainCount = 0;

                    String overRemainMsg = String.format(
                                                    Locale.getDefault(),
                                                    getString(PreferenceHelper.isAllindaBuild()?R.string.toast_maxium_onetime_send_message_upgrade_guide_3:R.string.toast_maxium_onetime_send_message_upgrade_guide_3_textory),
                                                    remainCount+""
                                                );
                    showMaxAlert(overRemainMsg);
                }
            } else {
                log(Log.DEBUG, "[2] 금일 한번에 보낼 수 있는 연락처 개수를 초과했습니다. ");
                int remainCount = dayRemain;
                if( remainCount < 0 ) remainCount = 0;

                String overRemainMsg = String.format(
                                                Locale.getDefault(),
                                                PreferenceHelper.isAllindaBuild()?getString(R.string.toast_maxium_onetime_send_message_upgrade_guide_2):getString(R.string.toast_maxium_onetime_send_message_upgrade_guide_2_textory),
                                                remainCount+""
                                            );
                showMaxAlert(overRemainMsg);
                retStatus = "phone:dailyMaxCount:over:2";
            }
        }

        // The label is set again after every branch, so it matches the current recipients whatever
        // the status.
        if (this.persons.size() == 1) {
            personListText.setText(this.persons.get(0) != null ? this.persons.get(0).getDisplayName() : "" );
        } else {
            if( personRange.split("%").length == 2 ) {
                personListText.setText(String.format(personRange,  this.persons.size(), this.persons.size() - 1));
            } else {
                personListText.setText(String.format(personRange, this.persons.get(0) != null ? this.persons.get(0).getDisplayName() : "" , this.persons.size() - 1));
            }
        }

        // The status reaches the caller in every branch; for sendMessage only "NORMAL" sends.
        if( callback != null ) {
            callback.setResult( retStatus );
            callback.call();
        }
    }

    /**
     * Modal alert with a single OK button and no action, used for the remaining-count messages.
     */
    private void showMaxAlert(String okStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_dialog_send_maximum_over);
        builder.setMessage(okStr);
        builder.setPositiveButton(getString(R.string.ok), null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Needs a position that exists; getTabAt returns null for any other index.
     */
    private void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        tab.select();
    }

    /**
     * Maps a tab position to the function bar's type: position 0 gives 0, TAB_DRAW 1, TAB_NOTE 2,
     * anything else -1. In the two-tab layout TAB_DRAW is -1, so position 1 matches TAB_NOTE and
     * gives 2.
     */
    private int tabIndexToType(int index) {
        if( index == TAB_MESSAGE ) {
            return 0;
        } else if( index == TAB_DRAW ) {
            return 1;
        } else if( index == TAB_NOTE ) {
            return 2;
        }

        return -1;
    }

    /**
     * Arranges the screen for the launch case and selects the starting tab: own or edited story
     * shows the tabs, mode 1 shows tabs plus the recipient in the title, mode 0 hides the tabs,
     * shows the recipient label and runs the send-limit check to fill it. Runs again when the
     * recipient selector returns.
     */
    @SuppressLint("StringFormatMatches")
    private void setupTabByMode(int index) {

        // The user's own story gets a plain title; an edited story of another person shows that
        // person's title view.
        if (isMyStory || story != null) {
            selectTab(index);

            tabLayout.setVisibility(View.VISIBLE);
            personListLayout.setVisibility(View.GONE);

            if (isMyStory) {
                getSupportActionBar().setTitle(R.string.action_my_story);
            } else {
                if (personView == null) {
                    personView = new PersonTitleView(this);
                    getSupportActionBar().setCustomView(personView);
                }
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                personView.setPerson(persons.get(0));
                personView.setOnClickListener(this);
            }
        } else {
            // Mode 1 shows the tabs with the first recipient's title view, as for an edited story.
            if (mode == 1) {
                selectTab(index);

                tabLayout.setVisibility(View.VISIBLE);
                personListLayout.setVisibility(View.GONE);

                if (personView == null) {
                    personView = new PersonTitleView(this);
                    getSupportActionBar().setCustomView(personView);
                }
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                personView.setPerson(persons.get(0));
                personView.setOnClickListener(this);
            } else if (mode == 0) {

                // Mode 0 always opens the message position, whatever index was passed, because the
                // tab bar is hidden.
                selectTab(TAB_DRAW);

                tabLayout.setVisibility(View.GONE);
                personListLayout.setVisibility(View.VISIBLE);

                getString(R.string.select_recipient_count);

                if (persons == null || persons.size() == 0) {
                    log(Log.DEBUG, "전달된 Person이 없다. 메세지를 보낼 수 없음.");
                } else {
                    // The callback is empty: the call is made for its effect on the label and for
                    // any toast or alert, and a one-time overflow also makes checkSendLimit finish
                    // the activity.
                    checkSendLimit( new ResultCallback() {
                        @Override
                        public Void call() {
                            return null;
                        }
                    });
                }

                getSupportActionBar().setTitle(R.string.title_activity_composer);
                getSupportActionBar().setDisplayShowCustomEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(true);

            }
        }

    }

    private String copyToLocalFile(final Uri uri) {
        Bitmap bitmap;
        try {
            String localPath = createSharedImagePath();
            // When the URI cannot be resolved, decodeFile gets no usable path and the method ends
            // with null.
            String uriString = resolveContentUri(uri.toString());
            String path = uriString.replace("file://", "");
            bitmap = BitmapFactory.decodeFile(path);
            if(bitmap != null) {

                log(Log.DEBUG, "bitmap not null");

                log(Log.DEBUG, "localPath:" + localPath );

                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(localPath);

                    BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                    // The stream is flushed and closed before the path is returned, so the file is
                    // complete when it is attached.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    return "file://"+localPath;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds <external cache>/shared_image_folder/<current millis>.jpeg, creating the folder when
     * needed; the caller's stream creates the file itself.
     */
    public String createSharedImagePath() {
        long time = System.currentTimeMillis();
        String path = Application.getContext().getExternalCacheDir().getPath();
        File dir = new File(path, "shared_image_folder");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = dir.getAbsolutePath() + "/" + time + ".jpeg";
        return fileName;
    }

    /**
     * Share intent with plain text: the text becomes the message body when the fragment exists.
     */
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(android.content.Intent.EXTRA_TEXT);
        if (sharedText != null) {
            log(Log.DEBUG, "sharedText:" + sharedText);
            // Update UI to reflect text being shared
            if(messageFragment != null) {
                messageFragment.setBody(sharedText);
            }
        }
    }

    /**
     * Copies shared images into local files and attaches them. The array has one slot per URI but
     * the loop stops after six copies, so with 8 URIs slots 0 to 5 hold paths and slots 6 and 7
     * stay null; a failed copy also leaves null in its slot.
     */
    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            // Update UI to reflect multiple images being shared
            int count = 0;
            final String attachments[] = new String[imageUris.size()];
            for( Uri uri : imageUris ) {
                attachments[count] = copyToLocalFile(uri);

                count++;
                if(count > 5) {
                    break;
                }
            }
            messageFragment.addAttachments(attachments);
        }
    }


    /**
     * Single shared image: copied and attached as a one-element array, which holds null if the
     * copy failed.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            // Update UI to reflect image being shared
            String attachmentUri = copyToLocalFile(imageUri);
            final String[] attachment = new String[1];
            attachment[0] = attachmentUri;
            messageFragment.addAttachments(attachment);
        }
    }

    /**
     * super finishes the activity first; TransparentActivity is then started when the main
     * screen's status is empty or "DESTROY", or when this screen was opened by a handled share
     * intent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        String status = CommonUtils.getMainActivityStatus();
        log(Log.DEBUG, "MainActivityStatus:" + status);
        if( status.equals("") || status.equals("DESTROY") || created ) {
            Intent intent = new Intent(this, TransparentActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Tapping the recipient label opens the selector with the current ids, skipping null entries;
     * tapping the title view opens the recipient's profile image when there is one.
     */
    @Override
    public void onClick(final View v) {

        if (v == personListText) {

            // Persons to list
            final ArrayList<String> personIdList = new ArrayList<>();
            for (Person p : persons) {
                if (p != null) {
                    personIdList.add(p.getId());
                }
            }
            SelectPersonActivity.start(this, 100, personIdList);
        } else if (v == personView) {
            if(!TextUtils.isEmpty(this.personView.getPerson().getContactProfileImage())) {
                ImageViewerActivity.start(WriteActivity.this, this.personView.getPerson().getContactProfileImage());
            }
        }
    }

    /**
     * Sets up views and the function bar, reads the launch extras, restores or creates the hidden
     * fragments, resolves recipients, builds tabs and listeners, and finally applies a share
     * intent; tab selection waits for onStart.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        // Tab Layout
        tabLayout = (TabLayout) findViewById(R.id.write_tab_layout);

        tabLayout.setSelectedTabIndicatorColor(CommonUtils.initDefaultButtonBackgroundColor());
        personListLayout = findViewById(R.id.write_person_list_layout);
        personListText = (TextView) findViewById(R.id.write_person_list_text_view);
        personListText.setOnClickListener(this);

        writeFunctionView = (WriteFunctionView) findViewById(R.id.write_function_layout);
        writeFunctionView.setOnWriteFunctionClickListener(this);
        // The function bar starts in type 0 with the reservation from the intent.
        writeFunctionView.setMode(0, getIntent().getStringExtra(EXTRA_RESERVATION));

        final Intent intent = getIntent();

        intent.getIntExtra(EXTRA_TAB, TAB_DRAW);
        mode = intent.getIntExtra(EXTRA_MODE, 0);


        isMyStory       = intent.getBooleanExtra(EXTRA_MY_STORY, false);

        @SuppressWarnings("unchecked")
        ArrayList<String> personIdList = (ArrayList<String>)intent.getSerializableExtra(EXTRA_PERSON_ID_LIST);
        try {
            presetTitle     = intent.getStringExtra(EXTRA_PRESET_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String preset   = intent.getStringExtra(EXTRA_PRESET);
        String reservation=intent.getStringExtra(EXTRA_RESERVATION);
        String attachments[]
                        =intent.getStringArrayExtra(EXTRA_PRESET_ATTACHMENTS);
        String editStoryClientId
                        =intent.getStringExtra(EXTRA_EDIT_STORY_CLIENT_ID);

        final String action = intent.getAction();
        final String type = intent.getType();

        FragmentManager fm = getSupportFragmentManager();

        // Recover fragments from saved instance
        if (savedInstanceState != null) {
            // After a configuration change the fragment manager has already re-added the
            // fragments, so they are found by tag instead of being created twice.
            messageFragment = (WriteBaseFragment) fm.findFragmentByTag("message");
            drawFragment = (WriteBaseFragment) fm.findFragmentByTag("draw");
        } else {
            // First start: both fragments go into the same container and start hidden until a tab
            // shows one; the message fragment receives the preset title, body, reservation and
            // attachments as arguments.
            FragmentTransaction ft = fm.beginTransaction();
            Bundle args = new Bundle();
            args.putString(EXTRA_PRESET_TITLE, presetTitle);
            args.putString(EXTRA_PRESET, preset);
            args.putString(EXTRA_RESERVATION, reservation);
            args.putStringArray(EXTRA_PRESET_ATTACHMENTS, attachments);

            messageFragment = (WriteBaseFragment) Fragment
                    .instantiate(this, WriteMessageFragment.class.getName(), args);

            drawFragment = (WriteBaseFragment) Fragment
                    .instantiate(this, WriteDrawFragment.class.getName());
            ft.add(R.id.write_container, messageFragment, "message");
            ft.add(R.id.write_container, drawFragment, "draw");

            ft.hide(messageFragment);
            ft.hide(drawFragment);
            ft.commit();
        }

        // Recipients are collected from the first source that applies: edited story, own story,
        // new number, id list, then the intent's data URI.
        persons = new ArrayList<>();

        // Setting persons
        if (editStoryClientId != null) {
            // An unknown client id closes the screen before any tabs exist.
            story = Story.fetchByClientId(editStoryClientId);

            // if null get this back out of here
            if (story == null) {
                finish();
                return;
            }

            // Editing builds only two tabs (see setupTabs), so the draw tab moves to position 1
            // and TAB_DRAW gets a position that no tab has.
            TAB_DRAW = -1;
            TAB_NOTE = 1;

            if (isMyStory) {
                persons.add(Person.me());
            } else {
                persons.add(Person.fetchByPersonId(story.getPersonId()));
            }

            story.getContent();

            // restore attachments
            if( story.realmGet$mAttachments() != null ) {
                for (StoryAttachment attachment : story.realmGet$mAttachments()) {
                    // Restored attachments use the stored URL, or the local path when there is none,
                    // and go under type 0.
                    writeFunctionView.addItem(new WriteFunctionView.WriteFunctionItem(5, attachment.realmGet$mUrl() != null ? attachment.realmGet$mUrl() : attachment.realmGet$mLocalPath()), 0);
                }
            }

            // restore reservation
            if (story.getReservedAt() != null) {
                // The stored reserved time becomes the text of item 4, the reservation that
                // saveNote and saveDrawing read back.
                writeFunctionView.findItem(4).setText(String.valueOf(story.getReservedAt().getTime()));
            }
        } else if (isMyStory) {
            // Own story: the user is the only recipient, with the same two-tab layout as editing.
            persons.add(Person.me());

            TAB_DRAW = -1;
            TAB_NOTE = 1;
        } else if( intent.getBooleanExtra(EXTRA_NEW_NUMBER, false) ) {
            // The number must already be in StoryActivity.personCache; if no stored person has
            // that phone number, the cached one is saved through PersonManager before use.
            String newNumber = intent.getStringExtra(EXTRA_NUMBER);
            Person person = StoryActivity.personCache.get(newNumber);
            if( person == null ) {
                finish();
                return;
            }
            if( persons != null ) {
                Person testPerson = Person.searchPhoneNumber(person.getContactPhoneNumber());
                if( testPerson == null ) {
                    log(Log.DEBUG, "NEW_NUMBER_PERSON_MAP에는 있지만 realm에는 아직 추가가 안되어있다. 지금 realm에 추가한다.");
                    PersonManager.getInstance().setPerson(person);
                }
                persons.add(person);
            }
        } else if (personIdList != null) {
            // Each id is resolved through PersonManager's cache, keeping the launch order.
            for (String personId : personIdList) {
                if (persons != null) {
                    persons.add(PersonManager.getInstance().getPersonCache(personId));
                }
            }
        } else {
            // Fallback for intents carrying a data URI; for a URI of the form scheme:number, the
            // scheme-specific part is the number. A missing URI throws inside the try and leaves
            // path null, so persons stays empty.
            String path = null;
            try {
                path = intent.getData().getSchemeSpecificPart();
            } catch (Exception e) {
            }

            if (path != null && !path.equals("")) {

                // Update message address
                Person p = Person.searchPhoneNumber(path);
                if (p == null) {
                    // An unknown number becomes a new Person, cached under that number in
                    // StoryActivity.personCache.
                    p = Person.createForNewNumber(path);
                    StoryActivity.personCache.put(path, p);
                }
                persons.add(p);
            }
        }

        if( attachments != null && attachments.length > 0) {
            String newAttachments[] = null;
            newAttachments = new String[attachments.length];
        }

        // Tabs need the fragments, used as tab tags, and the isMyStory and story values set above.
        setupTabs();

        initListeners();

        // Only handled share intents reach created = true; any other action or type returns first.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            } else {
                return;
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null && type.startsWith("image/")) {
            handleSendMultipleImages(intent); // Handle multiple images being sent
        } else {
            return;
        }

        created = true;
    }

    /**
     * Inflates three tab views and adds the first (note view, message fragment), the second
     * (message view, message fragment) only when it is neither own story nor edit, and the last
     * (draw view, draw fragment); icons and labels depend on the build flag.
     */
    private void setupTabs() {
        LayoutInflater inflater = LayoutInflater.from(this);

        View tabNote = inflater.inflate(R.layout.cell_write_tab, tabLayout, false);
        View tabMessage = inflater.inflate(R.layout.cell_write_tab, tabLayout, false);
        View tabDraw = inflater.inflate(R.layout.cell_write_tab, tabLayout, false);

        if(PreferenceHelper.isAllindaBuild()) {
            ((ImageView) tabNote.findViewById(R.id.write_tab_icon)).setImageResource(R.drawable.ic_person_tab_note_selector_allinda);
            ((ImageView) tabMessage.findViewById(R.id.write_tab_icon)).setImageResource(R.drawable.ic_person_tab_message_selector_allinda);
            ((ImageView) tabDraw.findViewById(R.id.write_tab_icon)).setImageResource(R.drawable.ic_person_tab_write_selector_allinda);

            ((TextView) tabNote.findViewById(R.id.write_tab_title)).setText(R.string.note);
            ((TextView) tabMessage.findViewById(R.id.write_tab_title)).setText(R.string.message);
            ((TextView) tabDraw.findViewById(R.id.write_tab_title)).setText(R.string.draw);

        }else {
            ((ImageView) tabNote.findViewById(R.id.write_tab_icon)).setImageResource(R.drawable.ic_write_note_selector);
            ((TextView) tabNote.findViewById(R.id.write_tab_title)).setText(R.string.note);


            ((ImageView) tabMessage.findViewById(R.id.write_tab_icon)).setImageResource(R.drawable.ic_write_message_selector);
            ((TextView) tabMessage.findViewById(R.id.write_tab_title)).setText(R.string.message);

            ((ImageView) tabDraw.findViewById(R.id.write_tab_icon)).setImageResource(R.drawable.ic_write_draw_selector);
            ((TextView) tabDraw.findViewById(R.id.write_tab_title)).setText(R.string.draw);

            // The first tab's title starts in the primary color because that tab is selected when
            // it is added; getColor needs API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((TextView) tabNote.findViewById(R.id.write_tab_title)).setTextColor(getColor(R.color.colorPrimary));
            }
        }

        // Adding the first tab to an empty TabLayout selects it, before any listener is
        // registered.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(tabNote);
        tab.setTag(messageFragment);
        tabLayout.addTab(tab);

        if(!isMyStory && story == null) {

            tab = tabLayout.newTab();
            tab.setCustomView(tabMessage);
            tab.setTag(messageFragment);
            tabLayout.addTab(tab);
        }

        tab = tabLayout.newTab();
        tab.setCustomView(tabDraw);
        tab.setTag(drawFragment);
        tabLayout.addTab(tab);

        // Registered last, so building the tabs triggers no callbacks; the first real selection
        // comes from onStart.
        tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Drops the listeners and the pending callback and cancels the last limit request, so a late
     * limit response finds no callback to run on this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if( transLimitListener != null ) {
            transLimitListener = null;
        }

        if( transLimitErrorListener != null ) {
            transLimitErrorListener = null;
        }

        if( transLimitRequest != null ) {
            transLimitRequest.cancel();
            transLimitRequest = null;
        }

        if( pendingCallback != null ) {
            pendingCallback = null;
        }

        // Stops and restarts the shared request queue's dispatchers, so the queue stays usable for
        // later requests.
        RequestManager.getInstance(Application.getContext()).getRequestQueue().stop();
        RequestManager.getInstance(Application.getContext()).getRequestQueue().start();

        presetTitle=null;
    }

    /**
     * Repeats the action once the user grants access: the camera needs both requested permissions,
     * the gallery only the first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ImagePicker.CAMERA_PERMISSION_REQUEST) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.takePhoto(this);
            }
        } else if (requestCode == ImagePicker.GALLERY_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.pickFromGallery(this);
        }
    }

    /**
     * Runs after onStart, so the saved tab position replaces the one onStart chose.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectTab(savedInstanceState.getInt("tab"));
    }

    /**
     * Only the selected tab position is saved; the fragment manager restores the fragments' own
     * state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", tabLayout.getSelectedTabPosition());
    }

    /**
     * Runs setupTabByMode once per instance; the requested tab defaults to TAB_MESSAGE. For own or
     * edited stories a request for 2 maps to TAB_NOTE, since that layout has only positions 0 and
     * 1: editing with EXTRA_TAB 2 selects position 1, the draw tab.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!tabsInitialized) {
            int tab = getIntent().getIntExtra(EXTRA_TAB, TAB_MESSAGE);
            setupTabByMode((isMyStory || story != null) && tab == 2 ? TAB_NOTE : tab);
            tabsInitialized = true;
        }
    }


    /**
     * Handles taps on function-bar items by type: photo and gallery (at most three attachments),
     * reservation date, attachment removal and the two template lists.
     */
    @Override
    public void onItemClick(final WriteFunctionView.WriteFunctionItem item) {
        switch (item.getType()) {
            case 0:
                // take photo
                if( writeFunctionView.getAttachmentCount() < 3 ) {
                    ImagePicker.takePhoto(this);
                    return;
                }
                break;
            case 1:
                // pick media
                if( writeFunctionView.getAttachmentCount() < 3 ) {
                    ImagePicker.pickFromGallery(this);
                    return;
                }
                break;
            // Types 3 and 4 are the message and note reservations. An unset one opens the date
            // picker directly; a set one first offers a menu with the formatted time (no action),
            // change and remove.
            case 3:
            case 4:
                // pick date
                Log.d("민수", "수정중인부분");
                if( item.getText() != null ) {
                    StringBuffer sb = new StringBuffer("");
                    Log.d("민수", "Locale Default : " + Locale.getDefault());
                    // The first menu line formats the stored epoch milliseconds with the locale's
                    // date pattern, followed by the app's time format.
                    StringBuffer time = sb.append(new SimpleDateFormat(TimeUtil.getDatePattern(Locale.getDefault())).format(new Date(Long.parseLong(item.getText()))) + " ").append(TimeUtil.getTimeFormat(Application.getContext()).format(Long.parseLong(item.getText())));
                    String modifyTimeString =  (  mode == 0 ) ? "예약 시간 수정" : "알림 시간 수정" ;
                    String deleteTimeString =  (  mode == 0 ) ? "예약 시간 삭제" : "알림 시간 삭제" ;
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.items(new CharSequence[] {time, modifyTimeString, deleteTimeString});
                    builder.itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int collectionIndex, CharSequence itemData) {
                            switch (collectionIndex) {
                                case 0 :
                                    break;
                                case 1 :
                                    showDateTimePicker(item  );
                                    break;
                                default :
                                    // Remove sets the item's text to null, which the save and send
                                    // paths read as no reservation (-1).
                                    item.setText(null);
                                    writeFunctionView.refresh();
                                    break;
                            }
                        }
                    });

                    builder.show();
                    return;
                }

                showDateTimePicker(item);
                return;
            // Removes the tapped attachment from the list of the current tab's type; no count
            // check applies.
            case 5:
                // remove attachment
                writeFunctionView.removeItem(item, tabIndexToType(tabLayout.getSelectedTabPosition()));
                return;
            // Both template cases need at least one recipient and pass the first one's id, or
            // null; card news opens only under one build flag and passes true, templates open
            // under either flag and pass false.
            case 6:
                // card news
                if( this.persons != null && this.persons.size() >= 1 ) {
                    if( PreferenceHelper.isAllindaBuild() ) {
                        TemplateListActivity.start(this, (this.persons.get(0)!=null?this.persons.get(0).getPersonId():null) , null, null, true);
                    }
                }
                return;
            case 7:
                // template
                if( this.persons != null && this.persons.size() >= 1 ) {
                    if( PreferenceHelper.isAllindaBuild() || PreferenceHelper.isTextoryBuild() ) {
                        TemplateListActivity.start(this, this.persons.get(0)!=null?this.persons.get(0).getPersonId():null, null, null, false);
                    }
                }
                return;
            default:
                return;
        }

        // Reached only by the photo and gallery cases when three attachments are already present.
        Toast.makeText(this, R.string.maxium_three_medias, Toast.LENGTH_LONG).show();
    }

    /**
     * The done action branches on the selected position: 0 saves a note, TAB_DRAW drops opted-out
     * recipients and sends, TAB_NOTE saves the drawing.
     */
    @Override
    public void onDoneClick() {
        if (tabLayout.getSelectedTabPosition() == TAB_MESSAGE) {
            saveNote();
        } else if (tabLayout.getSelectedTabPosition() == TAB_DRAW) {
            // drop recipients who refused to receive messages
            int optOutCount;
            if (persons != null && persons.size() > 0) {
                persons.size();
                ArrayList<Person> personsCopy = new ArrayList<>();
                // Iterates a copy so persons can be changed inside the loop without a
                // ConcurrentModificationException.
                Collections.addAll(personsCopy, persons.toArray(new Person[persons.size()]));
                optOutCount = 0;
                for (Person person : personsCopy) {
                    if (person != null && person.getOptInfo() != null && !person.getOptInfo().isIsoptin()) {
                        log(Log.DEBUG, "수신거부 상태:" + person.toString());
                        persons.remove(person);
                        optOutCount++;
                    }
                }
            } else {
                optOutCount = 0;
            }

            int size = persons.size();
            // Example: 5 recipients with 2 opted out leaves 3 and a toast with 2 and 3; if all 5
            // opted out, a toast says nothing can be sent and sendMessage is not called.
            if (optOutCount > 0 && size == 0) {
                Toast.makeText(Application.getContext(), R.string.toast_optin_false_people_no_send, Toast.LENGTH_SHORT).show();
                return;
            }
            if (optOutCount > 0) {
                String optOutMsg = String.format(Locale.getDefault(), getString(R.string.toast_optin_false_people),
                        Integer.toString(optOutCount), Integer.toString(size));
                Toast.makeText(Application.getContext(), optOutMsg, Toast.LENGTH_SHORT).show();
            }
            sendMessage();
        } else if (tabLayout.getSelectedTabPosition() == TAB_NOTE) {
            saveDrawing();
        }
    }

    @Override
    public int getMediaCount() {
        return writeFunctionView.getAttachmentCount();
    }


    /**
     * For any request code, an OK result is first checked for the contents, title and id extras;
     * then the request code selects crop, recipient selection, gallery pick, or the image picker's
     * result.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            try {
                String code = null;
                // Returned body text is unescaped before it goes into the fragment.
                code = (data != null)?data.getStringExtra("contents"):null;
                if (code != null && !code.equals("")) {
                    if( messageFragment != null ) {
                        messageFragment.setBody(CommonUtils.unescapeHtml(code));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String title = null;
                title = (data != null)?data.getStringExtra("title"):null;
                if (title != null && !title.equals("")) {
                    // A returned title also replaces presetTitle, so sendMessage falls back to it
                    // when the subject is empty.
                    this.presetTitle = title;
                    if( messageFragment != null ) {
                        messageFragment.setSubject(CommonUtils.unescapeHtml(title));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String id = null;
                id = (data != null)?data.getStringExtra("id"):null;
                // A template id replaces the current attachments with the template's images:
                // existing attachments are removed, each image URL is downloaded and saved as a
                // cache JPEG in the background, and the results replace the fragment's
                // attachments; a template without images just clears them.
                if (id != null && !id.equals("")) {
                    TemplateCategoryItem item = TemplateCategoryItem.fetchItem(id);
                    if(item != null) {
                        log(Log.DEBUG, "item:"+item.toString());

                        // 기존에 설정된 첨부를 삭제하고 새로 설정 함.
                        try {
                            if( writeFunctionView.getAttachmentCount() > 0 ) {
                                for( WriteFunctionView.WriteFunctionItem removeItem : writeFunctionView.getAttachments() ) {
                                    writeFunctionView.removeItem(removeItem, tabIndexToType(1));
                                }
                            }
                        } catch( Exception e ) {
                            e.printStackTrace();
                        }
                        if( item.realmGet$mAttachments() != null && item.realmGet$mAttachments().size() > 0) {
                            // Runs on the thread pool; a failed download or write skips that
                            // image, so the list can be shorter than the template's attachment
                            // list.
                            new AsyncTask<String, Void, List<Uri>>(){
                                @Override
                                protected List<Uri> doInBackground(String... strings) {

                                    List<Uri> uris = new ArrayList<Uri>();
                                    for( StoryAttachment attachment : item.realmGet$mAttachments() ) {
                                        String urlString = attachment.realmGet$mUrl();
                                        URL url = null;
                                        try {
                                            url = new URL(urlString);
                                            InputStream content = (InputStream)url.getContent();
                                            Bitmap bitmap;
                                            try {
                                                bitmap = BitmapFactory.decodeStream(content);
                                            } finally {
                                                content.close();
                                            }
                                            // The temp file name joins the prefix, a timestamp to
                                            // the second and a random part added by
                                            // createTempFile, in the app's cache dir.
                                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                            String imageFileName = JPEG_FILE_PREFIX+timeStamp+"_";
                                            File storageDir = getCacheDir();
                                            File image = null;
                                            try {
                                                image = File.createTempFile(
                                                        imageFileName,  /* prefix */
                                                        JPEG_FILE_SUFFIX,         /* suffix */
                                                        storageDir      /* directory */
                                                );
                                                FileOutputStream out = new FileOutputStream(image);
                                                try {
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                                } finally {
                                                    out.close();
                                                }
                                                Uri uri = Uri.fromFile(image);
                                                uris.add(uri);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    return uris;
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    showMessageDialog(R.string.title_dialog_template, R.string.please_wait);
                                }

                                @Override
                                protected void onPostExecute(List<Uri> uris) {
                                    super.onPostExecute(uris);
                                        // The wait dialog is dismissed in both branches; an empty
                                        // result clears the attachments.
                                        if (uris != null && uris.size() > 0) {
                                            final String[] uriList = new String[uris.size()];

                                            for (int i = 0; i < uris.size(); i++) {
                                                if (!TextUtils.isEmpty(uris.get(i).toString())) {
                                                    uriList[i] = uris.get(i).toString();
                                                }
                                            }

                                            messageFragment.clearAttachments();
                                            messageFragment.addAttachments(uriList);
                                        } else {
                                            messageFragment.clearAttachments();
                                        }

                                    dismissMessageDialog();
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else {
                            messageFragment.clearAttachments();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Crop result: the cropped image URI is attached.
        if (requestCode == ImageCropActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

                final String[] attachments = { data.getData().toString() };

                messageFragment.addAttachments(attachments);
            }
        } else if (requestCode == SelectPersonActivity.REQUEST_CODE4) {
            // Recipients are rebuilt from SelectPersonActivity.selectedPeople through
            // PersonManager's cache, and the screen is arranged again for the current tab
            // position, which in mode 0 reruns the limit check.
            if (resultCode == Activity.RESULT_OK) {
                persons.clear();
                for( String str : SelectPersonActivity.selectedPeople) {
                    persons.add(PersonManager.getInstance().getPersonCache(str));
                }
                setupTabByMode(tabLayout.getSelectedTabPosition());
            }

        } else if (requestCode == ImagePicker.PICK_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {

                try {

                    // The gallery pick is decoded twice: first bounds only, to find a sample size
                    // that brings the image near 500 by 500, then the real decode at that size,
                    // before orientation is fixed and the bitmap saved off the main thread.
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    InputStream boundsStream = getContentResolver().openInputStream(data.getData());
                    try {
                        BitmapFactory.decodeStream(boundsStream, null, o);
                    } finally {
                        boundsStream.close();
                    }

                    int IMAGE_MAX_SIZE = 500;
                    int scale = 1;
                    scale = BitmapUtils.calculateInSampleSize(o, IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);


                    o.inJustDecodeBounds = false;
                    o.inSampleSize = scale;
                    InputStream imageStream = getContentResolver().openInputStream(data.getData());
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(imageStream, null, o);
                    } finally {
                        imageStream.close();
                    }
                    bitmap = BitmapUtil.fixOrientation(getApplicationContext(),bitmap, data.getData());      // 사진 회전 보정
                    // SaveBitmapTask writes the JPEG and attaches it when done.
                    new SaveBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            // Any other request code is given to ImagePicker for an image URI, which goes to the
            // crop screen; the crop result comes back under ImageCropActivity.REQUEST_CODE.
            final Uri imageUri = ImagePicker.getResultUri(requestCode, resultCode, data);
            if (imageUri != null) {
                ImageCropActivity.start(this, imageUri);
            }

        }

    }

    /**
     * Name parts for the cache JPEGs written by SaveBitmapTask and the template download.
     */
    static private final String JPEG_FILE_PREFIX = ".JPEG_";
    static private final String JPEG_FILE_SUFFIX = ".jpg";

    /**
     * Writes a bitmap to a unique cache JPEG at quality 95 and attaches its file URI on the main
     * thread; a write failure returns null and nothing is attached.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Uri> {


        @Override
        protected Uri doInBackground(Bitmap... bitmaps) {

            final Bitmap bitmap = bitmaps[0];

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = JPEG_FILE_PREFIX+timeStamp+"_";
            File storageDir = getCacheDir();
            File image = null;
            try {
                image = File.createTempFile(
                        imageFileName,  /* prefix */
                        JPEG_FILE_SUFFIX,         /* suffix */
                        storageDir      /* directory */
                );

                FileOutputStream out = new FileOutputStream(image);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } finally {
                    out.close();
                }

                Uri uri = Uri.fromFile(image);

                return uri;
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        /**
         * Closes the wait dialog before attaching.
         */
        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);

            dismissMessageDialog();

            if (uri != null) {

                final String[] attachments = { uri.toString() };
                messageFragment.addAttachments(attachments);
            }
        }
    }

    /**
     * Opens a date picker set to the item's stored time, or to now when unset; DateSetHandler
     * receives the calendar, the item and the current time fields to carry on the selection.
     */
    private void showDateTimePicker  (final WriteFunctionView.WriteFunctionItem item ) {

        final Calendar calendar = GregorianCalendar.getInstance();

        calendar.setTimeInMillis(item.getText() == null ?
            System.currentTimeMillis() : Long.parseLong(item.getText()));

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        DateSetHandler dateSetHandler = new DateSetHandler(WriteActivity.this,calendar,item,hour,minute,year,month,day);

        DatePickerDialog datePickerDialog;

        // The app-name check picks the themed dialog constructor.
        if(PreferenceHelper.getAppName().equals("ALLINDA")){
            datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, dateSetHandler, year, month, day);
        }
        else{
            datePickerDialog = new DatePickerDialog(this, dateSetHandler, year, month, day);
        }

        // The minimum date is one second before now, so days before today cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();

    }

    private String resolveContentUri(final String contentUri) {

        String filePath = "";

        try {
            Uri uri = Uri.parse(contentUri);
            // The cursor is closed in finally even when reading the first row fails.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                cursor.moveToNext();
                filePath = cursor.getString(cursor.getColumnIndex( MediaStore.MediaColumns.DATA ));
            } finally {
                cursor.close();
            }
            uri = Uri.fromFile(new File(filePath));
            log(Log.DEBUG, "URI:" + uri.toString());

            return uri.toString();
        } catch( Exception e ) {
            e.printStackTrace();
        }

        return "";
    }
}
