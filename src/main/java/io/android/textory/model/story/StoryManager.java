package io.android.textory.model.story;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.android.textory.Application;
import io.android.textory.app.AlarmReceiver;
import io.android.textory.app.activity.story.StorySortOrder;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.FileModel;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonSyncManager;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.BitmapUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TimeUtil;
import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The story sync engine. It keeps the local story store and the server in step:
 * - upload: attachment files go to POST /files first, new stories to POST /v1.2/stories, changed
 *   ones (and ones whose earlier upload left work) to PUT /v1.2/stories;
 * - download: GET /v1.2/stories?updatedAt=... pages everything newer than the last received
 *   story, GET /v1.2/people/{id}/stories pages one person's older stories;
 * - scans of the phone's SMS/MMS into stories run on a background thread.
 * Network work runs as a chain of Volley requests whose results are applied on the main thread;
 * each chain runs once at a time, and a trigger during a run schedules one more run.
 */
public class StoryManager {
    static final String TAG = "STORYMGR";
    static final int UPLOAD_LIMIT = 50;
    static final int DOWNLOAD_LIMIT = 100;
    static final int TIMEOUT_MS = 20 * 1000;

    private static StoryManager instance;

    /** Set when a downloaded story was a reminder (type 10), so its alarm gets set. */
    public static boolean isReminderStory = false;
    /** Client ids (or story ids) of stories being POSTed now; Story.fetchToUpload skips them. */
    public static HashMap<String, Date> tempPostStoryMap = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService scanExecutor = Executors.newSingleThreadExecutor();

