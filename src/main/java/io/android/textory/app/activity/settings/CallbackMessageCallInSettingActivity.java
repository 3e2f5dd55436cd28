/*
 * An Android settings screen that edits one of the three messages (incoming call, missed call,
 * outgoing call, chosen by mode) of a single locally stored callback record, then sends the whole
 * record to the server. onCreate wires the views and sets the switch from the local setting.
 * loadCallbackSms then runs CheckCallbackTask and, after it, LoadCallbackTask, which reads the
 * stored items, copies their attachment images into cache files and fills the views. Saving
 * rewrites the local record and uploads the attachments one at a time through uploadAttachment and
 * FileUploadListener, tracking each result in uploadedPaths. It then saves again with the server
 * URLs and PUTs the JSON. The three attachment arrays are kept packed from slot 0, and dirty gates
 * the confirmation on leaving.
 */
package io.android.textory.app.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.ImageCropActivity;
import io.android.textory.app.activity.story.WriteFunctionView;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.FileModel;
import io.android.textory.model.callbacksms.CallbackSms;
import io.android.textory.model.callbacksms.CallbackSmsManager;
import io.android.textory.model.callbacksms.CallbackSmsMessage;
import io.android.textory.model.callbacksms.CallbackSmsMessageContent;
import io.android.textory.model.callbacksms.CallbackSmsSendTargetTag;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryAttachment;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.BitmapUtil;
import io.android.textory.util2.BitmapUtils;
import io.android.textory.util2.BitmapUtils.DecodeOptions;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ImagePicker;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.ResultCallback;
import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 수신전화 콜백문자 설정 화면
// The same screen serves the missed-call ("absent") and outgoing-call messages: "extra_mode" 0 is
// the incoming-call message, 1 the missed-call message (CallbackMessageMissedCallSettingActivity)
// and 2 the outgoing-call message (CallbackMessageCallOutSettingActivity).
public class CallbackMessageCallInSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Its checked state becomes mUsing of this mode's message and the local answering setting on
     * save. Only a user click, not setChecked, marks the screen dirty.
     */
    private SwitchCompat ruleSwitch;
    /**
     * Label beside the switch, rewritten through getSwitchText on every checked change, including
     * changes made by setChecked while loading.
     */
    private TextView switchText;

    /**
     * LoadCallbackTask checks one of the five radios by id from the stored rule string.
     * saveCallbackSms reads the radios back into "always", "days", "weeks", "month" or "once".
     */
    private RadioGroup ruleGroup;
    private RadioButton alwaysRadio;
    private RadioButton daysRadio;
    private RadioButton weeksRadio;
    private RadioButton monthRadio;
    private RadioButton onceRadio;

    /**
     * Three image slots kept filled from slot 0 upward: the pick handlers only open a slot when
     * every earlier slot is filled, and the clear handlers move later images forward.
     */
    private ImageView attachmentViews[] = new ImageView[3];
    /**
     * File uris of the chosen images, null for an empty slot. Their getPath() values are the keys
     * of uploadedPaths, and saveCallbackSms turns them into attachments in slot order.
     */
    Uri attachmentUris[] = new Uri[3];
    /**
     * Clear buttons, one per slot; each asks for confirmation before emptying its slot.
     */
    private ImageView attachmentClearButtons[] = new ImageView[3];

    private Toolbar toolbar;
    /**
     * Message body. It is shown after CommonUtils.unescapeHtml, saved after the same call, and
     * also supplies the text for a test send.
     */
    TextView contentText;
    private ImageView clearButton;
    /**
     * Opens a dialog for a phone number and queues the current text and images as a message,
     * without saving the settings.
     */
    private Button testSendButton;

    /**
     * Slot chosen by the last attachment click. onActivityResult hands it to SaveBitmapTask, so
     * the picked or cropped image lands in that slot.
     */
    private int selectedIndex = 0;

    /**
     * Runs parallel to attachmentUris; true means the slot is free. The click guards and the test
     * send read these flags, while saving reads the uris.
     */
    boolean[] attachmentEmpty = new boolean[3];

    /**
     * Which message of the callback item this screen edits: 0 incoming call, 1 missed call
     * (absent), 2 outgoing call.
     */
    int mode = 0;

    // The message of the item that this screen edits.
    CallbackSmsMessage getMessage(CallbackSms item)
    {
        // For example mode 2 yields item.mCallOutMessage. Any value other than 1 or 2 falls back
        // to the incoming-call message, and the result is null if the item lacks that message.
        return mode == 1 ? item.mAbsentMessage : mode == 2 ? item.mCallOutMessage : item.mCallInMessage;
    }

    // The content of that message (each message keeps its content under its own name).
    CallbackSmsMessageContent getContent(CallbackSmsMessage message)
    {
        // A null message gives null. Otherwise the same mode mapping picks the content field of
        // the message that has the same name as the message itself.
        return message == null ? null : mode == 1 ? message.mAbsentMessage : mode == 2 ? message.mCallOutMessage : message.mCallInMessage;
    }

    // Puts a fresh message with empty content and attachments into the item, for this mode.
    CallbackSmsMessage newMessage(CallbackSms item)
    {
        // The item's previous message for this mode is replaced, so its old content and
        // attachments are dropped. The list is created here so that saveCallbackSms can add
        // attachments without a null check.
        CallbackSmsMessage message = new CallbackSmsMessage();
        CallbackSmsMessageContent content = new CallbackSmsMessageContent();
        content.mAttachments = new RealmList<StoryAttachment>();
        if (mode == 1)
        {
            message.mAbsentMessage = content;
            item.mAbsentMessage = message;
        }
        else if (mode == 2)
        {
            message.mCallOutMessage = content;
            item.mCallOutMessage = message;
        }
        else
        {
            message.mCallInMessage = content;
            item.mCallInMessage = message;
        }
        return message;
    }

    // The local on/off setting of this message.
    void setAnsweringSetting(boolean enable)
    {
        // Mode picks which one of three CommonUtils settings receives the switch state.
        if (mode == 1) CommonUtils.setAnsweringMissedCallSetting(enable);
        else if (mode == 2) CommonUtils.setAnsweringOutgoingCallSetting(enable);
        else CommonUtils.setAnsweringIncomingCallSetting(enable);
    }

    /**
     * Read counterpart of setAnsweringSetting. onCreate uses it for the switch before the stored
     * record is loaded.
     */
    boolean isAnswering()
    {
        return mode == 1 ? CommonUtils.isAnsweringMissedCall() : mode == 2 ? CommonUtils.isAnsweringOutgoingCall() : CommonUtils.isAnsweringIncomingCall();
    }

    // Label of the switch for its state.
    String getSwitchText(boolean on)
    {
        // Picks one of six strings by mode and switch state, for example mode 1 and off gives
        // callback_message_missed_call_off.
        int res;
        if (mode == 1) res = on ? R.string.callback_message_missed_call_on : R.string.callback_message_missed_call_off;
        else if (mode == 2) res = on ? R.string.callback_message_outgoing_call_on : R.string.callback_message_outgoing_call_off;
        else res = on ? R.string.callback_message_incoming_call_on : R.string.callback_message_incoming_call_off;
        return Application.getAppContext().getString(res);
    }

    /**
     * Set by every user edit, each saved picked image and a failed submit. Cleared only when the
     * server answers "ok". While it is set, back and home ask before leaving.
     */
    private boolean dirty = false;

    // 이미지 업로드의 결과를 저장하기위한 Map. key는 로컬 이미지파일의 경로이고, value는 서버에서 받은 해당 이미지의 URL이다.
    // 업로드 중에는 로컬 경로가, 업로드에 실패하면 "upload_failed"가 들어간다.
    public HashMap<String, String> uploadedPaths;

    // 첨부파일들이 모두 정상 업로드되었는지 체크한다.
    private boolean initToolbar()
    {
        // Reports whether every filled slot has a server value in uploadedPaths. A value counts
        // only if it is non-null, is not "upload_failed" and differs from the local path. With no
        // attachment it returns true; with attachments and a null map it returns false.
        if(attachmentUris[0] == null) return true;
        if(uploadedPaths == null) return false;

        // 첨부파일들의 업로드 성공 여부를 체크한다.
        int okcount = 0;
        // Because slots are packed, slots 1 and 2 alone decide how many entries must be checked.
        // For example uris in slots 0 and 1 only need okcount to reach 2.
        if(attachmentUris[1] != null)
        {
            if(attachmentUris[2] != null)
            {
                // 현재 활성화된 첨부이미지가 세개이다.
                for(int i=0; i<3; i++)
                {
                    if(attachmentUris[i] != null)
                    {
                        // A path missing from the map counts as not uploaded, just like a pending
                        // entry (value equals path) or a failed one.
                        if(uploadedPaths.containsKey(attachmentUris[i].getPath()))
                        {
                            // 업로드를 시도한 상태라면 값에 로컬 경로가 들어있으므로,
                            // 로컬에서의 Path와 비교해서 다르면(URL스트링이면) 업로드된 것이다.
                            if(
                                uploadedPaths.get(attachmentUris[i].getPath()) == null ||
                                uploadedPaths.get(attachmentUris[i].getPath()).equals("upload_failed") ||
                                uploadedPaths.get(attachmentUris[i].getPath()).equals(attachmentUris[i].getPath())
                            )
                            {
                            }
                            else
                            {
                                okcount++;
                            }
                        }
                    }
                }

                // One slot still pending or failed keeps okcount below 3, and FileUploadListener
                // then looks for the next slot to upload.
                if(okcount != 3)
                {
                    log(Log.DEBUG, "첨부파일 두개 && 업로드 처리중:ok:"+okcount);
                    return false;
                }
                else
                {
                    log(Log.DEBUG, "첨부파일 세개 && 정상 업로드:");
                }
            }
            else
            {
                // 현재 활성화된 첨부이미지가 두개이다.
                for(int i=0; i<2; i++)
                {
                    if(attachmentUris[i] != null)
                    {
                        if(uploadedPaths.containsKey(attachmentUris[i].getPath()))
                        {
                            // 업로드를 시도한 상태라면 값에 로컬 경로가 들어있으므로,
                            // 로컬에서의 Path와 비교해서 다르면(URL스트링이면) 업로드된 것이다.
                            if(
                                uploadedPaths.get(attachmentUris[i].getPath()) == null ||
                                uploadedPaths.get(attachmentUris[i].getPath()).equals("upload_failed") ||
                                uploadedPaths.get(attachmentUris[i].getPath()).equals(attachmentUris[i].getPath())
                            )
                            {
                            }
                            else
                            {
                                okcount++;
                            }
                        }
                    }
                }

                // Both filled slots must hold a server value before this branch lets the method
                // return true at the end.
                if(okcount != 2)
                {
                    log(Log.DEBUG, "첨부파일 두개 && 업로드 처리중:ok:"+okcount);
                    return false;
                }
                else
                {
                    log(Log.DEBUG, "첨부파일 두개 && 정상 업로드:");
                }
            }
        }
        else
        {
            // 현재 활성화된 첨부이미지가 한개이다.
            if(attachmentUris[0] != null)
            {
                // With one attachment, true comes only from the uploaded case inside. Every other
                // case falls to the false below.
                if(uploadedPaths.containsKey(attachmentUris[0].getPath()))
                {
                    // 업로드를 시도한 상태라면 값에 로컬 경로가 들어있으므로,
                    // 로컬에서의 Path와 비교해서 다르면(URL스트링이면) 업로드된 것이다.
                    if(
                        uploadedPaths.get(attachmentUris[0].getPath()) == null ||
                        uploadedPaths.get(attachmentUris[0].getPath()).equals("upload_failed") ||
                        uploadedPaths.get(attachmentUris[0].getPath()).equals(attachmentUris[0].getPath())
                    )
                    {
                    }
                    else
                    {
                        log(Log.DEBUG, "첨부파일 한개 && 정상 업로드:");
                        return true;
                    }
                }
            }

            return false;
        }

        // Reached only from the two- and three-attachment branches after their count matched.
        return true;
    }

    // 서버에서 콜백문자 데이터를 받아온 뒤, 저장된 데이터를 읽어들여서 화면을 꾸며준다.
    private void loadCallbackSms()
    {
        // CheckCallbackTask shows the loading dialog and starts LoadCallbackTask when it finishes.
        // LoadCallbackTask fills the views and hides the dialog.
        new CheckCallbackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class CheckCallbackTask extends AsyncTask<String, Void, String>
    {
        List<Uri> uris;

        public CheckCallbackTask()
        {
            uris = new ArrayList<Uri>();
            if (uris != null)
            {
                uris.clear();
            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // The result string passed to this callback ("ok", "nok", "empty" or null) is only
            // logged. The screen is filled from local items by the next task whatever that result
            // is.
            CallbackSmsManager.getInstance().getCallbackSms(new ResultCallback(){
                @Override
                public Void call()
                {
                    if(result == null)
                    {
                        log(Log.DEBUG, "result null");
                    }
                    else if (result.equals("ok"))
                    {
                        log(Log.DEBUG, "result ok");
                    }
                    else if (result.equals("nok"))
                    {
                        log(Log.DEBUG, "result nok");
                    }
                    else if (result.equals("empty"))
                    {
                        log(Log.DEBUG, "result empty");
                    }

                    return null;
                }
            });

            return null;
        }

        /**
         * onPostExecute runs on the UI thread once doInBackground has returned, and only then is
         * the local read started.
         */
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // 데이터셋에 있는 데이터를 가져온다.
            // 비동기적으로 작업수행. UI에대한 작업은 onpostexecute로 넘겨서 작업한다.
            new LoadCallbackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The dialog stays up until LoadCallbackTask.onPostExecute calls hideDialog.
            showMessageDialog(R.string.title_progress_dialog_callback_sms_data_loading, R.string.loading);
        }
    }

    /**
     * doInBackground reads the local items and downloads their images off the UI thread. The
     * fields carry the results to onPostExecute, which alone touches the views.
     */
    private class LoadCallbackTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Cache-file uris of the downloaded attachments in list order. onPostExecute puts entry i
         * into slot i.
         */
        List<Uri> uploadedUris = new ArrayList<Uri>();
        String contents;
        String sendRule;
        /**
         * Starts false, so the switch ends up unchecked when no item gives a value.
         */
        boolean using = false;

        @Override
        protected Void doInBackground(Void... voids)
        {
            // 데이터셋에 있는 데이터를 가져온다.
            CallbackSms[] items = CallbackSmsManager.getInstance().fetchItems(10);

            // Each item overwrites sendRule, using and contents, so with several items the last
            // one wins. Attachments from every item are appended to the same list.
            if (items != null && items.length > 0)
            {
                // 존재한다.
                for (CallbackSms item : items)
                {
                    log(Log.DEBUG, "item:" + item.toString());

                    // An exception for one item, for example when it has no message for this mode,
                    // is printed and the loop moves on to the next item.
                    try
                    {
                        sendRule = getMessage(item).mSendRule;
                        using = getMessage(item).mUsing;

                        if (getMessage(item) != null &&
                            getContent(getMessage(item)) != null)
                        {
                            contents = getContent(getMessage(item)).mContents;

                            // 메시지 제목은 현재 사용하지 않는다.
                            String title = getContent(getMessage(item)).mTitle;
                        }

                        if (getMessage(item) != null &&
                            getContent(getMessage(item)) != null &&
                            getContent(getMessage(item)).mAttachments != null &&
                            getContent(getMessage(item)).mAttachments.size() > 0)
                        {
                            for (StoryAttachment attachment : getContent(getMessage(item)).mAttachments)
                            {
                                // Each attachment URL is fetched with URL.getContent and decoded.
                                // It is then written as a JPEG into the cache directory, so the
                                // slot holds a local file uri just like a freshly picked image.
                                String surl = attachment.mUrl;

                                try
                                {
                                    URL url = new URL(surl);
                                    InputStream is = (InputStream) url.getContent();
                                    Bitmap img;
                                    try
                                    {
                                        img = BitmapFactory.decodeStream(is);
                                    }
                                    finally
                                    {
                                        is.close();
                                    }

                                    // 타임스탬프 만든다.
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    // createTempFile adds a random part after this prefix, so two
                                    // images saved in the same second still get different files.
                                    String imageFileName = "." + "JPEG_" + timeStamp + "_";

                                    // /cache 디렉토리.
                                    File path = getCacheDir();

                                    try
                                    {
                                        File imageFile = File.createTempFile(imageFileName, ".jpg", path);
                                        FileOutputStream out = new FileOutputStream(imageFile);
                                        try
                                        {
                                            img.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                        }
                                        finally
                                        {
                                            out.close();
                                        }
                                        // The uri is added only after the stream is closed, so the
                                        // file is complete when the slot uses it.
                                        uploadedUris.add(Uri.fromFile(imageFile));
                                    }
                                    catch (IOException e)
                                    {
                                        // 압축에 실패하면 임시파일만 만들어 추가한다.
                                        e.printStackTrace();
                                        log(Log.DEBUG, "JPG 압축중에 에러발생. 압축없이 그냥 저장한다.");

                                        try
                                        {
                                            // The fallback file is created empty, yet its uri is
                                            // still added, so the slot gets a blank image instead
                                            // of shifting the later attachments.
                                            File imageFile = File.createTempFile(imageFileName, ".jpg", path);
                                            uploadedUris.add(Uri.fromFile(imageFile));
                                        }
                                        catch (Exception ef)
                                        {
                                            ef.printStackTrace();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    // A failure to fetch or decode (a null bitmap fails at
                                    // compress) skips that attachment only, and the following
                                    // attachments move up one slot.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            // 전송 규칙을 설정한다
            ruleSwitch.setChecked(using);

            log(Log.DEBUG, "sentRule:" + sendRule);
            // An empty, null or unknown rule leaves the radio selection as the layout defines it.
            if (sendRule != null && !sendRule.equals(""))
            {
                switch (sendRule)
                {
                    case "always":
                    {
                        if (ruleGroup != null)
                        {
                            ruleGroup.check(R.id.callback_sms_sent_rule_level_group_1);
                        }

                        break;
                    }
                    case "days":
                    {
                        if (ruleGroup != null)
                        {
                            ruleGroup.check(R.id.callback_sms_sent_rule_level_group_11);
                        }

                        break;
                    }
                    case "weeks":
                    {
                        if (ruleGroup != null)
                        {
                            ruleGroup.check(R.id.callback_sms_sent_rule_level_group_2);
                        }

                        break;
                    }
                    case "month":
                    {
                        if (ruleGroup != null)
                        {
                            ruleGroup.check(R.id.callback_sms_sent_rule_level_group_3);
                        }

                        break;
                    }
                    case "once":
                    {
                        if (ruleGroup != null)
                        {
                            ruleGroup.check(R.id.callback_sms_sent_rule_level_group_4);
                        }

                        break;
                    }
                }
            }

            // 컨텐트 내용을 채워넣는다
            contentText.setText(contents != null ? CommonUtils.unescapeHtml(contents) : "");

            // 첨부 사진을 채워넣는다
            if (uploadedUris != null && uploadedUris.size() > 0)
            {
                // imageview에 이미지를 설정한다.
                for (int i = 0; i < uploadedUris.size(); i++)
                {
                    // Marking the slot filled makes its click handler refuse a new pick and lets
                    // its clear button act.
                    attachmentEmpty[i] = false;
                    // Removing the background keeps the layout's placeholder from showing behind
                    // the loaded image.
                    attachmentViews[i].setBackground(null);

                    // Glide shows a 0.1-scale thumbnail first and then the full image from the
                    // cache file.
                    DrawableRequestBuilder<Uri> thumbnailRequest = Glide
                        .with(Application.getAppContext())
                        .load(uploadedUris.get(i));

                    thumbnailRequest
                        .thumbnail(0.1f)
                        .into(attachmentViews[i]);

                    // Storing the uri lets save and test send use this cache file like any picked
                    // image.
                    attachmentUris[i] = uploadedUris.get(i);
                }
            }

            hideDialog();
        }
    }

    // 설정을 저장하고 서버에 전송한다.
    private void saveData()
    {
        // Steps run in order: the notice and progress dialog, the local switch setting, then a
        // first local save. Only in that save's callback do the uploads begin, and the dialog is
        // closed once a final result arrives.
        Toast.makeText(this, R.string.content_progress_dialog_callback_sms_data_saving, Toast.LENGTH_SHORT).show();;
        showMessageDialog(R.string.title_progress_dialog_callback_sms_data_saving, R.string.content_progress_dialog_callback_sms_data_saving);

        // 셋팅도 저장해야한다.
        setAnsweringSetting(ruleSwitch.isChecked());

        // 완료될때까지 콜백에서 처리한다.
        saveCallbackSms(new ResultCallback()
        {
            @Override
            public Void call()
            {
                // saveCallbackSms calls this synchronously on the UI thread, after the record has
                // been rewritten with the local uris as attachment URLs.
                log(Log.DEBUG, "saveData ok!");

                // uploadedPaths 초기화
                if (uploadedPaths != null)
                {
                    // Clearing drops the results of any earlier save, so every attachment is
                    // uploaded again on each save.
                    uploadedPaths.clear();
                }
                else
                {
                    uploadedPaths = new HashMap<>();
                }

                // Only slot 0 is started here. After each successful upload the listener reads
                // attachmentUris and starts slot 1 and then slot 2.
                StoryAttachment storyAttachment;
                storyAttachment = new StoryAttachment();
                storyAttachment.mType = "image/jpeg";
                // For a file uri, mUrl is the uri string and mLocalPath its file path. Both are
                // null exactly when slot 0 is empty, and packed slots then mean no attachment at
                // all, so the saved record is submitted at once.
                storyAttachment.mUrl = attachmentUris[0] == null ? null : attachmentUris[0].toString();
                storyAttachment.mLocalPath = attachmentUris[0] == null ? null : attachmentUris[0].getPath();

                // 첨부이미지 업로드를 처리한다.
                if (storyAttachment.mLocalPath == null && storyAttachment.mUrl == null)
                {
                    // 첨부사진파일을 설정하지 않은 상태.
                    submitCallbackSms();
                }
                else
                {
                    // Called once with the final upload outcome, either synchronously for a
                    // missing file or from the listener's thread or response delivery.
                    uploadAttachment(storyAttachment, new ResultCallback()
                    {
                        @Override
                        public Void call()
                        {
                            // FileUploadListener calls this from its own thread; the outcome is
                            // handled on the UI thread, which the toast, the dialog and the views
                            // read by saveCallbackSms need.
                            runOnUiThread(new Runnable()
                            {
                                // On "ok" every slot has a server value in uploadedPaths, so the
                                // second saveCallbackSms rebuilds the message with those URLs
                                // before the PUT.
                                @Override
                                public void run()
                                {
                                    // 업로드 결과에 따라 처리한다.
                                    if(result != null && result.equals("ok"))
                                    {
                                        // 업로드 성공
                                        saveCallbackSms(new ResultCallback()
                                        {
                                            @Override
                                            public Void call()
                                            {
                                                // 첨부파일 객체가 완성되었으므로 서버에 제출한다.
                                                submitCallbackSms();
                                                return null;
                                            }
                                        });
                                    }
                                    else if(result.equals("nok") || result.equals("_1st_file_upload_failed") || result.equals("_2nd_file_upload_failed") || result.equals("_3rd_file_upload_failed"))
                                    {
                                        // Any upload failure ends the save here: the dialog closes
                                        // and a toast is shown, nothing is submitted, and dirty
                                        // stays as it was.
                                        hideDialog();
                                        Toast.makeText(CallbackMessageCallInSettingActivity.this, R.string.toast_callback_sms_attachment_upload_failed, Toast.LENGTH_SHORT).show();
                                    }
                                    else if(result.equals("not_found_at_local"))
                                    {
                                        // 로컬에 파일이 없으면 그대로 저장한 뒤 제출한다.
                                        saveCallbackSms(new ResultCallback()
                                        {
                                            // When a file was missing, the record is saved again
                                            // and submitted. Slots uploaded before it get server
                                            // URLs, and the remaining attachments keep their local
                                            // uri as URL.
                                            @Override
                                            public Void call()
                                            {
                                                submitCallbackSms();
                                                return null;
                                            }
                                        });
                                    }
                                }
                            });
                            return null;
                        }
                    });
                }

                return null;
            }
        });
    }

    // 서버와 연동한다. UI쓰레드가 아닌 곳에서 실행된다.
    public static class SaveCallbackTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * A static class keeps no reference to the activity. doInBackground only builds and queues
         * the request, and the callback runs later when one of the Volley listeners receives the
         * answer.
         */
        ResultCallback callback;

        public SaveCallbackTask(ResultCallback callback)
        {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            CallbackMessageCallInSettingActivity.postCallbackSms(this.callback);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }
    }

    private void submitCallbackSms()
    {
        // With no stored item, postCallbackSms returns without calling back, so the progress
        // dialog and dirty remain as they were.
        new SaveCallbackTask(new ResultCallback() {
            @Override
            public Void call()
            {
                // hideDialog is called where the callback runs; only the toast and the dirty
                // update are posted to the UI thread.
                hideDialog();

                // 서버 응답에 따라서 사용자에게 메시지를 보여준다.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // "ok" clears dirty and "nok" sets it, so leaving after a failed submit
                        // asks for confirmation.
                        if (result != null && result.equals("ok"))
                        {
                            Toast.makeText(Application.getAppContext(), R.string.content_progress_dialog_callback_sms_data_saving_complete, Toast.LENGTH_SHORT).show();
                            dirty = false;
                        }
                        else if (result != null && result.equals("nok"))
                        {
                            Toast.makeText(Application.getAppContext(), R.string.content_progress_dialog_callback_sms_data_saving_failed, Toast.LENGTH_SHORT).show();
                            dirty = true;
                        }
                    }
                });

                return null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Log priorities start at VERBOSE, so every standard level passes and the message is written
     * under one tag.
     */
    static void log(int level, String msg)
    {
        if (level >= Log.VERBOSE)
        {
            Log.println(level, "CALLBACK_CALLIN_SET", msg);
        }
    }

    /**
     * The intent carries no "extra_mode", so the screen opens in mode 0, the incoming-call
     * message.
     */
    public static void start2(final Context context)
    {
        Intent intent = new Intent(context, CallbackMessageCallInSettingActivity.class);

        context.startActivity(intent);
    }

    /**
     * Any successful response reports "ok", including an empty body, which parseNetworkResponse
     * turns into a null object.
     */
    private static class ResponseListener implements Response.Listener<JSONObject>
    {
        ResultCallback callback;
        
        public ResponseListener(ResultCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onResponse(JSONObject object)
        {
            if (object != null)
            {
                log(Log.DEBUG, "Response:" + object.toString());
            }

            if(callback != null)
            {
                callback.result = "ok";
                callback.call();
            }
        }
    };

    /**
     * Every Volley error reports "nok" whatever its status code, so the caller cannot tell a
     * timeout from a rejected request.
     */
    private static class SubmitErrorListener implements Response.ErrorListener
    {
        ResultCallback callback;
        
        public SubmitErrorListener(ResultCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            int statCode = 0;
            
            log(Log.DEBUG, "Error.Response:" + error.toString());

            if (error.networkResponse != null)
            {
                statCode = error.networkResponse.statusCode;
            }

            if(callback != null)
            {
                callback.result = "nok";
                callback.call();
            }
        }
    };

    /**
     * Builds one JSON body for the whole record (callbackId, sendTarget, absent, callIn, callOut)
     * and PUTs it. Each message section carries using, sendRule and message with title, contents
     * and, when present, the attachments' type and url.
     */
    public static void postCallbackSms(ResultCallback callback)
    {
        CallbackSms[] items = CallbackSmsManager.getInstance().fetchItems(10);
        CallbackSms item = null;

        // Only the first stored item is sent; saveCallbackSms keeps a single record anyway.
        if (items != null && items.length > 0)
        {
            item = items[0];
        }

        if (item == null)
        {
            return;
        }

        final JSONObject jsonBody = new JSONObject();

        String url;
        url = Apis.settingsCallbackUri().toString();

        try
        {
            jsonBody.put("callbackId", item.mCallbackId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A null mSendTarget throws inside this block, and the catch puts null. org.json removes a
        // key whose value is null, so "sendTarget" is then left out of the body.
        try
        {
            JSONObject oSendTarget = new JSONObject();

            oSendTarget.put("targetType", item.mSendTarget.mTargetType);

            JSONArray oTagArray = new JSONArray();
            // A null or empty tag list still sends "tags" as an empty array.
            if (item.mSendTarget.mTags != null && item.mSendTarget.mTags.size() > 0)
            {
                for (CallbackSmsSendTargetTag tag : item.mSendTarget.mTags)
                {
                    oTagArray.put(tag.mTagId);
                }
            }

            oSendTarget.put("tags", oTagArray);
            jsonBody.put("sendTarget", oSendTarget);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                jsonBody.put("sendTarget", null);
            }
            catch (Exception e2)
            {
            }
        }

        // This block catches any Exception, so a missing absent message drops the "absent" key
        // instead of ending the method.
        try
        {
            JSONObject oAbsent = new JSONObject();

            oAbsent.put("using", item.mAbsentMessage.mUsing);

            oAbsent.put("sendRule", item.mAbsentMessage.mSendRule);

            JSONObject oMessage = new JSONObject();
            oMessage.put("title", item.mAbsentMessage.mAbsentMessage.mTitle);
            oMessage.put("contents", item.mAbsentMessage.mAbsentMessage.mContents);
            // The "attachments" key is present only when the content has at least one attachment.
            // The contents that saveCallbackSms creates for the other two modes have no list and
            // omit it.
            if (item.mAbsentMessage.mAbsentMessage.mAttachments != null && item.mAbsentMessage.mAbsentMessage.mAttachments.size() > 0)
            {
                JSONArray JAttachments = new JSONArray();
                for (StoryAttachment attachment : item.mAbsentMessage.mAbsentMessage.mAttachments)
                {
                    JSONObject oAttach = new JSONObject();

                    oAttach.put("type", attachment.getMimetype());
                    oAttach.put("url", attachment.mUrl);

                    JAttachments.put(oAttach);
                }

                oMessage.put("attachments", JAttachments);
            }

            oAbsent.put("message", oMessage);
            jsonBody.put("absent", oAbsent);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            try
            {
                jsonBody.put("absent", null);
            }
            catch (Exception e2)
            {
            }
        }

        // This block catches only JSONException, so a null mCallInMessage or content throws a
        // NullPointerException out of postCallbackSms instead of dropping the section.
        try
        {
            JSONObject oCallIn = new JSONObject();

            oCallIn.put("using", item.mCallInMessage.mUsing);
            oCallIn.put("sendRule", item.mCallInMessage.mSendRule);

            JSONObject oMessage = new JSONObject();
            oMessage.put("title", item.mCallInMessage.mCallInMessage.mTitle);
            oMessage.put("contents", item.mCallInMessage.mCallInMessage.mContents);
            if (item.mCallInMessage.mCallInMessage.mAttachments != null && item.mCallInMessage.mCallInMessage.mAttachments.size() > 0)
            {
                JSONArray JAttachments = new JSONArray();
                for (StoryAttachment attachment : item.mCallInMessage.mCallInMessage.mAttachments)
                {
                    JSONObject oAttach = new JSONObject();

                    oAttach.put("type", attachment.getMimetype());
                    oAttach.put("url", attachment.mUrl);

                    JAttachments.put(oAttach);
                }

                oMessage.put("attachments", JAttachments);
            }

            oCallIn.put("message", oMessage);
            jsonBody.put("callIn", oCallIn);
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            try
            {
                jsonBody.put("callIn", null);
            }
            catch (Exception e2)
            {
            }
        }

        // The outgoing-call section follows the same shape and the same JSONException-only
        // handling as the incoming-call one.
        try
        {
            JSONObject oCallOut = new JSONObject();

            oCallOut.put("using", item.mCallOutMessage.mUsing);

            oCallOut.put("sendRule", item.mCallOutMessage.mSendRule);

            JSONObject oMessage = new JSONObject();
            oMessage.put("title", item.mCallOutMessage.mCallOutMessage.mTitle);
            oMessage.put("contents", item.mCallOutMessage.mCallOutMessage.mContents);
            if (item.mCallOutMessage.mCallOutMessage.mAttachments != null && item.mCallOutMessage.mCallOutMessage.mAttachments.size() > 0)
            {
                JSONArray JAttachments = new JSONArray();
                for (StoryAttachment attachment : item.mCallOutMessage.mCallOutMessage.mAttachments)
                {
                    JSONObject oAttach = new JSONObject();

                    oAttach.put("type", attachment.getMimetype());
                    oAttach.put("url", attachment.mUrl);

                    JAttachments.put(oAttach);
                }

                oMessage.put("attachments", JAttachments);
            }

            oCallOut.put("message", oMessage);
            jsonBody.put("callOut", oCallOut);
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            try
            {
                jsonBody.put("callOut", null);
            }
            catch (Exception e2)
            {
            }
        }

        log(Log.DEBUG, "dump:" + jsonBody.toString());

        // PUT to Apis.settingsCallbackUri with the JSON body. Success and error go to
        // ResponseListener and SubmitErrorListener, which both share the caller's callback.
        final Request<JSONObject> request = new JsonObjectRequest(
            Request.Method.PUT,
            url,
            jsonBody,
            new ResponseListener(callback),
            new SubmitErrorListener(callback))
        {
            @Override
            public Map<String, String> getHeaders()
            {
                // Every submit carries the headers from Apis.i18nCookieHeaders.
                return Apis.i18nCookieHeaders();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                // The body is decoded with the charset from the response headers, falling back to
                // utf-8. An empty body becomes a success with null, and a body that is not JSON
                // becomes a ParseError, which reaches SubmitErrorListener as "nok".
                try
                {
                    String ret = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    if (ret.length() == 0)
                    {
                        return Response
                            .success(null, HttpHeaderParser.parseCacheHeaders(response));
                    }
                    return Response
                        .success(new JSONObject(ret), HttpHeaderParser.parseCacheHeaders(response));
                }
                catch (UnsupportedEncodingException e)
                {
                    return Response
                        .error(new ParseError(e));
                }
                catch (JSONException je)
                {
                    return Response
                        .error(new ParseError(je));
                }
            }
        };

        // Timeout of 20000 ms with zero retries, so a slow server produces a single "nok" and the
        // body is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);

        log(Log.DEBUG, "putCallInData:END");
    }

    /**
     * Must run on the UI thread because it reads the switch, radios and text field. Only this
     * screen's message (see mode) is rebuilt, from scratch, so its earlier attachments are dropped.
     * The other two messages of an existing item are kept.
     */
    private void saveCallbackSms(ResultCallback callback)
    {
        // 수신전화 콜백문자 설정을 저장한다.
        CallbackSms[] items = CallbackSmsManager.getInstance().fetchItems(10);

        // For an existing record, only this mode's message is rebuilt; the other two messages of
        // the item are kept as they are.
        if (items != null && items.length > 0)
        {
            // 콜백문자가 이미 존재한다.
            // 콜백문자는 하나만 존재
            CallbackSms item = items[0];

            try
            {
                // The send rule is the first checked radio in the order always, days, weeks,
                // month, once, and it falls back to "always" when none is checked.
                CallbackSmsMessage message = newMessage(item);

                // 새로운 메시지를 재생성한다.

                message.mUsing = ruleSwitch.isChecked();

                // 메시지 전송 규칙
                message.mSendRule = alwaysRadio.isChecked() ? "always" : daysRadio.isChecked() ? "days" : weeksRadio.isChecked() ? "weeks" : monthRadio.isChecked() ? "month" : onceRadio.isChecked() ? "once" : "always";

                // 메시지 컨텐트 설정
                getContent(message).mContents = CommonUtils.unescapeHtml(contentText.getText().toString());

                // 첨부파일들 설정, 업로드된 이후이기때문에 Url도 변경되도록 한다.
                for (int i = 0; i < 3; i++)
                {
                    // Each slot has its own try. An exception prints and breaks, so that slot and
                    // every later slot are left out of the message.
                    try
                    {
                        // 첨부사진 있는지 없는지 체크한다.
                        if (attachmentUris[i] != null)
                        {
                            // 첨부사진이 설정되어있으므로..
                            StoryAttachment attachment = new StoryAttachment();
                            // 이미지는 항상 JPEG로 저장된다.
                            attachment.mType = "image/jpeg";
                            attachment.mUrl = attachmentUris[i].toString();
                            attachment.mLocalPath = attachmentUris[i].getPath();

                            // For example an attachment whose mUrl is its local file uri, and
                            // whose path maps to a value beginning with "http", takes that value.
                            // A pending or "upload_failed" value keeps the local uri.
                            try
                            {
                                // mUrl이 로컬 경로이고 업로드된 정보가 있으면 서버에서 받은 URL로 바꾼다.
                                if (
                                    attachment.mUrl != null && !attachment.mUrl.toLowerCase().startsWith("http") &&
                                        attachment.mLocalPath != null &&
                                        uploadedPaths != null &&
                                        uploadedPaths.size() > 0 &&
                                        uploadedPaths.containsKey(attachment.mLocalPath)
                                    )
                                {
                                    // 업로드된 정보가 존재하는 경우에는 해당 정보로 URL정보를 업데이트한다.
                                    String surl = uploadedPaths.get(attachment.mLocalPath);

                                    // The test is case-insensitive and also guards against a null
                                    // value, so only a server-style address replaces the local
                                    // one.
                                    if (surl != null && surl.toLowerCase().startsWith("http"))
                                    {
                                        attachment.mUrl = surl;

                                        CallbackMessageCallInSettingActivity.log(Log.DEBUG, "첨부파일의 url 정보를 서버에서 받은 정보로 업데이트 한다. mLocalPath:" + attachment.mLocalPath +
                                            "/url:" + attachment.mUrl);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            getContent(message).mAttachments.add(attachment);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        break;
                    }
                }

                // UserSetting을 업데이트한다.
                SettingManager.getInstance().activateAutoSyncCallUsingCallbackSms(message.mUsing);
                // The stored record is replaced whole: deleteCallbackSms followed by
                // createCallbackSms with this modified item.
                item.mUpdatedAt = new Date();

                // 로컬디비에서는 콜백 컨테이너를 지워버린다.
                CallbackSmsManager.getInstance().deleteCallbackSms();

                // 완성된 콜백문자를 데이터베이스에 인서트한다.
                CallbackSmsManager.getInstance().createCallbackSms(item);
            }
            catch (Exception e)
            {
                // An exception in this branch skips the delete and create, yet the callback below
                // still receives "ok".
                e.printStackTrace();
            }
        }
        else
        {
            // 콜백문자가 존재하지 않는다. 새로 만들어준다.
            CallbackSms item = new CallbackSms();
            // 유니크한 값을 설정한다.
            item.mCallbackId = UUID.randomUUID().toString() + "-" + CommonUtils.getBuildSerial();

            // 생성시간
            item.mUpdatedAt = new Date();

            // The new item's id joins a random UUID and the build serial. All three messages get a
            // content here so postCallbackSms finds every section, and newMessage then replaces
            // this mode's message with one that has an attachment list.
            try
            {
                item.mAbsentMessage = new CallbackSmsMessage();
                item.mAbsentMessage.mAbsentMessage = new CallbackSmsMessageContent();

                item.mCallInMessage = new CallbackSmsMessage();
                item.mCallInMessage.mCallInMessage = new CallbackSmsMessageContent();

                item.mCallOutMessage = new CallbackSmsMessage();
                item.mCallOutMessage.mCallOutMessage = new CallbackSmsMessageContent();

                CallbackSmsMessage message = newMessage(item);

                // 새로운 메시지를 재생성한다.

                message.mUsing = ruleSwitch.isChecked();

                // 메시지 전송 규칙
                message.mSendRule = alwaysRadio.isChecked() ? "always" : daysRadio.isChecked() ? "days" : weeksRadio.isChecked() ? "weeks" : monthRadio.isChecked() ? "month" : onceRadio.isChecked() ? "once" : "always";

                // 메시지 컨텐트 설정
                getContent(message).mContents = CommonUtils.unescapeHtml(contentText.getText().toString());

                // 첨부파일들 설정
                for (int i = 0; i < 3; i++)
                {
                    try
                    {
                        // 첨부사진 있는지 없는지 체크한다.
                        if (attachmentUris[i] != null)
                        {
                            // 첨부사진이 설정되어있으므로..
                            StoryAttachment attachment = new StoryAttachment();
                            // 이미지는 항상 JPEG로 저장된다.
                            attachment.mType = "image/jpeg";
                            // This branch does no uploadedPaths lookup, so attachments keep local
                            // uris as URLs. The second save after uploading goes through the
                            // existing-record branch and swaps them.
                            attachment.mUrl = attachmentUris[i].toString();
                            attachment.mLocalPath = attachmentUris[i].getPath();

                            getContent(message).mAttachments.add(attachment);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        break;
                    }
                }

                // UserSetting을 업데이트한다.
                SettingManager.getInstance().activateAutoSyncCallUsingCallbackSms(message.mUsing);
            }
            catch (Exception e)
            {
                // Even after a failure here, the delete and create below still run and store the
                // partly filled item.
                e.printStackTrace();
            }

            // 로컬디비에 기존에 존재하는 데이터베이스를 지우고 새로운 데이터를 만든다.
            CallbackSmsManager.getInstance().deleteCallbackSms();

            // 만들어 놓은 콜백문자를 데이터베이스에 인서트한다.
            CallbackSmsManager.getInstance().createCallbackSms(item);
        }

        // "ok" is reported in every case, synchronously on the calling thread.
        if(callback != null)
        {
            callback.result = "ok";
            callback.call();
        }
    }

    public void uploadAttachment(StoryAttachment attachment, ResultCallback callback)
    {
        try
        {
            // Only an image attachment with a non-empty local path is handled. Anything else
            // returns without calling the callback.
            if (attachment != null && attachment.getMimetype().startsWith("image") &&
                attachment.mLocalPath != null && !attachment.mLocalPath.equals(""))
            {
                DecodeOptions options = new DecodeOptions();

                // options.tag holds the uri string. The bytes are read through Uri.parse of it,
                // while the file check below uses mLocalPath.
                options.tag = attachment.mUrl;

                String url = Apis.filesUri().toString();
                log(Log.ERROR, "올려야할 이미지의 callIn attachment 로컬 패스 : " + options.tag);
                log(Log.ERROR, "올려야할 이미지의 callIn attachment url : " + url);

                // 업로드하기 전에 우선 로컬 파일(options.tag로 지정된 로컬 경로 파일)이 유효한지 검사한다.
                File file = new File(attachment.mLocalPath);
                // The bytes are read once here to check them, and read again as the request body
                // below.
                if (file.exists())
                {
                    byte[] data = BitmapUtils.readUriBytes(
                        Application.getAppContext(),
                        Uri.parse(options.tag),
                        options);

                    // Unreadable or zero-length data reports "not_found_at_local" instead of
                    // uploading.
                    if (data == null || data.length <= 0)
                    {
                        log(Log.DEBUG, "data size 0:로컬 파일 경로가 잘못되어있다.");

                        callback.result = "not_found_at_local";
                        callback.call();
                        return;
                    }
                    else
                    {
                        log(Log.DEBUG, "data size : " + data.length);
                    }
                }
                else
                {
                    log(Log.ERROR, "올려야할 이미지파일이 로컬에 없다. attachment.mLocalPath:" + attachment.mLocalPath);

                    if(callback != null)
                    {
                        callback.result = "not_found_at_local";
                        callback.call();

                        return;
                    }
                }

                // The listener's constructor writes the pending entry (path mapped to itself), so
                // uploadedPaths must already exist; saveData creates or clears it before the first
                // upload.
                final FileUploadListener listener = new FileUploadListener(attachment, callback);
                // POSTs the raw JPEG bytes to Apis.filesUri with cookie headers. The reply is
                // parsed into BaseNetworkModel<FileModel>, and one listener serves for both
                // success and error.
                GsonRequest<BaseNetworkModel<FileModel>> request =
                    new GsonRequest<>(
                        Request.Method.POST,
                        url,
                        new TypeToken<BaseNetworkModel<FileModel>>()
                        {
                        }.getType(),
                        Apis.cookieHeaders("image/jpeg"),
                        BitmapUtils.readUriBytes(
                            Application.getAppContext(),
                            Uri.parse(options.tag),
                            options),
                        listener,
                        listener);
                // Timeout of 10000 ms and no retries per file.
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
            }
        }
        catch (Exception e)
        {
            // An exception here ends the upload without calling the callback, so the save flow
            // receives no result.
            e.printStackTrace();
        }
    }

    /**
     * One instance per uploaded file. A success stores the server name and either starts the next
     * slot or reports "ok". An error stores "upload_failed" and reports "nok" at once.
     */
    public class FileUploadListener implements Response.Listener<BaseNetworkModel<FileModel>>, Response.ErrorListener
    {
        private StoryAttachment attachment;

        // 업로드를 시도한 파일의 결과를 얻기위해 콜백을 만들어 사후처리한다.
        private ResultCallback callback;

        /**
         * A value equal to its key is the in-progress marker, which initToolbar and the next-slot
         * search below both treat as not yet uploaded.
         */
        public FileUploadListener(StoryAttachment attachment, ResultCallback callback)
        {
            this.attachment = attachment;
            this.callback = callback;

            // 최초 등록...업로드 진행 중..
            uploadedPaths.put(attachment.mLocalPath, this.attachment.mLocalPath);
        }

        /**
         * The work runs on a new thread, so the callback and the next uploadAttachment run off the
         * UI thread; the save flow's callback therefore posts to runOnUiThread.
         */
        @Override
        public void onResponse(final BaseNetworkModel<FileModel> response)
        {
            // 별도의 쓰레드 생성
            new Thread()
            {
                @Override
                public void run()
                {
                    super.run();

                    // 업로드가 성공했다.
                    Uri uri = Uri.parse(attachment.mLocalPath);

                    // 업로드된 파일은 response에 들어있다.
                    log(Log.DEBUG, "업로드된 파일:" + (uri == null ? attachment.mLocalPath : uri.getPath()));

                    // getFileName of the response becomes the attachment's server value.
                    // saveCallbackSms only uses it if it begins with "http".
                    FileModel url = response.getData();

                    log(Log.DEBUG, "url:" + url.getFileName());

                    // key = 로컬 이미지파일 경로, value = 서버에서 받은 파일 URL.

                    // 데이터가 들어가 있는 것이 정상.
                    if (uploadedPaths == null)
                    {
                        uploadedPaths = new HashMap<>();
                    }

                    // initToolbar then decides: if all filled slots are uploaded, "ok" is
                    // reported. Otherwise the do-while(false) block finds the first slot needing
                    // action, and each break leaves it early.
                    uploadedPaths.put(attachment.mLocalPath, url.getFileName());

                    // 첨부파일이 여럿일경우에는 하나가 업로드된뒤에, 나머지 파일을 업로드한다.
                    if (!initToolbar())
                    {
                        // 다음은 어떤 파일을 업로드해야 하는가?
                        do
                        {
                            // Slot 0 still pending or failed at this point reports
                            // "_1st_file_upload_failed" and starts nothing more.
                            if (attachmentUris[0] != null && uploadedPaths.get(attachmentUris[0].getPath()) != null)
                            {
                                if (uploadedPaths.get(attachmentUris[0].getPath()).equals("upload_failed") ||
                                    uploadedPaths.get(attachmentUris[0].getPath()).equals(attachmentUris[0].getPath()))
                                {
                                    log(Log.DEBUG, "첫번째 파일 업로드 실패 ...");
                                    if (callback != null)
                                    {
                                        callback.result = "_1st_file_upload_failed";
                                        callback.call();
                                    }
                                    break;
                                }
                            }

                            if (attachmentUris[1] != null)
                            {
                                // Trace with three images: after slot 0 returns, initToolbar sees
                                // one of three and slot 1 has no key, so slot 1 is uploaded. After
                                // slot 1 returns it is skipped here, and slot 2 is uploaded. After
                                // slot 2, initToolbar returns true and "ok" follows.
                                if (uploadedPaths.get(attachmentUris[1].getPath()) == null ||
                                    uploadedPaths.get(attachmentUris[1].getPath()).equals("upload_failed") ||
                                    uploadedPaths.get(attachmentUris[1].getPath()).equals(attachmentUris[1].getPath()))
                                {
                                    if (uploadedPaths.get(attachmentUris[1].getPath()) == null ||
                                        uploadedPaths.get(attachmentUris[1].getPath()).equals(attachmentUris[1].getPath()))
                                    {
                                        log(Log.DEBUG, "두번째 파일 업로드 시도:");

                                        StoryAttachment attachment;
                                        attachment = new StoryAttachment();
                                        attachment.mType = "image/jpeg";
                                        attachment.mUrl = attachmentUris[1].toString();
                                        attachment.mLocalPath = attachmentUris[1].getPath();

                                        uploadAttachment(attachment, callback);

                                        break;
                                    }
                                    else if (uploadedPaths.get(attachmentUris[1].getPath()).equals("upload_failed"))
                                    {
                                        log(Log.DEBUG, "두번째 파일 업로드 실패 ...");
                                        if (callback != null)
                                        {
                                            callback.result = "_2nd_file_upload_failed";
                                            callback.call();
                                        }
                                        break;
                                    }
                                }
                            }

                            if (attachmentUris[2] != null)
                            {
                                // Slot 2 is reached only when slot 1 is empty or already holds a
                                // server value. An absent or pending slot 2 is uploaded, and a
                                // failed one reports "_3rd_file_upload_failed".
                                if (uploadedPaths.get(attachmentUris[2].getPath()) == null ||
                                    uploadedPaths.get(attachmentUris[2].getPath()).equals("upload_failed") ||
                                    uploadedPaths.get(attachmentUris[2].getPath()).equals(attachmentUris[2].getPath()))
                                {
                                    if (uploadedPaths.get(attachmentUris[2].getPath()) == null ||
                                        uploadedPaths.get(attachmentUris[2].getPath()).equals(attachmentUris[2].getPath()))
                                    {
                                        log(Log.DEBUG, "세번째 파일 업로드 시도:");

                                        StoryAttachment attachment;
                                        attachment = new StoryAttachment();
                                        attachment.mType = "image/jpeg";
                                        attachment.mUrl = attachmentUris[2].toString();
                                        attachment.mLocalPath = attachmentUris[2].getPath();

                                        uploadAttachment(attachment, callback);

                                        break;
                                    }
                                    else if (uploadedPaths.get(attachmentUris[2].getPath()).equals("upload_failed"))
                                    {
                                        log(Log.DEBUG, "세번째 파일 업로드 실패 ...");
                                        if (callback != null)
                                        {
                                            callback.result = "_3rd_file_upload_failed";
                                            callback.call();
                                        }
                                        break;
                                    }
                                }
                            }
                        } while (false);
                    }
                    else
                    {
                        // All filled slots are uploaded, so the single final "ok" goes to the save
                        // flow.
                        if (callback != null)
                        {
                            callback.result = "ok";
                            callback.call();
                        }
                    }
                }
            }.start();
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            // The error is passed to BaseNetworkModel.parseError before it is recorded.
            BaseNetworkModel.parseError(Application.getAppContext(), error, false);

            Uri uri = Uri.parse(attachment.mLocalPath);

            // 실패한 파일의 값은 upload_failed로 들어간다.
            // ok나 nok등의 값은 최종처리이다. 즉 모든 업로드를 끝내고 난 후의 정상 업로드 및 업로드 실패에 대한 결과값이다.
            uploadedPaths.put(attachment.mLocalPath, "upload_failed");

            // 첨부파일이 여럿일경우에는 하나의 에러가 발생하면 업로드는 중단된다.
            log(Log.DEBUG, "파일 업로드 에러:" + error.getMessage());

            // One failed file stops the chain: the remaining slots are never started and "nok" is
            // reported directly.
            if(callback != null)
            {
                callback.result = "nok";
                callback.call();
            }
        }
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    /** Decodes the image at the uri with the given options, closing its stream. */
    private Bitmap decodeUri(Uri uri, BitmapFactory.Options o) throws IOException
    {
        // With o.inJustDecodeBounds set, decodeStream returns null and only fills o's dimensions,
        // which is how onActivityResult measures an image before sampling it.
        InputStream is = getContentResolver().openInputStream(uri);
        try
        {
            return BitmapFactory.decodeStream(is, null, o);
        }
        finally
        {
            if (is != null) is.close();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Three routes: a crop result, a gallery pick result, and any other code, which goes to
        // ImagePicker and may open the crop screen.
        if (requestCode == ImageCropActivity.REQUEST_CROP)
        {
            // Image Crop Activity 로부터 리턴된 결과값
            if (resultCode == Activity.RESULT_OK)
            {
                if (data != null && data.getData() != null)
                {
                    // 크롭된 이미지 비트맵
                    try
                    {
                        // Two-pass decode: bounds first, then calculateInSampleSize for a 500 by
                        // 500 target, then the real decode, then BitmapUtil.adjustBitmap.
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inJustDecodeBounds = true;

                        decodeUri(data.getData(), o);

                        o.inSampleSize = BitmapUtils.calculateInSampleSize(o, 500, 500);
                        o.inJustDecodeBounds = false;

                        Bitmap bi = decodeUri(data.getData(), o);
                        Bitmap img = BitmapUtil.adjustBitmap(getApplicationContext(), bi, data .getData());

                        // The adjusted bitmap is written to a cache file off the UI thread into
                        // the slot picked by the last click.
                        new SaveBitmapTask(selectedIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, img);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return;
        }
        else if(requestCode == ImagePicker.PICK_REQUEST)
        {
            // 이미지피커로부터의 업무를 처리
            if (resultCode != Activity.RESULT_OK)
            {
                return;
            }

            // Same decode and save steps as the crop result, for images returned directly under
            // PICK_REQUEST.
            try
            {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;

                decodeUri(data.getData(), o);

                o.inSampleSize = BitmapUtils.calculateInSampleSize(o, 500, 500);
                o.inJustDecodeBounds = false;

                Bitmap bi = decodeUri(data.getData(), o);
                Bitmap img = BitmapUtil.adjustBitmap(getApplicationContext(), bi, data .getData());

                // 압축시작
                new SaveBitmapTask(selectedIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, img);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return;
        }
        else
        {
            // For any other request code, ImagePicker extracts a uri. A non-null uri opens
            // ImageCropActivity, whose result comes back under REQUEST_CROP.
            Uri uri = ImagePicker.getResultUri(requestCode, resultCode, data);
            if (uri != null)
            {
                ImageCropActivity.start(this, uri);
            }

            return;
        }
    }

    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Uri>
    {
        /**
         * The slot is captured at creation, so a later click that changes selectedIndex cannot
         * redirect this image.
         */
        int index = 0;

        public SaveBitmapTask(int index)
        {
            this.index = index;
        }

        @Override
        protected Uri doInBackground(Bitmap... params)
        {
            Bitmap b = params[0];

            Uri tmpUri = null;

            // 타임스탬프 만든다.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The image is written at JPEG quality 95 into the cache directory, as
            // LoadCallbackTask does, so every slot holds a local file uri.
            String imageFileName = "." + "JPEG_" + timeStamp + "_";

            // /cache 디렉토리.
            File path = getCacheDir();

            try
            {
                File imageFile = File.createTempFile(imageFileName, ".jpg", path);
                FileOutputStream out = new FileOutputStream(imageFile);
                try
                {
                    b.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                finally
                {
                    out.close();
                }

                tmpUri = Uri.fromFile(imageFile);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // A null return after an IOException leaves the slot and dirty untouched.
            return tmpUri;
        }

        @Override
        protected void onPostExecute(Uri uri)
        {
            super.onPostExecute(uri);

            // 이미지를 붙여야한다.
            if (uri != null)
            {
                // imageview에 이미지를 설정한다.
                attachmentViews[index].setBackground(null);

                DrawableRequestBuilder<Uri> thumbnailRequest = Glide
                    .with(Application.getAppContext())
                    .load(uri);

                thumbnailRequest
                    .thumbnail(0.1f)
                    .into(attachmentViews[index]);

                attachmentUris[index] = uri;

                // 첨부사진 등록.
                attachmentEmpty[index] = false;

                // A newly attached image counts as an unsaved change.
                dirty = true;
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        // With unsaved changes, "yes" finishes without saving and "no" keeps the screen open.
        if (dirty)
        {
            // 저장하지 않고 나갈지 확인한다.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.confirm);
            builder.content(getString(R.string.dialog_exit_on_not_save));
            builder.positiveText(R.string.yes);
            builder.negativeText(R.string.no);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            });
            builder.show();
        }
        else
        {
            finish();
        }
    }

    /**
     * Only the rule switch is handled: white text and the "on" label when checked, black text and
     * the "off" label when unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (buttonView.getId() == R.id.callback_message_set_switch)
        {
            if (isChecked)
            {
                ruleSwitch.setTextColor(Color.WHITE);
                switchText.setText(getSwitchText(true));
            }
            else
            {
                ruleSwitch.setTextColor(Color.BLACK);
                switchText.setText(getSwitchText(false));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // All three modes share this layout; only the title and switch labels depend on mode.
        setContentView(R.layout.activity_callback_message_incoming_call_setting);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Mode must be read before isAnswering, getSwitchText and loadCallbackSms at the end of
        // this method, since all three depend on it.
        mode = getIntent().getIntExtra("extra_mode", 0);
        setTitle(mode == 1 ? R.string.title_activity_callback_message_missed_call_setting : mode == 2 ? R.string.title_activity_callback_message_call_out_setting : R.string.title_activity_callback_message_call_in_setting);

        // 최초 로딩.
        for(int i=0; i<3; i++)
        {
            // Every slot starts free; LoadCallbackTask or a pick fills them.
            attachmentEmpty[i] = true;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        switchText = (TextView) findViewById(R.id.callback_message_set_switch_text);

        ruleSwitch = (SwitchCompat) findViewById(R.id.callback_message_set_switch);
        ruleSwitch.setClickable(true);
        // The checked listener refreshes the label for any change, while the click listener below
        // marks dirty only for user clicks.
        ruleSwitch.setOnCheckedChangeListener(this);
        ruleSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dirty = true;
            }
        });

        ruleGroup = (RadioGroup) findViewById(R.id.callback_sms_sent_rule_level_group);

        alwaysRadio = (RadioButton) findViewById(R.id.callback_sms_sent_rule_level_group_1);
        alwaysRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dirty = true;
            }
        });

        daysRadio = (RadioButton) findViewById(R.id.callback_sms_sent_rule_level_group_11);
        daysRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dirty = true;
            }
        });

        weeksRadio = (RadioButton) findViewById(R.id.callback_sms_sent_rule_level_group_2);
        weeksRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dirty = true;
            }
        });

        monthRadio = (RadioButton) findViewById(R.id.callback_sms_sent_rule_level_group_3);
        monthRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dirty = true;
            }
        });

        onceRadio = (RadioButton) findViewById(R.id.callback_sms_sent_rule_level_group_4);
        onceRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dirty = true;
            }
        });

        contentText = (TextView) findViewById(R.id.callback_sms_content);

        attachmentViews[0] = (ImageView) findViewById(R.id.callback_sms_content_attachment_1);
        attachmentViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 0 opens the gallery only while it is empty.
                if(!attachmentEmpty[0])
                {
                    return;
                }

                selectedIndex = 0;

                ImagePicker.pickFromGallery(CallbackMessageCallInSettingActivity.this);
            }
        });

        attachmentViews[1] = (ImageView) findViewById(R.id.callback_sms_content_attachment_2);
        attachmentViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 1 opens only when slot 0 is filled and slot 1 free, which keeps the slots
                // packed.
                if(attachmentEmpty[0] || !attachmentEmpty[1])
                {
                    return;
                }

                selectedIndex = 1;

                ImagePicker.pickFromGallery(CallbackMessageCallInSettingActivity.this);
            }
        });

        attachmentViews[2] = (ImageView) findViewById(R.id.callback_sms_content_attachment_3);
        attachmentViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 2 opens only when slots 0 and 1 are both filled and slot 2 is free.
                if(attachmentEmpty[0] || attachmentEmpty[1] || !attachmentEmpty[2])
                {
                    return;
                }

                selectedIndex = 2;

                ImagePicker.pickFromGallery(CallbackMessageCallInSettingActivity.this);
            }
        });

        clearButton = (ImageView) findViewById(R.id.callback_sms_message_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // An empty body needs no confirmation and is left as it is.
                if (contentText.getText() == null || contentText.getText().toString().equals(""))
                {
                    return;
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(CallbackMessageCallInSettingActivity.this);
                builder.title(R.string.confirm);
                builder.content(getString(R.string.clear_callback_sms_message));
                builder.positiveText(R.string.yes);
                builder.negativeText(R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        if (contentText != null)
                        {
                            contentText.setText("");
                        }

                        dirty = true;
                    }
                });
                builder.show();
            }
        });

        attachmentClearButtons[0] = (ImageView) findViewById(R.id.callback_sms_attachment_1_clear_button);
        attachmentClearButtons[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Confirming the clear empties slot 0 and moves the later images forward, for
                // example A, B, C become B, C and an empty slot 2.
                if(attachmentEmpty[0])
                {
                    return;
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(CallbackMessageCallInSettingActivity.this);
                builder.title(R.string.confirm);
                builder.content(getString(R.string.clear_callback_sms_message_attachment));
                builder.positiveText(R.string.yes);
                builder.negativeText(R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        if (attachmentViews[0] != null)
                        {
                            // The platform stat_notify_more drawable is the empty-slot placeholder
                            // used by every clear button.
                            attachmentViews[0].setImageDrawable(ContextCompat.getDrawable(CallbackMessageCallInSettingActivity.this, android.R.drawable.stat_notify_more));
                            attachmentEmpty[0] = true;
                            attachmentUris[0] = null;
                        }

                        // With slots 1 and 2 filled, both move down one slot and slot 2 is
                        // emptied.
                        if(attachmentUris[1] != null && attachmentUris[2] != null)
                        {
                            // 뒤의 첨부이미지를 앞으로 밀어넣는다.
                            // 1을 지울 경우 2,3이 1,2로 밀려들어와야 한다.

                            // 1<-2
                            attachmentViews[0].setImageURI(attachmentUris[1]);
                            attachmentUris[0] = attachmentUris[1];
                            attachmentEmpty[0] = false;

                            // 2<-3
                            attachmentViews[1].setImageURI(attachmentUris[2]);
                            attachmentUris[1] = attachmentUris[2];
                            attachmentEmpty[0] = false;

                            // 3
                            attachmentUris[2] = null;
                            attachmentEmpty[2] = true;
                            attachmentViews[2].setImageDrawable(ContextCompat.getDrawable(CallbackMessageCallInSettingActivity.this, android.R.drawable.stat_notify_more));
                        }
                        else if(attachmentUris[1] != null)
                        {
                            // 2가 세팅되어있지만 3이 없는 경우이다. 2를 1로 밀어넣어준다.
                            // 1<-2
                            attachmentViews[0].setImageURI(attachmentUris[1]);
                            attachmentUris[0] = attachmentUris[1];
                            attachmentEmpty[0] = false;

                            // 2
                            attachmentUris[1] = null;
                            attachmentEmpty[1] = true;
                            attachmentViews[1].setImageDrawable(ContextCompat.getDrawable(CallbackMessageCallInSettingActivity.this, android.R.drawable.stat_notify_more));
                        }

                        dirty = true;
                    }
                });
                builder.show();
            }
        });

        attachmentClearButtons[1] = (ImageView) findViewById(R.id.callback_sms_attachment_2_clear_button);
        attachmentClearButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(attachmentEmpty[1])
                {
                    return;
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(CallbackMessageCallInSettingActivity.this);
                builder.title(R.string.confirm);
                builder.content(getString(R.string.clear_callback_sms_message_attachment));
                builder.positiveText(R.string.yes);
                builder.negativeText(R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        if (attachmentViews[1] != null)
                        {
                            attachmentViews[1].setImageDrawable(ContextCompat.getDrawable(CallbackMessageCallInSettingActivity.this, android.R.drawable.stat_notify_more));
                            attachmentEmpty[1] = true;
                            attachmentUris[1] = null;
                        }

                        // When slot 2 is filled, its image moves into slot 1 and slot 2 is
                        // emptied, keeping the slots packed.
                        if(attachmentUris[2] != null)
                        {
                            // 3을 2로 밀어넣어준다.
                            attachmentViews[1].setImageURI(attachmentUris[2]);
                            attachmentUris[1] = attachmentUris[2];
                            attachmentEmpty[1] = false;

                            // 3
                            attachmentUris[2] = null;
                            attachmentEmpty[2] = true;
                            attachmentViews[2].setImageDrawable(ContextCompat.getDrawable(CallbackMessageCallInSettingActivity.this, android.R.drawable.stat_notify_more));
                        }

                        dirty = true;
                    }
                });
                builder.show();
            }
        });

        attachmentClearButtons[2] = (ImageView) findViewById(R.id.callback_sms_attachment_3_clear_button);
        attachmentClearButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(attachmentEmpty[2])
                {
                    return;
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(CallbackMessageCallInSettingActivity.this);
                builder.title(R.string.confirm);
                builder.content(getString(R.string.clear_callback_sms_message_attachment));
                builder.positiveText(R.string.yes);
                builder.negativeText(R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        // Slot 2 has nothing after it, so it is only emptied.
                        if (attachmentViews[2] != null)
                        {
                            attachmentViews[2].setImageDrawable(ContextCompat.getDrawable(CallbackMessageCallInSettingActivity.this, android.R.drawable.stat_notify_more));
                            attachmentEmpty[2] = true;
                            attachmentUris[2] = null;

                            dirty = true;
                        }
                    }
                });
                builder.show();
            }
        });

        testSendButton = (Button) findViewById(R.id.callback_sms_test_send_button);
        testSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // 수신자 번호 입력 다이얼로그를 오픈하고, 입력된 수신자에게 테스트 전송한다.

                // Dialog 를 오픈한다.
                LayoutInflater li = LayoutInflater.from(CallbackMessageCallInSettingActivity.this);
                View promptsView = li.inflate(R.layout.dialog_callback_sms_test_send_input, null);

                AlertDialog.Builder dlg = new AlertDialog.Builder(CallbackMessageCallInSettingActivity.this);
                dlg.setView(promptsView);

                final EditText input = (EditText) promptsView.findViewById(R.id.userInputDialog);

                dlg.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An empty number or an empty message body closes the dialog without
                        // sending anything.
                        String phone = input.getText().toString();

                        if(phone == null || phone.equals(""))
                        {
                            return;
                        }

                        // 메시지 내용을 가져온다.
                        String msgs = CommonUtils.unescapeHtml(contentText.getText().toString());

                        if(msgs == null || msgs.equals(""))
                        {
                            return;
                        }

                        ArrayList<Person> mPeopleList = new ArrayList<Person>();

                        Person p = null;
                        // The number is looked up among known people. An unknown number gets a new
                        // Person, which is stored locally before use.
                        p = Person.searchPhoneNumber(phone);

                        if (p == null)
                        {
                            p = Person.createForNewNumber(phone);

                            // 로컬에 등록한다.
                            PersonManager.getInstance().setPerson(p);
                        }

                        mPeopleList.add(p);

                        if(mPeopleList.size() > 0)
                        {
                            // 보내려는 메시지에 첨부파일이 있는지 먼저 체크한다.
                            List<Uri> attachmentUris = new ArrayList<>();
                            // The local list shadows the field of the same name, so the field is
                            // reached through the qualified this. Only slots whose empty flag is
                            // false are included.
                            if(!attachmentEmpty[0])
                            {
                                attachmentUris.add(CallbackMessageCallInSettingActivity.this.attachmentUris[0]);
                            }

                            if(!attachmentEmpty[1])
                            {
                                attachmentUris.add(CallbackMessageCallInSettingActivity.this.attachmentUris[1]);
                            }

                            if(!attachmentEmpty[2])
                            {
                                attachmentUris.add(CallbackMessageCallInSettingActivity.this.attachmentUris[2]);
                            }

                            // 스토리에 추가해두면 백그라운드에서 발송된다.
                            ArrayList<WriteFunctionView.WriteFunctionItem> attcs = new ArrayList<WriteFunctionView.WriteFunctionItem>();
                            if(attachmentUris.size() > 0)
                            {
                                for(Uri uri : attachmentUris)
                                {
                                    // Each image uri string is wrapped in a WriteFunctionItem
                                    // before being handed to Story.createmessaging.
                                    attcs.add(new WriteFunctionView.WriteFunctionItem(5, uri.toString()));
                                }

                                Story.createmessaging(mPeopleList, msgs, attcs, -1);
                            }
                            else
                            {
                                Story.createmessaging(mPeopleList, msgs, null, -1);
                            }

                            log(Log.DEBUG, "콜백문자 스토리에 추가: 이후에 백그라운드에서 자동으로 발송될 예정:");

                            Toast.makeText(CallbackMessageCallInSettingActivity.this, R.string.test_sending_callback_sms, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            log(Log.DEBUG, "보내야할 연락처가 없어 콜백문자 발송 안함:");
                        }
                    }
                })
                .setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }
                );

                AlertDialog alertDialog = dlg.create();

                alertDialog.show();

                return;
            }
        });

        // 수신전화 콜백문자 사용 여부에 따라 스위치를 설정한다.
        if(isAnswering())
        {
            // The switch first follows the local answering setting. LoadCallbackTask later sets it
            // from the stored record, which loadCallbackSms starts right after this.
            ruleSwitch.setTextColor(Color.WHITE);
            ruleSwitch.setChecked(true);
            switchText.setText(getSwitchText(true));
        }
        else
        {
            ruleSwitch.setTextColor(Color.BLACK);
            ruleSwitch.setChecked(false);
            switchText.setText(getSwitchText(false));
        }

        // 저장된 콜백문자 데이터를 읽어와서 UI상에 꾸며준다.
        loadCallbackSms();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // 저장 메뉴를 셋팅한다.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.save, menu);
        // The save action is always shown in the toolbar rather than in the overflow menu.
        menu.findItem(R.id.action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home: {
                // Home behaves like back: with unsaved changes it asks first, otherwise the base
                // class handles it.
                if (dirty)
                {
                    // 저장하지 않고 나갈지 확인한다.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title(R.string.confirm);
                    builder.content(getString(R.string.dialog_exit_on_not_save));
                    builder.positiveText(R.string.yes);
                    builder.negativeText(R.string.no);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finish();
                        }
                    });
                    builder.show();
                }
                else
                {
                    return super.onOptionsItemSelected(item);
                }

                return true;
            }
            // Saving does not leave the screen; dirty is cleared only when the server reports
            // "ok".
            case R.id.action_save:
                // 설정을 저장하고 서버에 전송한다.
                saveData();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
