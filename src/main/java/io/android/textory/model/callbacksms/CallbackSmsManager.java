/*
 * Keeps one callback SMS configuration in the local Realm store in step with the server.
 * getCallbackSms sends a GET request, and its response listener passes the JSON to
 * parseCallbackSmsResponse, which builds one unmanaged CallbackSms holding a send target and three
 * messages (absent, callIn, callOut). The listener then reads local rows through fetchItems. If
 * any rows exist it clears them with deleteCallbackSms, and then it writes the parsed item with
 * createCallbackSms, so the store ends up holding the server's copy. Each Realm method opens its
 * own instance from RealmUtils.storyConfig and closes it before returning, and the outcome is
 * reported to a ResultCallback as "ok", "empty" or "nok".
 */
package io.android.textory.model.callbacksms;

import android.os.AsyncTask;
import android.util.Log;


import io.android.textory.Application;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TimeUtil;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.story.StoryAttachment;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 콜백 문자정보를 서버에서 가져와서 로칼DB (Realm) 과 싱크를 하는 역할을 한다.
 */
public class CallbackSmsManager {
    /**
     * Tag passed to Log.println by log for every message from this class.
     */
    public static final String TAG = CallbackSmsManager.class.getSimpleName();

    /**
     * Lazily created singleton, assigned only inside the class-level lock in getInstance.
     */
    private static CallbackSmsManager sInstance;
    public final Object tagLockObject = new Object();

    /**
     * Holds the request built by the latest getCallbackSms call; each call replaces it.
     */
    JsonObjectRequest mRequest;

    public static CallbackSmsManager getInstance() {
        // Reads the field once into a local, so the common case returns without taking the lock.
        CallbackSmsManager cs = sInstance;
        if (cs != null) return cs;

        // The second null check under the class lock keeps two threads that both passed the first
        // check from creating two managers.
        synchronized (CallbackSmsManager.class) {
            if (sInstance == null) {
                sInstance = new CallbackSmsManager();
            }
            return sInstance;
        }
    }

    /**
     * Filters by Android log priority. VERBOSE is the lowest standard level, so the outer test
     * passes for every standard priority, but only ERROR and ASSERT reach Log.println. As a
     * result, every Log.DEBUG call in this class prints nothing.
     */
    static void log(int priority, String message) {
        if (priority >= Log.VERBOSE) {
            if(priority >= Log.ERROR)
                Log.println(priority, TAG, message);
        }
    }

    public long countItems() {
        // The value -1 marks both "no account signed in" and a failed query, while an empty table
        // yields 0.
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return -1;
        }
        Vector<CallbackSms> callbacks = new Vector<CallbackSms>();

        RealmConfiguration storyRealmConfig = RealmUtils.storyConfig;
        Realm realm = Realm.getInstance(storyRealmConfig);

        long count = 0;

        try {
            count = realm.where(CallbackSms.class).count();
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        } finally {
            // Closed in finally so the Realm instance opened above is released even if the count
            // throws.
            realm.close();
        }

