package io.android.textory.model.story;

import android.text.TextUtils;
import android.util.Log;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.order.StoryOrderItem;
import io.android.textory.model.person.Person;
import io.android.textory.util2.TimeUtil;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.StoryRealmProxyInterface;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Realm model for a story, with static helpers that query it. Each helper opens its own Realm on
 * RealmUtils.storyConfig and closes it before returning. Results passed through copyFromRealm are
 * detached copies that stay usable after that close.
 */
public class Story extends RealmObject implements StoryRealmProxyInterface {

    /**
     * Serializes each story to one JSON object and returns the array as a string. Optional text
     * fields are left out when null or empty; favorite, isHidden and my are always written. api
     * only matters when it equals "POST": that adds "org" and, for type 33, the recipient keys.
     */
    public static String dumpJson(Story[] stories, String api) throws JSONException {
        JSONArray ret = new JSONArray();
        for (Story st : stories) {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(st.realmGet$mClientId())) json.put("clientId", st.realmGet$mClientId());
            if (!TextUtils.isEmpty(st.realmGet$mStoryId())) json.put("storyId", st.realmGet$mStoryId());
            if (!TextUtils.isEmpty(st.realmGet$mPersonId())) json.put("personId", st.realmGet$mPersonId());
            // A negative type is left out of the JSON.
            if (st.realmGet$mType() >= 0) json.put("type", st.realmGet$mType());

            if (!TextUtils.isEmpty(st.realmGet$mContent())) {
                try {

                    // To HTML Escape
                    if(st.realmGet$mContent() != null && st.realmGet$mType() == 0)
                        st.realmSet$mContent(st.realmGet$mContent().replace("&", "&amp;")
                                .replace("\"", "&quot;").replace("'", "&#39;")
                                .replace("<", "&lt;").replace(">", "&gt;"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                json.put("contents", st.realmGet$mContent());
            }

            json.put("favorite", st.realmGet$mFavorite());
            json.put("isHidden", st.realmGet$mHidden());

            if (st.realmGet$mCreateAt() != null)
                json.put("createdAt", TimeUtil.formatIsoMillis(st.realmGet$mCreateAt().getTime()));

            if (st.realmGet$mUpdatedAt() != null)
                json.put("updatedAt", TimeUtil.formatIsoMillis(st.realmGet$mUpdatedAt().getTime()));

            if (st.realmGet$mDeletedAt() != null)
                json.put("deletedAt", TimeUtil.formatIsoMillis(st.realmGet$mDeletedAt().getTime()));

            if (st.realmGet$mReservedAt() != null)
                json.put("reservedAt", TimeUtil.formatIsoMillis(st.realmGet$mReservedAt().getTime()));

            if (!TextUtils.isEmpty(st.realmGet$mNote())) json.put("note", st.realmGet$mNote());

            json.put("my", st.realmGet$mMyStory());

            if (!TextUtils.isEmpty(st.realmGet$mReferenceId()))
                json.put("targetReferenceId", st.realmGet$mReferenceId());
            if (st.realmGet$mTargetTransmittedAt() != null)
                json.put("targetTransmittedAt", TimeUtil.formatIsoMillis(st.realmGet$mTargetTransmittedAt().getTime()));
            if (st.realmGet$mTargetTransmitTriedAt() != null)
                json.put("targetTransmitTriedAt", TimeUtil.formatIsoMillis(st.realmGet$mTargetTransmitTriedAt().getTime()));
            if (st.realmGet$mTargetTransmitFailedAt() != null)
                json.put("targetTransmitFailedAt", TimeUtil.formatIsoMillis(st.realmGet$mTargetTransmitFailedAt().getTime()));

            if (st.realmGet$mAttachments() != null && st.realmGet$mAttachments().size() > 0) {
                JSONArray attachments = new JSONArray();
                for (StoryAttachment att : (RealmList<StoryAttachment>) st.realmGet$mAttachments()) {
                    JSONObject child = new JSONObject();
                    child.put("type", att.getMimetype());
                    child.put("url", att.realmGet$mUrl());
                    attachments.put(child);
                }
                json.put("attachments", attachments);
            }

            // 주문서 정보
            if (st.realmGet$mOrder() != null) {
                JSONObject order = new JSONObject();
                order.put("total", st.realmGet$mOrder().getTotal());
                order.put("shipdate", st.realmGet$mOrder().getShipDate());
                order.put("orderdate", st.realmGet$mOrder().getOrderDate());
                order.put("comment", st.realmGet$mOrder().getComment());
                order.put("invoicenumber", st.realmGet$mOrder().getInvoiceNumber());

                if (st.realmGet$mOrder().getOrderer() != null) {
                    JSONObject orderer = new JSONObject();
                    orderer.put("name", st.realmGet$mOrder().getOrderer().realmGet$name());
                    orderer.put("phoneNumber", st.realmGet$mOrder().getOrderer().realmGet$phoneNumber());
                    orderer.put("address", st.realmGet$mOrder().getOrderer().realmGet$address());
                    order.put("orderer", orderer);
                }

                order.put("currency", st.realmGet$mOrder().getCurrency());
                order.put("paymethod", st.realmGet$mOrder().getPayMethod());

                if (st.realmGet$mOrder().realmGet$items() != null && st.realmGet$mOrder().realmGet$items().size() > 0) {
                    JSONArray items = new JSONArray();

                    for (StoryOrderItem item : (RealmList<StoryOrderItem>) st.realmGet$mOrder().realmGet$items()) {
                        JSONObject child = new JSONObject();
                        child.put("itemName", item.realmGet$mName());
                        child.put("itemCount", item.realmGet$mCount());
                        child.put("subPrice", item.realmGet$mSubPrice());

                        items.put(child);
                    }
                    order.put("items", items);
                }

                json.put("order", order);
                // status is sent only together with an order.
                json.put("status", st.getStatus());
            }

            // 보낸 사람 정보
            if (st.realmGet$sender() != null) {
                JSONObject sender = new JSONObject();
                sender.put("name", st.realmGet$sender().realmGet$name());
                sender.put("phoneNumber", st.realmGet$sender().realmGet$phoneNumber());
                sender.put("address", st.realmGet$sender().realmGet$address());
                json.put("sender", sender);
            }

            // 받는 사람 (수신자) 정보
            if (st.realmGet$mRecipients() != null) {
                JSONObject receiver = new JSONObject();
                receiver.put("name", st.realmGet$mRecipients().realmGet$name());
                receiver.put("phoneNumber", st.realmGet$mRecipients().realmGet$phoneNumber());
                receiver.put("address", st.realmGet$mRecipients().realmGet$address());
                json.put("receiver", receiver);

                // "org" depends only on whether a recipient is set: "app.msg" with one,
                // "phone.msg" without.
                if (api != null && api.equals("POST"))
                    json.put("org", "app.msg");
            } else {
                if (api != null && api.equals("POST"))
                    json.put("org", "phone.msg");
            }
            // A title is dropped when the content is empty, even if the title itself is set.
            if (st.realmGet$mTitle() != null && !st.realmGet$mTitle().equals("") && !TextUtils.isEmpty(st.realmGet$mContent()))
                json.put("title", st.realmGet$mTitle());

            // Any fail reason containing "optin false" marks the entry with optoutFailed.
            if (st.realmGet$mTargetTransmitFailReason() != null &&
                    st.realmGet$mTargetTransmitFailReason().contains("optin false")) {
                log(Log.DEBUG, "UploadCheck story.mTargetTransmitFailReason:" + st.realmGet$mTargetTransmitFailReason());

                json.put("optoutFailed", true);
            }
            try {
                // 카카오 메세지를 POST 할 때는 상대의 키를 함께 보낸다
                if (st.realmGet$mType() == 33) {
                    if (api != null && api.equals("POST")) {
                        if (!TextUtils.isEmpty(st.realmGet$mPersonId())) {
                            final Person person = Person.fetchByPersonId(st.getPersonId());

                            // Both keys are added only when the person is found and both keys are
                            // non-null. Any failure here is caught, so the story is still added
                            // without keys.
                            if (person != null && person.getKakaoKey() != null && person.getKakaoKey().realmGet$mSenderKey() != null
                                    && person.getKakaoKey().realmGet$mUserKey() != null) {

                                json.put("userKey", person.getKakaoKey().realmGet$mUserKey());
                                json.put("senderKey", person.getKakaoKey().realmGet$mSenderKey());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ret.put(json);
        }
        return (ret.toString());
    }

    /**
     * Returns a detached copy, or null for a null id. Any exception or error in the lookup also
     * yields null.
     */
    public static Story fetchByClientId(String clientId) {
        if (clientId == null) return null;
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        Story tmp;
        try {
            tmp = realm.copyFromRealm(realm.where(Story.class).equalTo("mClientId", clientId).findFirst());
        } catch (Exception e) {
            return(null);
        } catch (Throwable e) {
            return(null);
        } finally {
            realm.close();
        }
        return(tmp);
    }

    public static Story fetchByStoryId(String storyId) {
        // An empty id is rejected as well as null.
        if (storyId == null || storyId.equals("")) return null;

        Story tmp = null;
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            tmp = realm.where(Story.class).equalTo("mStoryId", storyId).findFirst();
        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            realm.close();
        }
        return tmp;
    }

    /**
     * Stories of type 1 or 11 that are not deleted or reserved, have no transmit attempt, success
     * or failure recorded, and were updated within the last 6 hours (21600000 ms = 6 × 3600 ×
     * 1000). Oldest update comes first.
     */
    public static Story[] fetchForTransmit(int limit) {
        Vector<Story> ret = new Vector<Story>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            for (Story tmp : realm.where(Story.class).beginGroup()
                    .equalTo("mType", 1)
                    .or().equalTo("mType", 11)
                    .endGroup()
                    .isNotNull("mClientId")
                    .isNull("mDeletedAt")
                    .isNull("mReservedAt")
                    .isNull("mTargetTransmitTriedAt")
                    .isNull("mTargetTransmittedAt")
                    .isNull("mTargetTransmitFailedAt")
                    .greaterThan("mUpdatedAt", new Date(System.currentTimeMillis() - 21600000L)) // 최근 6시간 안에 수정된 것만
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING)) {
                Story newTmp = realm.copyFromRealm(tmp);
                log(Log.DEBUG, "지금 바로 보내야할 메세지 :fetchForTransmit:" + newTmp.toStringDebug());

                // One matching PNG attachment is enough to leave out the whole story.
                boolean check = false;
                try {

                    // 로컬 파일 없이 PNG가 업로드되어 있는 스토리는 건너뛴다
                    for(StoryAttachment sa : (RealmList<StoryAttachment>) newTmp.realmGet$mAttachments()) {
                        if(sa.realmGet$mLocalPath() == null && sa != null && sa.realmGet$mUrl() != null && sa.realmGet$mUrl().endsWith(".png")) {
                            log(Log.ERROR, "PNG 파일이 업로드 되어있음. 이 스토리는 무시해야한다. 삭제할 경우 서버에서 다시 내려줄 수 있으므로 무시만 하고 넘어간다.");
                            check = true;
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(!check) ret.add(newTmp);

                // The count is checked after each story is examined. With a limit of zero or less,
                // the loop stops after the first story whether or not it was added.
                if (ret.size() >= limit) break;
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();
        return (ret.toArray(new Story[ret.size()]));
    }


    /**
     * Newest story of type 3, 4, 5, 34, 35 or 36 for this person by creation time, as a detached
     * copy. Returns null when there is none or on any exception.
     */
    public static Story fetchLastCall(String personId) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<Story> res = realm
                    .where(Story.class)
                    .isNotNull("mClientId")
                    .equalTo("mPersonId", personId)
                    .beginGroup()
                    .equalTo("mType", 4)
                    .or()
                    .equalTo("mType", 3)
                    .or()
                    .equalTo("mType", 5)
                    .or()
                    .equalTo("mType", 35)
                    .or()
                    .equalTo("mType", 36)
                    .or()
                    .equalTo("mType", 34)
                    .endGroup()
                    .findAllSorted("mCreateAt", Sort.DESCENDING);
            if (res.size() <= 0) return null;

            return realm.copyFromRealm(res.get(0));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Newest story of type 0, 1 or 11 for this person by creation time. Returns null for an empty
     * id, when nothing matches, or on exception.
     */
    public static Story fetchLastMessage(String personId) {

        if (TextUtils.isEmpty(personId)) return null;

        Story ret = null;
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<Story> res = realm
                    .where(Story.class)
                    .isNotNull("mClientId")
                    .equalTo("mPersonId", personId)
                    .beginGroup()
                    .equalTo("mType", 1)
                    .or()
                    .equalTo("mType", 0)
                    .or()
                    .equalTo("mType", 11)
                    .endGroup()
                    .findAllSorted("mCreateAt", Sort.DESCENDING);
            if (res.size() <= 0)
                return null;
            ret = realm.copyFromRealm(res.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return ret;
    }

    /**
     * Returns, in epoch millis, the earliest reservation strictly inside (timestamp, timestamp +
     * duration), or 0 when there is none. Example: timestamp 1000 and duration 500 accept
     * 1001..1499. Both ends are excluded.
     */
    public static long fetchMostRecentReserved(long timestamp, long duration) {
        long ret = 0;
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try {
            for (Story story : realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonId")
                    .isNull("mDeletedAt")
                    .isNotNull("mReservedAt")
                    .greaterThan("mReservedAt", new Date(timestamp))
                    .lessThan("mReservedAt", new Date(timestamp + duration))
                    .findAllSorted("mReservedAt", Sort.ASCENDING)) {

                // 이미 전송을 시도한 예약은 건너뛴다
                if (story.realmGet$mTargetTransmitFailedAt() != null
                        || story.realmGet$mTargetTransmittedAt() != null
                        || story.realmGet$mTargetTransmitTriedAt() != null)
                    continue;

                ret = story.realmGet$mReservedAt().getTime();
                Log.e("STORYMODEL", "UploadCheck 로컬DB에 저장되어 있는 예약 메세지가 있음");
                break;
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();
        return (ret);
    }

    /**
     * All stories whose mPersonKey equals key, oldest update first, with no limit.
     */
    public static Story[] fetchToAssignPersonId(String key) {
        Vector<Story> ret = new Vector<Story>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            for (Story tmp : realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonKey")
                    .equalTo("mPersonKey", key)
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING)) {
                ret.add(realm.copyFromRealm(tmp));
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();
        return (ret.toArray(new Story[ret.size()]));
    }

    /**
     * Returns null rather than an empty array when the subscription check fails, so callers must
     * handle both. Candidates have been uploaded but not cloud-synced and are taken oldest update
     * first.
     */
    public static Story[] fetchToUpdate(int limit) {
        log(Log.DEBUG, "UploadCheck 서버로 PUT할 메세지가 있는지 realm을 뒤져본다.");

        TextoryAccountManager tmAccount = TextoryAccountManager.getInstance();
        if (!tmAccount.validSubscription(false, true)) return (null);

        // Stories whose last sync attempt is newer than this, i.e. within the last 60000 ms = 1
        // minute, are skipped until the next pass.
        final long expire = System.currentTimeMillis() - 60000L;
        Vector<Story> ret = new Vector<Story>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            for (Story tmp: realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonId")
                    .isNotNull("mUpdatedAt")
                    .isNull("mCloudSyncAt")
                    .equalTo("mUploaded", true)
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING)) {
                if (tmp.realmGet$mCloudSyncTriedAt() != null && tmp.realmGet$mCloudSyncTriedAt().getTime() > expire) {
                    // 1분 안에 업로드를 시도한 것은 스킵.
                    continue;
                }

                // Stories that are not the user's own are sent only while their person exists and
                // is not deleted. This is one Person lookup per candidate.
                if (!tmp.isMyStory()) {
                    final Person person = Person.fetchByPersonId(tmp.getPersonId());

                    // 연락처가 없거나 삭제된 경우
                    if (person == null || person.getDeletedAt() != null)
                        continue;
                }

                Story newTmp = realm.copyFromRealm(tmp);

                if (newTmp == null) {
                    //다음 스토리를 뽑아내야한다.
                    log(Log.DEBUG, "UploadCheck story is NULL;continue;");
                    continue;
                }

                //PUT 해 올려야 할 스토리의 컨텐츠와 첨부파일이 둘다 없다. 올리면 안됨.
                if (newTmp.getContent() == null || newTmp.getContent().equals("")) {
                    if (!newTmp.hasAttachment()) {
                        log(Log.DEBUG, "UploadCheck 올려야 할 스토리의 컨텐츠와 첨부파일이 둘다 없다. 올리면 안됨. ");
                        log(Log.DEBUG, "UploadCheck 2 : " + newTmp.toStringDebug(true));
                        continue;
                    }
                }

                // The limit is checked after adding, so at most limit stories are returned when
                // limit is 1 or more.
                ret.add(realm.copyFromRealm(tmp));
                if (ret.size() >= limit)
                    break;
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();

        return (ret.toArray(new Story[ret.size()]));
    }

    /**
     * Returns null when the subscription check fails. This differs from fetchToUpdate: there is no
     * mCloudSyncAt filter, so stories that were already synced still qualify when an attachment
     * has a local path but no URL.
     */
    public static Story[] fetchToUpdateAttachment(int limit) {
        TextoryAccountManager tmAccount = TextoryAccountManager.getInstance();
        if (!tmAccount.validSubscription(false, true))
            return (null);

        final long expire = System.currentTimeMillis() - 60000L;
        Vector<Story> ret = new Vector<Story>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            log(Log.DEBUG, "UploadCheck 이미 올라가있는 스토리인데 첨부 파일이 누락되어 파일 업로드가 필요한 경우가 있는지 체크한다.");

            RealmResults<Story> stories = realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonId")
                    .isNotNull("mUpdatedAt")
                    .equalTo("mUploaded", true)
                    .isNull("mAttachments.mUrl")
                    .isNotNull("mAttachments.mLocalPath")
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING);

            // findAllSorted returns results rather than null here, so this check only guards the
            // log line.
            if(stories != null) log(Log.DEBUG,"rows:" + stories.size());

            for (Story tmp: stories) {
                // 1분 안에 업로드를 시도한 것은 스킵.
                if (tmp.realmGet$mCloudSyncTriedAt() != null && tmp.realmGet$mCloudSyncTriedAt().getTime() > expire) {
                    log(Log.DEBUG,"UploadCheck 이미 PUT 요청한 데이타 : " + tmp.realmGet$mCloudSyncTriedAt() + "(" + tmp.realmGet$mCloudSyncTriedAt().getTime() + ")" + " > " + new Date(expire) + "(" + new Date(expire).getTime() + ")");
                    log(Log.DEBUG,"UploadCheck continue 처리");
                    continue;
                }

                // The same person rule as fetchToUpdate applies: skip others' stories whose person
                // is missing or deleted.
                if (!tmp.isMyStory()) {
                    final Person person = Person.fetchByPersonId(tmp.getPersonId());

                    // 연락처가 없거나 삭제된 경우
                    if (person == null || person.getDeletedAt() != null)
                        continue;
                }

                ret.add(realm.copyFromRealm(tmp));
                if (ret.size() >= limit)
                    break;
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();

        return (ret.toArray(new Story[ret.size()]));
    }

}
