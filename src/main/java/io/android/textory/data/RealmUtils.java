/*
 * Sets up the app's local Realm storage and its JSON bridge: six RealmConfiguration objects name
 * separate database files and share one schema version and one RealmMigration, and a Gson instance
 * turns Realm model objects into JSON and back. When a file's stored version is below the
 * configured one, Realm calls the migration, which picks a branch by the old version and runs a
 * fixed tail of schema-change helpers in order. Each helper looks up classes in the dynamic schema
 * and only creates a class, or adds a field, when it is missing, so running a step on a schema
 * that already has its change leaves it as it is. Order matters where one helper links to a class
 * that another one creates. The Gson instance relies on the nested serializer classes for Date and
 * for lists of RealmString, and it drops fields declared directly on RealmObject or Drawable.
 */
package io.android.textory.data;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TimeUtil;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;
import java.util.Set;

/**
 * Every member is static and is built once, when the class initializes, in declaration order.
 * schemaVersion and migration sit above the configuration fields that read them. Moving a
 * configuration above either of them breaks that dependency.
 */
public class RealmUtils {

    /**
     * The single version number stamped into every database file configured below. The migrate
     * branches match only when newVersion equals this value. Raising it makes Realm call migration
     * for every existing file whose stored version is lower.
     */
    private static final int schemaVersion = CommonUtils.getSdkThreshold21();