        return count;
    }


    /**
     * 서버에서 가져온 최초의 callback 문자정보를 만든다.
     */
    public boolean createCallbackSms(CallbackSms callbackSms) {
        // Copies an unmanaged CallbackSms, as built by parseCallbackSmsResponse, into managed
        // Realm objects field by field. The source must have non-null absent, callIn and callOut
        // message wrappers, each with a non-null content object, because those getters are
        // dereferenced outside the inner try blocks; parseCallbackSmsResponse always creates them.
        // Returns false without touching Realm when no account is signed in.
        log(Log.DEBUG, "createCallbackSms:");
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return false;
        }

        RealmConfiguration storyRealmConfig = RealmUtils.storyConfig;
        Realm realm = Realm.getInstance(storyRealmConfig);

        // One write transaction spans the whole object graph, and the finally block commits it.
        realm.beginTransaction();

        //생성을 시도한다.
        try {

            // The callback id is passed as the primary key, so Realm refuses to create a second
            // row with an id that is already stored; this is why getCallbackSms deletes existing
            // rows before calling this when any exist.
            CallbackSms obj = realm.createObject(CallbackSms.class, callbackSms.realmGet$mCallbackId());

            // A null update time, for example when the server timestamp failed to parse, is
            // replaced with the current time, so rows written here always carry a value for the
            // mUpdatedAt sort in fetchItems.
            obj.realmSet$mUpdatedAt((callbackSms.realmGet$mUpdatedAt() == null) ? new Date() : callbackSms.realmGet$mUpdatedAt());
            obj.realmSet$mOwner(callbackSms.realmGet$mOwner());

            // A managed send target is created only when the source has one. Its tag list is set
            // to an empty RealmList first so the loop below can append to it.
            if (callbackSms.realmGet$mSendTarget() != null) {
                obj.realmSet$mSendTarget(realm.createObject(CallbackSmsSendTarget.class));
                obj.realmGet$mSendTarget().realmSet$mTags(new RealmList<CallbackSmsSendTargetTag>());
                // A failure while copying the target type or tags is printed and ignored, leaving
                // the send target with whatever was copied so far.
                try {
                    obj.realmGet$mSendTarget().realmSet$mTargetType(callbackSms.realmGet$mSendTarget().realmGet$mTargetType());
                    RealmList<CallbackSmsSendTargetTag> tags = callbackSms.realmGet$mSendTarget().realmGet$mTags();
                    if (tags != null && tags.size() > 0) {
                        for (int i = 0; i < tags.size(); i++) {
                            // Appending the source's unmanaged tag objects to the managed list
                            // stores them in the Realm as part of this transaction.
                            obj.realmGet$mSendTarget().realmGet$mTags().add(tags.get(i));
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            // Unlike the send target, the absent message wrapper and its content object are
            // created unconditionally. The source values for using, sendRule, title and contents
            // are copied as they are.
            obj.realmSet$mAbsentMessage(realm.createObject(CallbackSmsMessage.class));
            obj.realmGet$mAbsentMessage().realmSet$mAbsentMessage(realm.createObject(CallbackSmsMessageContent.class));
            obj.realmGet$mAbsentMessage().realmSet$mUsing(callbackSms.realmGet$mAbsentMessage().realmGet$mUsing());
            obj.realmGet$mAbsentMessage().realmSet$mSendRule(callbackSms.realmGet$mAbsentMessage().realmGet$mSendRule());
            obj.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmSet$mTitle(callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mTitle());
            obj.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmSet$mContents(callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mContents());

            try {
                // The absent attachment list is always replaced with an empty managed list, so
                // after this block it is non-null even when the source has no attachments.
                obj.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmSet$mAttachments(new RealmList<StoryAttachment>());

                // This check and its loop only log each attachment's url and local path, and log
                // drops these at DEBUG priority.
                if (callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments() != null && callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments().size() > 0) {
                    log(Log.DEBUG,"callbackSms.mAbsentMessage.mAbsentMessage.mAttachments:" + callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments().size());
                    for(StoryAttachment at : callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments()) {
                        log(Log.DEBUG,"absent:attachment:mUrl:" + at.realmGet$mUrl());
                        log(Log.DEBUG,"absent:attachment:mLocalPath:" + at.realmGet$mLocalPath());

                    }
                }

                // Copies all source attachments into the managed list; a source list that is null
                // or empty leaves the managed list empty.
                if (callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage() != null && callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments() != null && callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments().size() > 0) {
                    obj.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments().addAll(callbackSms.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments());
                }
            } catch (Exception eeee) {
                log(Log.DEBUG,"mAbsentMessage:attachment:에러:");
                eeee.printStackTrace();
            }
            //callInmessage 부분..

            obj.realmSet$mCallInMessage(realm.createObject(CallbackSmsMessage.class));
            obj.realmGet$mCallInMessage().realmSet$mCallInMessage(realm.createObject(CallbackSmsMessageContent.class));
            obj.realmGet$mCallInMessage().realmSet$mUsing(callbackSms.realmGet$mCallInMessage().realmGet$mUsing());
            obj.realmGet$mCallInMessage().realmSet$mSendRule(callbackSms.realmGet$mCallInMessage().realmGet$mSendRule());
            obj.realmGet$mCallInMessage().realmGet$mCallInMessage().realmSet$mTitle(callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mTitle());
            obj.realmGet$mCallInMessage().realmGet$mCallInMessage().realmSet$mContents(callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mContents());


            try {
                if (callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments()!= null && callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments().size() > 0) {
                    log(Log.DEBUG,"callbackSms.mCallInMessage.mCallInMessage.mAttachments:" + callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments().size());

                    for(StoryAttachment at : callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments()) {
                        log(Log.DEBUG,"callIn:attachment:mUrl:" + at.realmGet$mUrl());
                        log(Log.DEBUG,"callIn:attachment:mLocalPath:" + at.realmGet$mLocalPath());
                    }
                }

                // For call-in, the managed attachment list is created only when the source list is
                // non-null. A source without an attachment list therefore leaves the stored field
                // unset, unlike the absent message above.
                if (callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments()!=null) {
                    obj.realmGet$mCallInMessage().realmGet$mCallInMessage().realmSet$mAttachments(new RealmList<StoryAttachment>());
                    if (callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage() != null && callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments() != null && callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments().size() > 0) {
                        obj.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments().addAll(callbackSms.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments());
                    }
                }
            } catch (Exception eeee) {
                log(Log.DEBUG,"mCallInMessage:attachment:에러:");
                eeee.printStackTrace();
            }


            //callIn message 끝.

            //callOutMessage 부분..

            obj.realmSet$mCallOutMessage(realm.createObject(CallbackSmsMessage.class));
            // Call-out follows the call-in pattern, including leaving the attachment list unset
            // when the source list is null.
            obj.realmGet$mCallOutMessage().realmSet$mCallOutMessage(realm.createObject(CallbackSmsMessageContent.class));
            obj.realmGet$mCallOutMessage().realmSet$mUsing(callbackSms.realmGet$mCallOutMessage().realmGet$mUsing());
            obj.realmGet$mCallOutMessage().realmSet$mSendRule(callbackSms.realmGet$mCallOutMessage().realmGet$mSendRule());
            obj.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmSet$mTitle(callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mTitle());
            obj.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmSet$mContents(callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mContents());

            try {
                if (callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments() != null && callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments().size() > 0) {
                    log(Log.DEBUG,"callbackSms.mCallOutMessage.mCallOutMessage.mAttachments:" + callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments().size());
                    for(StoryAttachment at : callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments()) {
                        log(Log.DEBUG,"callOut:attachment:mUrl:" + at.realmGet$mUrl());
                        log(Log.DEBUG,"callOut:attachment:mLocalPath:" + at.realmGet$mLocalPath());
                    }
                }

                if (callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments()!=null) {
                    obj.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmSet$mAttachments(new RealmList<StoryAttachment>());
                    if (callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage() != null && callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments()!= null && callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments().size() > 0) {
                        obj.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments().addAll(callbackSms.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments());
                    }
                }
            } catch (Exception eeee) {
                log(Log.DEBUG,"mCallOutMessage:attachment:에러:");
                eeee.printStackTrace();
            }

            //callOutMessage 끝.

        } catch (Exception ex) {
            // A failure outside the inner try blocks, such as a null message wrapper, ends the
            // copy and returns false. The finally block still commits the transaction, so objects
            // created before the failure stay stored, and then it closes the Realm.
            ex.printStackTrace();
            return false;

        } finally {
            // Persist your data in a transaction
            realm.commitTransaction();
            realm.close();
            log(Log.DEBUG, "createCallbackSms:END");
        }

        // Reached only when no exception escaped the outer try.
        return true;
    }

    /**
     * Deletes every CallbackSms row in one transaction. Unlike the other Realm methods here, it
     * does not check for a signed-in account.
     */
    public void deleteCallbackSms() {
        RealmConfiguration storyRealmConfig = RealmUtils.storyConfig;
        Realm realm = Realm.getInstance(storyRealmConfig);
        realm.beginTransaction();

        RealmResults<CallbackSms> results = realm.where(CallbackSms.class).findAll();

        if (results != null) {
            log(Log.DEBUG, "deleteCallbackSms:" + results.size());
            results.deleteAllFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * mUpdatedAt 오름차순으로 최대 fetchCount 개까지 가져온다.
     */
    public CallbackSms[] fetchItems(int fetchCount) {
        // Returns null when no account is signed in. Returns an empty array when the table is
        // empty or the query throws.
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return null;
        }
        Vector<CallbackSms> callbacks = new Vector<CallbackSms>();

        RealmConfiguration storyRealmConfig = RealmUtils.storyConfig;
        Realm realm = Realm.getInstance(storyRealmConfig);


        try {
            // Rows are read oldest first by mUpdatedAt. Each row is copied out with copyFromRealm
            // so the returned objects stay readable after the Realm is closed below.
            RealmResults<CallbackSms> results = realm.where(CallbackSms.class).findAllSorted("mUpdatedAt", Sort.ASCENDING);

            for (CallbackSms item : results) {
                log(Log.DEBUG, item.toString());
                callbacks.add(realm.copyFromRealm(item));

                // The size check runs after each add, so at least one row is returned whenever any
                // exist. For example, fetchCount 0 or a negative value still yields one item, and
                // fetchCount 100 with three stored rows yields three.
                if (callbacks.size() >= fetchCount) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        // The array is sized to the vector, so with no rows it is empty rather than null.
        CallbackSms[] items = callbacks.toArray(new CallbackSms[callbacks.size()]);
        if(items != null && items.length > 0)
            log(Log.DEBUG, "result:" + items[0].toString());

        return items;
    }

    /**
     * Queues the request and returns at once; the two listeners below run later, when the queue
     * delivers a response or an error. Whenever the response parses into an item, the server's
     * copy replaces the local data. callback may be null.
     */
    public void getCallbackSms(final ResultCallback callback) {
        final String url = Apis.settingsCallbackUri().toString();

        JSONObject data = new JSONObject();

        // 0 = GET
        mRequest = new JsonObjectRequest(Request.Method.GET, url, data, response -> {

                log(Log.DEBUG, "Response:서버에서 받은 CallbackSms 정보 : " + response.toString());

                // parseCallbackSmsResponse returns null when the body lacks the required data
                // fields, and otherwise a list with exactly one item.
                ArrayList<CallbackSms> items = parseCallbackSmsResponse(response);

                if (items != null) {
                    log(Log.DEBUG, "items:" + items.size());
                    if (items.size() > 0) {
                        // Only logs the attachment count of the first item's absent message. The
                        // chain is safe to dereference because parseCallbackSmsResponse always
                        // creates the wrapper and content objects.
                        if (items.get(0).realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments() !=null) {
                            log(Log.DEBUG, "items.get(0).mAbsentMessage.mAbsentMessage.mAttachments:" + items.get(0).realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments().size());
                        }
                    }

                }
                // An item is stored only when parsing succeeded; a null result falls through to
                // the "empty" branch below.
                if (items != null && items.size() > 0) {
                    //일단 현재 갖고 있는 CallbackSms들을 가져온다.
                    CallbackSms[] beforeitems = fetchItems(100);

                    //서버에서 온 최소 정보를 방금 읽었다.
                    CallbackSms item = items.get(0);
                    log(Log.DEBUG, "item:" + item);

                    // With no local rows, the parsed item is written directly. fetchItems returns
                    // null when no account is signed in, which also takes this branch, and
                    // createCallbackSms then returns false on the same account check.
                    if (item != null && (beforeitems == null || beforeitems.length == 0)) {
                        log(Log.DEBUG, "item.mUpdatedAt:" + item.realmGet$mUpdatedAt());
                        createCallbackSms(item);

                    }
                    else if (item != null && beforeitems.length > 0) {
                        log(Log.DEBUG, "item.mUpdatedAt:" + item.realmGet$mUpdatedAt());
                        log(Log.DEBUG, "beforeitems[0].mUpdatedAt:" + beforeitems[0].realmGet$mUpdatedAt());

                        log(Log.DEBUG, "서버에서 받아온 걸로 항상 업데이트 하고 시작한다.");

                        // Order matters here: deleting first frees the callback id, so the
                        // primary-key insert in createCallbackSms does not collide with the
                        // existing row.
                        deleteCallbackSms();
                        createCallbackSms(item);

                    }

                    // "ok" means an item was parsed; the boolean returned by createCallbackSms is
                    // not consulted.
                    if (callback == null) return;
                    try {
                        callback.setResult("ok");
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // "empty" covers both a parse failure and an empty list, and local data is
                    // left untouched.
                    try {
                        if (callback != null) {
                            callback.setResult("empty");
                            callback.call();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

        }, error -> {
                // Any network or HTTP failure reports "nok" and leaves local data as it is. A 404,
                // which here means the server holds no callback settings, only gets an extra log
                // line.
                log(Log.DEBUG, "Error.Response:" + error.toString());
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    log(Log.DEBUG, "서버에 저장된 CallbackSms 정보가 없다.");
                }
                if (callback != null) {
                    callback.setResult("nok");
                    try {
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };
        // Sets a 20000 ms timeout with 0 retries and a backoff multiplier of 1.0. A server that
        // does not answer therefore fails once after about 20 seconds, and the request goes to the
        // error listener.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));

        // Enqueued on the shared request queue; this method returns before any response arrives.
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(mRequest);
        log(Log.DEBUG, "getCallbackSms:END");

    }


    /**
     * 응답의 "data" 객체를 CallbackSms 하나로 파싱한다.
     */
    public ArrayList<CallbackSms> parseCallbackSmsResponse(JSONObject object) {

        // Expects a body of the form {"data": {...}}. A missing data object, or a missing
        // callbackId, owner or updatedAt string, throws JSONException, and the method then returns
        // null. A null argument also returns null.
        if (object == null) {
            log(Log.DEBUG, "parseCallbackSmsResponse:object NULL");
            return null;
        }

        log(Log.DEBUG, "parsing....parseCallbackSmsResponse:");

        JSONObject datas;
        ArrayList<CallbackSms> items = new ArrayList<CallbackSms>();

        try {
            //json object parsing
            final CallbackSms item = new CallbackSms();

            datas = object.getJSONObject("data");
            log(Log.DEBUG, "recvObject:" + datas.toString());
            item.realmSet$mCallbackId(datas.getString("callbackId"));

            item.realmSet$mOwner(datas.getString("owner"));
            String updatedAt = datas.getString("updatedAt");
            try {
                // A timestamp that TimeUtil cannot parse is only printed. mUpdatedAt stays unset,
                // and createCallbackSms later fills in the current time.
                item.realmSet$mUpdatedAt(TimeUtil.parseIsoMillis(updatedAt));
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {

                // The send target is attached before any JSON is read, so a missing sendTarget or
                // targetType still leaves a non-null, partly filled target. Each section has its
                // own try, so one bad section does not drop the others.
                item.realmSet$mSendTarget(new CallbackSmsSendTarget());
                JSONObject jSendTarget = datas.getJSONObject("sendTarget");
                String targetType = jSendTarget.getString("targetType");

                item.realmGet$mSendTarget().realmSet$mTargetType(targetType);
                // getJSONArray throws when tags is absent, and the catch below handles it. An
                // empty array leaves mTags unset.
                JSONArray tags = jSendTarget.getJSONArray("tags");

                if (tags != null && tags.length() > 0) {
                    item.realmGet$mSendTarget().realmSet$mTags(new RealmList<CallbackSmsSendTargetTag>());
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tag = tags.getJSONObject(i);

                        CallbackSmsSendTargetTag newTag = new CallbackSmsSendTargetTag();
                        newTag.realmSet$mTagId(tag.getString("tagId"));
                        newTag.realmSet$mTagName(tag.getString("tagName"));

                        item.realmGet$mSendTarget().realmGet$mTags().add(newTag);
                    }
                }
                log(Log.DEBUG, "item.mSendTarget:" + item.realmGet$mSendTarget().toString());
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                // The wrapper and content objects are created before any JSON read, so
                // createCallbackSms can dereference them even when "absent" is missing or
                // malformed; in that case they keep default values.
                item.realmSet$mAbsentMessage(new CallbackSmsMessage());
                item.realmGet$mAbsentMessage().realmSet$mAbsentMessage(new CallbackSmsMessageContent());

                JSONObject jAbsentMessage = datas.getJSONObject("absent");
                boolean using = jAbsentMessage.getBoolean("using");
                item.realmGet$mAbsentMessage().realmSet$mUsing(using);
                String sendRule = jAbsentMessage.getString("sendRule");
                item.realmGet$mAbsentMessage().realmSet$mSendRule(sendRule);

                JSONObject message = jAbsentMessage.getJSONObject("message");
                // optString yields the text "null" for a JSON null, and that text becomes an empty
                // string; for example, {"contents": null} stores "". A missing key already gives
                // "".
                String contents = message.optString("contents");
                contents = (contents == null || contents.equals("null")) ? "" : contents;

                item.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmSet$mContents(contents);

                try {
                    String title = message.optString("title");
                    title = (title == null || title.equals("null")) ? "" : title;
                    item.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmSet$mTitle(title);
                }catch (Exception e) {

                }

                try {
                    // optJSONArray gives null for a missing or non-array value. mAttachments is
                    // created only for a non-empty array, so in every other case it stays null.
                    JSONArray attachments = message.optJSONArray("attachments");
                    if (attachments != null && attachments.length() > 0) {
                        item.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmSet$mAttachments(new RealmList<StoryAttachment>());

                        for (int j = 0; j < attachments.length(); j++)  {
                            // Each attachment needs "type" and "url". An entry without them throws
                            // and stops the loop, keeping the attachments already added.
                            JSONObject at = attachments.getJSONObject(j);
                            StoryAttachment attach = new StoryAttachment();
                            attach.realmSet$mType(at.getString("type"));
                            attach.realmSet$mUrl(at.getString("url"));

                            item.realmGet$mAbsentMessage().realmGet$mAbsentMessage().realmGet$mAttachments().add(attach);
                            log(Log.DEBUG, "콜백문자 storyattachment : " + attach);
                        }
                    }
                }
                catch (Exception eee) {
                    eee.printStackTrace();
                    log(Log.DEBUG, "콜백문자 CallbackSmsManager e: " + eee);

                }
                    log(Log.DEBUG, "item.mAbsentMessage:" + item.realmGet$mAbsentMessage().toString());
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            //callIn message
            try {
                // Call-in is parsed with the same rules as the absent message: objects are created
                // first, null-text contents and title become empty strings, and attachments are
                // kept only for a non-empty array.
                item.realmSet$mCallInMessage(new CallbackSmsMessage());
                item.realmGet$mCallInMessage().realmSet$mCallInMessage(new CallbackSmsMessageContent());

                JSONObject jCallInMessage = datas.getJSONObject("callIn");
                boolean using = jCallInMessage.getBoolean("using");
                item.realmGet$mCallInMessage().realmSet$mUsing(using);
                String sendRule = jCallInMessage.getString("sendRule");
                item.realmGet$mCallInMessage().realmSet$mSendRule(sendRule);

                JSONObject message = jCallInMessage.getJSONObject("message");
                String contents = message.optString("contents");

                contents = (contents == null || contents.equals("null")) ? "" : contents;
                item.realmGet$mCallInMessage().realmGet$mCallInMessage().realmSet$mContents(contents);

                //title
                try {
                    String title = message.optString("title");

                    title = (title == null || title.equals("null")) ? "" : title;
                    item.realmGet$mCallInMessage().realmGet$mCallInMessage().realmSet$mTitle(title);
                }catch (Exception e) {

                }

                try {
                    JSONArray attachments = message.optJSONArray("attachments");

                    if (attachments != null && attachments.length() > 0) {
                        item.realmGet$mCallInMessage().realmGet$mCallInMessage().realmSet$mAttachments(new RealmList<StoryAttachment>());

                        for (int j = 0; j < attachments.length(); j++)  {
                            JSONObject at = attachments.getJSONObject(j);
                            StoryAttachment attach = new StoryAttachment();
                            attach.realmSet$mType(at.getString("type"));
                            attach.realmSet$mUrl(at.getString("url"));

                            item.realmGet$mCallInMessage().realmGet$mCallInMessage().realmGet$mAttachments().add(attach);
                        }
                    }
                }
                catch (Exception eee) {
                    eee.printStackTrace();
                }
                log(Log.DEBUG, "item.mCallInMessage:" + item.realmGet$mCallInMessage().toString());
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            //callInMessage 끝.




            //callOut message
            try {
                // Call-out repeats the same parsing. A failure here leaves the absent and call-in
                // results intact.
                item.realmSet$mCallOutMessage(new CallbackSmsMessage());
                item.realmGet$mCallOutMessage().realmSet$mCallOutMessage(new CallbackSmsMessageContent());

                JSONObject jCallOutMessage = datas.getJSONObject("callOut");
                boolean using = jCallOutMessage.getBoolean("using");

                item.realmGet$mCallOutMessage().realmSet$mUsing(using);
                String sendRule = jCallOutMessage.getString("sendRule");

                item.realmGet$mCallOutMessage().realmSet$mSendRule(sendRule);

                JSONObject message = jCallOutMessage.getJSONObject("message");
                String contents = message.optString("contents");
                contents = (contents == null || contents.equals("null")) ? "" : contents;

                item.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmSet$mContents(contents);

                try {
                    String title = message.optString("title");
                    title = (title == null || title.equals("null")) ? "" : title;
                    item.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmSet$mTitle(title);
                }catch (Exception e) {

                }
                try {
                    JSONArray attachments = message.optJSONArray("attachments");

                    if (attachments != null && attachments.length() > 0) {
                        item.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmSet$mAttachments(new RealmList<StoryAttachment>());

                        for (int j = 0; j < attachments.length(); j++)  {
                            JSONObject at = attachments.getJSONObject(j);
                            StoryAttachment attach = new StoryAttachment();
                            attach.realmSet$mType(at.getString("type"));
                            attach.realmSet$mUrl(at.getString("url"));

                            item.realmGet$mCallOutMessage().realmGet$mCallOutMessage().realmGet$mAttachments().add(attach);
                        }
                    }
                }
                catch (Exception eee) {
                    eee.printStackTrace();
                }
                log(Log.DEBUG, "item.mCallOutMessage:" + item.realmGet$mCallOutMessage().toString());
            } catch (Exception ee) {
                ee.printStackTrace();
            }


            //callOutMessage 끝.

            items.add(item);
            // Reaching this point means the top-level fields parsed, so the list holds exactly
            // this one item.
            log(Log.DEBUG, "return items:size:" + items.size());
            log(Log.DEBUG, "item:" + item.toString());


            return items;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException from the data object or its top-level fields.
        return null;
    }

    /**
     * doInBackground finishes as soon as the request is queued, not when the response arrives. The
     * outcome reaches only the callback passed below.
     */
    public static class updateCallBackMessageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(final Void... params) {

            log(Log.DEBUG, "updateCallBackMessageTask START:");

            // The callback only logs which result string getCallbackSms passed to setResult. With
            // log's ERROR threshold these DEBUG lines print nothing, so the Realm write is the
            // only effect of the sync.
            CallbackSmsManager.getInstance().getCallbackSms(new ResultCallback() {
                @Override
                public Void call() {
                    if (result == null) {
                        log(Log.DEBUG, "콜백문자 result null");

                    }
                    else if (result.equals("ok")) {
                        log(Log.DEBUG, "콜백문자 result ok");

                    }
                    else if (result.equals("nok")) {
                        log(Log.DEBUG, "콜백문자 result nok");

                    }
                    else if (result.equals("empty")) {
                        log(Log.DEBUG, "콜백문자 result empty");

                    }
                    return null;
                }
            });
            return null;
        }
    }

}
