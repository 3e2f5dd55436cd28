/*
 * Converts between the app's Person records and the JSON used by the person sync endpoints, in
 * both directions, through four preconfigured Gson instances. PERSON_SERIALIZER writes a person by
 * serializing its raw contact with RAW_CONTACT_SERIALIZER and then adding person-level fields on
 * top. PERSON_DESERIALIZER unwraps the response envelope, then parsePersonFromJson reads each
 * person object, delegating the contact body to RAW_CONTACT_DESERIALIZER and stamping the person
 * id onto every contact child via setPersonId. All date text goes through one shared
 * SimpleDateFormat, guarded by locking on that instance.
 */
package io.android.textory.model.person;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import io.android.textory.util2.CommonUtils;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.callbacksms.CallbackSmsSentAt;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactEmail;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactOrganization;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.contact.RawContactPostal;
import io.android.textory.model.contact.RawContactWebsite;
import io.android.textory.model.kakao.KakaoKey;
import io.android.textory.model.story.Story;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds only static Gson instances and helpers; the static blocks run in source order, so
 * RAW_CONTACT_SERIALIZER and RAW_CONTACT_DESERIALIZER exist before the person adapters that call
 * them are used.
 */
public class PersonGson {

    public static final String TAG = "PersonGson";
    /**
     * ISO-style pattern with milliseconds and a literal Z suffix; the Z is quoted text, so
     * correctness depends on the zone set below.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        // Pins the shared format to a zero-offset zone so the literal Z suffix matches the instant
        // written or read.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("utc"));
    }

    /**
     * SimpleDateFormat keeps mutable state, so every format and parse here locks on the shared
     * instance; other code should go through these helpers rather than touching DATE_FORMAT
     * directly.
     */
    public static String formatDate(Date date) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    /**
     * Throws ParseException when the text does not match the pattern; callers in this class catch
     * it and leave the date unset.
     */
    private static Date parseDate(String text) throws ParseException {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.parse(text);
        }
    }

    /**
     * Plain Gson with no exclusions, used for small nested objects such as the opt-in and
     * last-action payloads.
     */
    public static final Gson DEFAULT_GSON = new Gson();

    public static final Gson RAW_CONTACT_SERIALIZER;
    static {
        // Serializer for a raw contact body: skips every field declared on RealmObject, plus any
        // field named mFilterString, mFilterStringChanged or mId in whichever class declares it,
        // so those names never appear in outgoing JSON.
        RAW_CONTACT_SERIALIZER = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {

                        return (fieldAttributes.getDeclaringClass().equals(RealmObject.class) ||
                                fieldAttributes.getName().equals("mFilterString") ||
                                fieldAttributes.getName().equals("mFilterStringChanged") ||
                                fieldAttributes.getName().equals("mId"));
                    }

                })
                .registerTypeAdapter(Date.class, new RealmUtils.DateDeserializer())
                .registerTypeAdapter(Date.class, new RealmUtils.DateSerializer())
                .create();
    }


    public static final Gson PERSON_SERIALIZER;
    static {
        // Serializer whose custom Person adapter builds the upload JSON; Date fields elsewhere
        // fall back to the registered Date adapters.
        PERSON_SERIALIZER = new GsonBuilder()
                .registerTypeAdapter(Person.class, new JsonSerializer<Person>() {
                    @Override
                    public JsonElement serialize(Person person, Type type, JsonSerializationContext context) {

                        // Starts from the raw contact's JSON tree, so the person object is the
                        // contact body with extra members added; a person without a raw contact
                        // would yield JsonNull here and the cast would fail.
                        JsonObject jo = (JsonObject)RAW_CONTACT_SERIALIZER.toJsonTree(person.getRawContact());
                        // These three members and notifyMessage/recordCall below are always
                        // written; createdAt, updatedAt, syncId and the nested blocks appear only
                        // when their source is present.
                        jo.addProperty("personId", person.getPersonId());
                        jo.addProperty("clientId", person.getClientId());
                        jo.addProperty("isFavorite", person.isFavorite());

                        if(person.getCreatedAt() != null) {
                            String strCreatedAt = formatDate(person.getCreatedAt());
                            // Strips any spaces from the formatted text before it is sent.
                            strCreatedAt = strCreatedAt.replaceAll(" ","");
                            jo.addProperty("createdAt", strCreatedAt);
                        }

                        if(person.getUpdatedAt() != null) {
                            String strUpdatedAt = formatDate(person.getUpdatedAt());
                            strUpdatedAt = strUpdatedAt.replaceAll(" ","");
                            jo.addProperty("updatedAt", strUpdatedAt);
                        }

                        if(person.getSyncId() != null) {
                            jo.addProperty("syncId", person.getSyncId());
                        }

                        // OptInfo 정보 전달
                        if(person.getOptInfo() != null) {
                            // Only the sms channel is written, nested as optInfo.sms; a failure
                            // while reading the opt-in object is logged and the whole optInfo
                            // member is omitted.
                            try {
                                JsonObject optInfo = new JsonObject();
                                JsonObject sms = new JsonObject();
                                sms.addProperty("isoptin",person.getOptInfo().isIsoptin());
                                sms.addProperty("updatedAt",person.getOptInfo().getUpdatedAt());
                                sms.addProperty("modifier",person.getOptInfo().getModifier());
                                optInfo.add("sms",sms);
                                jo.add("optInfo",optInfo);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Birthday and anniversaries are rewritten in an explicit shape;
                        // JsonObject.add replaces any member of the same name that came from the
                        // raw contact tree.
                        if(person.getRawContact().getBirthday() != null) {
                            try {
                                RawContactEvent birthday = person.getRawContact().getBirthday();
                                JsonObject jBriday = new JsonObject();
                                jBriday.addProperty("date",birthday.getDate());
                                jBriday.addProperty("year", birthday.getStrYear());
                                jBriday.addProperty("lunar",birthday.isLunar());
                                jo.add("birthday",jBriday);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Each anniversary is built in its own try, so one failing entry is
                        // dropped while the rest are kept; if every entry fails, the anniversaries
                        // member is left out entirely.
                        if(person.getRawContact().getAnniversary() != null && person.getRawContact().getAnniversary().size() > 0) {
                            JsonArray jAnniversaries = new JsonArray();
                            for(RawContactEvent e : person.getRawContact().getAnniversary()) {
                                try {
                                    JsonObject jAnniversary = new JsonObject();
                                    jAnniversary.addProperty("type",e.getType());
                                    jAnniversary.addProperty("name",e.getName());
                                    jAnniversary.addProperty("date",e.getDate());
                                    jAnniversary.addProperty("year",e.getStrYear());
                                    jAnniversary.addProperty("lunar",e.isLunar());
                                    jAnniversaries.add(jAnniversary);
                                }catch (Exception err){
                                    err.printStackTrace();
                                }
                            }

                            if(jAnniversaries.size() > 0)
                                jo.add("anniversaries",jAnniversaries);
                        }

                        jo.addProperty("notifyMessage", person.isNotifyMessage());
                        jo.addProperty("recordCall", person.isRecordCall());

                        // 부재중전화 알림
                        if(person.getCallbackSentAt() != null){
                            // Missing timestamps stay null and addProperty stores them as JSON
                            // null, so the callback object always has all three keys once a
                            // callback record exists.
                            try{
                                JsonObject statistics = new JsonObject();
                                String strAbsentAt = null;
                                if(person.getCallbackSentAt().realmGet$mAbsentAt() != null) {
                                    strAbsentAt = formatDate(person.getCallbackSentAt().realmGet$mAbsentAt());
                                }
                                String strCallInAt = null;
                                if(person.getCallbackSentAt().realmGet$mCallInAt() != null) {
                                    strCallInAt = formatDate(person.getCallbackSentAt().realmGet$mCallInAt());
                                }
                                String strCallOutAt = null;
                                if(person.getCallbackSentAt().realmGet$mCallOutAt() != null) {
                                    strCallOutAt = formatDate(person.getCallbackSentAt().realmGet$mCallOutAt());
                                }

                                strAbsentAt = strAbsentAt == null ? null:strAbsentAt.replaceAll(" ","");
                                strCallInAt = strCallInAt == null? null:strCallInAt.replaceAll(" ","");
                                strCallOutAt = strCallOutAt == null? null:strCallOutAt.replaceAll(" ","");

                                statistics.addProperty("absentAt",strAbsentAt);
                                statistics.addProperty("callInAt",strCallInAt);
                                statistics.addProperty("callOutAt",strCallOutAt);

                                jo.add("callback",statistics);
                            }catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                        return jo;
                    }
                })
                .registerTypeAdapter(Date.class, new RealmUtils.DateDeserializer())
                .registerTypeAdapter(Date.class, new RealmUtils.DateSerializer())
                .create();
    }

    /**
     * Reader for the contact body: unlike the serializer it excludes only RealmObject's own
     * fields, so mId and the filter fields are read if the JSON carries them.
     */
    public static final Gson RAW_CONTACT_DESERIALIZER;
    static {
        RAW_CONTACT_DESERIALIZER = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {

                        return (fieldAttributes.getDeclaringClass().equals(RealmObject.class));
                    }

                })
                .registerTypeAdapter(Date.class, new RealmUtils.DateDeserializer())
                .registerTypeAdapter(Date.class, new RealmUtils.DateSerializer())
                .create();
    }

    public static final Gson PERSON_DESERIALIZER;
    static {
        // Handles only the two envelope types registered below; callers must ask for exactly
        // BaseNetworkModel<Person> or BaseNetworkModel<Person[]> via a matching TypeToken for
        // these adapters to be used.
        PERSON_DESERIALIZER = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {

                        return (fieldAttributes.getDeclaringClass().equals(RealmObject.class));
                    }

                })
                .registerTypeAdapter(new TypeToken<BaseNetworkModel<Person>>() {}.getType(), new JsonDeserializer<BaseNetworkModel<Person>>() {
                    public BaseNetworkModel<Person> deserialize(JsonElement json, Type typeOfT,
                                                                JsonDeserializationContext context) {
                        // Envelope fields code, message and errCode are read first; data is set
                        // only when the response carries a data member, otherwise it stays at the
                        // model's default.
                        JsonObject jObj = json.getAsJsonObject();

                        BaseNetworkModel<Person> networkData = parsePersonNetworkModelFromJson(jObj);

                        if(jObj.has("data")) {

                            Person.log(Log.DEBUG, "PersonSyncManager A deserialize" + jObj.get("data"));
                            JsonElement data = jObj.get("data");
                            // The single-person envelope expects data to be an object; any other
                            // shape throws out of the adapter.
                            JsonObject jData = data.getAsJsonObject();
                            Person person = parsePersonFromJson(jData);
                            networkData.setData(person);
                        }

                        return networkData;
                    }
                })
                .registerTypeAdapter(new TypeToken<BaseNetworkModel<Person[]>>() {}.getType(), new JsonDeserializer<BaseNetworkModel<Person[]>>() {
                    public BaseNetworkModel<Person[]> deserialize(JsonElement json, Type typeOfT,
                                                                JsonDeserializationContext context) {
                        // Accepts two data shapes: a bare array of persons, or an object wrapping
                        // them under people.
                        JsonObject jObj = json.getAsJsonObject();

                        BaseNetworkModel<Person[]> networkData = parsePersonNetworkModelFromJson(jObj);
                        if(jObj.has("data")) {

                            Person.log(Log.DEBUG, "PersonSyncManager A deserialize" + jObj.get("data"));
                            JsonElement element = jObj.get("data");

                            // Bare array path: the result has one slot per element, e.g. three
                            // elements give Person[3]; a malformed element throws and aborts the
                            // whole parse.
                            if(element instanceof JsonArray) {
                                JsonArray data = (JsonArray)element;

                                Person[] persons = new Person[data.size()];

                                for(int i = 0; i < data.size(); i++) {

                                    JsonObject jPerson = data.get(i).getAsJsonObject();
                                    Person person = parsePersonFromJson(jPerson);
                                    persons[i] = person;

                                }
                                networkData.setData(persons);

                            } else {
                                // Object path: if it has no people member, data is never set on
                                // the result.
                                JsonObject jData = element.getAsJsonObject();

                                if(jData.has("people")) {

                                    JsonArray data = jData.getAsJsonArray("people");

                                    Person[] persons = new Person[data.size()];

                                    for(int i = 0; i < data.size(); i++) {

                                        // In the people path each entry is parsed in its own try,
                                        // so a failing entry leaves a null slot at that index
                                        // while the array length still equals the input size.
                                        try {
                                        if(data.get(i) != null) {
                                            JsonObject jPerson = data.get(i).getAsJsonObject();
                                            if(jPerson != null) {
                                                Person person = parsePersonFromJson(jPerson);
                                                persons[i] = person;
                                            }
                                        }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    networkData.setData(persons);

                                }
                            }
                        }
                        return networkData;
                    }
                })
                .registerTypeAdapter(Date.class, new RealmUtils.DateDeserializer())
                .registerTypeAdapter(Date.class, new RealmUtils.DateSerializer())
                .create();

    }

    /**
     * Reads one person object in a fixed order: scalar fields, the raw contact body, id stamping,
     * then creation of the Person and the optional nested blocks. Missing members keep their
     * defaults (null, false, or -1 for errorCount), and most nested sections are wrapped so a bad
     * section is skipped rather than failing the whole person.
     */
    private static Person parsePersonFromJson(JsonObject jData) {
        String personId = null;
        String clientId = null;
        boolean isFavorite = false;
        RawContact rawContact = null;

        String createdAt = null;
        String updatedAt = null;
        String deletedAt = null;
        boolean isDeleted = false;
        String syncId = null;

        JsonObject optInfoObj = null;

        JsonObject callbackObj = null;

        JsonObject kakaoKeyObject = null;

        JsonObject lastActionInfoObj = null;

        if(jData.has("personId")) personId = jData.get("personId").getAsString();
        if(jData.has("clientId")) clientId = jData.get("clientId").getAsString();
        if(jData.has("isFavorite")) isFavorite = jData.get("isFavorite").getAsBoolean();

        if(jData.has("createdAt")) createdAt = jData.get("createdAt").getAsString();
        if(jData.has("updatedAt")) updatedAt = jData.get("updatedAt").getAsString();
        try {
            // deletedAt is guarded because getAsString throws on a non-primitive value such as an
            // object.
            if(jData.has("deletedAt")) deletedAt = jData.get("deletedAt").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(jData.has("optInfo")) optInfoObj = jData.get("optInfo").getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike optInfo, this read is not wrapped, so a lastActionInfo value that is not an
        // object propagates an exception to the caller.
        if(jData.has("lastActionInfo")) lastActionInfoObj = jData.get("lastActionInfo").getAsJsonObject();

        if(jData.has("isDeleted")) isDeleted = jData.get("isDeleted").getAsBoolean();
        if(jData.has("syncId")) syncId = jData.get("syncId").getAsString();

        try {
            // The whole person object is read as a RawContact, so top-level members whose names
            // match RawContact fields fill the contact; on failure the contact stays null and the
            // Person is still created.
            rawContact = RAW_CONTACT_DESERIALIZER.fromJson(jData, RawContact.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ids must be stamped before Person.create so the contact and all its children already
        // carry the person id when they are attached.
        if(rawContact != null) setPersonId(rawContact, personId); // RawContact에 PersonId 를 Set 한다.
        Person person = Person.create(personId, clientId, rawContact);
        person.setPrimaryKey(personId);
        person.setFavorite(isFavorite);

        if(rawContact != null) {
            try {
                String about = rawContact.getAbout();
                if (about != null) {
                    // Converts the about text from HTML to plain text before it is stored.
                    person.getRawContact().setAbout(CommonUtils.htmlToText(about));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both dates share one try, so if createdAt fails to parse, updatedAt is skipped as well
        // and both stay unset.
        try {
            if(createdAt != null)
                person.setCreatedAt(parseDate(createdAt));

            if(updatedAt != null)
                person.setUpdatedAt(parseDate(updatedAt));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only optInfo.sms is read, mapped into Sms with the plain Gson; an optInfo without sms
        // leaves the opt-in unset.
        if(optInfoObj != null) {
            JsonObject smsInfoObj = null;
            if(optInfoObj.has("sms")) {
                smsInfoObj = optInfoObj.get("sms").getAsJsonObject();
            }

            if(smsInfoObj != null) {
                person.setOptInfo(DEFAULT_GSON.fromJson(smsInfoObj, Sms.class));
            }
        }

        if(lastActionInfoObj != null) {
            person.setLastActionInfo(DEFAULT_GSON.fromJson(lastActionInfoObj, Story.class));
        }

        person.isDeleted = isDeleted;
        person.setSyncId(syncId);

        boolean notifyMessage = false;
        boolean notifyCall = false;

        if(jData.has("notifyMessage")) notifyMessage = jData.get("notifyMessage").getAsBoolean();

        person.setNotifyMessage(notifyMessage);

        if(jData.has("recordCall")) notifyCall = jData.get("recordCall").getAsBoolean();

        person.setRecordCall(notifyCall);

        // errorCount 수신
        int errorCount = -1;
        // Errors are recorded only when errorCount is positive: with errorCount 2 and an error
        // array of three objects, the count becomes 2 and all three entries are added; a missing
        // count (-1) or 0 leaves both untouched.
        try {
            if (jData.has("errorCount")) errorCount = jData.get("errorCount").getAsInt();

            if (errorCount > 0) {
                person.realmSet$mErrorCount(errorCount);

                JsonArray errorList = null;

                if (jData.has("error")) {
                    errorList = jData.get("error").getAsJsonArray();
                }

                if (errorList != null && errorList.size() > 0) {
                    // Replaces the error list with a fresh one, so errors from earlier parses are
                    // not carried over.
                    person.realmSet$mErrorList(new RealmList<PersonErrorInfo>());
                    JsonArray jErrorList = errorList.getAsJsonArray();
                    for (int i = 0; i < jErrorList.size(); i++) {
                        JsonObject jError = jErrorList.get(i).getAsJsonObject();

                        String strCode = null;
                        String strMessage = null;
                        String strParameter = null;

                        if (jError.has("code")) strCode = jError.get("code").getAsString();
                        if (jError.has("message")) strMessage = jError.get("message").getAsString();
                        if (jError.has("parameter")) strParameter = jError.get("parameter").getAsString();

                        person.realmGet$mErrorList().add(new PersonErrorInfo(strCode, strMessage, strParameter));
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // 부재중 전화 콜백 메시지
        try {
            callbackObj = null;
            if(jData.has("callback")) callbackObj = jData.get("callback").getAsJsonObject();

            // Absent callback members are passed to CallbackSmsSentAt as null strings.
            if(callbackObj != null) {
                String strAbsentAt = null;
                String strCallInAt = null;
                String strCallOutAt = null;

                if(callbackObj.has("absentAt")) strAbsentAt = callbackObj.get("absentAt").getAsString();
                if(callbackObj.has("callInAt")) strCallInAt = callbackObj.get("callInAt").getAsString();
                if(callbackObj.has("callOutAt")) strCallOutAt = callbackObj.get("callOutAt").getAsString();
                person.setCallbackSentAt(new CallbackSmsSentAt(strAbsentAt,strCallInAt,strCallOutAt));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        try {
            kakaoKeyObject = null;
            // has() is true for a JSON null value and get() then returns JsonNull, not null;
            // getAsJsonObject then throws, and the empty catch leaves kakaoKeyObject null so the
            // key is skipped.
            if(jData.has("kakaoKey") && jData.get("kakaoKey") != null) {
                kakaoKeyObject = jData.get("kakaoKey").getAsJsonObject();
            }
            Person.log(Log.DEBUG, "PersonSyncManager A kakaoKeyObject" + kakaoKeyObject);
        }catch (Exception e) {

        }
        // 카카오 정보 수신 가능할 경우만 처리
        if(kakaoKeyObject != null){

            // Any absent sub-field is passed to KakaoKey as null; a failure here is logged and the
            // person keeps no key.
            try {
                String kakaoId = null;
                String senderKey = null;
                String userKey = null;
                String uuid = null;
                String sentAt = null;

                if(kakaoKeyObject.has("kakaoId")) {
                    kakaoId = kakaoKeyObject.get("kakaoId").getAsString();
                }
                Person.log(Log.DEBUG, "PersonSyncManager A kakaoId : " + kakaoId);

                if(kakaoKeyObject.has("senderKey")) {
                    senderKey = kakaoKeyObject.get("senderKey").getAsString();
                }
                Person.log(Log.DEBUG, "PersonSyncManager A senderKey : " + senderKey);

                if(kakaoKeyObject.has("userKey")) {
                    userKey = kakaoKeyObject.get("userKey").getAsString();
                }
                Person.log(Log.DEBUG, "PersonSyncManager A userKey : " + userKey);

                if(kakaoKeyObject.has("uuid")) {
                    uuid = kakaoKeyObject.get("uuid").getAsString();
                }
                Person.log(Log.DEBUG, "PersonSyncManager A uuid : " + uuid);

                if(kakaoKeyObject.get("sentAt") != null && kakaoKeyObject.has("sentAt")) {
                    sentAt = kakaoKeyObject.get("sentAt").getAsString();
                }
                Person.log(Log.DEBUG, "PersonSyncManager A sentAt : " + sentAt);

                KakaoKey k = new KakaoKey(kakaoId, senderKey, userKey, uuid,sentAt);
                person.setKakaoKey(k);
            }catch (Exception e) {

                Person.log(Log.DEBUG, "PersonSyncManager A Exception : " + e.getMessage());
            }

        }
        try {
            // expired defaults to false when absent; a non-boolean value throws, is caught, and
            // the flag is left unset.
            person.setExpired(jData.has("expired") && jData.get("expired").getAsBoolean());
        }catch (Exception e) {
            e.printStackTrace();
        }


        return person;
    }

    /**
     * Builds an untyped envelope that the adapters assign to their generic types; code defaults to
     * 0 when absent, and message and errCode stay null when absent or JSON null.
     */
    private static BaseNetworkModel parsePersonNetworkModelFromJson(JsonObject json) {
        BaseNetworkModel networkData = new BaseNetworkModel();
        int code = 0;
        String message = null;
        String errCode = null;
        if(json.has("code")) code = json.get("code").getAsInt();
        if(json.has("message") && !json.get("message").isJsonNull()) message = json.get("message").getAsString();
        if(json.has("errCode") && !json.get("errCode").isJsonNull()) errCode = json.get("errCode").getAsString();

        networkData.setCode(code);
        networkData.setMessage(message);
        networkData.setErrCode(errCode);
        return networkData;
    }

    /**
     * Writes personId onto the contact and each child record: name, emails, phones, postals,
     * anniversaries, organizations, websites and birthday. The list getters are iterated directly,
     * so each must return a list rather than null.
     */
    private static void setPersonId(RawContact rawContact, String personId) {

        rawContact.setId(personId);

        if(rawContact.getName() != null) {
            rawContact.getName().setId(personId);
        }

        for(RawContactEmail email : rawContact.getEmailList()) {
            email.setId(personId);
        }

        for(RawContactPhone p : rawContact.getPhoneList()) {
            p.setId(personId);
        }

        for(RawContactPostal p : rawContact.getPostalList()) {
            p.setId(personId);
        }

        for(RawContactEvent e : rawContact.getAnniversary()) {
            e.setId(personId);
        }

        for(RawContactOrganization o : rawContact.getOrganizationList()) {
            o.setId(personId);
        }

        for(RawContactWebsite w : rawContact.getWebsiteList()) {
            w.setId(personId);
        }

        if(rawContact.getBirthday() != null) {
            rawContact.getBirthday().setId(personId);
        }

        // Each incoming group is matched by title through fetchByTagName; on a match it takes that
        // group's primary key and priority, otherwise its own groupId becomes the primary key.
        for(RawContactGroup g : rawContact.getGroupList()) {
            RawContactGroup fetchedGroup = RawContactGroup.fetchByTagName(g.getGroupTitle());

            if(fetchedGroup != null) {
                g.setPrimaryKey(fetchedGroup.getPrimaryKey());
                g.setPriority(fetchedGroup.getPriority());

            } else {
                g.setPrimaryKey(g.getGroupId());
            }
        }
    }

}