    static {
        new RealmMigration() {
            @Override
            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                log(Log.DEBUG, "****** migrate:oldVersion:" + oldVersion + "/newVersion:" + newVersion);
            }
        };
    }

    /*
     * Each branch applies every schema change made after the given old version.
     */
    private static final RealmMigration migration = new RealmMigration() {
        // Realm calls this while it opens a file whose stored version is below schemaVersion. It
        // runs inside Realm's own write transaction, so schema and row changes made here apply
        // together. The branches test different oldVersion values, so at most one of them runs.
        // For an oldVersion above 19, or a newVersion other than schemaVersion, no branch matches
        // and the schema is left as it is.
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema;
            log(Log.DEBUG, "****** migrate:oldVersion:" + oldVersion + "/newVersion:" + newVersion);
            // One migration object serves all six files, so this is the schema of whichever file
            // is being opened. The account file and the person file hold different classes.
            // Helpers that look up a class this file does not hold get null back and skip their
            // work.
            schema = realm.getSchema();

            // Starting from version 0, the longest list runs. fixStoryContactNameField runs before
            // enableOrderFields because the StoryOrder class created there links mOrderer to
            // StoryContact. enableOrderFields in turn must run before addStoryField, which links
            // Story.mOrder to that new StoryOrder class.
            if (oldVersion == 0 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                fixStoryContactNameField(schema);
                enableOrderFields(schema);
                createTemplateCategoryItemSchema(schema);
                addStoryField(schema);
                addTextoryAccountFields(schema);

                // On this path enableOrderFields has just created OrderItem with a long mItemUnit.
                // This call then swaps that column for a null String column of the same name.
                fixOrderItemUnitType(schema);
                createShopInfoSchemas(schema);
                addPersonAndFieldConfigSchemas(schema);
                addAppSettingEventVersionField(schema);
                addAppSettingStorySaveTermField(schema);
                addTemplateCategoryFields(schema);
                addStoryTitleField(schema);
                addCallRecordThirdPartyAppField(schema);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                // createCallbackSmsSchemas reads StoryAttachment as the element class of message
                // attachments and links Person.mCallbackSentAt to a class it creates itself, so it
                // needs no earlier step beyond the existing StoryAttachment class.
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                // createStoryAttachFullTextSchema has to come before addStoryAttachmentFields,
                // because that step looks up StoryAttachFullText as the element class of the new
                // mFullTextList list.
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // The version 1 list begins at addTextoryAccountFields. The StoryContact fields, the
            // order classes, TemplateCategoryItem and Story.mOrder are not applied here; from this
            // point on the list matches the version 0 branch.
            if (oldVersion == 1 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addTextoryAccountFields(schema);

                fixOrderItemUnitType(schema);
                createShopInfoSchemas(schema);
                addPersonAndFieldConfigSchemas(schema);
                addAppSettingEventVersionField(schema);
                addAppSettingStorySaveTermField(schema);
                addTemplateCategoryFields(schema);
                addStoryTitleField(schema);
                addCallRecordThirdPartyAppField(schema);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // From version 2 only the usingStorage part of addTextoryAccountFields is repeated,
            // written out inline. The countryCode, timezoneUtcOffset and dst checks are not run.
            // After that comes the shared list that starts at fixOrderItemUnitType.
            if (oldVersion == 2 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                // The result is null when the file being migrated has no TextoryAccount class, and
                // then the inline usingStorage step is skipped entirely.
                RealmObjectSchema accountSchema = schema.get("TextoryAccount");
                if (accountSchema != null) {
                    try {
                        // A missing usingStorage is added as a nullable String, and every existing
                        // account row is set to null.
                        if (!accountSchema.hasField("usingStorage")) {
                            log(Log.DEBUG, "accountSchema.addField(usingStorage) String 타입 :");
                            accountSchema.addField("usingStorage", String.class).transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject obj) {
                                    obj.set("usingStorage", null);
                                }
                            });
                        }

                        // If usingStorage exists with any type other than STRING, a temporary
                        // String column is filled with null, the old column is removed and the
                        // temporary one takes its name. Stored values are dropped, not converted.
                        // Both the add and the swap sit in one try block.
                        if (accountSchema.hasField("usingStorage")
                                && accountSchema.getFieldType("usingStorage") != RealmFieldType.STRING) {
                            log(Log.DEBUG, "기존 usingStorage 타입이 STRING 이 아니다.");
                            accountSchema.addField("usingStorageTemp", String.class).transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject obj) {
                                    obj.set("usingStorageTemp", null);
                                }
                            }).removeField("usingStorage").renameField("usingStorageTemp", "usingStorage");
                        }
                    } catch (Exception e) {
                        // Any exception thrown by these schema calls is logged at DEBUG, which log
                        // does not print, and then swallowed. The rest of the branch still runs
                        // after a failure here.
                        log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                // From here on this branch runs the same steps as the version 3 and version 4
                // branches.
                fixOrderItemUnitType(schema);
                createShopInfoSchemas(schema);
                addPersonAndFieldConfigSchemas(schema);
                addAppSettingEventVersionField(schema);
                addAppSettingStorySaveTermField(schema);
                addTemplateCategoryFields(schema);
                addStoryTitleField(schema);
                addCallRecordThirdPartyAppField(schema);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Versions 3 and 4 run the same list, which starts at fixOrderItemUnitType. They drop
            // the TextoryAccount field step and the usingStorage swap done for the older versions.
            if (oldVersion == 3 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                fixOrderItemUnitType(schema);
                createShopInfoSchemas(schema);
                addPersonAndFieldConfigSchemas(schema);
                addAppSettingEventVersionField(schema);
                addAppSettingStorySaveTermField(schema);
                addTemplateCategoryFields(schema);
                addStoryTitleField(schema);
                addCallRecordThirdPartyAppField(schema);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Identical to the version 3 branch. Both old versions need every step from
            // fixOrderItemUnitType onward.
            if (oldVersion == 4 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                fixOrderItemUnitType(schema);
                createShopInfoSchemas(schema);
                addPersonAndFieldConfigSchemas(schema);
                addAppSettingEventVersionField(schema);
                addAppSettingStorySaveTermField(schema);
                addTemplateCategoryFields(schema);
                addStoryTitleField(schema);
                addCallRecordThirdPartyAppField(schema);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // The version 5 list starts at addAppSettingEventVersionField. It skips the OrderItem
            // unit swap, the ShopInfo classes and the Person, FieldConfig and RawContactEvent
            // fields.
            if (oldVersion == 5 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addAppSettingEventVersionField(schema);
                addAppSettingStorySaveTermField(schema);
                addTemplateCategoryFields(schema);
                addStoryTitleField(schema);
                addCallRecordThirdPartyAppField(schema);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // From version 6 the list starts at addAppSettingStorySaveTermField, so only the
            // AppSetting event version step is dropped compared with version 5.
            if (oldVersion == 6 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addAppSettingStorySaveTermField(schema);
                addTemplateCategoryFields(schema);
                addStoryTitleField(schema);
                addCallRecordThirdPartyAppField(schema);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Version 7 starts at addTemplateCategoryFields. Both AppSetting steps are skipped.
            if (oldVersion == 7 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addTemplateCategoryFields(schema);
                addStoryTitleField(schema);
                addCallRecordThirdPartyAppField(schema);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Version 8 starts at addCallRecordThirdPartyAppField. Compared with version 7, two
            // steps drop out at once: addTemplateCategoryFields and addStoryTitleField.
            if (oldVersion == 8 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addCallRecordThirdPartyAppField(schema);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Version 9 skips only the CallRecord third-party flag compared with version 8. It
            // still adds both FCM token fields.
            if (oldVersion == 9 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addTextoryAccountFcmTokenField(schema);
                addMobileAccessFcmTokenField(schema);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Version 10 skips both FCM token steps, the TextoryAccount one and the MobileAccess
            // one, and starts with the PersonErrorInfo class and its Person fields.
            if (oldVersion == 10 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                createPersonErrorInfoSchema(schema);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Version 11 starts at the ContactSync manual call flag. It no longer creates
            // PersonErrorInfo.
            if (oldVersion == 11 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addContactSyncManualCallField(schema);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Version 12 begins with the Samsung and LG CallRecord flags. Each of the remaining
            // branches removes one more leading step.
            if (oldVersion == 12 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addCallRecordSamsungAndLgFields(schema);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            if (oldVersion == 13 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addCallRecordXiaomiAppField(schema);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Version 14 starts with the callback SMS classes, then adds the TDialer flag, the
            // KakaoKey link, the Schedule title and the password expiry field.
            if (oldVersion == 14 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                createCallbackSmsSchemas(schema);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            if (oldVersion == 15 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addCallRecordTDialerAppField(schema);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            if (oldVersion == 16 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addKakaoKeySchemaAndPersonFields(schema);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // Version 17 needs only the Schedule title, the account password expiry field and the
            // two StoryAttachment full-text steps.
            if (oldVersion == 17 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addScheduleTitleField(schema);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            if (oldVersion == 18 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                addTextoryAccountPasswordExpireField(schema);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }

            // The newest handled version only creates StoryAttachFullText and then adds mSummary
            // and mFullTextList to StoryAttachment, in that order.
            if (oldVersion == 19 && newVersion == schemaVersion) {
                log(Log.DEBUG, "REALM DB MIGRATION : " + oldVersion + " -> " + newVersion);
                createStoryAttachFullTextSchema(schema);
                addStoryAttachmentFields(schema);
            }
        }
    };

    // OrderItem 의 mItemUnit 필드를 String 타입으로 맞춘다.
    private static void fixOrderItemUnitType(RealmSchema schema) {
        // A null schema ends the step after a log line, with no change and no exception.
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // The result is null in files without an OrderItem class, and then the whole step is
        // skipped.
        RealmObjectSchema orderItemSchema = schema.get("OrderItem");
        if (orderItemSchema != null) {
            log(Log.DEBUG, "OrderItemSchema:" + orderItemSchema);
            try {
                // A missing mItemUnit is created as a nullable String, and the transform sets it
                // to null on every existing OrderItem row.
                if (!orderItemSchema.hasField("mItemUnit")) {
                    log(Log.DEBUG, "OrderItemSchema.addField(mItemUnit) String 타입 :");
                    orderItemSchema.addField("mItemUnit", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mItemUnit", null);
                        }
                    });
                }

                if (orderItemSchema.hasField("mItemUnit")) {
                    RealmFieldType type = orderItemSchema.getFieldType("mItemUnit");
                    // A non-STRING column, such as the long one created by enableOrderFields, is
                    // replaced in three chained calls. A temporary String column is added and
                    // nulled, the old column is removed, and the temporary column is renamed to
                    // mItemUnit. Previous unit numbers are lost. For example, a row with unit 3
                    // ends up with null.
                    if (type != RealmFieldType.STRING) {
                        log(Log.DEBUG, "기존 mItemUnit 타입이 STRING 이 아니다.");
                        orderItemSchema.addField("mItemUnitTemp", String.class).transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.set("mItemUnitTemp", null);
                            }
                        }).removeField("mItemUnit").renameField("mItemUnitTemp", "mItemUnit");
                    }
                }
            } catch (Exception e) {
                // Exceptions from the add, remove or rename are logged and swallowed. A failure
                // partway through can leave mItemUnitTemp behind, and the migration goes on
                // regardless.
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // CallRecord 에 mThirdPartyAppOn 필드 추가
    private static void addCallRecordThirdPartyAppField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // Only files whose schema holds CallRecord are changed. In every other file get returns
        // null and the step does nothing.
        RealmObjectSchema callRecordSchema = schema.get("CallRecord");
        if (callRecordSchema != null) {
            log(Log.DEBUG, "callRecordSchema:" + callRecordSchema);
            try {
                // boolean.class makes a required, non-null column. Realm gives existing rows
                // false, and no transform runs here.
                if (!callRecordSchema.hasField("mThirdPartyAppOn")) {
                    log(Log.DEBUG, "callRecordSchema.addField(mThirdPartyAppOn) boolean 타입 :");
                    callRecordSchema.addField("mThirdPartyAppOn", boolean.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // CallRecord 에 mSamsungAppOn, mLgAppOn 필드 추가
    private static void addCallRecordSamsungAndLgFields(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        RealmObjectSchema callRecordSchema = schema.get("CallRecord");
        if (callRecordSchema != null) {
            log(Log.DEBUG, "callRecordSchema:" + callRecordSchema);
            try {
                // The two flags are checked separately, so a file that already has one of them
                // still gets the other. Both checks share one try, so an exception while adding
                // mSamsungAppOn also skips mLgAppOn.
                if (!callRecordSchema.hasField("mSamsungAppOn")) {
                    log(Log.DEBUG, "callRecordSchema.addField(mSamsungAppOn) boolean 타입 :");
                    callRecordSchema.addField("mSamsungAppOn", boolean.class);
                }
                if (!callRecordSchema.hasField("mLgAppOn")) {
                    log(Log.DEBUG, "callRecordSchema.addField(mLgAppOn) boolean 타입 :");
                    callRecordSchema.addField("mLgAppOn", boolean.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // CallRecord 에 mXiaomiAppOn 필드 추가
    private static void addCallRecordXiaomiAppField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        RealmObjectSchema callRecordSchema = schema.get("CallRecord");
        if (callRecordSchema != null) {
            log(Log.DEBUG, "callRecordSchema:" + callRecordSchema);
            try {
                // The same pattern as the other CallRecord flags: it adds a required boolean only
                // if the name is absent, and existing rows read false.
                if (!callRecordSchema.hasField("mXiaomiAppOn")) {
                    log(Log.DEBUG, "callRecordSchema.addField(mXiaomiAppOn) boolean 타입 :");
                    callRecordSchema.addField("mXiaomiAppOn", boolean.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // CallRecord 에 mTDialerAppOn 필드 추가
    private static void addCallRecordTDialerAppField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        RealmObjectSchema callRecordSchema = schema.get("CallRecord");
        if (callRecordSchema != null) {
            log(Log.DEBUG, "callRecordSchema:" + callRecordSchema);
            try {
                // Adds a required boolean TDialer flag only when the name is absent, so a repeated
                // run changes nothing.
                if (!callRecordSchema.hasField("mTDialerAppOn")) {
                    log(Log.DEBUG, "callRecordSchema.addField(mTDialerAppOn) boolean 타입 :");
                    callRecordSchema.addField("mTDialerAppOn", boolean.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // KakaoKey 스키마 생성 및 Person 에 mKakaoKey, mExpired 필드 추가
    private static void addKakaoKeySchemaAndPersonFields(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // KakaoKey is created only if this file lacks it, with indexes on mSenderKey, mUserKey and
        // mSentAt. The creation sits outside any try, so an exception from create or addField
        // propagates out of migrate.
        RealmObjectSchema kakaoKeySchema = schema.get("KakaoKey");
        if (kakaoKeySchema == null) {
            log(Log.DEBUG, "kakaoKeySchema:" + kakaoKeySchema);

            RealmObjectSchema kakaoKeySchemaCreated = schema.create("KakaoKey")
                    .addField("mKakaoId", String.class)
                    .addField("mSenderKey", String.class, FieldAttribute.INDEXED)
                    .addField("mUserKey", String.class, FieldAttribute.INDEXED)
                    .addField("mUuid", String.class)
                    .addField("mSentAt", Date.class, FieldAttribute.INDEXED);

            log(Log.DEBUG, "kakaoKey.create()");

            // The newly built class schema is used only to log its field names, and those DEBUG
            // lines are not printed.
            if (kakaoKeySchemaCreated != null) {

                Set<String> kakaoKeyFieldNames = kakaoKeySchemaCreated.getFieldNames();
                for (String kakaoKeyFieldText : kakaoKeyFieldNames) {
                    log(Log.DEBUG, kakaoKeyFieldText);
                }
            }
        }

        // Person.mKakaoKey is linked to the KakaoKey class looked up again at this point. That
        // class exists because the block above just created it or already found it. Existing
        // people get no link.
        RealmObjectSchema personSchema = schema.get("Person");
        if (personSchema != null) {
            log(Log.DEBUG, "personSchema:" + personSchema);

            try {
                if (!personSchema.hasField("mKakaoKey")) {
                    log(Log.DEBUG, "personSchema.addField(mKakaoKey) KakaoKey 타입 :");
                    personSchema.addRealmObjectField("mKakaoKey", schema.get("KakaoKey"));
                }

                // mExpired is added as a required boolean, so every existing Person reads false.
                if (!personSchema.hasField("mExpired")) {
                    log(Log.DEBUG, "personSchema.addField(mExpired) boolean 타입 :");
                    personSchema.addField("mExpired", boolean.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // Schedule 에 mTitle 필드 추가
    private static void addScheduleTitleField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // Files without a Schedule class skip this. Elsewhere the name check keeps a second run
        // from adding the field again.
        RealmObjectSchema scheduleSchema = schema.get("Schedule");
        if (scheduleSchema != null) {
            log(Log.DEBUG, "scheduleSchema:" + scheduleSchema);
            try {
                // mTitle is a nullable String with no transform, so existing schedules hold null
                // until they are written again.
                if (!scheduleSchema.hasField("mTitle")) {
                    log(Log.DEBUG, "scheduleSchema.addField(mTitle) String 타입 :");
                    scheduleSchema.addField("mTitle", String.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // RealmUtils logging util: only ERROR and ASSERT messages are printed
    static void log(int priority, String message) {
        // The test passes only for priorities at Log.ERROR or above. Every call in this class
        // passes Log.DEBUG, so none of its messages reach logcat. Output appears under the tag
        // RealmUtils.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "RealmUtils", message);
        }
    }

    /************************
     * Realm 데이타를 Gson json 으로 변환하기 위한 Gson
     * Custom Gson Serialization/Deserialization
     ***********************/
    public static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                // Returning false means no whole class is ever excluded. All filtering happens
                // field by field below.
                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }

                /************************
                 * RealmObject 와 Drawable 에 선언된 필드는 무시.
                 ***********************/
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // The declaring class is compared by equality. Only fields declared in
                    // RealmObject or Drawable themselves are dropped. Fields declared on their
                    // subclasses, including the app's Realm model classes, are still serialized.
                    return (f.getDeclaringClass().equals(RealmObject.class)
                            || f.getDeclaringClass().equals(Drawable.class)
                    );
                }

            })

            .registerTypeAdapter(new TypeToken<RealmList<RealmString>>() {
            }.getType(), new RealmStringDeserializer())
            .registerTypeAdapter(new TypeToken<RealmList<RealmString>>() {
            }.getType(), new RealmStringSerializer())

            .registerTypeAdapter(Date.class, new DateDeserializer())
            .registerTypeAdapter(Date.class, new DateSerializer())
            .create();

    /**
     * Writes a RealmList of RealmString as a plain JSON string array, e.g. values a and b
     * become ["a","b"]. gson registers it, with the deserializer below, only for the exact type
     * RealmList<RealmString>.
     */
    public static class RealmStringSerializer implements JsonSerializer<RealmList<RealmString>> {

        /**
         * Walks src in list order and adds each element's getValue() as one JSON array entry. An
         * empty list gives []. The RealmString wrappers themselves never show up in the output.
         */
        @Override
        public JsonElement serialize(RealmList<RealmString> src, Type typeOfSrc, JsonSerializationContext context) {
            JsonArray jsonArray = new JsonArray();

            for (RealmString realmStringValue : src) {
                jsonArray.add(realmStringValue.getValue());
            }

            return jsonArray;
        }
    }

    /**
     * The reverse of RealmStringSerializer. It builds a new, unmanaged RealmList from a JSON
     * string array, so the result is not yet stored in any Realm. For example, ["x","y"] becomes
     * two RealmString entries holding x and y, in that order.
     */
    public static class RealmStringDeserializer implements JsonDeserializer<RealmList<RealmString>> {

        @Override
        public RealmList<RealmString> deserialize(JsonElement json, Type typeOfT,
                                                       JsonDeserializationContext context) {
            // getAsJsonArray throws IllegalStateException when the element is not an array. An
            // object or a single string in this position therefore fails the whole Gson parse
            // instead of producing an empty list.
            JsonArray jsonArray = json.getAsJsonArray();

            RealmList<RealmString> realmOperations = new RealmList<>();
            RealmString realmStringValue;
            String value;

            // Each element is read with getAsString, so JSON numbers and booleans are kept as
            // their text. For example, [5, true] yields the values "5" and "true".
            for (JsonElement jsonElement : jsonArray) {
                value = jsonElement.getAsString();
                realmStringValue = new RealmString(value);
                realmOperations.add(realmStringValue);
            }

            return realmOperations;
        }
    }

    /************************
     * 날짜 문자열을 Date 로 변환. 빈 값이면 현재 시각을 쓴다.
     ***********************/
    public static class DateDeserializer implements JsonDeserializer<Date> {
        /**
         * Takes the element's string form and tries two readings in turn. It tries ISO text with
         * milliseconds through TimeUtil first, then a plain count of epoch milliseconds. It never
         * throws for bad date text; it returns null instead.
         */
        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) {
            String dateStr= json.getAsString();
            // Besides the empty string, the literal "0" also counts as no date. Both are replaced
            // by the current time formatted by TimeUtil, so such input yields roughly the moment
            // of parsing, not null and not the epoch.
            if (dateStr == null || dateStr.equals("") || dateStr.equals("0")) {
                log(Log.DEBUG, "[deserialize] date 포맷에 에러가 있다. date:" + dateStr);
                dateStr = TimeUtil.formatIsoMillis(new Date().getTime());
            }

            Date date = null;

            try {
                // The normal path handles the format written by DateSerializer, which is also the
                // format produced above for empty input.
                date = TimeUtil.parseIsoMillis(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                // The epoch fallback runs only when the ParseException message contains
                // "Unparseable date". For example, "1500000000000" fails the ISO parse and then
                // becomes new Date(1500000000000L). Text that is neither form leaves date null.
                if (e.getMessage().contains("Unparseable date")) {
                    try {
                        date = new Date(Long.parseLong(dateStr));
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
            // Returns null when both readings fail. Callers have to expect a null Date here rather
            // than an exception.
            return date;
        }
    }


    /************************
     * Date 를 날짜 문자열로 변환.
     ***********************/
    public static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Formats the date's epoch milliseconds with TimeUtil.formatIsoMillis.
            // DateDeserializer passes this same text first to TimeUtil.parseIsoMillis, so the two
            // classes read and write one format.
            return new JsonPrimitive(TimeUtil.formatIsoMillis(src.getTime()));
        }
    }

    // 각 DB 의 realm 설정

    public static final RealmConfiguration accountConfig =
            new RealmConfiguration.Builder()
                    .name("textory.account.realm")
                    .schemaVersion(schemaVersion)
                    .migration(migration)
                    .build();

    /**
     * Each configuration names its own file and keeps its own stored version. Opening one file
     * migrates only that file, and another file may still be at an older version until it is
     * opened.
     */
    public static final RealmConfiguration personConfig =
            new RealmConfiguration.Builder()
                    .name("textory.person.realm")
                    .schemaVersion(schemaVersion)
                    .migration(migration)
                    .build();

    /**
     * Story data lives in its own file but shares the version and migration. Story, StoryContact
     * and StoryAttachment steps take effect only if those classes are in this file's schema.
     */
    public static final RealmConfiguration storyConfig =
            new RealmConfiguration.Builder()
                    .name("textory.story.realm")
                    .schemaVersion(schemaVersion)
                    .migration(migration)
                    .build();

    /**
     * Same version and migration as the others. AppSetting steps change this file only when its
     * schema holds the AppSetting class.
     */
    public static final RealmConfiguration settingConfig =
            new RealmConfiguration.Builder()
                    .name("textory.setting")
                    .schemaVersion(schemaVersion)
                    .migration(migration)
                    .build();

    /**
     * Opened with the shared migration. Its Schedule class, if present, receives the mTitle field
     * from addScheduleTitleField.
     */
    public static final RealmConfiguration scheduleConfig =
            new RealmConfiguration.Builder()
                    .name("textory.schedule")
                    .schemaVersion(schemaVersion)
                    .migration(migration)
                    .build();

    /**
     * Also bound to schemaVersion. Changing the version constant triggers migrate for this file
     * too the next time it is opened.
     */
    public static final RealmConfiguration passcodeConfig =
            new RealmConfiguration.Builder()
                    .name("textory.passcode")
                    .schemaVersion(schemaVersion)
                    .migration(migration)
                    .build();

    // StoryContact 에 name, email, address 필드 추가
    private static void fixStoryContactNameField(RealmSchema schema) {
        // Calls get on schema straight away, so the schema passed in must not be null. A file
        // without StoryContact only logs and returns.
        RealmObjectSchema storyContactSchema = schema.get("StoryContact");
        if (storyContactSchema != null) {
            try {
                // Each of the three fields is checked on its own, added as a nullable String and
                // nulled on existing rows. A single try wraps all three, so an exception on name
                // skips email and address as well.
                if (!storyContactSchema.hasField("name")) {
                    log(Log.DEBUG, "storyContactSchema.addField(name)");

                    storyContactSchema.addField("name", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("name", null);
                        }
                    });
                }

                if (!storyContactSchema.hasField("email")) {
                    log(Log.DEBUG, "storyContactSchema.addField(email)");

                    storyContactSchema.addField("email", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("email", null);
                        }
                    });
                }

                if (!storyContactSchema.hasField("address")) {
                    log(Log.DEBUG, "storyContactSchema.addField(address)");

                    storyContactSchema.addField("address", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("address", null);
                        }
                    });
                }

            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            log(Log.DEBUG, "storyContactSchema NULL");
        }
    }

    /**
     * StoryOrderItem, StoryOrder, OrderSheet, OrderCategoryItem, OrderItem 스키마가 없으면 생성
     */
    private static void enableOrderFields(RealmSchema schema) {
        // Creates up to five classes, each only when missing. StoryOrderItem comes first because
        // StoryOrder and OrderSheet both use it as the element class of their items lists. None of
        // the creation calls are inside a try.
        RealmObjectSchema storyOrderItemSchema = schema.get("StoryOrderItem");
        if (storyOrderItemSchema == null) {
            log(Log.DEBUG, "StoryOrderItemSchema:" + storyOrderItemSchema);

            // StoryOrderItem has no primary key. Name and the four timestamps are indexed for
            // queries, and mCount and mSubPrice are required longs.
            RealmObjectSchema storyOrderItem = schema.create("StoryOrderItem")
                    .addField("mId", String.class)
                    .addField("mName", String.class, FieldAttribute.INDEXED)
                    .addField("mCount", long.class)
                    .addField("mSubPrice", long.class)
                    .addField("mGroupId", String.class)
                    .addField("mCreateAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mUpdatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mDeletedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mCloudSyncAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mUploaded", boolean.class);

            log(Log.DEBUG, "storyOrderItem.create()");

            // The freshly created schema is kept only to log its field names.
            if (storyOrderItem != null) {
                Set<String> myStoryOrderItemFields = storyOrderItem.getFieldNames();
                for (String value : myStoryOrderItemFields) {
                    log(Log.DEBUG, value);
                }
            }
        }

        // StoryOrder has no key. It links mOrderer to the StoryContact class in this file and
        // lists StoryOrderItem entries under items. mPayMethod is a required int.
        RealmObjectSchema storyOrderSchema = schema.get("StoryOrder");
        if (storyOrderSchema == null) {
            log(Log.DEBUG, "StoryOrderSchema:" + storyOrderSchema);

            RealmObjectSchema storyOrder = schema.create("StoryOrder")
                    .addField("mTotal", long.class)
                    .addField("mOrderDate", String.class)
                    .addField("mShipDate", String.class)
                    .addField("mInvoiceNumber", String.class)
                    .addRealmObjectField("mOrderer", schema.get("StoryContact"))
                    .addField("mCurrency", String.class)
                    .addField("mPayMethod", int.class)
                    .addRealmListField("items", schema.get("StoryOrderItem"))
                    .addField("mComment", String.class);

            log(Log.DEBUG, "StoryOrder.create()");

            if (storyOrder != null) {
                Set<String> myStoryOrderFields = storyOrder.getFieldNames();
                for (String value : myStoryOrderFields) {
                    log(Log.DEBUG, value);
                }
            }
        }

        // OrderSheet is keyed by its String mId, so two sheets cannot share an id. It holds its
        // own items list of StoryOrderItem.
        RealmObjectSchema orderSheetSchema = schema.get("OrderSheet");
        if (orderSheetSchema == null) {
            log(Log.DEBUG, "OrderSheetSchema:" + orderSheetSchema);

            RealmObjectSchema orderSheetSchemaCreated = schema.create("OrderSheet")
                    .addField("mId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmListField("items", schema.get("StoryOrderItem"))
                    .addField("mCreateAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mUpdatedAt", Date.class, FieldAttribute.INDEXED);

            log(Log.DEBUG, "OrderSheet.create()");

            if (orderSheetSchemaCreated != null) {
                Set<String> mySheetFields = orderSheetSchemaCreated.getFieldNames();
                for (String sheetFieldText : mySheetFields) {
                    log(Log.DEBUG, sheetFieldText);
                }
            }
        }

        // OrderCategoryItem is keyed by mId and indexes the category name and three timestamps.
        // mCloudSyncAt is left unindexed.
        RealmObjectSchema orderCategoryItemSchema = schema.get("OrderCategoryItem");
        if (orderCategoryItemSchema == null) {
            log(Log.DEBUG, "OrderCategoryItem:" + orderCategoryItemSchema);

            RealmObjectSchema orderCategoryItemSchemaCreated = schema.create("OrderCategoryItem")
                    .addField("mId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("mCategoryId", String.class)
                    .addField("mCategoryName", String.class, FieldAttribute.INDEXED)
                    .addField("mIsDeleted", boolean.class)
                    .addField("mCreatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mUpdatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mDeletedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mCloudSyncAt", Date.class)
                    .addField("mUploaded", boolean.class);

            log(Log.DEBUG, "OrderCategoryItem.create():" + orderCategoryItemSchemaCreated);

            if (orderCategoryItemSchemaCreated != null) {
                Set<String> myOrderCategoryItemFields = orderCategoryItemSchemaCreated.getFieldNames();
                for (String categoryFieldText : myOrderCategoryItemFields) {
                    log(Log.DEBUG, categoryFieldText);
                }
            }
        }

        // OrderItem is created with mItemUnit as a long. On the version 0 path,
        // fixOrderItemUnitType runs later in the same migration and replaces that column with a
        // String column.
        RealmObjectSchema orderItemSchema = schema.get("OrderItem");
        if (orderItemSchema == null) {
            log(Log.DEBUG, "OrderItemSchema:" + orderItemSchema);

            RealmObjectSchema orderItemSchemaCreated = schema.create("OrderItem")
                    .addField("mId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("mItemId", String.class)
                    .addField("mItemName", String.class, FieldAttribute.INDEXED)
                    .addField("mItemUnit", long.class)
                    .addField("mSubPrice", long.class)
                    .addField("mCurrency", String.class)
                    .addField("mCategoryId", String.class)
                    .addField("mIsDeleted", boolean.class)
                    .addField("mCreatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mUpdatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mDeletedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mCloudSyncAt", Date.class)
                    .addField("mUploaded", boolean.class);

            log(Log.DEBUG, "OrderItem.create():" + orderItemSchemaCreated);

            if (orderItemSchemaCreated != null) {
                Set<String> myOrderItemFields = orderItemSchemaCreated.getFieldNames();
                for (String orderItemFieldText : myOrderItemFields) {
                    log(Log.DEBUG, orderItemFieldText);
                }
            }
        }
    }

    // TemplateCategoryItem 스키마가 없으면 생성
    private static void createTemplateCategoryItemSchema(RealmSchema schema) {
        // Creates TemplateCategoryItem only if absent, keyed by mId. mContentsType and
        // mAttachments are not part of this shape. addTemplateCategoryFields adds them later in
        // the same branch.
        RealmObjectSchema templateCategoryItemSchema = schema.get("TemplateCategoryItem");
        if (templateCategoryItemSchema == null) {
            log(Log.DEBUG, "TemplateCategoryItemSchema:" + templateCategoryItemSchema);

            RealmObjectSchema templateCategoryItemSchemaCreated = schema.create("TemplateCategoryItem")
                    .addField("mId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("mType", int.class)
                    .addField("mCategory", String.class)
                    .addField("mTitle", String.class)
                    .addField("mContents", String.class)
                    .addField("mIsDeleted", boolean.class)
                    .addField("mTemplateId", String.class)
                    .addField("mCreatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mUpdatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mDeletedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mCloudSyncAt", Date.class)
                    .addField("mUploaded", boolean.class);

            log(Log.DEBUG, "templateCategoryItemSchema.create():" + templateCategoryItemSchemaCreated);

            if (templateCategoryItemSchemaCreated != null) {
                Set<String> templateCategoryItemFieldNames = templateCategoryItemSchemaCreated.getFieldNames();
                for (String templateCategoryItemFieldText : templateCategoryItemFieldNames) {
                    log(Log.DEBUG, templateCategoryItemFieldText);
                }
            }
        }
    }

    /**
     * Story 에 mOrder 필드 추가
     */
    private static void addStoryField(RealmSchema schema) {
        // Needs the StoryOrder class to exist, so in the version 0 branch it follows
        // enableOrderFields. Existing stories get a null mOrder link.
        RealmObjectSchema storySchema = schema.get("Story");
        if (storySchema != null) {
            try {
                if (!storySchema.hasField("mOrder")) {
                    log(Log.DEBUG, "mOrder 필드 추가.");

                    storySchema.addRealmObjectField("mOrder", schema.get("StoryOrder")).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mOrder", null);
                        }
                    });
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // TextoryAccount 에 countryCode, timezoneUtcOffset, dst, usingStorage 필드 추가
    private static void addTextoryAccountFields(RealmSchema schema) {
        // Checks four account fields independently. Both Strings start null and both ints start 0
        // on every existing TextoryAccount row. All four share one try, so a failure stops the
        // ones after it.
        RealmObjectSchema accountSchema = schema.get("TextoryAccount");
        if (accountSchema != null) {
            try {
                if (!accountSchema.hasField("countryCode")) {
                    log(Log.DEBUG, "accountSchema.addField(countryCode)");
                    accountSchema.addField("countryCode", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("countryCode", null);
                        }
                    });
                }

                if (!accountSchema.hasField("timezoneUtcOffset")) {
                    log(Log.DEBUG, "accountSchema.addField(timezoneUtcOffset)");
                    accountSchema.addField("timezoneUtcOffset", int.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("timezoneUtcOffset", 0);
                        }
                    });
                }

                if (!accountSchema.hasField("dst")) {
                    log(Log.DEBUG, "accountSchema.addField(dst)");
                    accountSchema.addField("dst", int.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("dst", 0);
                        }
                    });
                }

                if (!accountSchema.hasField("usingStorage")) {
                    log(Log.DEBUG, "accountSchema.addField(usingStorage) String 타입 :");
                    accountSchema.addField("usingStorage", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("usingStorage", null);
                        }
                    });
                }

                // Same swap as in the version 2 branch: a usingStorage of any type other than
                // STRING is replaced by a null String column, and old values are dropped.
                if (accountSchema.hasField("usingStorage")
                        && accountSchema.getFieldType("usingStorage") != RealmFieldType.STRING) {
                    log(Log.DEBUG, "기존 usingStorage 타입이 STRING 이 아니다.");
                    accountSchema.addField("usingStorageTemp", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("usingStorageTemp", null);
                        }
                    }).removeField("usingStorage").renameField("usingStorageTemp", "usingStorage");
                }
            } catch (Exception e) {
                // Whatever the schema calls above throw is logged and ignored, so the branch moves
                // on to the next helper.
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // AppSetting 에 mStorySaveTermIndex 필드 추가
    private static void addAppSettingStorySaveTermField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // Returns quietly when the file has no AppSetting class.
        RealmObjectSchema appSettingSchema = schema.get("AppSetting");
        if (appSettingSchema != null) {
            log(Log.DEBUG, "appSettingSchema:" + appSettingSchema);
            try {
                if (!appSettingSchema.hasField("mStorySaveTermIndex")) { // 기본값은 max 값(99)
                    log(Log.DEBUG, "appSettingSchema.addField(mStorySaveTermIndex) int 타입 :");
                    // The transform writes 99 into every AppSetting row that exists at migration
                    // time, instead of the int default 0.
                    appSettingSchema.addField("mStorySaveTermIndex", int.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mStorySaveTermIndex", 99);
                        }
                    });
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // AppSetting 에 mEventVersion 필드 추가
    private static void addAppSettingEventVersionField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // The same guard as the other AppSetting step. Both helpers target the same class but
        // different fields, so their order does not matter.
        RealmObjectSchema appSettingSchema = schema.get("AppSetting");
        if (appSettingSchema != null) {
            log(Log.DEBUG, "appSettingSchema:" + appSettingSchema);
            try {
                if (!appSettingSchema.hasField("mEventVersion")) {
                    log(Log.DEBUG, "appSettingSchema.addField(mEventVersion) int 타입 :");
                    // Existing rows are set to 0 explicitly by the transform.
                    appSettingSchema.addField("mEventVersion", int.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mEventVersion", 0);
                        }
                    });
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // Person, FieldConfig, RawContactEvent 에 필드 추가
    private static void addPersonAndFieldConfigSchemas(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // Handles three classes, each in its own try. An exception on Person does not stop the
        // FieldConfig or RawContactEvent changes.
        RealmObjectSchema personSchema = schema.get("Person");
        if (personSchema != null) {
            log(Log.DEBUG, "personSchema:" + personSchema);
            try {
                // mSyncId is an indexed nullable String, nulled on existing people.
                if (!personSchema.hasField("mSyncId")) {
                    log(Log.DEBUG, "personSchema.addField(mSyncId) String 타입 :");
                    personSchema.addField("mSyncId", String.class, FieldAttribute.INDEXED).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mSyncId", null);
                        }
                    });
                }

                if (!personSchema.hasField("mPageSize")) {
                    log(Log.DEBUG, "personSchema.addField(mPageSize) String 타입 :");
                    // mPageSize is stored as a String, not a number, and is null on existing rows.
                    personSchema.addField("mPageSize", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mPageSize", null);
                        }
                    });
                }

                if (!personSchema.hasField("mOptInfo")) {
                    log(Log.DEBUG, "personSchema.addField(mOptInfo) Sms 타입 :");
                    // mOptInfo links to the Sms class looked up in this same file. Existing people
                    // get a null link.
                    personSchema.addRealmObjectField("mOptInfo", schema.get("Sms")).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mOptInfo", null);
                        }
                    });
                }

                if (!personSchema.hasField("isRecordCall")) {
                    log(Log.DEBUG, "personSchema.addField(isRecordCall) boolean 타입 :");
                    // isRecordCall and isNotifyMessage are set to true on existing people, not the
                    // boolean default false.
                    personSchema.addField("isRecordCall", boolean.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("isRecordCall", true);
                        }
                    });
                }

                if (!personSchema.hasField("isNotifyMessage")) {
                    log(Log.DEBUG, "personSchema.addField(isNotifyMessage) boolean 타입 :");
                    personSchema.addField("isNotifyMessage", boolean.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("isNotifyMessage", true);
                        }
                    });
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }

        RealmObjectSchema fieldConfigSchema = schema.get("FieldConfig");
        if (fieldConfigSchema != null) {
            log(Log.DEBUG, "fieldConfigSchema:" + fieldConfigSchema);
            try {
                if (!fieldConfigSchema.hasField("mSearchable")) {
                    log(Log.DEBUG, "fieldConfigSchema.addField(mSearchable) boolean 타입 :");
                    // mSearchable starts true for every existing FieldConfig. mComponent and
                    // mFieldId start null.
                    fieldConfigSchema.addField("mSearchable", boolean.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mSearchable", true);
                        }
                    });
                }

                if (!fieldConfigSchema.hasField("mComponent")) {
                    log(Log.DEBUG, "fieldConfigSchema.addField(mComponent) String 타입 :");
                    fieldConfigSchema.addField("mComponent", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mComponent", null);
                        }
                    });
                }

                if (!fieldConfigSchema.hasField("mFieldId")) {
                    log(Log.DEBUG, "fieldConfigSchema.addField(mFieldId) String 타입 :");
                    fieldConfigSchema.addField("mFieldId", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("mFieldId", null);
                        }
                    });
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }

        RealmObjectSchema rawContactEventSchema = schema.get("RawContactEvent");
        if (rawContactEventSchema != null) {
            log(Log.DEBUG, "rawContactEventSchema:" + rawContactEventSchema);
            try {

                if (!rawContactEventSchema.hasField("mYear")) {
                    log(Log.DEBUG, "rawContactEventSchema.addField(mYear) String 타입 :");
                    // The transform reads each row's existing int year and writes a String mYear.
                    // Zero or negative becomes null, and any positive value becomes its decimal
                    // text, for example 0 gives null and 1985 gives "1985". The int year column is
                    // kept.
                    rawContactEventSchema.addField("mYear", String.class).transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // 기존 int year 값을 String mYear 로 옮긴다.
                            int year = obj.getInt("year");

                            log(Log.DEBUG, "mYear 추가:초기값 설정:year:" + year);

                            // Zero and negative years are treated as no year, so mYear stays null
                            // for them.
                            if (year == 0 || year < 0) {
                                log(Log.DEBUG, "null 값으로 설정");
                                obj.set("mYear", null);
                            } else {
                                log(Log.DEBUG, "기존 값으로 설정");
                                // A failure while writing the converted year is swallowed silently
                                // for that row, which keeps whatever mYear already holds.
                                try {
                                    obj.set("mYear", Integer.toString(year));
                                } catch(Exception e) {

                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // TemplateCategoryItem 에 필드 추가
    private static void addTemplateCategoryFields(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // A file without TemplateCategoryItem skips this. In the version 0 branch the class has
        // just been created by createTemplateCategoryItemSchema.
        RealmObjectSchema templateCategoryItemSchema = schema.get("TemplateCategoryItem");
        if (templateCategoryItemSchema != null) {
            log(Log.DEBUG, "TemplateCategoryItemSchema:" + templateCategoryItemSchema);
            try {
                if (!templateCategoryItemSchema.hasField("mContentsType")) {
                    log(Log.DEBUG, "templateCategoryItemSchema.addField(mContentsType) String 타입 :");
                    templateCategoryItemSchema.addField("mContentsType", String.class);
                }

                if (!templateCategoryItemSchema.hasField("mAttachments")) {
                    log(Log.DEBUG, "templateCategoryItemSchema.addField(mAttachments) StoryAttachment 타입 :");
                    // mAttachments is a list whose element class is StoryAttachment, looked up in
                    // this same file. Existing items start with an empty list.
                    templateCategoryItemSchema.addRealmListField("mAttachments", schema.get("StoryAttachment"));
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // StoryAttachment 에 mSummary, mFullTextList 필드 추가
    private static void addStoryAttachmentFields(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // mFullTextList needs StoryAttachFullText, so createStoryAttachFullTextSchema has to run
        // first in every branch that calls this.
        RealmObjectSchema storyAttachmentSchema = schema.get("StoryAttachment");
        if (storyAttachmentSchema != null) {
            log(Log.DEBUG, "storyAttachmentSchema:" + storyAttachmentSchema);
            try {
                if (!storyAttachmentSchema.hasField("mSummary")) {
                    log(Log.DEBUG, "storyAttachmentSchema.addField(mSummary) String 타입 :");
                    // mSummary is a nullable String with no transform, so existing attachments
                    // hold null.
                    storyAttachmentSchema.addField("mSummary", String.class);
                }

                if (!storyAttachmentSchema.hasField("mFullTextList")) {
                    log(Log.DEBUG, "storyAttachmentSchema.addField(mFullTextList) StoryAttachFullText 타입 :");
                    storyAttachmentSchema.addRealmListField("mFullTextList", schema.get("StoryAttachFullText"));
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // StoryAttachFullText 스키마 추가
    private static void createStoryAttachFullTextSchema(RealmSchema schema) {
        // Creates a plain class with two String fields and no key, only when it is absent. The
        // creation is outside any try, so an exception here propagates out of migrate.
        RealmObjectSchema storyAttachFullTextSchema = schema.get("StoryAttachFullText");
        if (storyAttachFullTextSchema == null) {
            log(Log.DEBUG, "storyAttachFullText:" + storyAttachFullTextSchema);

            RealmObjectSchema storyAttachFullTextCreated = schema.create("StoryAttachFullText")
                    .addField("mTs", String.class)
                    .addField("mText", String.class);

            log(Log.DEBUG, "StoryAttachFullText.create()");

            if (storyAttachFullTextCreated != null) {
                Set<String> StoryAttachFullTextFieldNames = storyAttachFullTextCreated.getFieldNames();
                for (String StoryAttachFullTextFieldText : StoryAttachFullTextFieldNames) {
                    log(Log.DEBUG, StoryAttachFullTextFieldText);
                }
            }
        }
    }

    // Story 에 mTitle 필드 추가
    private static void addStoryTitleField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // Adds a nullable String title to Story when missing. Existing stories keep null until
        // written again.
        RealmObjectSchema storySchema = schema.get("Story");
        if (storySchema != null) {
            log(Log.DEBUG, "storySchema:" + storySchema);
            try {
                if (!storySchema.hasField("mTitle")) {
                    log(Log.DEBUG, "storySchema.addField(mTitle) String 타입 :");
                    storySchema.addField("mTitle", String.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // Callback Sms 관련 스키마 생성
    private static void createCallbackSmsSchemas(RealmSchema schema) {
        // - create new schema
        RealmObjectSchema callbackSmsSendTargetTagSchema = schema.get("CallbackSmsSendTargetTag");
        // The six callback classes are created in link order. Each class exists before any class
        // that points to it, because addRealmObjectField and addRealmListField take the target
        // schema as it is looked up at that moment.
        if (callbackSmsSendTargetTagSchema == null) {
            log(Log.DEBUG, "callbackSmsSendTargetTagSchema:" + callbackSmsSendTargetTagSchema);

            RealmObjectSchema callbackSmsSendTargetTagSchemaCreated = schema.create("CallbackSmsSendTargetTag")
                    .addField("mTagId", String.class, FieldAttribute.INDEXED)
                    .addField("mTagName", String.class, FieldAttribute.INDEXED);

            log(Log.DEBUG, "CallbackSmsSendTargetTag.create()");

            if (callbackSmsSendTargetTagSchemaCreated != null) {
                Set<String> callbackSmsSendTargetTagFieldNames = callbackSmsSendTargetTagSchemaCreated.getFieldNames();
                for (String callbackSmsSendTargetTagFieldText : callbackSmsSendTargetTagFieldNames) {
                    log(Log.DEBUG, callbackSmsSendTargetTagFieldText);
                }
            }
        }

        // - create new schema
        RealmObjectSchema callbackSmsSendTargetSchema = schema.get("CallbackSmsSendTarget");
        // CallbackSmsSendTarget holds a list of the tag class created just above.
        if (callbackSmsSendTargetSchema == null) {
            log(Log.DEBUG, "callbackSmsSendTargetSchema:" + callbackSmsSendTargetSchema);

            RealmObjectSchema callbackSmsSendTargetSchemaCreated = schema.create("CallbackSmsSendTarget")
                    .addField("mTargetType", String.class)
                    .addRealmListField("mTags", schema.get("CallbackSmsSendTargetTag"));

            log(Log.DEBUG, "CallbackSmsSendTarget.create()");

            if (callbackSmsSendTargetSchemaCreated != null) {

                Set<String> callbackSmsSendTargetFieldNames = callbackSmsSendTargetSchemaCreated.getFieldNames();
                for (String callbackSmsSendTargetFieldText : callbackSmsSendTargetFieldNames) {
                    log(Log.DEBUG, callbackSmsSendTargetFieldText);
                }
            }
        }

        // - create new schema
        RealmObjectSchema callbackSmsMessageContentSchema = schema.get("CallbackSmsMessageContent");
        // Message content lists StoryAttachment entries, so that class has to be present in this
        // file.
        if (callbackSmsMessageContentSchema == null) {
            log(Log.DEBUG, "callbackSmsMessageContentSchema:" + callbackSmsMessageContentSchema);

            RealmObjectSchema callbackSmsMessageContentSchemaCreated = schema.create("CallbackSmsMessageContent")
                    .addField("mTitle", String.class)
                    .addField("mContents", String.class)
                    .addField("mContentsType", String.class)
                    .addRealmListField("mAttachments", schema.get("StoryAttachment"));

            log(Log.DEBUG, "CallbackSmsMessageContent.create()");

            if (callbackSmsMessageContentSchemaCreated != null) {

                Set<String> callbackSmsMessageContentFieldNames = callbackSmsMessageContentSchemaCreated.getFieldNames();
                for (String callbackSmsMessageContentFieldText : callbackSmsMessageContentFieldNames) {
                    log(Log.DEBUG, callbackSmsMessageContentFieldText);
                }
            }
        }

        // - create new schema
        RealmObjectSchema callbackSmsMessageSchema = schema.get("CallbackSmsMessage");
        // One CallbackSmsMessage links to three CallbackSmsMessageContent objects, one each for
        // absent, incoming and outgoing calls.
        if (callbackSmsMessageSchema == null) {
            log(Log.DEBUG, "callbackSmsMessageSchema:" + callbackSmsMessageSchema);

            RealmObjectSchema callbackSmsMessageSchemaCreated = schema.create("CallbackSmsMessage")
                .addField("mUsing", boolean.class)
                .addField("mSendRule", String.class)
                .addRealmObjectField("mAbsentMessage", schema.get("CallbackSmsMessageContent"))
                .addRealmObjectField("mCallInMessage", schema.get("CallbackSmsMessageContent"))
                .addRealmObjectField("mCallOutMessage", schema.get("CallbackSmsMessageContent"));

            log(Log.DEBUG, "CallbackSmsMessage.create()");

            if (callbackSmsMessageSchemaCreated != null) {

                Set<String> callbackSmsMessageFieldNames = callbackSmsMessageSchemaCreated.getFieldNames();
                for (String callbackSmsMessageFieldText : callbackSmsMessageFieldNames) {
                    log(Log.DEBUG, callbackSmsMessageFieldText);
                }
            }
        }

        // - create new schema
        RealmObjectSchema callbackSmsSchema = schema.get("CallbackSms");
        // CallbackSms is keyed by mCallbackId. It links to one send target and three
        // CallbackSmsMessage objects, and indexes its owner and timestamps.
        if (callbackSmsSchema == null) {
            log(Log.DEBUG, "callbackSmsSchema:" + callbackSmsSchema);

            RealmObjectSchema callbackSmsSchemaCreated = schema.create("CallbackSms")
                    .addField("mCallbackId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("mOwner", String.class, FieldAttribute.INDEXED)
                    .addField("mUpdatedAt", Date.class, FieldAttribute.INDEXED)
                    .addRealmObjectField("mSendTarget", schema.get("CallbackSmsSendTarget"))
                    .addRealmObjectField("mAbsentMessage", schema.get("CallbackSmsMessage"))
                    .addRealmObjectField("mCallInMessage", schema.get("CallbackSmsMessage"))
                    .addRealmObjectField("mCallOutMessage", schema.get("CallbackSmsMessage"))
                    .addField("mCreateAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mDeletedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mCloudSyncAt", Date.class, FieldAttribute.INDEXED);

            log(Log.DEBUG, "CallbackSms.create()");

            if (callbackSmsSchemaCreated != null) {

                Set<String> callbackSmsFieldNames = callbackSmsSchemaCreated.getFieldNames();
                for (String callbackSmsFieldText : callbackSmsFieldNames) {
                    log(Log.DEBUG, callbackSmsFieldText);
                }
            }
        }

        // - person 에서 콜백 이력을 따로 저장
        RealmObjectSchema callbackSmsSentAtSchema = schema.get("CallbackSmsSentAt");
        // CallbackSmsSentAt keeps three indexed dates, one for each callback kind.
        if (callbackSmsSentAtSchema == null) {
            log(Log.DEBUG, "callbackSmsSentAtSchema:" + callbackSmsSentAtSchema);

            RealmObjectSchema callbackSmsSentAtSchemaCreated = schema.create("CallbackSmsSentAt")
                    .addField("mAbsentAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mCallInAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mCallOutAt", Date.class, FieldAttribute.INDEXED);

            log(Log.DEBUG, "CallbackSmsSentAt.create()");

            if (callbackSmsSentAtSchemaCreated != null) {

                Set<String> callbackSmsSentAtFieldNames = callbackSmsSentAtSchemaCreated.getFieldNames();
                for (String callbackSmsSentAtFieldText : callbackSmsSentAtFieldNames) {
                    log(Log.DEBUG, callbackSmsSentAtFieldText);
                }
            }
        }

        // Only this Person link sits inside a try. Failures in the creation blocks above propagate
        // out of migrate instead.
        RealmObjectSchema personSchema = schema.get("Person");
        if (personSchema != null) {
            log(Log.DEBUG, "personSchema:" + personSchema);
            try {
                if (!personSchema.hasField("mCallbackSentAt")) {
                    log(Log.DEBUG, "personSchema.addField(mCallbackSentAt) CallbackSmsSentAt 타입 :");
                    personSchema.addRealmObjectField("mCallbackSentAt", schema.get("CallbackSmsSentAt"));
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // ContactSync 에 mManualSyncCall 필드 추가
    private static void addContactSyncManualCallField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // Adds a required boolean mManualSyncCall when ContactSync lacks it, so existing rows read
        // false.
        RealmObjectSchema ContactSyncSchema = schema.get("ContactSync");
        if (ContactSyncSchema != null) {
            log(Log.DEBUG, "ContactSyncSchema:" + ContactSyncSchema);
            try {
                if (!ContactSyncSchema.hasField("mManualSyncCall")) {
                    log(Log.DEBUG, "ContactSyncSchema.addField(mManualSyncCall) boolean 타입 :");
                    ContactSyncSchema.addField("mManualSyncCall", boolean.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // MobileAccess 에 fcmtoken 필드 추가
    private static void addMobileAccessFcmTokenField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        RealmObjectSchema mobileAccessSchema = schema.get("MobileAccess");
        if (mobileAccessSchema != null) {
            log(Log.DEBUG, "mobileAccessSchema:" + mobileAccessSchema);
            try {
                // Field names must match the model exactly. Here the name is fcmtoken in lower
                // case, while the TextoryAccount field added elsewhere is fcmToken.
                if (!mobileAccessSchema.hasField("fcmtoken")) {
                    log(Log.DEBUG, "mobileAccessSchema.addField(fcmtoken) String 타입 :");
                    mobileAccessSchema.addField("fcmtoken", String.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // TextoryAccount 에 fcmToken 필드 추가
    private static void addTextoryAccountFcmTokenField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        RealmObjectSchema textoryAccountSchema = schema.get("TextoryAccount");
        if (textoryAccountSchema != null) {
            log(Log.DEBUG, "textoryAccountSchema:" + textoryAccountSchema);
            try {
                // Adds a nullable String fcmToken to TextoryAccount, spelled with a capital T,
                // only when absent.
                if (!textoryAccountSchema.hasField("fcmToken")) {
                    log(Log.DEBUG, "textoryAccountSchema.addField(fcmToken) String 타입 :");
                    textoryAccountSchema.addField("fcmToken", String.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // TextoryAccount 에 ts_expire_passwd 필드 추가
    private static void addTextoryAccountPasswordExpireField(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        RealmObjectSchema textoryAccountSchema = schema.get("TextoryAccount");
        if (textoryAccountSchema != null) {
            log(Log.DEBUG, "textoryAccountSchema:" + textoryAccountSchema);
            try {
                if (!textoryAccountSchema.hasField("ts_expire_passwd")) {
                    log(Log.DEBUG, "textoryAccountSchema.addField(ts_expire_passwd) Date 타입 :");
                    // A Date column added without a transform. Existing accounts hold no value
                    // until the field is written.
                    textoryAccountSchema.addField("ts_expire_passwd", Date.class);
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // PersonErrorInfo 스키마 생성 및 Person 에 에러 필드 추가
    private static void createPersonErrorInfoSchema(RealmSchema schema) {
        if (schema == null) {
            log(Log.DEBUG, "schema NULL");
            return;
        }

        // PersonErrorInfo is created first, with three String fields and no key, because the
        // Person list below uses it as its element class.
        RealmObjectSchema personErrorInfoSchema = schema.get("PersonErrorInfo");
        if (personErrorInfoSchema == null) {
            log(Log.DEBUG, "PersonErrorInfo:" + personErrorInfoSchema);

            RealmObjectSchema personErrorInfoSchemaCreated = schema.create("PersonErrorInfo")
                    .addField("mCode", String.class)
                    .addField("mMessage", String.class)
                    .addField("mParameter", String.class);

            log(Log.DEBUG, "PersonErrorInfo.create()");

            if (personErrorInfoSchemaCreated != null) {

                Set<String> personErrorInfoFieldNames = personErrorInfoSchemaCreated.getFieldNames();
                for (String personErrorInfoFieldText : personErrorInfoFieldNames) {
                    log(Log.DEBUG, personErrorInfoFieldText);
                }
            }
        }

        RealmObjectSchema personSchema = schema.get("Person");
        if (personSchema != null) {
            log(Log.DEBUG, "personSchema:" + personSchema);

            try {
                // mErrorCount is a required int, so existing people read 0.
                if (!personSchema.hasField("mErrorCount")) {
                    log(Log.DEBUG, "personSchema.addField(mErrorCount) int 타입 :");
                    personSchema.addField("mErrorCount", int.class);
                }

                // mErrorList is a list of PersonErrorInfo, and existing people start with an empty
                // list.
                if (!personSchema.hasField("mErrorList")) {
                    log(Log.DEBUG, "personSchema.addField(mErrorList) PersonErrorInfo 타입 :");
                    personSchema.addRealmListField("mErrorList", schema.get("PersonErrorInfo"));
                }
            } catch (Exception e) {
                log(Log.DEBUG, "이미 migration 처리 했음. 두번째 호출은 무시... " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // ShopInfo 관련 스키마 생성
    private static void createShopInfoSchemas(RealmSchema schema) {
        // Creates ShopInfoOrder, ShopInfoUsePoints, ShopInfoEarnPoints and ShopInfoSetting before
        // ShopInfo, which links to each of them. None of these creation calls are inside a try.
        RealmObjectSchema shopInfoOrderSchema = schema.get("ShopInfoOrder");
        if (shopInfoOrderSchema == null) {
            log(Log.DEBUG, "ShopInfoOrderSchema:" + shopInfoOrderSchema);

            RealmObjectSchema shopInfoOrderSchemaCreated = schema.create("ShopInfoOrder")
                    .addField("mMessage", String.class)
                    .addField("mTitle", String.class)
                    .addField("mUsing", boolean.class);

            log(Log.DEBUG, "ShopInfoOrder.create()");

            if (shopInfoOrderSchemaCreated != null) {

                Set<String> shopInfoOrderFieldNames = shopInfoOrderSchemaCreated.getFieldNames();
                for (String shopInfoOrderText : shopInfoOrderFieldNames) {
                    log(Log.DEBUG, shopInfoOrderText);
                }
            }
        }

        // Same three-field shape as ShopInfoOrder: message, title and a required mUsing flag.
        RealmObjectSchema shopInfoUsePointsSchema = schema.get("ShopInfoUsePoints");
        if (shopInfoUsePointsSchema == null) {
            log(Log.DEBUG, "ShopUsePointsSchema:" + shopInfoUsePointsSchema);

            RealmObjectSchema shopInfoUsePointsCreated = schema.create("ShopInfoUsePoints")
                    .addField("mMessage", String.class)
                    .addField("mTitle", String.class)
                    .addField("mUsing", boolean.class);
            log(Log.DEBUG, "ShopInfoUsePoints.create()");

            if (shopInfoUsePointsCreated != null) {

                Set<String> shopUsePointsFieldNames = shopInfoUsePointsCreated.getFieldNames();
                for (String shopUsePointsFielText : shopUsePointsFieldNames) {
                    log(Log.DEBUG, shopUsePointsFielText);
                }
            }
        }

        RealmObjectSchema shopInfoEarnPointsSchema = schema.get("ShopInfoEarnPoints");
        if (shopInfoEarnPointsSchema == null) {
            log(Log.DEBUG, "shopInfoEarnPointsSchema:" + shopInfoEarnPointsSchema);

            RealmObjectSchema shopInfoEarnPointsCreated = schema.create("ShopInfoEarnPoints")
                    .addField("mMessage", String.class)
                    .addField("mTitle", String.class)
                    .addField("mUsing", boolean.class);
            log(Log.DEBUG, "ShopInfoEarnPoints.create()");

            if (shopInfoEarnPointsCreated != null) {

                Set<String> shopEarnPointsFieldNames = shopInfoEarnPointsCreated.getFieldNames();
                for (String shopEarnPointsFieldText : shopEarnPointsFieldNames) {
                    log(Log.DEBUG, shopEarnPointsFieldText);
                }
            }
        }

        // ShopInfoSetting holds a single required boolean, mPoints.
        RealmObjectSchema shopInfoSettingSchema = schema.get("ShopInfoSetting");
        if (shopInfoSettingSchema == null) {
            log(Log.DEBUG, "ShopInfoOrderSchema:" + shopInfoSettingSchema);

            RealmObjectSchema shopInfoSettingCreated = schema.create("ShopInfoSetting")
                    .addField("mPoints", boolean.class);
            log(Log.DEBUG, "ShopInfoSetting.create()");

            if (shopInfoSettingCreated != null) {

                Set<String> shopInfoSettingFieldNames = shopInfoSettingCreated.getFieldNames();
                for (String shopInfoSettingFieldText : shopInfoSettingFieldNames) {
                    log(Log.DEBUG, shopInfoSettingFieldText);
                }
            }
        }

        // ShopInfo has no primary key. mShopId is an ordinary unindexed String, and four links
        // point to the classes created above.
        RealmObjectSchema shopInfoSchema = schema.get("ShopInfo");
        if (shopInfoSchema == null) {
            log(Log.DEBUG, "ShopInfoSchema:" + shopInfoSchema);

            RealmObjectSchema shopInfoSchemaCreated = schema.create("ShopInfo")
                    .addField("mShopName", String.class)
                    .addField("mOwner", String.class)
                    .addField("mUpdatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("mCreatedAt", Date.class, FieldAttribute.INDEXED)
                    .addRealmObjectField("mOrder", schema.get("ShopInfoOrder"))
                    .addRealmObjectField("mUsePoints", schema.get("ShopInfoUsePoints"))
                    .addRealmObjectField("mEarnPoints", schema.get("ShopInfoEarnPoints"))
                    .addRealmObjectField("mSettings", schema.get("ShopInfoSetting"))
                    .addField("mShopId", String.class);
            log(Log.DEBUG, "ShopInfo.create()");

            if (shopInfoSchemaCreated != null) {

                Set<String> shopInfoFieldNames = shopInfoSchemaCreated.getFieldNames();
                for (String shopInfoFieldText : shopInfoFieldNames) {
                    log(Log.DEBUG, shopInfoFieldText);
                }
            }
        }
    }
}
