/*
 * Implements the compose bar under a person's story: an editor plus buttons for message (0), note
 * (1) and biztalk (3) modes, reservations, image attachments and sending. In message mode,
 * checkSendLimit decides from cached per-user limits, while checkMessageLimit refreshes those
 * limits through a Volley request whose listeners call the stored callback. startCheckTime and
 * endCheckTime block repeat sends in the meantime. Drafts are kept per phone number: reset saves
 * them and setNumber restores them. setPerson must run before any button that reads the person.
 */
package io.android.textory.app.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import io.android.textory.R;
import io.android.textory.app.activity.order.ProductListActivity;
import io.android.textory.app.activity.story.TemplateListActivity;
import io.android.textory.app.activity.story.WriteActivity;
import io.android.textory.app.activity.story.WriteFunctionView;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.account.UserMessageTransLimit;
import io.android.textory.model.account.UserRole;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.person.PersonSyncManager;
import io.android.textory.model.story.Story;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.DoubleClickListener;
import io.android.textory.util2.ImagePicker;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TimeUtil;
import io.android.textory.util2.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class StoryWriteLayout extends LinearLayout implements TextWatcher, View.OnClickListener {

    private TextView numberText;
    private View orderNoteButton;
    private View messageButton;
    private View noteButton;
    private View drawButton;
    private ImageView reserveButton;
    private View attachmentButton;
    private View biztalkButton;
    private EditText editText;
    private Button sendButton;
    private View mostButton;

    /**
     * Holds the reservation as epoch milliseconds in decimal text, or null for none.
     * TimeSetHandler writes it; clearAfterSend and the remove menu entry clear it.
     */
    private WriteFunctionView.WriteFunctionItem reservation;

    /**
     * Starts at -1 so that the first setMode(0) in initView is not skipped by the same-mode guard.
     * setMode handles 0 for message, 1 for note and 3 for biztalk.
     */
    private int mode = -1;
    /**
     * True while the message text is over 140 EUC-KR bytes. updateCountText compares against it so
     * the vibration fires only when the text first crosses that limit.
     */
    private boolean mmsMode = false;

    /**
     * Index into the person's phone list of the shown number. setNumber sets it and buildPerson
     * reads it.
     */
    private int phoneIndex = -1;

    private Person person;

    private boolean myStory = false;

    /**
     * sendMessage sets both times to the same Date, and sharing that object means a limit check is
     * still pending. When both are null, no check has run yet.
     */
    private Date startCheckTime = null;
    /**
     * Package-private so that LimitResultCallback can stamp it when an asynchronous check
     * finishes.
     */
    Date endCheckTime = null;

    /**
     * Every trans-limit request uses these two listeners. reset() drops them, and
     * checkMessageLimit rebuilds them when either is null.
     */
    TransLimitResponseListener<JSONObject> responseListener = null;
    TransLimitErrorListener errorListener = null;
    /**
     * The last queued request, kept so that reset() can cancel it.
     */
    JsonObjectRequest transLimitRequest = null;
    /**
     * Continuation stored by fetchTransLimit and called by both listeners. It is read when the
     * response arrives, so a newer fetch replaces it and reset() clears it.
     */
    ResultCallback callback;

    public StoryWriteLayout(Context context) {
        super(context);
        initView();
    }

    public StoryWriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StoryWriteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private final static String TAG = StoryWriteLayout.class.getSimpleName();

    /**
     * Writes to logcat only when level is Log.ERROR or higher, so calls made with Log.DEBUG print
     * nothing.
     */
    static void log(int level, String message) {
        if (level >= Log.VERBOSE && level >= Log.ERROR) {
            Log.println(level, TAG, message);
        }
    }

    private void initView() {
        // Inflates with attachToRoot set to true, so the findViewById calls below find the
        // inflated children inside this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_story_write, this, true);
        findViewById(R.id.story_write_top_layout).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor2());
        numberText = (TextView) findViewById(R.id.story_write_number);
        orderNoteButton = findViewById(R.id.story_order_note);
        // When the shop setting is off, the order-note button is made invisible rather than
        // removed, so the row keeps its spacing.
        if (!CommonUtils.isShopSetting1Enabled()) {
            orderNoteButton.setVisibility(View.INVISIBLE);
        } else {
            orderNoteButton.setVisibility(View.VISIBLE);
        }
        messageButton = findViewById(R.id.story_write_message);
        noteButton = findViewById(R.id.story_write_note);
        drawButton = findViewById(R.id.story_write_draw);
        reserveButton = (ImageView) findViewById(R.id.story_write_reserve);
        biztalkButton = findViewById(R.id.story_biztalk_message);
        attachmentButton = findViewById(R.id.story_write_attachment);
        editText = (EditText) findViewById(R.id.story_write_edit_text);
        sendButton = (Button) findViewById(R.id.story_write_send);
        mostButton = findViewById(R.id.story_write_most);
        // Allinda builds swap in their own icons. These casts require the views to be ImageViews
        // in the inflated layout.
        if (PreferenceHelper.isAllindaBuild()) {
            ((ImageView) attachmentButton).setImageResource(R.drawable.ic_01_attach);
            ((ImageView) messageButton).setImageResource(R.drawable.ic_write_message_selector_allinda);
            ((ImageView) noteButton).setImageResource(R.drawable.ic_write_note_selector_allinda);
            ((ImageView) drawButton).setImageResource(R.drawable.ic_01_drawing_icon_off);
            reserveButton.setImageResource(R.drawable.ic_01_time_off);
        }
        numberText.setOnClickListener(this);
        orderNoteButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        drawButton.setOnClickListener(this);
        biztalkButton.setOnClickListener(this);
        mostButton.setOnClickListener(this);
        // When biztalk is disabled, its button is removed from layout (GONE). Its listener is
        // still attached but can never fire.
        if (!PreferenceHelper.isBiztalkEnabled()) {
            if (biztalkButton != null) {
                biztalkButton.setVisibility(View.GONE);
            }
        }
        reserveButton.setOnClickListener(this);
        attachmentButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        // A double tap on the editor opens the full WriteActivity with the current reservation.
        // Mode 1 passes the person id and whether the person's id matches the signed-in account's
        // ID. Mode 0 passes the person id and the displayed number. Other modes do nothing, and
        // the person must already be set.
        editText.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if (mode != 0) {
                    if (mode == 1 && numberText != null && numberText.getText().toString() != null) {
                        ArrayList<String> personIds = new ArrayList<>();
                        personIds.add(person.getId());
                        WriteActivity.start((Activity) getContext(), personIds, 0, 1, null, getReservation(), null,
                                TextUtils.equals(person.getPersonId(),
                                        TextoryAccountManager.getInstance().fetchAccount().getID()));
                    }
                } else if (numberText != null && numberText.getText().toString() != null) {
                    ArrayList<String> personIds = new ArrayList<>();
                    personIds.add(person.getId());
                    WriteActivity.start((Activity) getContext(), personIds, 1, 0, null, getReservation(), null,
                            false, null, mode == 4, numberText.getText().toString());
                }
            }

            @Override
            public void onSingleClick(View view) {
            }
        });
        // Created before setMode(0) because setMode and updateCountText both read
        // reservation.getText().
        reservation = new WriteFunctionView.WriteFunctionItem(3, null);
        // With mode still -1, this runs the full message-mode setup: button selection, reserve
        // icon, hint and byte counter.
        setMode(0);
        updateCountText(editText.getText());
        numberText.setTextColor(CommonUtils.initDefaultButtonForegroundColor());
        sendButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        // The listeners must exist before any fetchTransLimit call queues a request with them.
        initLimitListeners();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only message and note modes touch the counter label; biztalk keeps its plain send label.
        if (mode==0 || mode==1) {
            updateCountText(editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Setting null text fires afterTextChanged, which redraws the counter while the reservation is
     * still set. The reservation is cleared afterwards, so updateSendButton redraws the label and
     * the reserve button without it.
     */
    public void clearAfterSend() {
        editText.setText(null);
        reservation.setText(null);
        updateSendButton();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void setContent(String content) {
        editText.setText(content);
    }


    public void setMyStory(boolean myStory) {
        this.myStory = myStory;

        // Only the message button depends on myStory; the number selector is hidden in both cases.
        if (myStory) {
            messageButton.setVisibility(View.INVISIBLE);
        } else {
            messageButton.setVisibility(View.VISIBLE);
        }
        numberText.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {

        // Dispatches by view identity. The person-based buttons require setPerson to have been
        // called.
        if (v==numberText) {
            showPhoneSelector();
        }
        else if (v==orderNoteButton) {
            ProductListActivity.start((Activity)getContext(), person.getId(), null);
        }
        else if (v==messageButton) {
            setMode(0);
        }
        else if (v==noteButton) {
            setMode(1);
        }
        else if (v==biztalkButton) {
            // 카카오 채널 연동.

            if (person != null && person.getKakaoKey() != null) {
                log(Log.DEBUG, "PersonSyncManager A getKakaoKey : " + person.getKakaoKey());
            }

            // Biztalk requires both a sender key and a user key and a person that is not expired.
            // Otherwise a toast is shown and a person sync is scheduled; any exception from
            // scheduling is printed and ignored.
            if (person == null || person.getKakaoKey() == null ||
                    person.getKakaoKey().realmGet$mSenderKey() == null ||
                    person.getKakaoKey().realmGet$mUserKey() == null ||
                    person.isExpired()
                    ) {

                Toast.makeText(getContext(), R.string.kakao_write_message_1, Toast.LENGTH_SHORT).show();

                try {
                    PersonSyncManager.getInstance().schedule();
                } catch (Exception e) {e.printStackTrace();}

            } else {
                setMode(3);

                log(Log.DEBUG, "PersonSyncManager A getKakaoKey().mSenderKey : " + person.getKakaoKey());
                log(Log.DEBUG, "PersonSyncManager A getKakaoKey().mUserKey : " + person.getKakaoKey());
                log(Log.DEBUG, "PersonSyncManager A getKakaoKey().mUserKey : " + person.getKakaoKey());
                log(Log.DEBUG, "PersonSyncManager A isExpired() : " + person.getKakaoKey());
            }

        } else if (v==drawButton) {

            // A person without a person id is passed by phone number with a null id list, which
            // requires at least one phone entry. Otherwise the id goes in a one-element list. Both
            // paths pass the current text and the reservation.
            boolean anyMessage = false;
            if (TextUtils.isEmpty(person.getPersonId())) {
                anyMessage = true;
                WriteActivity.start((Activity)getContext(),
                        null,
                        2,
                        1,
                        getContent(),
                        getReservation(),
                        null,
                        myStory,
                        null,
                        anyMessage,
                        person.getRawContact().getPhoneList().get(0).getNumber());
            } else {
                ArrayList<String> personIds = new ArrayList<>();
                personIds.add(person.getId());

                WriteActivity.start((Activity)getContext(),
                        personIds,
                        2,
                        1,
                        getContent(),
                        getReservation(),
                        null,
                        myStory);
            }

        }
        else if (v==reserveButton) {
            Log.d("지우", "수정중인부분2");

            // With a reservation set, a menu shows the formatted reservation (row 0, no action),
            // an edit entry and a remove entry. Without a reservation, the date picker opens
            // directly.
            if(reservation.getText() != null){
                StringBuffer sb = new StringBuffer("");

                Log.d("지우", "Locale Default : " + Locale.getDefault());

                String datepattern = TimeUtil.getDatePattern(Locale.getDefault());
                // The reservation text is epoch milliseconds. The date uses the locale's pattern
                // and the time uses the context's time format, joined by a space.
                String date = new SimpleDateFormat(datepattern).format(new Date(Long.parseLong(reservation.getText())));

                SimpleDateFormat sdf = TimeUtil.getTimeFormat(getContext());
                String time = sdf.format(Long.parseLong(reservation.getText()));

                sb.append(date + " ");
                sb.append(time);

                String updateStr = "예약 시간 수정";
                String removeStr = "예약 시간 삭제";
                // The defaults already match mode 0, so only the other modes change the two
                // labels.
                if (mode == 0) {
                    updateStr = "예약 시간 수정";
                    removeStr = "예약 시간 삭제";
                } else {
                    updateStr = "알림 시간 수정";
                    removeStr = "알림 시간 삭제";
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.items(new CharSequence[]{sb, updateStr, removeStr});
                builder.itemsCallback(new MaterialDialog.ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0: {
                                break;
                            }
                            case 1: {
                                // Edit reopens the picker seeded with the current reservation.
                                showDatePicker(reservation);
                                break;
                            }
                            case 2: {
                                reservation.setText(null);  // 예약취소 기능.

                                // Redraws the reserve icon and the send label now that no
                                // reservation is set.
                                updateSendButton();

                                break;
                            }
                        }
                    }
                });
                builder.show();
            }else{

                showDatePicker(reservation);
            }
        }
        else if (v==attachmentButton) {

            showAttachMenu();
        }
        else if (v==sendButton) {
            // Empty text is refused here, before sendByMode or any limit check runs.
            if ( TextUtils.isEmpty(editText.getText().toString())) {
                Toast.makeText(getContext(), R.string.empty_messages, Toast.LENGTH_SHORT).show();
            } else {

                // If either time is still null, no check has run yet, so the send goes ahead.
                if ( startCheckTime == null || endCheckTime == null ) {
                    sendByMode();
                } else {
                    log(Log.DEBUG, "startCheckTime:" + startCheckTime.getTime() + "/endCheckTime:" + endCheckTime.getTime());

                    // 시작과 종료 시각이 같은 객체이면 아직 발송 확인 중이다.
                    if (startCheckTime == endCheckTime) {
                        Toast.makeText(getContext(), getContext().getString(R.string.toast_message_sending), Toast.LENGTH_SHORT).show();
                    }else{
                        // The two times are distinct objects, so the last check finished and
                        // endCheckTime was stamped again.
                        sendByMode();
                    }
                }
            }
        }
        else if (v==mostButton) {
            TemplateListActivity.start((Activity) getContext(), person.getId(), null ,null, false);
        }
    }


    public void setMode(int mode) {
        // Returns early when the mode is unchanged, so picking the same mode again keeps its hint
        // and label. All three mode buttons are deselected first and the matching case selects
        // one; any other value is stored with none selected.
        if (mode==this.mode) {
            return;
        }
        this.mode = mode;
        messageButton.setSelected(false);
        noteButton.setSelected(false);
        biztalkButton.setSelected(false);
        switch (mode) {
            case 0: {
                messageButton.setSelected(true);
                if(PreferenceHelper.isAllindaBuild()) {
                    reserveButton.setImageResource(R.drawable.ic_add_reserved_selector_allinda);
                }
                else{
                    reserveButton.setImageResource(R.drawable.ic_add_reserved_selector);
                }
                mmsMode = false;
                editText.setHint(R.string.empty_content);
                // Recomputes the counter label for text already in the editor, which also resets
                // the MMS state.
                updateCountText(editText.getText());

                break;
            }
            case 1: {
                noteButton.setSelected(true);
                if(PreferenceHelper.isAllindaBuild()) {
                    reserveButton.setImageResource(R.drawable.ic_add_notice_selector_allinda);
                }else{
                    reserveButton.setImageResource(R.drawable.ic_add_notice_selector);
                }

                // Note mode leaves mmsMode as it is; the flag is recomputed when message mode next
                // updates the counter.
                editText.setBackgroundResource(R.drawable.bg_write_message_sms);

                editText.setHint(R.string.empty_note_content);
                sendButton.setText(R.string.write);

                break;
            }
            case 3: {
                biztalkButton.setSelected(true);
                if(PreferenceHelper.isAllindaBuild()) {
                    reserveButton.setImageResource(R.drawable.ic_add_reserved_selector_allinda);
                }else{
                    reserveButton.setImageResource(R.drawable.ic_add_reserved_selector);
                }

                mmsMode = false;
                editText.setHint(R.string.empty_biztalk_content);

                // Biztalk shows a plain send label with no byte counter.
                sendButton.setText(R.string.send);

                break;
            }

        }
    }

    /**
     * A person with no phones gets disabled number, message and note controls, is forced into note
     * mode and shows the no-number text. Otherwise the first number is selected. The local
     * phoneIndex shadows the field, which setNumber sets only for a real index.
     */
    public void setPerson(Person person) {
        this.person = person;

        int phoneIndex = -1;
        if (person.getRawContact().getPhoneList().size() == 0) {
            setButtonsEnabled(true);
        } else {
            phoneIndex = 0;
            setButtonsEnabled(false);
        }
        setNumber(phoneIndex);
    }

    private void setButtonsEnabled(boolean new_member) {

        // true disables the number, message and note controls and forces note mode. false enables
        // them but keeps the current mode.
        if (new_member) {
            numberText.setEnabled(false);
            messageButton.setEnabled(false);
            noteButton.setEnabled(false);

            setMode(1);
        } else {
            numberText.setEnabled(true);
            messageButton.setEnabled(true);
            noteButton.setEnabled(true);
        }
    }

    private void setNumber(int idx) {
        // -1 shows the no-number text and leaves phoneIndex unchanged. Otherwise the number is
        // shown and selected, and a non-empty draft saved for that number replaces the editor
        // text.
        if (idx == -1) {
            numberText.setText(R.string.phone_number_none);
        } else {
            numberText.setText(person.getRawContact().getPhoneList().get(idx).getNumber());
            phoneIndex = idx;

            // 번호에 임시 저장된 내용이 있으면 복원한다.
            if ( person.getRawContact().getPhoneList() != null ) {
                String number = person.getRawContact().getPhoneList().get(idx).getNumber();
                String savedStory = MessageUtils.getTempSavedStory(number);
                if ( savedStory != null && !savedStory.equals("")) {
                    if (editText != null) editText.setText(savedStory);
                }
            }
        }
    }

    public String getContent() {
        return editText.getText().toString();
    }

    /**
     * Returns null when no reservation is set.
     */
    public String getReservation() {
        return reservation.getText();
    }

    public int getCurrentMode() {
        return mode;
    }

    /**
     * Saves the draft under the displayed number when both number and text are non-empty, and
     * deletes it when the text is empty. Editing is then disabled, the limit listeners and
     * callback are dropped, any queued trans-limit request is cancelled, and the shared request
     * queue is stopped and started again. checkMessageLimit rebuilds the listeners if the layout
     * is used afterwards.
     */
    public void reset() {

        if ((numberText.getText() != null && !numberText.getText().toString().equals("")) && (editText.getText() != null && !editText.getText().toString().equals(""))) {
            String phoneNumber = numberText.getText().toString();
            String content = editText.getText().toString();
            MessageUtils.putTempSavedStory(phoneNumber, content);

        } else if ((numberText.getText() != null && !numberText.getText().toString().equals("")) && (editText.getText()!=null && editText.getText().toString().equals(""))) {
            String phoneNumber = numberText.getText().toString();
            MessageUtils.removeTempSavedStory(phoneNumber);
        }

        ViewUtil.disableEditing(editText);


        if ( responseListener != null ) {
            responseListener = null;
        }
        if ( errorListener != null ) {
            errorListener = null;
        }
        if ( transLimitRequest != null ) {
            transLimitRequest.cancel();
            transLimitRequest = null;
        }
        if ( callback != null ) {
            callback = null;
        }

        RequestManager.getInstance(getContext()).getRequestQueue().stop();
        RequestManager.getInstance(getContext()).getRequestQueue().start();
    }

    /**
     * Decides from cached preferences, with no network call, whether a message may go out. Each
     * counter reads -1 when its preference is missing. The checks run in order and each match
     * overwrites checkResult, so the last match wins and the daily or monthly over checks take
     * precedence. The result goes to the callback synchronously.
     */
    void checkSendLimit(ResultCallback callback) {

        String checkResult = "NORMAL";

        int limitCount = PreferenceHelper.getIntPref("message_trans_limit_limit_count_num", -1);
        int messageCount = PreferenceHelper.getIntPref("message_trans_limit_message_count_num", -1);
        int monthlyCount = PreferenceHelper.getIntPref("message_trans_limit_monthly_count_num", -1);

        log(Log.DEBUG, "limitCount:" + limitCount + "/messageCount:" + messageCount + "/monthlyCount:" + monthlyCount);


        // A missing limitCount is only logged; a value of ten or more yields limitCount:10.
        if (limitCount < 0) {
            log(Log.DEBUG, "[1]200개 이상 보낸 회수를 사용자에게 토스트로 알려줄 필요가 있다. limitCount:" + limitCount);
        } else if (limitCount >= 10) {
            log(Log.DEBUG, "200개 이상 보낸 횟수가 월 10회 이상인 경우에는 사용자에게 알려줘야 한다. limitCount:" + limitCount);
            // Every toast in this method shows only when CommonUtils.isStubFeatureOff() returns
            // true; the result string is set either way.
            if(CommonUtils.isStubFeatureOff())
                Toast.makeText(getContext(), String.format(Locale.getDefault(), getContext().getString(R.string.toast_send_message_anyway5), limitCount+""), Toast.LENGTH_LONG).show();
            checkResult = "limitCount:10";
        }
        if (messageCount < 0) {
            log(Log.DEBUG, "[1]실제 메세지 일발송 건수 조회가 되지 않고 있다. 서버 데이타 확인이 필요함. (mine/messages/trans/limit) ");
            if(CommonUtils.isStubFeatureOff())
                Toast.makeText(getContext(), String.format(Locale.getDefault(), getContext().getString(R.string.toast_send_message_anyway_no_translimit_daily)), Toast.LENGTH_LONG).show();
            checkResult = "translimit:messageCount:notFound";
        }
        if (monthlyCount < 0) {
            log(Log.DEBUG, "[1]실제 메세지 월발송 건수 조회가 되지 않고 있다. 서버 데이타 확인이 필요함. (mine/messages/trans/limit) ");
            if(CommonUtils.isStubFeatureOff())
                Toast.makeText(getContext(), String.format(Locale.getDefault(), getContext().getString(R.string.toast_send_message_anyway_no_translimit_monthly)), Toast.LENGTH_LONG).show();
            checkResult = "translimit:monthlyCount:notFound";
        }


        int onetimeMaxCount = PreferenceHelper.getIntPref("message_limit_onetime_num", -1);
        int dailyMaxCount = PreferenceHelper.getIntPref("message_limit_daily_num", -1);
        int monthlyMaxCount = PreferenceHelper.getIntPref("message_limit_monthly_num", -1);

        log(Log.DEBUG, "onetimeMaxCount:" + onetimeMaxCount + "/dailyMaxCount:" + dailyMaxCount + "/monthlyMaxCount:" + monthlyMaxCount);


        if (onetimeMaxCount < 0) {
            log(Log.DEBUG, "[1]메세지 1회 발송한도 건수 조회가 되지 않았습니다. 서버 데이타 확인이 필요함. (user role 정보 확인 필요함) ");
            if(CommonUtils.isStubFeatureOff())
                Toast.makeText(getContext(), String.format(Locale.getDefault(), getContext().getString(R.string.toast_send_message_anyway2)), Toast.LENGTH_LONG).show();
            checkResult = "phone:onetimeMaxCount:notFound";
        }
        if (dailyMaxCount < 0) {
            log(Log.DEBUG, "[1]메세지 매일 발송한도 건수 조회가 되지 않았습니다. 서버 데이타 확인이 필요함. (user role 정보 확인 필요함) ");
            if(CommonUtils.isStubFeatureOff())
                Toast.makeText(getContext(), String.format(Locale.getDefault(), getContext().getString(R.string.toast_send_message_anyway3)), Toast.LENGTH_LONG).show();
            checkResult = "phone:dailyMaxCount:notFound";
        }
        if (monthlyMaxCount < 0) {
            log(Log.DEBUG, "[1]메세지 매달 발송한도 건수 조회가 되지 않았습니다. 서버 데이타 확인이 필요함. (user role 정보 확인 필요함) ");
            if(CommonUtils.isStubFeatureOff())
                Toast.makeText(getContext(), String.format(Locale.getDefault(), getContext().getString(R.string.toast_send_message_anyway4)), Toast.LENGTH_LONG).show();
            checkResult = "phone:monthlyMaxCount:notFound";
        }

        // Example: messageCount 50 against dailyMaxCount 50 gives 50 >= 50, so the result is
        // phone:dailyMaxCount:over. With messageCount 49 and monthlyCount 1000 against
        // monthlyMaxCount 1000, it is phone:monthlyMaxCount:over instead, because the monthly
        // check runs only when the daily one passes.
        if (messageCount >= dailyMaxCount) {

            log(Log.DEBUG, "[1]이미 발송한 숫자가 일일 발송한도 초과되어 발송할 수 없습니다. ");
            if(CommonUtils.isStubFeatureOff())
                Toast.makeText(getContext(), String.format(Locale.getDefault(), getContext().getString(R.string.toast_maxium_daily_send_message_upgrade_guide), messageCount + ""), Toast.LENGTH_LONG).show();
            checkResult = "phone:dailyMaxCount:over";

        } else if (monthlyCount >= monthlyMaxCount) {

            log(Log.DEBUG, "[1]이미 발송한 숫자가 당월 발송한도 초과되어 발송할 수 없습니다. ");
            if(CommonUtils.isStubFeatureOff())
                Toast.makeText(getContext(), String.format(Locale.getDefault(), getContext().getString(R.string.toast_maxium_monthly_send_message_upgrade_guide), monthlyCount+""), Toast.LENGTH_LONG).show();
            checkResult = "phone:monthlyMaxCount:over";
        }

        // setResult comes before call because the callbacks read the inherited result field.
        if (callback!=null){
            callback.setResult(checkResult);
            callback.call();
        }
    }

    private void showMaxDialog(String message) {
        // A notice with a single OK button whose null listener simply closes the dialog.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(R.string.title_dialog_send_maximum_over);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ok), null);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Refreshes the send limits and reports through callback; the return value is always true.
     * Allinda and Textory builds above version code 137 with a network fetch the trans limit and
     * run checkSendLimit with callback when the request ends. Every other case reports NORMAL at
     * once. Each path that calls back also stamps endCheckTime, which ends the pending state set
     * by sendMessage.
     */
    private boolean checkMessageLimit(long millis, ResultCallback callback) {
        // reset() nulls the listeners, so they are recreated here before a request needs them.
        if ( !hasLimitListeners() ) {
            initLimitListeners();
        }

        editText.getText().toString();
        if ( PreferenceHelper.isAllindaBuild() || PreferenceHelper.isTextoryBuild() ) {
            int versionCode = CommonUtils.getAppVersionCode(getContext());
            log(Log.DEBUG, "appVersionCode:" + versionCode);
            // Version codes up to 137 skip the limit logic and report NORMAL.
            if (versionCode <= 137) {
                log(Log.DEBUG, "137 버전까지는 메세지 발송 제한이 없다.");
                if (callback!=null){
                    callback.setResult("NORMAL");
                    callback.call();
                }
                endCheckTime = new Date();
            } else {
                log(Log.DEBUG, "appVersionCode가 138부터 메세지 발송 제한 로직을 적용한다.");
                // With no network, the send is allowed instead of waiting on a request.
                if (NetworkUtils.isNoNetwork()) {
                    log(Log.DEBUG, "네트워크 미연결 상태여서 그냥 메세지 발송할 수 있도록 한다.");
                        if ( callback != null ) {
                            callback.setResult("NORMAL");
                            callback.call();
                        }
                    endCheckTime = new Date();
                } else {
                    JSONObject roleObject = PreferenceHelper.getSavedJson2("key_user_role_object");

                    UserRole userRole = new UserRole(roleObject);
                    // A stored role that needs no sync goes straight to the fetch. Otherwise the
                    // role is updated first, and MessageLimitTask, given this layout, does the
                    // same fetch.
                    if (userRole.isExist() && !UserRoleManager.getInstance().needToSync()) {
                        if (userRole.userPhoneServiceRole != null) log(Log.DEBUG, userRole.userPhoneServiceRole.toString());
                        // Runs when either listener fires, whether the result is ok or nok. Limits
                        // are re-read from preferences (refreshed only on success), then
                        // endCheckTime is stamped.
                        fetchTransLimit(millis, new ResultCallback() {

                            @Override
                            public Void call() {
                                checkSendLimit(callback);
                                endCheckTime = new Date();
                                return null;
                            }
                        });
                    } else {
                        UserRoleManager.getInstance().updateUserRole(new MessageLimitTask(this, userRole, millis, callback));
                    }
                }
            }

        } else if ( callback != null ) {
            callback.setResult("NORMAL");
            callback.call();

            endCheckTime = new Date();
        }

        return true;
    }

    /**
     * True only when both listeners exist.
     */
    private boolean hasLimitListeners() {
        if ( responseListener == null ) return false;
        if ( errorListener == null ) return false;
        return true;
    }

    private void initLimitListeners() {
        responseListener = new TransLimitResponseListener<>();
        errorListener = new TransLimitErrorListener();
    }

    private void showPhoneSelector() {

        // 번호 선택하는 부분입니다.
        if (person.getRawContact().getPhoneList().size() > 1) {
            List<String> list = new ArrayList<String>();
            for ( RawContactPhone phone : person.getRawContact().getPhoneList() ) {
                list.add(phone.getNumber());
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.items(list);
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    // The list was built in phone-list order, so the chosen position is a valid
                    // phone index.
                    setNumber(which);
                }
            });
            builder.show();
        }
    }


    /**
     * 선택된 번호만 가진 Person 복사본을 만든다.
     * @return 발송용 Person
     */
    private Person buildPerson() {
        // Keeps the person id, client id, raw contact id, primary key and name. phoneIndex must be
        // valid whenever the list is non-empty; setPerson ensures this by selecting index 0.
        Person savePerson = Person.create(person.getPersonId(), person.getClientId(), new RawContact(person.getRawContact().getRawContactId()));
        savePerson.setPrimaryKey(person.getPrimaryKey());

        if (person.getRawContact().getPhoneList().size() > 0) {
            savePerson.getRawContact().addPhone(person.getRawContact().getPhoneList().get(phoneIndex));
        }

        savePerson.getRawContact().setName(person.getRawContact().getName());

        return savePerson;
    }

    private void showAttachMenu() {

        String[] items;

        // Offers the camera at position 0 and the gallery at position 1. Both handlers cast the
        // context to Activity, so the layout must be hosted in an Activity.
        if ( (PreferenceHelper.isAllindaBuild() || PreferenceHelper.isTextoryBuild()) && mode == 0) {
            items = new String[]{getContext().getString(R.string.image_from_camera), getContext().getString(R.string.image_from_gallery)};
        } else {
            items = new String[]{getContext().getString(R.string.image_from_camera), getContext().getString(R.string.image_from_gallery)};
        }

        // 첨부 파일 선택 메뉴
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.items(items);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                switch (position) {
                    case 0: {
                        ImagePicker.takePhoto((Activity) getContext());
                        break;
                    }
                    case 1: {
                        ImagePicker.pickFromGallery((Activity) getContext());
                        break;
                    }
                }
            }
        });
        builder.show();
    }

    private void showDatePicker(final WriteFunctionView.WriteFunctionItem item) {
        // Seeds the date picker with the existing reservation, or with the current time when none
        // is set; that hour and minute later seed the time dialog. The same calendar goes to
        // DateSetHandler and then TimeSetHandler, which writes the final value into item.
        final Calendar calendar = GregorianCalendar.getInstance();
        long cur = 0;
        if (item.getText() == null) {
            cur = System.currentTimeMillis();
        } else {
            cur = Long.parseLong(item.getText());
        }

        calendar.setTimeInMillis(cur);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        DateSetHandler dateSetHandler = new DateSetHandler(this, calendar, item, hour, minute, year, month, day);
        DatePickerDialog dialog;
        if (PreferenceHelper.isAllindaBuild()) {
            dialog = new DatePickerDialog(getContext(), R.style.DialogTheme, dateSetHandler, year, month, day);
        } else {
            dialog = new DatePickerDialog(getContext(), dateSetHandler, year, month, day);
        }

        // The minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    private void updateCountText(Editable s) {
        // Message mode measures the text in EUC-KR bytes against 140. Common Hangul takes two
        // bytes and ASCII one, so 70 Hangul syllables (140 bytes) still show 140/140, while 71
        // switch the label to MMS. The phone vibrates for 500 ms only on the change into MMS. If
        // the charset is unsupported, length stays -1 and the counter shows -1/140.
        if ( mode == 0 ) {
            String strReserve;
            if ( reservation.getText() != null ) {
                strReserve = getResources().getString(R.string.reservation);
            } else {
                strReserve = getResources().getString(R.string.send);
            }

            int length = -1;
            try {
                length = s.toString().getBytes("EUC-KR").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if ( length <= 140 ) {
                sendButton.setText(String.format(Locale.getDefault(), "%s\n%d/%d", strReserve, length, 140));

                if ( mmsMode ) {
                    editText.setBackgroundResource(R.drawable.bg_write_message_sms);
                }
                mmsMode = false;
            } else {
                sendButton.setText(String.format(Locale.getDefault(), "%s\n%s", strReserve, getResources().getString(R.string.mms)));

                if ( !mmsMode ) {
                    editText.setBackgroundResource(R.drawable.bg_write_message_sms);
                    Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
                mmsMode = true;
            }
        } else if ( mode==1) {
            // Note mode shows a plain write label with no counter.
            editText.setBackgroundResource(R.drawable.bg_write_message_sms);
            sendButton.setText(R.string.write);
        }
    }

    /**
     * Package-private so that TimeSetHandler can refresh after a pick. Marks the reserve button
     * selected when a reservation is set. The label becomes write in mode 1, reserve or send with
     * the byte count in mode 0, and stays unchanged in other modes. A null editor counts as 0
     * bytes.
     */
    final void updateSendButton() {
        int length = -1;
        try {
            if ( editText != null && editText.getText() != null ) {
                length = editText.getText().toString().getBytes("EUC-KR").length;
            } else {
                length = 0;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String str;
        if ( reservation.getText() != null ) {
            Log.d("지우", "Reservation True");
            reserveButton.setSelected(true);

            str = getResources().getString(R.string.reservation);
        } else {
            Log.d("지우", "Reservation False");
            reserveButton.setSelected(false);

            str = getResources().getString(R.string.send);
        }

        if (mode==1) {
            sendButton.setText(String.format(Locale.getDefault(), "%s", getResources().getString(R.string.write)));
        } else if (mode==0) {
            sendButton.setText(String.format(Locale.getDefault(), "%s\n%d/%d", str, length, 140));
        }
    }

    private void sendByMode() {
        switch (mode) {
            case 0: {
                // Message mode refuses a person whose opt-in info exists and is not opted in; a
                // person without opt-in info is sent to. Modes other than 0, 1 and 3 do nothing.
                if (person != null && person.getOptInfo() !=null && !person.getOptInfo().isIsoptin()) {
                    log(Log.DEBUG, "메세지 한개 발신전에 수신거부 체크:수신거부 상태여서 발신안함");
                    Toast.makeText(getContext(), R.string.toast_optin_false_one_person, Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage();
                }
                break;
            }
            case 1: {
                sendNote();
                break;
            }
            case 3: {
                sendBiztalk();
                break;
            }
        }
    }

    private boolean validateContent() {
        // Refuses empty text with the same toast the send button uses.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            Toast.makeText(getContext(), R.string.empty_messages, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendNote() {
        if (!validateContent()) {
            return;
        }

        // A person without a person id is handed to PersonManager before the note is built.
        if ( TextUtils.isEmpty(person.getPersonId()) ) {
            PersonManager.getInstance().setPerson(person);
        }

        String content = editText.getText().toString();

        Person personSend = buildPerson();

        // -1 means no reservation; otherwise the stored milliseconds are used.
        long reserve = -1;
        if ( reservation.getText() != null ) {
            reserve = Long.parseLong(reservation.getText());
        }

        // Creates the note from the single-number copy with an empty function-item list, then
        // clears the editor and the reservation.
        Story.createNote(personSend, content, new ArrayList<WriteFunctionView.WriteFunctionItem>(), reserve);

        clearAfterSend();
    }

    private void sendBiztalk() {
        if (!validateContent()) {
            return;
        }

        if ( TextUtils.isEmpty(person.getPersonId()) ) {
            PersonManager.getInstance().setPerson(person);
        }

        String content = editText.getText().toString();

        Person personSend = buildPerson();

        long reserve = -1;
        if ( reservation.getText() != null ) {
            reserve = Long.parseLong(reservation.getText());
        }

        // Same flow as sendNote, but creates a biztalk story.
        Story.createBiztalk(personSend, content, new ArrayList<WriteFunctionView.WriteFunctionItem>(), reserve);

        clearAfterSend();
    }

    /**
     * Sets the pending marker, then runs two checks. checkSendLimit decides at once from the
     * cached limits and sends on NORMAL. checkMessageLimit then refreshes those limits for later
     * sends, and its own callback only logs. A set reservation goes to the refresh as reservedAt.
     */
    private void sendMessage() {

        long millis = -1;

        // One shared Date in start and end marks a check in progress, and the send button refuses
        // to send until endCheckTime changes.
        startCheckTime = endCheckTime = new Date();
        log(Log.DEBUG, "sendMessage:startCheckTime:"+startCheckTime.getTime()+ "/endCheckTime:"+endCheckTime.getTime());
        if ( reservation.getText() != null ) {
            millis = Long.parseLong(reservation.getText());
        }
        String content = editText.getText().toString();
        if ( TextUtils.isEmpty(content) ) {
            Toast.makeText(getContext(), R.string.empty_messages, Toast.LENGTH_SHORT).show();
        } else {
            checkSendLimit(new ResultCallback() {
                @Override
                public Void call() {
                    // A null result does nothing. The limitCount:10 and notFound results send
                    // nothing here; endCheckTime is stamped later, when checkMessageLimit
                    // finishes.
                    if ( result != null ) {
                        log(Log.DEBUG, "sendMessage:result : " + result);
                        // NORMAL sends: the text is escaped and stripped of accents, the
                        // single-number copy is wrapped in a list, and the message is created.
                        // endCheckTime is stamped before clearing, so the next tap is not refused.
                        if ( result.equals("NORMAL") ) {
                            if ( TextUtils.isEmpty(person.getPersonId()) ) {
                                PersonManager.getInstance().setPerson(person);
                            }

                            String content = editText.getText().toString();
                            if ( content != null ) {
                                // < and > are escaped before accents are removed, so the stored
                                // content carries &lt; and &gt;.
                                content = ImagePicker.removeAccents(content.replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
                            }

                            ArrayList<Person> personList = new ArrayList<Person>();
                            Person personSend = buildPerson();
                            personList.add(personSend);

                            long reserve = -1;
                            if ( reservation.getText() != null ) {
                                reserve = Long.parseLong(reservation.getText());
                            }

                            Story.createmessaging(personList, content, new ArrayList<WriteFunctionView.WriteFunctionItem>(), reserve);

                            endCheckTime = new Date();
                            clearAfterSend();

                            CommonUtils.logFacebookEvent("FB_USER_EVENT_MESSAGE_WRITE_AND_SEND");
                        } else if ( result.equals("limitCount:10") || result.equals("translimit:messageCount:notFound") || result.equals("translimit:monthlyCount:notFound") ) {
                            // 별도 처리 없음
                        } else if ( result.equals("phone:onetimeMaxCount:notFound") || result.equals("phone:dailyMaxCount:notFound") || result.equals("phone:monthlyMaxCount:notFound") ) {
                            // 별도 처리 없음
                        } else if ( result.equals("phone:onetimeMaxCount:over") ) {
                            // Over-limit results show the upgrade dialog for the current build and
                            // stamp endCheckTime right away.
                            if ( PreferenceHelper.isAllindaBuild() )
                                showMaxDialog(getContext().getString(R.string.toast_maxium_onetime_send_message_upgrade_guide_01));
                            else
                                showMaxDialog(getContext().getString(R.string.toast_maxium_onetime_send_message_upgrade_guide_01_textory));
                            endCheckTime = new Date();
                        } else if ( result.equals("phone:dailyMaxCount:over") ) {
                            if ( PreferenceHelper.isAllindaBuild() )
                                showMaxDialog(getContext().getString(R.string.toast_maxium_daily_send_message_upgrade_guide_01));
                            else
                                showMaxDialog(getContext().getString(R.string.toast_maxium_daily_send_message_upgrade_guide_01_textory));
                            endCheckTime = new Date();
                        } else if ( result.equals("phone:monthlyMaxCount:over") ) {
                            if ( PreferenceHelper.isAllindaBuild() )
                                showMaxDialog(getContext().getString(R.string.toast_maxium_monthly_send_message_upgrade_guide_01));
                            else
                                showMaxDialog(getContext().getString(R.string.toast_maxium_monthly_send_message_upgrade_guide_01_textory));
                            endCheckTime = new Date();
                        }

                    }
                    return null;
                }

            });

            // millis is -1 when no reservation is set, so the fetch then leaves out reservedAt.
            checkMessageLimit(millis, new ResultCallback() {

                @Override
                public Void call() {
                    if ( result != null ) {
                        log(Log.DEBUG, "전송 후 결과 : result : " + result);
                    }
                    return null;
                }

            });
        }
    }



    /**
     * Stores the raw response and the parsed limits in preferences, then calls the layout's
     * current callback with ok, even when parsing threw.
     */
    private class TransLimitResponseListener<T> implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject response) {
            log(Log.DEBUG, "서버에서 받은 사용자 trans limit 정보 : " + response.toString());

            // The raw JSON is saved before parsing, so it is kept even when UserMessageTransLimit
            // fails on it.
            PreferenceHelper.saveObject("key_mine_messages_trans_limit", response);
            try {
                UserMessageTransLimit userMsgTransLimit = new UserMessageTransLimit(response);
                UserMessageTransLimit.savePref(userMsgTransLimit);
            }catch (Exception e){e.printStackTrace();}

            // Reads the field when the response arrives, so whatever callback the latest fetch
            // stored gets this response, and none does after reset().
            if (callback !=null){
                try {
                    callback.setResult("ok");
                    callback.call();
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }


    private class TransLimitErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any failure, including a timeout after the single attempt, gives the callback nok; a
            // 404 is additionally logged as no stored limit.
            Log.d("Error.Response", error.toString());

            if ( error.networkResponse != null && error.networkResponse.statusCode == 404 ) {
                log(Log.DEBUG, "서버에 저장된 사용자 trans limit 정보가 없다.");
            }

            if (callback!=null){
                // setResult sits outside the try, so only exceptions thrown by call() are caught.
                callback.setResult("nok");
                try {
                    callback.call();
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }


    /**
     * Queues a GET (Volley method 0) for the trans limit, adding reservedAt as an ISO timestamp
     * when millis is not -1. The callback is stored in the field before queueing so that the
     * listeners call it.
     */
    final void fetchTransLimit(final long millis, final ResultCallback callback) {
        log(Log.DEBUG, "getUserMessageTransLimit START:");

        String requestUrl = Apis.transLimitUri().toString();
        if ( millis != -1 ) {
            requestUrl += "?reservedAt=" + TimeUtil.formatIsoMillis(millis);
        }

        log(Log.DEBUG, "getUserMessageTransLimit:URL:" + requestUrl);
        this.callback = callback;

        JSONObject body = new JSONObject();
        // Uses the shared listeners, which must be non-null at this point; request headers come
        // from Apis.i18nCookieHeaders.
        transLimitRequest = new JsonObjectRequest(0, requestUrl, body, responseListener, errorListener) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };
        // A 20-second timeout with zero retries and backoff multiplier 1.0 gives one attempt, then
        // the error listener.
        transLimitRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0F));
        RequestManager.getInstance(getContext()).addToRequestQueue(transLimitRequest);

        log(Log.DEBUG, "getUserMessageTransLimit:END");
    }

}