    private boolean uploading = false;
    private boolean uploadAgain = false;
    private Set<String> triedInRun = new HashSet<>();
    private boolean downloading = false;
    private boolean downloadAgain = false;
    private boolean retryGetStory = false;
    private volatile boolean pauseScanMms = false;
    private volatile boolean scanning = false;
    /** The newest updatedAt received from GET /stories, the cursor of the next download. */
    private Date receivedLastUpdatedAt = null;
    /** The id of the last story received at receivedLastUpdatedAt: the next page starts after it. */
    private String receivedLastStoryId = "";
    /** Set when the save term changed: the next download starts again from the term's start. */
    private boolean receivedLastUpdatedAtReset = false;
    private final Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            startUpload();
        }
    };

    static void log(int level, String message) {
        if (level >= Log.ERROR) Log.println(level, TAG, message);
    }

    public static synchronized StoryManager getInstance() {
        if (instance == null) instance = new StoryManager();
        return instance;
    }

    /** Forgets all sync state, e.g. on logout. */
    public static synchronized void truncate() {
        tempPostStoryMap.clear();
        isReminderStory = false;
        if (instance != null) {
            instance.mainHandler.removeCallbacksAndMessages(null);
            instance.uploading = false;
            instance.uploadAgain = false;
            instance.downloading = false;
            instance.downloadAgain = false;
            instance.retryGetStory = false;
            instance.receivedLastUpdatedAt = null;
            instance.receivedLastStoryId = "";
            instance.receivedLastUpdatedAtReset = false;
        }
    }

    /** Shows the title (e.g. "SCAN", "DEFAULT") on the story tab's sync notifier. */
    public static void sendNotifier(String title, Object extra) {
        PersonSyncManager.sendNotifier(title);
    }

    // ------------------------------------------------------------------ triggers

    /** A story changed locally: upload it soon (changes within half a second go together). */
    public void onStory() {
        mainHandler.removeCallbacks(uploadRunnable);
        mainHandler.postDelayed(uploadRunnable, 500);
    }

    /** A call story was stored. */
    public void onPostStory() {
        onStory();
    }

    /** A message arrived: read it from the phone's store into a story. */
    public void onMessaging() {
        onMessaging(false);
    }

    /** force: scan even while a scan has just run (push "messagesync"). */
    public void onMessaging(boolean force) {
        if (!hasAccount()) return;
        scanLocalMessage(force);
    }

    /** The network (or the screen) came up: send what waits, and fetch again if a fetch failed. */
    public void onNetwork() {
        if (!hasAccount() || NetworkUtils.isNoNetwork()) return;
        startUploaderThreadIfNotRunning();
        if (retryGetStory) downloadStories(null);
    }

    /**
     * Starts a full sync (download of newer stories, then upload). Returns false when no sync can
     * run now (no account, no valid subscription or no network), so the caller may retry later.
     */
    public boolean onWakeup() {
        if (!hasAccount()) return false;
        if (!TextoryAccountManager.getInstance().validSubscription(false, true)) return false;
        if (NetworkUtils.isNoNetwork()) {
            retryGetStory = true;
            return false;
        }
        downloadStories(null);
        startUploaderThreadIfNotRunning();
        return true;
    }

    /** The server says stories changed (push "storysync"/"ping"). */
    public void onStorySync() {
        onWakeup();
    }

    /**
     * People got their server ids: their stories, stored under the local key so far, take the
     * person id and are uploaded.
     */
    public void onPersonUpdate(ArrayList<Person> persons) {
        if (persons == null) return;
        boolean changed = false;
        for (Person person : persons) {
            if (person == null || person.getPersonId() == null || person.getPrimaryKey() == null) continue;
            Story[] stories = Story.fetchToAssignPersonId(person.getPrimaryKey());
            for (Story story : stories) {
                if (!person.getPersonId().equals(story.getPersonId())) {
                    story.realmSet$mPersonId(person.getPersonId());
                    Story.update(story, false);
                    changed = true;
                }
            }
        }
        if (changed) onStory();
    }

    /** A GET failed for lack of network: it is done again on the next onNetwork. */
    public void needToRetryGetStory() {
        retryGetStory = true;
    }

    public void startUploaderThreadIfNotRunning() {
        mainHandler.post(uploadRunnable);
    }

    /** Stories changed after upload go out by PUT; that is part of the same upload run. */
    public void startUpdaterThreadIfNotRunning() {
        startUploaderThreadIfNotRunning();
    }

    public Date getStaticReceivedLastUpdateaAt() {
        return receivedLastUpdatedAt;
    }

    /** true: the story save term changed, so download again from the term's start. */
    public void setReceivedLastUpdateaAt(boolean reset) {
        receivedLastUpdatedAtReset = reset;
        if (reset) {
            receivedLastUpdatedAt = null;
            receivedLastStoryId = "";
            if (hasAccount()) downloadStories(null);
        }
    }

    /** The period the story tab shows, kept in the "story_sort_order" preference. */
    public StorySortOrder getSortOrder() {
        try {
            return StorySortOrder.valueOf(PreferenceHelper.getStringPref("story_sort_order", StorySortOrder.TOTAL.name()));
        } catch (Exception e) {
            return StorySortOrder.TOTAL;
        }
    }

    /**
     * Removes the stories older than the save term ("story_save_term": 0=3 days, 1=7, 2=30,
     * 3=180, 4=365, 5=730 days; 6 and other values keep everything). Returns how many went.
     */
    public long periodicStoryDelete() {
        long term = saveTermMillis(PreferenceHelper.getIntPref("story_save_term", 6));
        if (term <= 0) return 0;
        return Story.deleteStoryBeforeSince(new Date(System.currentTimeMillis() - term));
    }

    static long saveTermMillis(int index) {
        long day = 24L * 60 * 60 * 1000;
        switch (index) {
            case 0: return 3 * day;
            case 1: return 7 * day;
            case 2: return 30 * day;
            case 3: return 180 * day;
            case 4: return 365 * day;
            case 5: return 730 * day;
            default: return 0;
        }
    }

    private static boolean hasAccount() {
        return TextoryAccountManager.getInstance().fetchAccount() != null;
    }

    // ------------------------------------------------------------------ scans of the phone

    /** Reads SMS/MMS that reached the phone since the last scan into stories (background thread). */
    public void scanLocalMessage() {
        scanLocalMessage(false);
    }

    private void scanLocalMessage(final boolean force) {
        if (scanning && !force) return;
        scanExecutor.execute(new Runnable() {
            @Override
            public void run() {
                scanning = true;
                try {
                    long now = System.currentTimeMillis();
                    long last = PreferenceHelper.getLongPref("story_last_local_scan_at", 0);
                    long day = 24L * 60 * 60 * 1000;
                    // From the last scan (one minute of overlap), at most one day back.
                    long window = last <= 0 ? day : Math.min(day, Math.max(60 * 1000, now - last + 60 * 1000));
                    if (pauseScanMms) {
                        StoryReader.scanSMS(null, now, window, new Counter());
                    } else {
                        StoryReader.scanMessage(null, now, window, new Counter(), new Counter());
                    }
                    PreferenceHelper.setLongPref("story_last_local_scan_at", now);
                } catch (Exception e) {
                    log(Log.ERROR, "scanLocalMessage:" + Log.getStackTraceString(e));
                } finally {
                    scanning = false;
                }
                startUploaderThreadIfNotRunning();
            }
        });
    }

    /** Stops (true) or allows (false) the MMS part of the background scans. */
    public void setPauseScanMms(boolean pause) {
        pauseScanMms = pause;
    }

    /**
     * Reads the person's MMS of the story save term into stories, on the calling thread. The
     * callback's result is the number of stories made (0 when none).
     */
    public void ScanMMS(Person person, final ResultCallback callback) {
        pauseScanMms = false;
        long term = saveTermMillis(PreferenceHelper.getIntPref("story_save_term", 6));
        if (term <= 0) term = 3650L * 24 * 60 * 60 * 1000;
        final int[] found = {0};
        ResultCallback counter = new ResultCallback() {
            @Override
            public Void call() {
                if (result != null) {
                    try {
                        found[0] = Integer.parseInt(result.toString());
                    } catch (NumberFormatException ignored) {
                    }
                }
                return null;
            }
        };
        int n = StoryReader.scanMMS(person, System.currentTimeMillis(), term, counter, null);
        if (callback != null) {
            callback.setResult(Math.max(Math.max(n, found[0]), 0));
            callback.call();
        }
        startUploaderThreadIfNotRunning();
    }

    /** A callback that takes the scan's progress and result and does nothing more. */
    static class Counter extends ResultCallback<Void> {
        @Override
        public Void call() {
            return null;
        }
    }

    // ------------------------------------------------------------------ upload

    private void startUpload() {
        if (!hasAccount()) return;
        if (uploading) {
            uploadAgain = true;
            return;
        }
        if (NetworkUtils.isNoNetwork()) return;
        uploading = true;
        triedInRun = new HashSet<>();
        uploadStep();
    }

    private void finishUpload() {
        uploading = false;
        if (uploadAgain) {
            uploadAgain = false;
            mainHandler.post(uploadRunnable);
        }
    }

    /** One step of the upload run; each step's answer starts the next step. */
    private void uploadStep() {
        try {
            // 1) files of stories not uploaded yet
            Story[] withFiles = Story.fetchToUploadAttachment(10);
            if (uploadFirstFile(withFiles, false)) return;

            // 2) new stories
            Story[] posts = Story.fetchToUpload(UPLOAD_LIMIT, tempPostStoryMap);
            posts = notTried(posts, "POST");
            if (posts.length > 0) {
                Story.markUploadTried(posts, "POST");
                try {
                    sendStories(Request.Method.POST, posts);
                } catch (Exception e) {
                    for (Story story : posts) releasePosting(story);
                    throw e;
                }
                return;
            }

            // 3) stories changed after upload, then uploads that left work
            Story[] puts = notTried(Story.fetchToUpdate(UPLOAD_LIMIT), "PUT");
            if (puts.length == 0) puts = notTried(Story.fetchToUpdateFailed(UPLOAD_LIMIT), "PUT");
            if (puts.length > 0) {
                Story.markUploadTried(puts, "PUT");
                sendStories(Request.Method.PUT, puts);
                return;
            }

            // 4) files added to stories already on the server
            Story[] synced = Story.fetchToUpdateAttachment(10);
            if (uploadFirstFile(synced, true)) return;
        } catch (Exception e) {
            log(Log.ERROR, "uploadStep:" + Log.getStackTraceString(e));
        }
        finishUpload();
    }

    // Stories already sent in this run are left out, so a story the server keeps refusing can't
    // loop the run.
    private Story[] notTried(Story[] stories, String phase) {
        if (stories == null) return new Story[0];
        ArrayList<Story> out = new ArrayList<>();
        for (Story story : stories) {
            if (story == null) continue;
            String key = phase + ":" + story.getClientId();
            if (triedInRun.add(key)) {
                out.add(story);
            } else if ("POST".equals(phase)) {
                releasePosting(story);
            }
        }
        return out.toArray(new Story[out.size()]);
    }

    private void releasePosting(Story story) {
        if (story.getClientId() != null) tempPostStoryMap.remove(story.getClientId());
        if (story.getStoryId() != null) tempPostStoryMap.remove(story.getStoryId());
    }

    private void sendStories(final int method, final Story[] stories) throws Exception {
        final String httpMethod = method == Request.Method.POST ? "POST" : "PUT";
        byte[] body = Story.dumpJson(stories, httpMethod).getBytes("UTF-8");
        String url = Apis.storiesUri().toString();
        log(Log.DEBUG, httpMethod + " " + url + " count:" + stories.length);
        Response.Listener<JsonObject> listener = new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                try {
                    Story[] answered = parseStories(response);
                    if (answered != null) {
                        // The server knows the person by id only: each answer keeps the local person key of the story sent.
                        // Stories the server holds (it gave them an id) count as uploaded, as downloaded ones do.
                        for (Story story : answered) {
                            if (story.getStoryId() != null) story.mUploaded = true;
                            for (Story sent : stories) {
                                if (sent.getClientId() != null && sent.getClientId().equals(story.getClientId())) story.setPersonKey(sent.getPersonKey());
                            }
                        }
                        Story.fetchorupdate(new ArrayList<>(Arrays.asList(answered)), httpMethod);
                    }
                } catch (Exception e) {
                    log(Log.ERROR, httpMethod + " stories:" + Log.getStackTraceString(e));
                }
                if (method == Request.Method.POST) {
                    for (Story story : stories) releasePosting(story);
                }
                uploadStep();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(Log.ERROR, httpMethod + " stories failed:" + error);
                if (method == Request.Method.POST) {
                    for (Story story : stories) releasePosting(story);
                }
                finishUpload();
            }
        };
        GsonRequest<JsonObject> request = new GsonRequest<>(method, url, JsonObject.class,
                Apis.i18nCookieHeaders(), body, listener, errorListener, RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
    }

    /**
     * Uploads the first local file (without URL) of the given stories. Returns false when there
     * was nothing to upload, so the run goes on.
     */
    private boolean uploadFirstFile(Story[] stories, final boolean alreadySynced) {
        if (stories == null) return false;
        for (final Story story : stories) {
            if (story == null || story.realmGet$mAttachments() == null) continue;
            for (final StoryAttachment attachment : story.realmGet$mAttachments()) {
                if (attachment == null || attachment.realmGet$mUrl() != null) continue;
                final String localPath = attachment.realmGet$mLocalPath();
                if (localPath == null || localPath.equals("")) continue;
                if (!triedInRun.add("FILE:" + localPath)) continue;
                byte[] data = readAttachment(attachment);
                if (data == null) {
                    log(Log.ERROR, "attachment not readable:" + localPath);
                    continue;
                }
                String mime = attachment.getMimetype();
                if (mime == null || mime.startsWith("image")) mime = "image/jpeg";
                Type type = new TypeToken<BaseNetworkModel<FileModel>>() {
                }.getType();
                GsonRequest<BaseNetworkModel<FileModel>> request = new GsonRequest<>(Request.Method.POST,
                        Apis.filesUri().toString(), type, Apis.cookieHeaders(mime), data,
                        new Response.Listener<BaseNetworkModel<FileModel>>() {
                            @Override
                            public void onResponse(BaseNetworkModel<FileModel> response) {
                                FileModel file = response != null ? response.getData() : null;
                                if (file != null && file.getFileName() != null) {
                                    Story.attachmentUrlUpdated(localPath, file.getFileName());
                                    if (alreadySynced) Story.boforeUpdateUrl(story);
                                } else {
                                    log(Log.ERROR, "file upload gave no name:" + localPath);
                                }
                                uploadStep();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                log(Log.ERROR, "file upload failed:" + localPath + ":" + error);
                                finishUpload();
                            }
                        });
                request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
                RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
                return true;
            }
        }
        return false;
    }

    private static byte[] readAttachment(StoryAttachment attachment) {
        Context context = Application.getAppContext();
        String localPath = attachment.realmGet$mLocalPath();
        Uri uri = Uri.parse(localPath);
        if (uri.getScheme() == null) uri = Uri.fromFile(new File(localPath));
        String mime = attachment.getMimetype();
        if (mime == null || mime.startsWith("image")) {
            BitmapUtils.DecodeOptions options = new BitmapUtils.DecodeOptions();
            options.tag = localPath;
            byte[] jpeg = BitmapUtils.readUriBytes(context, uri, options);
            if (jpeg != null) return jpeg;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.size() > 0 ? out.toByteArray() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (Exception ignored) { }
        }
    }

    // ------------------------------------------------------------------ download

    /** Pages in every story newer than the last one received; cb gets the count. */
    private void downloadStories(final ResultCallback cb) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloading) {
                    downloadAgain = true;
                    return;
                }
                if (!hasAccount()) return;
                downloading = true;
                retryGetStory = false;
                downloadPage(0, cb);
            }
        });
    }

    private Date downloadCursor() {
        if (receivedLastUpdatedAtReset) {
            long term = saveTermMillis(PreferenceHelper.getIntPref("story_save_term", 6));
            return new Date(term > 0 ? System.currentTimeMillis() - term : 0);
        }
        if (receivedLastUpdatedAt != null) return receivedLastUpdatedAt;
        return Story.getLastUpdatedAt();
    }

    private void downloadPage(final int receivedSoFar, final ResultCallback cb) {
        final Date since = downloadCursor();
        final String sinceId = receivedLastStoryId;
        String url = Apis.storiesUri()
                .appendQueryParameter("sort", "updatedAt")
                .appendQueryParameter("limit", String.valueOf(DOWNLOAD_LIMIT))
                .appendQueryParameter("updatedAt", TimeUtil.formatIsoMillis(since.getTime()))
                .appendQueryParameter("lastId", sinceId)
                .toString();
        log(Log.DEBUG, "GET " + url);
        getStories(url, new StoriesListener() {
            @Override
            public void onStories(final Story[] stories) {
                // Without a valid subscription copyOrUpdate stores nothing and calls back nothing.
                if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
                    endDownload(receivedSoFar, cb);
                    return;
                }
                Story.copyOrUpdate(stories, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        receivedLastUpdatedAtReset = false;
                        Date newest = newestUpdatedAt(stories);
                        // Pages come sorted by updatedAt, then id: the last story is the newest.
                        if (newest != null && (receivedLastUpdatedAt == null || !newest.before(receivedLastUpdatedAt))) {
                            receivedLastUpdatedAt = newest;
                            receivedLastStoryId = stories[stories.length - 1].getStoryId();
                        }
                        afterDownload();
                        int total = receivedSoFar + stories.length;
                        // A full page means more may follow; a page that doesn't move the cursor ends it.
                        if (stories.length >= DOWNLOAD_LIMIT && newest != null && (newest.after(since) || !sinceId.equals(receivedLastStoryId))) {
                            downloadPage(total, cb);
                        } else {
                            endDownload(total, cb);
                        }
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        log(Log.ERROR, "copyOrUpdate failed:" + error);
                        endDownload(receivedSoFar, cb);
                    }
                });
            }

            @Override
            public void onFailed(VolleyError error) {
                retryGetStory = true;
                endDownload(receivedSoFar, cb);
            }
        });
    }

    private void endDownload(int total, ResultCallback cb) {
        downloading = false;
        sendNotifier("DEFAULT", null);
        if (cb != null) {
            cb.setResult(total);
            cb.call();
        }
        if (downloadAgain) {
            downloadAgain = false;
            downloadStories(null);
        }
    }

    // Downloaded reminders need their alarm.
    private void afterDownload() {
        if (isReminderStory) {
            isReminderStory = false;
            AlarmReceiver.updateAlarm();
        }
    }

    /**
     * Pages in the person's stories older than the oldest one stored; cb's result is the number
     * of stories received.
     */
    public void downloadPersonStory(final String personId, final ResultCallback cb) {
        if (personId == null || !hasAccount()) {
            if (cb != null) {
                cb.setResult(0);
                cb.call();
            }
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Date before = Story.getLastUpdatedAt(personId);
                String url = Apis.peopleStoriesUri(personId)
                        .appendQueryParameter("sort", "updatedAt")
                        .appendQueryParameter("limit", String.valueOf(DOWNLOAD_LIMIT))
                        .appendQueryParameter("before", TimeUtil.formatIsoMillis(before.getTime()))
                        .toString();
                log(Log.DEBUG, "GET " + url);
                getStories(url, new StoriesListener() {
                    @Override
                    public void onStories(final Story[] stories) {
                        if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
                            if (cb != null) {
                                cb.setResult(0);
                                cb.call();
                            }
                            return;
                        }
                        Story.copyOrUpdate(stories, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                afterDownload();
                                if (cb != null) {
                                    cb.setResult(stories.length);
                                    cb.call();
                                }
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                log(Log.ERROR, "copyOrUpdate failed:" + error);
                                if (cb != null) {
                                    cb.setResult(0);
                                    cb.call();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        if (cb != null) {
                            cb.setResult(0);
                            cb.call();
                        }
                    }
                });
            }
        });
    }

    interface StoriesListener {
        void onStories(Story[] stories);

        void onFailed(VolleyError error);
    }

    private void getStories(String url, final StoriesListener listener) {
        GsonRequest<JsonObject> request = new GsonRequest<>(Request.Method.GET, url, JsonObject.class,
                Apis.i18nCookieHeaders(), (byte[]) null,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        Story[] stories;
                        try {
                            stories = parseStories(response);
                        } catch (Exception e) {
                            log(Log.ERROR, "stories parse failed:" + Log.getStackTraceString(e));
                            listener.onFailed(new VolleyError(e));
                            return;
                        }
                        listener.onStories(stories != null ? stories : new Story[0]);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log(Log.ERROR, "GET stories failed:" + error);
                        listener.onFailed(error);
                    }
                }, RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1f));
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
    }

    /**
     * The stories of a server answer {code, data, message}: data is the story array itself or an
     * object holding it under "stories". Null when the answer carries none.
     */
    static Story[] parseStories(JsonObject response) {
        if (response == null) return null;
        JsonElement data = response.get("data");
        JsonArray array = null;
        if (data != null && data.isJsonArray()) {
            array = data.getAsJsonArray();
        } else if (data != null && data.isJsonObject() && data.getAsJsonObject().has("stories")) {
            array = data.getAsJsonObject().getAsJsonArray("stories");
        } else if (response.has("stories") && response.get("stories").isJsonArray()) {
            array = response.getAsJsonArray("stories");
        }
        if (array == null) return null;
        return RealmUtils.gson.fromJson(array, Story[].class);
    }

    private static Date newestUpdatedAt(Story[] stories) {
        Date newest = null;
        for (Story story : stories) {
            Date updated = story.getUpdatedAt();
            if (updated != null && (newest == null || updated.after(newest))) newest = updated;
        }
        return newest;
    }

    // ------------------------------------------------------------------ attachment download

    /**
     * Fetches an attachment that has a server URL but no local copy (e.g. an MMS to be sent) into
     * the app's files and records the local path.
     */
    public void downloadStoryAttachment(StoryAttachment attachment) {
        if (attachment == null) return;
        final String url = attachment.realmGet$mUrl();
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return;
        if (!triedDownloads.add(url)) return;
        BytesRequest request = new BytesRequest(url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(final byte[] data) {
                scanExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File dir = new File(Application.getAppContext().getFilesDir(), "attachments");
                            if (!dir.exists()) dir.mkdirs();
                            String name = Uri.parse(url).getLastPathSegment();
                            if (name == null || name.equals("")) name = "attachment";
                            File file = new File(dir, System.currentTimeMillis() + "_" + name);
                            OutputStream out = new FileOutputStream(file);
                            try {
                                out.write(data);
                            } finally {
                                out.close();
                            }
                            Story.attachmentLocalUpdated(url, file.getPath());
                        } catch (Exception e) {
                            log(Log.ERROR, "attachment save failed:" + url + ":" + e);
                        } finally {
                            triedDownloads.remove(url);
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(Log.ERROR, "attachment download failed:" + url + ":" + error);
                triedDownloads.remove(url);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1f));
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
    }

    /** A GET whose answer is the raw body, sent with the session cookie. */
    static class BytesRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> listener;

        BytesRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
        }

        @Override
        public java.util.Map<String, String> getHeaders() {
            return Apis.i18nCookieHeaders();
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(com.android.volley.NetworkResponse response) {
            return Response.success(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            listener.onResponse(response);
        }
    }

    private final Set<String> triedDownloads = java.util.Collections.synchronizedSet(new HashSet<String>());
}
