/*
 * Wraps one SharedPreferences file named "preferences" with a per-key in-memory cache and a single
 * background writer, and also holds fixed build flags and keyword tables for classifying text
 * messages. Typed getters answer from valueCache when it holds a value of the right type,
 * otherwise they read the file and cache the result. Setters update valueCache at once and queue a
 * PendingWrite only when the value changed. The PreferenceWriter thread, started by the first
 * queued write, drains writeQueue in order, so readers see a new value before it reaches disk.
 * saveObject, saveJson and getSavedJson2 bypass both the cache and the queue.
 */
package io.android.textory.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import io.android.textory.Application;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceHelper {
    static String logTag = "PreferenceUtils";
    /**
     * Holds the last value per key, whatever its type. A getter re-reads from disk when the cached
     * value is null (for getStringPref: absent) or of another type.
     */
    private static HashMap<String, Object> valueCache = new HashMap<>();
    /**
     * Unbounded FIFO shared by the setters and the writer thread; writes for one key reach the
     * file in the order they were set, so the last one wins.
     */
    private static LinkedBlockingQueue<PendingWrite> writeQueue = new LinkedBlockingQueue<>();
    /**
     * Stays null until enqueueWrite creates and starts it on the first write.
     */
    private static PreferenceWriter writerThread = null;

    public static boolean hasNewNotification() {
        return getBooleanPref("new_noti_exist", false);
    }

    public static boolean isCallRestricted() {
        return false;
    }


    public static boolean isFlagK() {
        return true;
    }

    public static boolean isLumoraBuild() {
        if (getAppName().equals("LUMORA")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFlagE() {
        return true;
    }

    // Writes queued preference changes in the background, forever.
    private static class PreferenceWriter extends Thread{
        /**
         * Runs for the life of the process: take blocks until a write is queued, and catching both
         * Exception and Error keeps one failed write from ending the thread and leaving later
         * writes stuck in the queue.
         */
        public void run(){
            super.run();
            while(true) {
                try {
                    PendingWrite write = writeQueue.take();
                    // Each write opens its own editor with the mode it carries; every setter here
                    // passes MODE_PRIVATE.
                    SharedPreferences.Editor editor = Application.getInstance().getSharedPreferences("preferences", write.mode).edit();
                    switch (write.type){
                        case INTEGER: editor.putInt(write.key, (int) write.value); break;
                        case LONG: editor.putLong(write.key, (long) write.value); break;
                        case BOOLEAN: editor.putBoolean(write.key, (boolean) write.value); break;
                        // putString with null removes the key from the file, which is how
                        // setStringPref(key, null) deletes a stored value.
                        case STRING: editor.putString(write.key, write.value==null?null:(String) write.value); break;
                    }
                    // apply writes to disk asynchronously, so this loop does not wait for
                    // persistence.
                    editor.apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
            }
        }
    }

    /**
     * One queued change; ValueType picks the editor put method, so value must be boxed as that
     * type, or the writer's cast throws and that write is dropped.
     */
    private static class PendingWrite {
        private ValueType type;
        private String key;
        private Object value;
        private int mode;

        public PendingWrite(String key, Object value, int mode, ValueType type) {
            this.type = type;
            this.key = key;
            this.value = value;
            this.mode = mode;
        }

        private enum ValueType {
            INTEGER,
            LONG,
            BOOLEAN,
            STRING
        }
    }

    /**
     * On a cache miss the file is read; a key stored as another type makes getInt throw
     * ClassCastException, and the stored string is parsed and written back as an int, so a stored
     * "5" returns 5 and queues int 5. An unparsable string, or a type getString also rejects,
     * resets the key to defValue.
     */
    public static int getIntPref(String key, int defValue) {
        Object value = valueCache.get(key);
        if(value==null || !(value instanceof Integer)) {
            SharedPreferences pref = Application.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
            try {
                // For an absent key getInt returns defValue and that default is cached, so later
                // calls return it even if they pass another default, until the key is set.
                value = pref.getInt(key, defValue);
            } catch (ClassCastException ex) {
                ex.printStackTrace();
                try {
                    value = Integer.valueOf(pref.getString(key, String.valueOf(defValue)));
                    // Goes through setIntPref so the cache and the file both end up holding the
                    // converted int.
                    setIntPref(key, (int)value);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    setIntPref(key, defValue);
                    value = defValue;
                }
            }
            valueCache.put(key, value);
        }
        try {
            return (int) value;
        } catch (Exception ex) {
            return defValue;
        }
    }

    /**
     * Same read, parse and write-back steps as getIntPref, using long parsing.
     */
    public static long getLongPref(String key, long defValue) {
        Object value = valueCache.get(key);
        if(value==null || !(value instanceof Long)) {
            SharedPreferences pref = Application.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
            try {
                value = pref.getLong(key, defValue);
            } catch (ClassCastException ex) {
                ex.printStackTrace();
                try {
                    value = Long.valueOf(pref.getString(key, String.valueOf(defValue)));
                    setLongPref(key, (long) value);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    setLongPref(key, defValue);
                    value = defValue;
                }
            }
            valueCache.put(key, value);
        }
        try {
            return (long) value;
        } catch (Exception ex) {
            return defValue;
        }
    }

    /**
     * Returns the later of since and the stored scan start, in epoch milliseconds, with a stored 0
     * meaning unset; a stored 5000 with since at 1000 gives 5000, with since at 9000 gives 9000.
     */
    public static long getScanSinceTime(Date since){
        long time = getScanSinceTimeMillis();
        if (time == 0) return since.getTime();
        PreferenceHelper.logMessage(Log.DEBUG, "getScanSinceTime:since:"+since+"/new Date(time):"+(new Date(time)));
        return since.after(new Date(time)) ? since.getTime() : time;
    }

    /**
     * A null read from disk is never cached, so a missing key is read from disk on every call.
     */
    public static String getStringPref(String key, String defValue) {
        Object value = valueCache.get(key);
        // containsKey separates a null put by setStringPref(key, null), which is answered from the
        // cache as defValue with no file read, from a key never seen, which is read.
        if(value==null ? !valueCache.containsKey(key) : !(value instanceof String)) {
            SharedPreferences pref = Application.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
            // For an absent key a non-null defValue comes back here and is cached like a stored
            // value.
            value = pref.getString(key, defValue);
            if(value!=null) valueCache.put(key, value);
        }
        try {
            return value==null ? defValue : (String) value;
        } catch (Exception ex) {
            return defValue;
        }
    }

    /**
     * Reads the raw string without the cache, wraps it in brackets and removes every backslash,
     * including any inside string values, then returns the first array element; stored {"a":"x"}
     * becomes [{"a":"x"}] and yields that object. An unset key gives "[]" and so null, as do a
     * parse error or a first element that is not an object.
     */
    public static JSONObject getSavedJson2(String key) {
        if(key==null) return null;
        if(key.equals("")) return null;
        JSONObject json = null;
        SharedPreferences pref = Application.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String jsonString = pref.getString(key, "");
        if(jsonString!=null) {
            try {
                JSONArray jsons = new JSONArray(("["+jsonString+"]").replaceAll("\\\\",""));
                if(jsons.length() > 0)
                    json = jsons.getJSONObject(0);
            } catch (JSONException e) {
                PreferenceHelper.logMessage(Log.DEBUG, "getSavedJson() parse error(preferenceKey:"+key+")");
            }
        }
        return json;
    }

    public static int getDbVersion() {
        return 31;
    }

    public static int getSchemaVersion() {
        return 2;
    }

    public static int getFlagVersion(){
        return 12;
    }


    /**
     * With getLogLevel fixed at Log.ERROR, the DEBUG calls in this class print nothing.
     */
    static void logMessage(int level, String message) {
        if (level >= Log.VERBOSE) {
            if (level >= getLogLevel()) {
                Log.println(level, logTag, message);
            }
        }
    }

    /**
     * The second null check under the class lock means concurrent first writers start only one
     * writer thread; the write is queued afterwards and picked up by that thread's take.
     */
    private static void enqueueWrite(PendingWrite write){
        if(writerThread==null){
            synchronized (PreferenceHelper.class){
                if(writerThread==null) {
                    writerThread = new PreferenceWriter();
                    writerThread.start();
                }
            }
        }
        writeQueue.add(write);
    }

    /**
     * The cache is updated first so getters see the value at once; a write is queued only when the
     * old cached value is absent or differs, so setIntPref("k", 3) twice queues one write.
     */
    public static void setIntPref(String key, int value) {
        Object old = valueCache.put(key, value);
        if(old==null || !old.equals(value))
            enqueueWrite(new PendingWrite(key, value, Context.MODE_PRIVATE, PendingWrite.ValueType.INTEGER));
    }
    public static void setLongPref(String key, long value) {
        Object old = valueCache.put(key, value);
        if(old==null || !old.equals(value))
            enqueueWrite(new PendingWrite(key, value, Context.MODE_PRIVATE, PendingWrite.ValueType.LONG));
    }
    /**
     * A null value always queues a write, which the writer turns into removing the key, and the
     * null left in the cache makes getStringPref return defValue.
     */
    public static void setStringPref(String key, String value) {
        Object old = valueCache.put(key, value);
        if(old==null || value==null || !old.equals(value))
            enqueueWrite(new PendingWrite(key, value, Context.MODE_PRIVATE, PendingWrite.ValueType.STRING));
    }
    public static void setBooleanPref(String key, boolean value) {
        Object old = valueCache.put(key, value);
        if(old==null || !old.equals(value))
            enqueueWrite(new PendingWrite(key, value, Context.MODE_PRIVATE, PendingWrite.ValueType.BOOLEAN));
    }

    // Gson으로 간편하게 restore/save 가능.
    public static void saveObject(String key, Object object) {
        // Serializes with Gson and writes straight to the file, skipping valueCache and
        // writeQueue, so a string already cached by getStringPref for this key is not updated.
        SharedPreferences pref = Application.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String store = gson.toJson(object);
        editor.putString(key, store);
        editor.apply();
    }

    public static void saveJson(String key, JSONObject jsonObject) {
        // Like saveObject, writes directly and leaves valueCache untouched.
        SharedPreferences pref = Application.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        pref.edit().putString(key, jsonObject.toString()).apply();
    }

    /**
     * Same steps as getIntPref; Boolean.valueOf never throws and gives true only for "true" in any
     * case, so a stored "yes" becomes false and is written back as false.
     */
    public static boolean getBooleanPref(String key, boolean defValue) {
        Object value = valueCache.get(key);
        if(value==null || !(value instanceof Boolean)) {
            SharedPreferences pref = Application.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE);
            try {
                value = pref.getBoolean(key, defValue);
            } catch (ClassCastException ex) {
                ex.printStackTrace();
                try {
                    value = Boolean.valueOf(pref.getString(key, String.valueOf(defValue)));
                    setBooleanPref(key, (boolean) value);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    setBooleanPref(key, defValue);
                    value = defValue;
                }
            }
            valueCache.put(key, value);
        }
        try {
            return (boolean) value;
        } catch (Exception ex) {
            return defValue;
        }
    }

    public static int getYear() {
        return 2018;
    }

    public static String getAppName(){
        return "LUMORA";
    }
    public static boolean isVelmiraBuild(){
        if(getAppName().equals("VELMIRA")) return true;
        return false;
    }

    public static boolean isCallFeatureEnabled(){
        return true;
    }
    public static boolean hasMessageLimit(){
        return false;
    }
    public static boolean isFlagN(){
        return true;
    }
    public static boolean isFlagO(){
        return true;
    }
    public static boolean isCallServiceEnabled(){
        return true;
    }
    public static boolean isFlagQ(){
        return true;
    }
    public static boolean isInternalBuild(){
        return false;
    }
    public static boolean isWebsitePayment(){
        return false;
    }
    public static boolean isFlagT(){
        return true;
    }

    public static boolean isAlternateBuild(){
        return false;
    }
    public static boolean isFcmEnabled(){
        return true;
    }
    public static boolean isPartnerBuild(){return false;}
    public static boolean isFlagX(){return true;}
    public static boolean isPermissionCheckEnabled(){return true;}
    public static boolean isGooglePlayBuild(){return true;}

    // Brand checks: each compares getAppName() the way the callers' inline checks do.
    public static boolean isAllindaBuild(){
        return getAppName().equals("ALLINDA");
    }
    public static boolean isTextoryBuild(){
        return getAppName().equals("TEXTORY");
    }
    public static boolean isNonTextoryBuild(){
        return !isTextoryBuild();
    }
    public static boolean isAlternateBrandBuild(){
        return isAllindaBuild();
    }
    public static boolean isMainBrandBuild(){
        return isTextoryBuild();
    }
    public static boolean isMainBuild(){
        return isTextoryBuild();
    }
    public static boolean isStoreBuild(){
        return isGooglePlayBuild();
    }
    public static boolean isDialerAvailable(){
        return true;
    }
    public static boolean isCallPopupEnabled(){
        return true;
    }
    public static boolean isCallRecordSupported(){
        return true;
    }
    public static boolean isCallSyncSupported(){
        return true;
    }
    public static boolean isDefaultSmsCheckEnabled(){
        return true;
    }
    public static boolean isServiceLevelEnabled(){
        return true;
    }
    public static boolean isBiztalkEnabled(){
        return false;
    }
    public static boolean isCallPermissionEnabled(){
        return true;
    }
    public static boolean isCallPermissionDeclared(){
        return true;
    }
    public static boolean isCallRecordEnabled(){
        return true;
    }
    public static boolean hasCallRecordFeature(){
        return isCallRecordSupported();
    }
    public static boolean isCallLogScanEnabled(){
        return true;
    }
    public static boolean isVisibilityNotificationEnabled(){
        return true;
    }
    public static boolean hasRoleMessageLimit(){
        return true;
    }

    public static int getLogLevel(){ return Log.ERROR; }
    public static String getFacebookEventUrl(){
        return "https://www.lumora.example/events/facebook.html";
    }
    public static long getScanSinceTimeMillis(){
        // Cached long; 0 when never set, which getScanSinceTime treats as unset.
        return getLongPref("story_save_term_from_date", 0);
    }
    public static int getEventVersion(){
        AppSetting setting = SettingManager.getInstance().fetchAppSetting();
        // 0 when no app setting is available.
        return setting == null ? 0 : setting.getEventVersion();
    }

    // Mms parsing 관련 문자열 데이터들..
    public static String[] rejectKeywords = new String[]{
            // 거부 관련.
            "수신거부", "수신 거부",
            "수신거주", "수신 거주",
            "수신거절", "수신 거절",
            "수신차단", "수신 차단",
            "연락주지마세요",
            "문자좀 그만 보내라고", "문자 그만 보내세요", "문자 보내지 마세요",
            "스팸신고합니다", "스팸신고", "문자 수신거부 합니다"
    };
    public static String[] optOutKeywords = new String[]{
            "STOP", "UNSUBSCRIBE", "DON'T SEND", "OPTOUT", "OPT OUT"
    };

    /**
     * rejectKeywords match anywhere and case-sensitively; optOutKeywords match only at the start
     * of the upper-cased body, so "stop please" and "Stopped" count as rejections but "please
     * stop" does not.
     */
    public static boolean isRejectMessage(String body){
        if(body == null) return false;
        Application.getInstance().getResources().getConfiguration().locale.getLanguage();
        for(String t : rejectKeywords){
            if(body.contains(t)) return true;
        }
        for(String word : optOutKeywords){
            if(body.toUpperCase().startsWith(word)) return true;
        }
        return false;
    }

    public static String[] numberChangeKeywords = new String[]{
            // 번호변경 관련. contains 체크.
            "SKT>번호변경안내 메시지",
            "번호변경안내 메시지",
    };
    /**
     * Used by position in parseNumberChange: the fallback form must start with element 0 and
     * contain element 1.
     */
    public static String[] numberChangeSuffixes = new String[]{
            "귀하가 통화하신",
            "로 변경되었습니다."
    };

    /**
     * Only runs when the app locale's language is "ko" or "kr", otherwise null; the result is old
     * number then new number, hyphens removed.
     */
    public static ArrayList<String> parseNumberChange(String body){
        if(body == null) return null;
        String language = Application.getInstance().getResources().getConfiguration().locale.getLanguage();
        if (language != null && (language.toLowerCase().equals("kr") || language.toLowerCase().equals("ko"))) {
            String oldNumber = null;
            String newNumber = null;
            for (String t : numberChangeKeywords) {
                // For each keyword found, the body is split on whitespace; a token with the first
                // marker gives the old number and one with the second the new, later tokens
                // overwriting earlier ones, so "010-1111-2222번은" gives "01011112222".
                if (body.startsWith(t) || body.contains(t)) {
                    StringTokenizer st = new StringTokenizer(body);
                    while(st.hasMoreTokens()){
                        String item = st.nextToken();
                        if(item != null){
                            if(item.contains("번은")){
                                oldNumber = item.replace("번은", "")
                                        .replace("-","")
                                        .trim();
                            }else if(item.contains("번으로")){
                                newNumber = item.replace("번으로", "")
                                        .replace("-", "")
                                        .trim();
                            }
                        }
                    }

                    // Returns as soon as one keyword pass finds both numbers; otherwise the
                    // fallback form below is tried.
                    if(oldNumber != null && newNumber != null){
                        ArrayList<String> ret = new ArrayList<>();
                        ret.add(oldNumber);
                        ret.add(newNumber);
                        return ret;
                    }
                }
            }

            // oldNumber and newNumber are not reset here, so a number found by the keyword pass is
            // kept if this pass does not find it.
            if (!body.startsWith(numberChangeSuffixes[0]) || !body.contains(numberChangeSuffixes[1])) {
                return null;
            }

            StringTokenizer st = new StringTokenizer(body);
            while(st.hasMoreTokens()){
                String item = st.nextToken();
                if(item != null){
                    // Because of the else-if, a token holding both markers counts as the old
                    // number; any token containing a marker matches, and the last one wins.
                    if(item.contains("는")){
                        oldNumber = item.replace("는", "")
                                .replace("-","")
                                .trim();
                    }else if(item.contains("로")){
                        newNumber = item.replace("로", "")
                                .replace("-", "")
                                .trim();
                    }
                }
            }

            if(oldNumber == null || newNumber == null){
                return null;
            }
            ArrayList<String> ret = new ArrayList<>();
            ret.add(oldNumber);
            ret.add(newNumber);
            return ret;
        }
        return null;
    }

    public static String[] mmsFailureKeywords = new String[]{

            "MMS 지원하지 않는 휴대폰으로 전송이 실패",
            "MMS 미지원 단말",
            "SMS(단문)만 수신가능한 휴대폰"
    };
    /**
     * Only for a "ko" or "kr" locale; true when the body contains any mmsFailureKeywords entry.
     */
    public static boolean isMmsFailureMessage(String body){
        if(body == null) return false;
        String language = Application.getInstance().getResources().getConfiguration().locale.getLanguage();
        if (language != null && (language.toLowerCase().equals("kr") || language.toLowerCase().equals("ko"))) {
            for(String t : mmsFailureKeywords){
                if(body.contains(t)) return true;
            }
        }
        return false;
    }

}
