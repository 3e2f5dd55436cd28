/*
 * Routes each per-model Realm operation to the proxy class that handles one model type, for a
 * fixed list of model classes. The static MODEL_CLASSES set records that list. Each method first
 * resolves the model class: it uses the Class argument when one is given, and otherwise the
 * object's class, or the superclass when the object is a RealmObjectProxy. It then walks an
 * if-else chain of exact Class.equals tests, in the same order as the set, and calls the
 * same-named static method on the matching proxy class. When nothing matches, it throws the base
 * class's missing-proxy exception. The collection inserts route on their first element only, and
 * newInstance fills a shared object context around proxy construction; the immutable class set is
 * the only state the class holds.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * With empty parentheses the annotation lists no classes of its own. The models this mediator can
 * route are fixed by MODEL_CLASSES and by the branch lists repeated in each method below, so a
 * model added to or removed from one of them must be changed in all of them at once.
 */
@RealmModule()
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the model classes that getModelClasses reports. It is filled once in the static block,
     * before any instance can be used, and is never reassigned, so every caller sees the same
     * unmodifiable instance. The branch chains in the methods do the actual routing; they test the
     * same classes in the same order as the add calls below.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The argument is only an initial capacity. The HashMap behind the HashSet rounds 57 up to
        // 64 buckets and, with a 0.75 load factor, sets a resize threshold of 48. Adding all 57
        // classes therefore grows the table once, to 128 buckets, when the 49th entry goes in.
        // Iterating the finished set follows hash order, not the order of the add calls.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(57);
        // Each add corresponds to one branch in every dispatch method. ScheduleNotification is
        // added first here and is also the first class tested in each chain, so routing an object
        // of this class takes a single equals call.
        modelClasses.add(io.android.textory.model.schedule.ScheduleNotification.class);
        modelClasses.add(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class);
        modelClasses.add(io.android.textory.model.account.Sessions.class);
        modelClasses.add(io.android.textory.model.callbacksms.CallbackSmsSentAt.class);
        modelClasses.add(io.android.textory.model.order.ShopInfo.class);
        modelClasses.add(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class);
        modelClasses.add(io.android.textory.model.account.RegisterEmail.class);
        modelClasses.add(io.android.textory.model.account.Subscription.class);
        modelClasses.add(io.android.textory.model.story.StoryContact.class);
        modelClasses.add(io.android.textory.model.order.shopinfo.ShopInfoOrder.class);
        modelClasses.add(io.android.textory.model.account.RegisterFacebookPicture.class);
        modelClasses.add(io.android.textory.model.account.TextoryAccount.class);
        modelClasses.add(io.android.textory.model.account.RegisterFacebook.class);
        modelClasses.add(io.android.textory.model.order.shopinfo.ShopInfoSetting.class);
        modelClasses.add(io.android.textory.model.order.OrderSheet.class);
        modelClasses.add(io.android.textory.model.setting.CallRecord.class);
        modelClasses.add(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class);
        modelClasses.add(io.android.textory.model.contact.RawContactWebsite.class);
        modelClasses.add(io.android.textory.model.setting.CallPopup.class);
        // Person is the 20th entry and the 20th test in each chain, so routing a Person costs 19
        // failed Class.equals comparisons before the match. The order never changes which branch
        // is taken: each class appears once, and Class.equals is an identity comparison.
        modelClasses.add(io.android.textory.model.person.Person.class);
        modelClasses.add(io.android.textory.model.schedule.Repeat.class);
        modelClasses.add(io.android.textory.model.contact.RawContactEmail.class);
        modelClasses.add(io.android.textory.model.account.MobileAccess.class);
        modelClasses.add(io.android.textory.model.contact.RawContactOrganization.class);
        modelClasses.add(io.android.textory.model.account.RegisterGoogle.class);
        modelClasses.add(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class);
        modelClasses.add(io.android.textory.model.contact.RawContactGroup.class);
        modelClasses.add(io.android.textory.model.setting.ContactSync.class);
        modelClasses.add(io.android.textory.model.contact.RawContactPostal.class);
        modelClasses.add(io.android.textory.model.person.CustomField.class);
        modelClasses.add(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class);
        modelClasses.add(io.android.textory.model.order.OrderItem.class);
        modelClasses.add(io.android.textory.model.contact.RawContactName.class);
        modelClasses.add(io.android.textory.model.callbacksms.CallbackSmsMessage.class);
        modelClasses.add(io.android.textory.model.template.TemplateCategoryItem.class);
        modelClasses.add(io.android.textory.model.kakao.KakaoKey.class);
        modelClasses.add(io.android.textory.model.contact.RawContactPhone.class);
        modelClasses.add(io.android.textory.model.person.OptInfo.class);
        modelClasses.add(io.android.textory.model.account.RegisterFacebookPictureData.class);
        // RawContact is the 40th entry, while the other RawContact-prefixed types sit elsewhere in
        // the list. Matching is by exact class, so sharing a name prefix never makes one of these
        // types route to another type's proxy.
        modelClasses.add(io.android.textory.model.contact.RawContact.class);
        modelClasses.add(io.android.textory.model.setting.AppSetting.class);
        // Story is the 42nd entry. StoryContact, StoryAttachFullText and StoryAttachment are
        // separate entries with their own proxies, and none of them is reached through the Story
        // branch.
        modelClasses.add(io.android.textory.model.story.Story.class);
        modelClasses.add(io.android.textory.model.account.SessionPeerAgent.class);
        modelClasses.add(io.android.textory.model.callbacksms.CallbackSms.class);
        modelClasses.add(io.android.textory.model.person.PersonErrorInfo.class);
        modelClasses.add(io.android.textory.model.order.StoryOrder.class);
        modelClasses.add(io.android.textory.model.contact.RawContactEvent.class);
        modelClasses.add(io.android.textory.model.story.StoryAttachFullText.class);
        modelClasses.add(io.android.textory.model.setting.FieldConfig.class);
        modelClasses.add(io.android.textory.model.person.Sms.class);
        // RealmString is the one entry outside the model package tree. It is still handled exactly
        // like the others: its Class object is compared by identity, so its package makes no
        // difference as long as each chain has a RealmStringRealmProxy branch.
        modelClasses.add(io.android.textory.data.RealmString.class);
        modelClasses.add(io.android.textory.model.account.RegisterMobile.class);
        modelClasses.add(io.android.textory.model.order.OrderCategoryItem.class);
        modelClasses.add(io.android.textory.model.order.StoryOrderItem.class);
        modelClasses.add(io.android.textory.model.account.RegisterGoogleExtraData.class);
        modelClasses.add(io.android.textory.model.schedule.Schedule.class);
        // StoryAttachment is the 57th and last add and the last test in each chain. An object of
        // this class is matched after 56 failed comparisons, and an unlisted class fails all 57
        // before reaching the else branch that throws.
        modelClasses.add(io.android.textory.model.story.StoryAttachment.class);
        // Only the wrapper is published; the modifiable local HashSet does not escape the static
        // block, so the contents cannot change after class initialization. Add or remove calls on
        // the published set throw UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Routes a copy-or-update request to the proxy for obj's model class and returns the result
     * typed as E. The update flag and the caller's cache map are passed through unchanged; the
     * cache is the caller's own instance, so any entries the proxy adds are visible to the caller
     * afterwards. No checkClass call is made because the class comes from the object. The object
     * must therefore be non-null: a null obj fails the instanceof test and then throws
     * NullPointerException at getClass, before any branch runs.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The tests use Class.equals, which matches only the exact class. A proxy instance
        // resolves through its superclass to its model and matches. A non-proxy object matches
        // only if its own runtime class is listed, so a plain object of a subclass of a listed
        // model finds no branch and ends in the exception at the bottom of the chain.
        if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
            // The argument cast cannot fail here: clazz equal to ScheduleNotification means obj is
            // that class or, as a proxy, a subclass of it. clazz.cast then checks the returned
            // object against the model class at run time and returns it as E. A returned object of
            // any other type would raise ClassCastException at this point.
            return clazz.cast(ScheduleNotificationRealmProxy.copyOrUpdate(realm, (io.android.textory.model.schedule.ScheduleNotification) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
            return clazz.cast(CallbackSmsSendTargetTagRealmProxy.copyOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTargetTag) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
            return clazz.cast(SessionsRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.Sessions) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
            return clazz.cast(CallbackSmsSentAtRealmProxy.copyOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsSentAt) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
            return clazz.cast(ShopInfoRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.ShopInfo) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
            return clazz.cast(ShopInfoEarnPointsRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoEarnPoints) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
            return clazz.cast(RegisterEmailRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.RegisterEmail) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
            return clazz.cast(SubscriptionRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.Subscription) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
            return clazz.cast(StoryContactRealmProxy.copyOrUpdate(realm, (io.android.textory.model.story.StoryContact) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
            return clazz.cast(ShopInfoOrderRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoOrder) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
            return clazz.cast(RegisterFacebookPictureRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.RegisterFacebookPicture) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
            return clazz.cast(TextoryAccountRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.TextoryAccount) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
            return clazz.cast(RegisterFacebookRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.RegisterFacebook) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
            return clazz.cast(ShopInfoSettingRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoSetting) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
            return clazz.cast(OrderSheetRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.OrderSheet) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
            return clazz.cast(CallRecordRealmProxy.copyOrUpdate(realm, (io.android.textory.model.setting.CallRecord) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
            return clazz.cast(CallbackSmsMessageContentRealmProxy.copyOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsMessageContent) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
            return clazz.cast(RawContactWebsiteRealmProxy.copyOrUpdate(realm, (io.android.textory.model.contact.RawContactWebsite) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
            return clazz.cast(CallPopupRealmProxy.copyOrUpdate(realm, (io.android.textory.model.setting.CallPopup) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
            // A Person object reaches this branch on the 20th test. PersonRealmProxy receives the
            // same realm, update flag and cache the caller supplied. This method adds no logic of
            // its own, so any difference between copying and updating is decided inside
            // PersonRealmProxy.copyOrUpdate.
            return clazz.cast(PersonRealmProxy.copyOrUpdate(realm, (io.android.textory.model.person.Person) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
            return clazz.cast(RepeatRealmProxy.copyOrUpdate(realm, (io.android.textory.model.schedule.Repeat) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
            return clazz.cast(RawContactEmailRealmProxy.copyOrUpdate(realm, (io.android.textory.model.contact.RawContactEmail) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
            return clazz.cast(MobileAccessRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.MobileAccess) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
            return clazz.cast(RawContactOrganizationRealmProxy.copyOrUpdate(realm, (io.android.textory.model.contact.RawContactOrganization) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
            return clazz.cast(RegisterGoogleRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.RegisterGoogle) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
            return clazz.cast(CallbackSmsSendTargetRealmProxy.copyOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTarget) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
            return clazz.cast(RawContactGroupRealmProxy.copyOrUpdate(realm, (io.android.textory.model.contact.RawContactGroup) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
            return clazz.cast(ContactSyncRealmProxy.copyOrUpdate(realm, (io.android.textory.model.setting.ContactSync) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
            return clazz.cast(RawContactPostalRealmProxy.copyOrUpdate(realm, (io.android.textory.model.contact.RawContactPostal) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
            return clazz.cast(CustomFieldRealmProxy.copyOrUpdate(realm, (io.android.textory.model.person.CustomField) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
            return clazz.cast(ShopInfoUsePointsRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoUsePoints) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
            return clazz.cast(OrderItemRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.OrderItem) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
            return clazz.cast(RawContactNameRealmProxy.copyOrUpdate(realm, (io.android.textory.model.contact.RawContactName) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
            return clazz.cast(CallbackSmsMessageRealmProxy.copyOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsMessage) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
            return clazz.cast(TemplateCategoryItemRealmProxy.copyOrUpdate(realm, (io.android.textory.model.template.TemplateCategoryItem) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
            return clazz.cast(KakaoKeyRealmProxy.copyOrUpdate(realm, (io.android.textory.model.kakao.KakaoKey) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
            return clazz.cast(RawContactPhoneRealmProxy.copyOrUpdate(realm, (io.android.textory.model.contact.RawContactPhone) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
            return clazz.cast(OptInfoRealmProxy.copyOrUpdate(realm, (io.android.textory.model.person.OptInfo) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
            return clazz.cast(RegisterFacebookPictureDataRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.RegisterFacebookPictureData) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
            // RawContact is matched on the 40th test, after 39 unequal comparisons. Its result is
            // cast back to RawContact before it is returned as E.
            return clazz.cast(RawContactRealmProxy.copyOrUpdate(realm, (io.android.textory.model.contact.RawContact) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
            return clazz.cast(AppSettingRealmProxy.copyOrUpdate(realm, (io.android.textory.model.setting.AppSetting) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
            // Story is the 42nd test. A StoryContact or StoryAttachment object does not stop here;
            // it goes on to its own branch.
            return clazz.cast(StoryRealmProxy.copyOrUpdate(realm, (io.android.textory.model.story.Story) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
            return clazz.cast(SessionPeerAgentRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.SessionPeerAgent) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
            return clazz.cast(CallbackSmsRealmProxy.copyOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSms) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
            return clazz.cast(PersonErrorInfoRealmProxy.copyOrUpdate(realm, (io.android.textory.model.person.PersonErrorInfo) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
            return clazz.cast(StoryOrderRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.StoryOrder) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
            return clazz.cast(RawContactEventRealmProxy.copyOrUpdate(realm, (io.android.textory.model.contact.RawContactEvent) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
            return clazz.cast(StoryAttachFullTextRealmProxy.copyOrUpdate(realm, (io.android.textory.model.story.StoryAttachFullText) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
            return clazz.cast(FieldConfigRealmProxy.copyOrUpdate(realm, (io.android.textory.model.setting.FieldConfig) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
            return clazz.cast(SmsRealmProxy.copyOrUpdate(realm, (io.android.textory.model.person.Sms) obj, update, cache));
        } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
            // RealmString's branch is the 51st test. The class in the test, the argument cast and
            // the proxy called must all name the same model; pairing a test with another model's
            // proxy would hand objects to the wrong proxy, and nothing here would detect it.
            return clazz.cast(RealmStringRealmProxy.copyOrUpdate(realm, (io.android.textory.data.RealmString) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
            return clazz.cast(RegisterMobileRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.RegisterMobile) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
            return clazz.cast(OrderCategoryItemRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.OrderCategoryItem) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
            return clazz.cast(StoryOrderItemRealmProxy.copyOrUpdate(realm, (io.android.textory.model.order.StoryOrderItem) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
            return clazz.cast(RegisterGoogleExtraDataRealmProxy.copyOrUpdate(realm, (io.android.textory.model.account.RegisterGoogleExtraData) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
            return clazz.cast(ScheduleRealmProxy.copyOrUpdate(realm, (io.android.textory.model.schedule.Schedule) obj, update, cache));
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
            // This is the last of the 57 tests. A new model needs a branch like this one in this
            // method and in every other dispatch chain, plus entries in MODEL_CLASSES and
            // getExpectedObjectSchemaInfoMap. A model present in the set but missing here would be
            // rejected only when an object of it is copied.
            return clazz.cast(StoryAttachmentRealmProxy.copyOrUpdate(realm, (io.android.textory.model.story.StoryAttachment) obj, update, cache));
        } else {
            // Reached when the resolved class equals none of the 57 models, for example a
            // non-proxy subclass of a listed model. The helper's result is thrown rather than
            // returned. This method declares no checked exceptions, so that result must be an
            // unchecked exception.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the ColumnInfo that the matching proxy builds from schemaInfo. Unlike the
     * object-based methods, the class is passed in, so the base class's checkClass runs on it
     * before any branch is tested. schemaInfo itself is not inspected here; it goes straight to
     * the proxy.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs before the chain, so the base-class check sees the argument before any comparison.
        // If the class gets past this check but matches nothing, the else branch at the bottom
        // throws instead.
        checkClass(clazz);

        //noinspection UnnecessaryLocalVariable
        ColumnInfo columnInfo = null;
        // Each branch assigns columnInfo and falls through to the single return at the end. No
        // branch returns early, so that return is the only normal exit from the method.
        if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
            columnInfo = ScheduleNotificationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
            columnInfo = CallbackSmsSendTargetTagRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
            columnInfo = SessionsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
            columnInfo = CallbackSmsSentAtRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
            columnInfo = ShopInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
            columnInfo = ShopInfoEarnPointsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
            columnInfo = RegisterEmailRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
            columnInfo = SubscriptionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
            columnInfo = StoryContactRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
            columnInfo = ShopInfoOrderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
            columnInfo = RegisterFacebookPictureRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
            columnInfo = TextoryAccountRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
            columnInfo = RegisterFacebookRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
            columnInfo = ShopInfoSettingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
            columnInfo = OrderSheetRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
            columnInfo = CallRecordRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
            columnInfo = CallbackSmsMessageContentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
            columnInfo = RawContactWebsiteRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
            columnInfo = CallPopupRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
            // Person's column information comes from PersonRealmProxy, built from the schemaInfo
            // passed in, unchanged. This mediator keeps no copy, so each call returns whatever
            // that proxy builds for that schemaInfo.
            columnInfo = PersonRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
            columnInfo = RepeatRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
            columnInfo = RawContactEmailRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
            columnInfo = MobileAccessRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
            columnInfo = RawContactOrganizationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
            columnInfo = RegisterGoogleRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
            columnInfo = CallbackSmsSendTargetRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
            columnInfo = RawContactGroupRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
            columnInfo = ContactSyncRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
            columnInfo = RawContactPostalRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
            columnInfo = CustomFieldRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
            columnInfo = ShopInfoUsePointsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
            columnInfo = OrderItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
            columnInfo = RawContactNameRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
            columnInfo = CallbackSmsMessageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
            columnInfo = TemplateCategoryItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
            columnInfo = KakaoKeyRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
            columnInfo = RawContactPhoneRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
            columnInfo = OptInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
            columnInfo = RegisterFacebookPictureDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
            // RawContact's column info is built on the 40th test. Its RawContact-prefixed
            // relatives each get their own ColumnInfo from their own proxies.
            columnInfo = RawContactRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
            columnInfo = AppSettingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
            columnInfo = StoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
            columnInfo = SessionPeerAgentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
            columnInfo = CallbackSmsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
            columnInfo = PersonErrorInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
            columnInfo = StoryOrderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
            columnInfo = RawContactEventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
            columnInfo = StoryAttachFullTextRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
            columnInfo = FieldConfigRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
            columnInfo = SmsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
            columnInfo = RealmStringRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
            columnInfo = RegisterMobileRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
            columnInfo = OrderCategoryItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
            columnInfo = StoryOrderItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
            columnInfo = RegisterGoogleExtraDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
            columnInfo = ScheduleRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
            // The last assignment; no class is tested after this branch. columnInfo is assigned in
            // every branch and the only other path throws, so the null it was initialized with can
            // never be returned.
            columnInfo = StoryAttachmentRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // An unmatched class leaves the method here. A caller therefore never receives a null
            // ColumnInfo for an unknown class; it receives this exception.
            throw getMissingProxyClassException(clazz);
        }
        // Returns the proxy's result as given. Whether that result can be null depends only on the
        // proxy method, not on this dispatcher.
        return columnInfo;
    }

    /**
     * Builds a standalone copy of a managed object through the proxy of the object's model class;
     * maxDepth bounds how far the copy goes. The class is taken as realmObject's superclass
     * without first checking for RealmObjectProxy, so the argument is expected to be a proxy
     * instance. A plain object whose direct superclass is not a listed model matches no branch and
     * ends in the exception. A null argument throws NullPointerException at getClass.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The first test, as in the other chains, but here clazz always comes from getSuperclass.
        // This branch therefore matches a proxy of ScheduleNotification, or any object whose
        // direct superclass is ScheduleNotification, and never a plain ScheduleNotification
        // instance.
        if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
            // Every branch passes the literal 0 ahead of the caller's maxDepth, so the bound is
            // the only depth value a caller controls. The cache goes to the proxy as the caller's
            // own map instance, so any entries the proxy adds stay visible to the caller after the
            // call.
            return clazz.cast(ScheduleNotificationRealmProxy.createDetachedCopy((io.android.textory.model.schedule.ScheduleNotification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
            return clazz.cast(CallbackSmsSendTargetTagRealmProxy.createDetachedCopy((io.android.textory.model.callbacksms.CallbackSmsSendTargetTag) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
            return clazz.cast(SessionsRealmProxy.createDetachedCopy((io.android.textory.model.account.Sessions) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
            return clazz.cast(CallbackSmsSentAtRealmProxy.createDetachedCopy((io.android.textory.model.callbacksms.CallbackSmsSentAt) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
            return clazz.cast(ShopInfoRealmProxy.createDetachedCopy((io.android.textory.model.order.ShopInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
            return clazz.cast(ShopInfoEarnPointsRealmProxy.createDetachedCopy((io.android.textory.model.order.shopinfo.ShopInfoEarnPoints) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
            return clazz.cast(RegisterEmailRealmProxy.createDetachedCopy((io.android.textory.model.account.RegisterEmail) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
            return clazz.cast(SubscriptionRealmProxy.createDetachedCopy((io.android.textory.model.account.Subscription) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
            return clazz.cast(StoryContactRealmProxy.createDetachedCopy((io.android.textory.model.story.StoryContact) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
            return clazz.cast(ShopInfoOrderRealmProxy.createDetachedCopy((io.android.textory.model.order.shopinfo.ShopInfoOrder) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
            return clazz.cast(RegisterFacebookPictureRealmProxy.createDetachedCopy((io.android.textory.model.account.RegisterFacebookPicture) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
            return clazz.cast(TextoryAccountRealmProxy.createDetachedCopy((io.android.textory.model.account.TextoryAccount) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
            return clazz.cast(RegisterFacebookRealmProxy.createDetachedCopy((io.android.textory.model.account.RegisterFacebook) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
            return clazz.cast(ShopInfoSettingRealmProxy.createDetachedCopy((io.android.textory.model.order.shopinfo.ShopInfoSetting) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
            return clazz.cast(OrderSheetRealmProxy.createDetachedCopy((io.android.textory.model.order.OrderSheet) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
            return clazz.cast(CallRecordRealmProxy.createDetachedCopy((io.android.textory.model.setting.CallRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
            return clazz.cast(CallbackSmsMessageContentRealmProxy.createDetachedCopy((io.android.textory.model.callbacksms.CallbackSmsMessageContent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
            return clazz.cast(RawContactWebsiteRealmProxy.createDetachedCopy((io.android.textory.model.contact.RawContactWebsite) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
            return clazz.cast(CallPopupRealmProxy.createDetachedCopy((io.android.textory.model.setting.CallPopup) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
            // A Person proxy is copied by PersonRealmProxy with the same 0 and maxDepth arguments.
            // How linked objects beyond the first level are handled is up to that proxy; this
            // method only selects it.
            return clazz.cast(PersonRealmProxy.createDetachedCopy((io.android.textory.model.person.Person) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
            return clazz.cast(RepeatRealmProxy.createDetachedCopy((io.android.textory.model.schedule.Repeat) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
            return clazz.cast(RawContactEmailRealmProxy.createDetachedCopy((io.android.textory.model.contact.RawContactEmail) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
            return clazz.cast(MobileAccessRealmProxy.createDetachedCopy((io.android.textory.model.account.MobileAccess) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
            return clazz.cast(RawContactOrganizationRealmProxy.createDetachedCopy((io.android.textory.model.contact.RawContactOrganization) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
            return clazz.cast(RegisterGoogleRealmProxy.createDetachedCopy((io.android.textory.model.account.RegisterGoogle) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
            return clazz.cast(CallbackSmsSendTargetRealmProxy.createDetachedCopy((io.android.textory.model.callbacksms.CallbackSmsSendTarget) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
            return clazz.cast(RawContactGroupRealmProxy.createDetachedCopy((io.android.textory.model.contact.RawContactGroup) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
            return clazz.cast(ContactSyncRealmProxy.createDetachedCopy((io.android.textory.model.setting.ContactSync) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
            return clazz.cast(RawContactPostalRealmProxy.createDetachedCopy((io.android.textory.model.contact.RawContactPostal) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
            return clazz.cast(CustomFieldRealmProxy.createDetachedCopy((io.android.textory.model.person.CustomField) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
            return clazz.cast(ShopInfoUsePointsRealmProxy.createDetachedCopy((io.android.textory.model.order.shopinfo.ShopInfoUsePoints) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
            return clazz.cast(OrderItemRealmProxy.createDetachedCopy((io.android.textory.model.order.OrderItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
            return clazz.cast(RawContactNameRealmProxy.createDetachedCopy((io.android.textory.model.contact.RawContactName) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
            return clazz.cast(CallbackSmsMessageRealmProxy.createDetachedCopy((io.android.textory.model.callbacksms.CallbackSmsMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
            return clazz.cast(TemplateCategoryItemRealmProxy.createDetachedCopy((io.android.textory.model.template.TemplateCategoryItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
            return clazz.cast(KakaoKeyRealmProxy.createDetachedCopy((io.android.textory.model.kakao.KakaoKey) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
            return clazz.cast(RawContactPhoneRealmProxy.createDetachedCopy((io.android.textory.model.contact.RawContactPhone) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
            return clazz.cast(OptInfoRealmProxy.createDetachedCopy((io.android.textory.model.person.OptInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
            return clazz.cast(RegisterFacebookPictureDataRealmProxy.createDetachedCopy((io.android.textory.model.account.RegisterFacebookPictureData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
            return clazz.cast(RawContactRealmProxy.createDetachedCopy((io.android.textory.model.contact.RawContact) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
            return clazz.cast(AppSettingRealmProxy.createDetachedCopy((io.android.textory.model.setting.AppSetting) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
            // A Story proxy is matched on the 42nd test. Its detached copy is cast back to Story
            // before it is returned as E.
            return clazz.cast(StoryRealmProxy.createDetachedCopy((io.android.textory.model.story.Story) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
            return clazz.cast(SessionPeerAgentRealmProxy.createDetachedCopy((io.android.textory.model.account.SessionPeerAgent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
            return clazz.cast(CallbackSmsRealmProxy.createDetachedCopy((io.android.textory.model.callbacksms.CallbackSms) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
            return clazz.cast(PersonErrorInfoRealmProxy.createDetachedCopy((io.android.textory.model.person.PersonErrorInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
            return clazz.cast(StoryOrderRealmProxy.createDetachedCopy((io.android.textory.model.order.StoryOrder) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
            return clazz.cast(RawContactEventRealmProxy.createDetachedCopy((io.android.textory.model.contact.RawContactEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
            return clazz.cast(StoryAttachFullTextRealmProxy.createDetachedCopy((io.android.textory.model.story.StoryAttachFullText) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
            return clazz.cast(FieldConfigRealmProxy.createDetachedCopy((io.android.textory.model.setting.FieldConfig) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
            return clazz.cast(SmsRealmProxy.createDetachedCopy((io.android.textory.model.person.Sms) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
            return clazz.cast(RealmStringRealmProxy.createDetachedCopy((io.android.textory.data.RealmString) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
            return clazz.cast(RegisterMobileRealmProxy.createDetachedCopy((io.android.textory.model.account.RegisterMobile) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
            return clazz.cast(OrderCategoryItemRealmProxy.createDetachedCopy((io.android.textory.model.order.OrderCategoryItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
            return clazz.cast(StoryOrderItemRealmProxy.createDetachedCopy((io.android.textory.model.order.StoryOrderItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
            return clazz.cast(RegisterGoogleExtraDataRealmProxy.createDetachedCopy((io.android.textory.model.account.RegisterGoogleExtraData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
            return clazz.cast(ScheduleRealmProxy.createDetachedCopy((io.android.textory.model.schedule.Schedule) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
            // The 57th test: a StoryAttachment proxy is the slowest object to route through this
            // chain, after 56 unequal comparisons.
            return clazz.cast(StoryAttachmentRealmProxy.createDetachedCopy((io.android.textory.model.story.StoryAttachment) realmObject, 0, maxDepth, cache));
        } else {
            // Thrown when realmObject's superclass is none of the listed models, for example a
            // plain non-proxy instance whose direct superclass is not itself a listed model.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates or updates one object from an org.json JSONObject by passing realm, json and the
     * update flag to the proxy for clazz. Any JSONException raised by the proxy propagates
     * unchanged; nothing here catches it or undoes partial work. The class comes from the
     * argument, so checkClass runs on it before dispatch.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The Class argument is checked first. json is never inspected in this method, so
        // malformed or empty JSON is noticed only inside the selected proxy.
        checkClass(clazz);

        //noinspection UnnecessaryLocalVariable
        E obj = null;
        // Routing uses the requested class, not anything in the JSON, so the same document passed
        // with a different clazz is read by a different proxy.
        if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
            // The (E) cast is unchecked: E is erased, so no run-time test happens at this point. A
            // result of the wrong type would surface only where the caller stores it, as a
            // ClassCastException at that site.
            obj = (E) ScheduleNotificationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
            obj = (E) CallbackSmsSendTargetTagRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
            obj = (E) SessionsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
            obj = (E) CallbackSmsSentAtRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
            obj = (E) ShopInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
            obj = (E) ShopInfoEarnPointsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
            obj = (E) RegisterEmailRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
            obj = (E) SubscriptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
            obj = (E) StoryContactRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
            obj = (E) ShopInfoOrderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
            obj = (E) RegisterFacebookPictureRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
            obj = (E) TextoryAccountRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
            obj = (E) RegisterFacebookRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
            obj = (E) ShopInfoSettingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
            obj = (E) OrderSheetRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
            obj = (E) CallRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
            obj = (E) CallbackSmsMessageContentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
            obj = (E) RawContactWebsiteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
            obj = (E) CallPopupRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
            // JSON for a Person is handled by PersonRealmProxy. This dispatcher behaves the same
            // whether update is true or false and only passes the flag on, so the choice between
            // creating and updating is made by the proxy alone.
            obj = (E) PersonRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
            obj = (E) RepeatRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
            obj = (E) RawContactEmailRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
            obj = (E) MobileAccessRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
            obj = (E) RawContactOrganizationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
            obj = (E) RegisterGoogleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
            obj = (E) CallbackSmsSendTargetRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
            obj = (E) RawContactGroupRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
            obj = (E) ContactSyncRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
            obj = (E) RawContactPostalRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
            obj = (E) CustomFieldRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
            obj = (E) ShopInfoUsePointsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
            obj = (E) OrderItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
            obj = (E) RawContactNameRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
            obj = (E) CallbackSmsMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
            obj = (E) TemplateCategoryItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
            obj = (E) KakaoKeyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
            obj = (E) RawContactPhoneRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
            obj = (E) OptInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
            obj = (E) RegisterFacebookPictureDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
            // RawContact JSON reaches its proxy after 39 unequal comparisons. The proxy alone
            // reads the nested values from json.
            obj = (E) RawContactRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
            obj = (E) AppSettingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
            obj = (E) StoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
            obj = (E) SessionPeerAgentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
            obj = (E) CallbackSmsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
            obj = (E) PersonErrorInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
            obj = (E) StoryOrderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
            obj = (E) RawContactEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
            obj = (E) StoryAttachFullTextRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
            obj = (E) FieldConfigRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
            obj = (E) SmsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
            obj = (E) RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
            obj = (E) RegisterMobileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
            obj = (E) OrderCategoryItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
            obj = (E) StoryOrderItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
            obj = (E) RegisterGoogleExtraDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
            obj = (E) ScheduleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
            // The last branch. E is StoryAttachment here, and obj receives whatever
            // StoryAttachmentRealmProxy returns, cast without a run-time check.
            obj = (E) StoryAttachmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update);
        } else {
            // An unknown clazz throws before any proxy is called, so this method never reads json
            // on that path.
            throw getMissingProxyClassException(clazz);
        }
        // Returns the proxy's result. The null initializer is overwritten in every branch, and the
        // only path that skips the assignment throws.
        return obj;
    }

    /**
     * Reads one object from an android.util.JsonReader through the proxy for clazz. Unlike the
     * JSONObject path there is no update flag, so the proxy receives only realm and reader. An
     * IOException from reading propagates to the caller, and how far the reader has advanced by
     * then depends on the proxy.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // clazz is checked before the reader is used. checkClass is not given the reader, so a
        // failure here leaves the stream position unchanged.
        checkClass(clazz);

        //noinspection UnnecessaryLocalVariable
        E obj = null;
        // Routing depends only on clazz. The stream is not peeked to confirm that its content
        // matches the chosen model.
        if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
            // All reading happens inside the proxy call. This method neither opens nor closes the
            // reader, so managing the reader stays with the caller.
            obj = (E) ScheduleNotificationRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
            obj = (E) CallbackSmsSendTargetTagRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
            obj = (E) SessionsRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
            obj = (E) CallbackSmsSentAtRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
            obj = (E) ShopInfoRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
            obj = (E) ShopInfoEarnPointsRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
            obj = (E) RegisterEmailRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
            obj = (E) SubscriptionRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
            obj = (E) StoryContactRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
            obj = (E) ShopInfoOrderRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
            obj = (E) RegisterFacebookPictureRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
            obj = (E) TextoryAccountRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
            obj = (E) RegisterFacebookRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
            obj = (E) ShopInfoSettingRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
            obj = (E) OrderSheetRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
            obj = (E) CallRecordRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
            obj = (E) CallbackSmsMessageContentRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
            obj = (E) RawContactWebsiteRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
            obj = (E) CallPopupRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
            // A Person read from the stream goes to PersonRealmProxy.createUsingJsonStream with
            // the caller's reader. The 19 earlier tests are plain Class comparisons and do not
            // touch the stream.
            obj = (E) PersonRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
            obj = (E) RepeatRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
            obj = (E) RawContactEmailRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
            obj = (E) MobileAccessRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
            obj = (E) RawContactOrganizationRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
            obj = (E) RegisterGoogleRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
            obj = (E) CallbackSmsSendTargetRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
            obj = (E) RawContactGroupRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
            obj = (E) ContactSyncRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
            obj = (E) RawContactPostalRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
            obj = (E) CustomFieldRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
            obj = (E) ShopInfoUsePointsRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
            obj = (E) OrderItemRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
            obj = (E) RawContactNameRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
            obj = (E) CallbackSmsMessageRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
            obj = (E) TemplateCategoryItemRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
            obj = (E) KakaoKeyRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
            obj = (E) RawContactPhoneRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
            obj = (E) OptInfoRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
            obj = (E) RegisterFacebookPictureDataRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
            // A RawContact stream is read by RawContactRealmProxy after 39 unequal comparisons.
            // The reader is handed over as the caller's own object.
            obj = (E) RawContactRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
            obj = (E) AppSettingRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
            obj = (E) StoryRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
            obj = (E) SessionPeerAgentRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
            obj = (E) CallbackSmsRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
            obj = (E) PersonErrorInfoRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
            obj = (E) StoryOrderRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
            obj = (E) RawContactEventRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
            obj = (E) StoryAttachFullTextRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
            obj = (E) FieldConfigRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
            obj = (E) SmsRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
            obj = (E) RealmStringRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
            obj = (E) RegisterMobileRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
            obj = (E) OrderCategoryItemRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
            obj = (E) StoryOrderItemRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
            obj = (E) RegisterGoogleExtraDataRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
            obj = (E) ScheduleRealmProxy.createUsingJsonStream(realm, reader);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
            // The final branch of the stream chain, tested 57th. Every one of the 57 proxies in
            // this method is called with the same two arguments.
            obj = (E) StoryAttachmentRealmProxy.createUsingJsonStream(realm, reader);
        } else {
            // A class outside the list throws here without reading from the stream.
            throw getMissingProxyClassException(clazz);
        }
        // Returns the proxy's object, cast to E without a run-time check. The null initializer
        // cannot reach this line, because every other path assigns obj or throws.
        return obj;
    }

    /**
     * Builds the expected schema description for every listed model, keyed by model class. A new
     * HashMap is built on each call, so callers may change the returned map without affecting
     * later calls, and each call asks all 57 proxies again for their OsObjectSchemaInfo.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Capacity 57 behaves as it does for MODEL_CLASSES: 64 buckets and a threshold of 48, so
        // the table grows once, to 128 buckets, when the 49th entry is put.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(57);
        // The keys are the model classes themselves, the same ones held in MODEL_CLASSES. A second
        // put for the same class would replace the earlier value, so each class must appear
        // exactly once for the map to end with 57 entries.
        infoMap.put(io.android.textory.model.schedule.ScheduleNotification.class, ScheduleNotificationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class, CallbackSmsSendTargetTagRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.Sessions.class, SessionsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.callbacksms.CallbackSmsSentAt.class, CallbackSmsSentAtRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.ShopInfo.class, ShopInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class, ShopInfoEarnPointsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.RegisterEmail.class, RegisterEmailRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.Subscription.class, SubscriptionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.story.StoryContact.class, StoryContactRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.shopinfo.ShopInfoOrder.class, ShopInfoOrderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.RegisterFacebookPicture.class, RegisterFacebookPictureRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.TextoryAccount.class, TextoryAccountRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.RegisterFacebook.class, RegisterFacebookRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.shopinfo.ShopInfoSetting.class, ShopInfoSettingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.OrderSheet.class, OrderSheetRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.setting.CallRecord.class, CallRecordRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class, CallbackSmsMessageContentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.contact.RawContactWebsite.class, RawContactWebsiteRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.setting.CallPopup.class, CallPopupRealmProxy.getExpectedObjectSchemaInfo());
        // The Person entry pairs Person.class with the schema info from PersonRealmProxy. Nothing
        // here checks that the schema info describes the key's class, so the key and the proxy
        // must name the same model.
        infoMap.put(io.android.textory.model.person.Person.class, PersonRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.schedule.Repeat.class, RepeatRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.contact.RawContactEmail.class, RawContactEmailRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.MobileAccess.class, MobileAccessRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.contact.RawContactOrganization.class, RawContactOrganizationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.RegisterGoogle.class, RegisterGoogleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class, CallbackSmsSendTargetRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.contact.RawContactGroup.class, RawContactGroupRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.setting.ContactSync.class, ContactSyncRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.contact.RawContactPostal.class, RawContactPostalRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.person.CustomField.class, CustomFieldRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class, ShopInfoUsePointsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.OrderItem.class, OrderItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.contact.RawContactName.class, RawContactNameRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.callbacksms.CallbackSmsMessage.class, CallbackSmsMessageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.template.TemplateCategoryItem.class, TemplateCategoryItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.kakao.KakaoKey.class, KakaoKeyRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.contact.RawContactPhone.class, RawContactPhoneRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.person.OptInfo.class, OptInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.RegisterFacebookPictureData.class, RegisterFacebookPictureDataRealmProxy.getExpectedObjectSchemaInfo());
        // RawContact's expected schema is stored under its own class. A caller can look it up
        // directly and does not need the branch chain.
        infoMap.put(io.android.textory.model.contact.RawContact.class, RawContactRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.setting.AppSetting.class, AppSettingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.story.Story.class, StoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.SessionPeerAgent.class, SessionPeerAgentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.callbacksms.CallbackSms.class, CallbackSmsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.person.PersonErrorInfo.class, PersonErrorInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.StoryOrder.class, StoryOrderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.contact.RawContactEvent.class, RawContactEventRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.story.StoryAttachFullText.class, StoryAttachFullTextRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.setting.FieldConfig.class, FieldConfigRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.person.Sms.class, SmsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.data.RealmString.class, RealmStringRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.RegisterMobile.class, RegisterMobileRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.OrderCategoryItem.class, OrderCategoryItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.order.StoryOrderItem.class, StoryOrderItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.account.RegisterGoogleExtraData.class, RegisterGoogleExtraDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(io.android.textory.model.schedule.Schedule.class, ScheduleRealmProxy.getExpectedObjectSchemaInfo());
        // The 57th put. A model added to MODEL_CLASSES but not put here would be absent from this
        // map, even though the branch chains might still route its objects.
        infoMap.put(io.android.textory.model.story.StoryAttachment.class, StoryAttachmentRealmProxy.getExpectedObjectSchemaInfo());
        // Returned as a plain mutable HashMap; unlike the set returned by getModelClasses, it is
        // not wrapped.
        return infoMap;
    }

    /**
     * Returns the list of field names that the matching proxy reports for clazz. The list is the
     * proxy's own return value, passed on without being copied or wrapped here.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        // Checked before the chain, so the base-class check sees the argument before any
        // comparison.
        checkClass(clazz);

        // Each branch returns directly, so the first matching test ends the method. No shared
        // result variable is used, unlike createColumnInfo.
        if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
            return ScheduleNotificationRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
            return CallbackSmsSendTargetTagRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
            return SessionsRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
            return CallbackSmsSentAtRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
            return ShopInfoRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
            return ShopInfoEarnPointsRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
            return RegisterEmailRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
            return SubscriptionRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
            return StoryContactRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
            return ShopInfoOrderRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
            return RegisterFacebookPictureRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
            return TextoryAccountRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
            return RegisterFacebookRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
            return ShopInfoSettingRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
            return OrderSheetRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
            return CallRecordRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
            return CallbackSmsMessageContentRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
            return RawContactWebsiteRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
            return CallPopupRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
            // PersonRealmProxy.getFieldNames takes no arguments, so nothing the caller passes,
            // apart from the class used for routing, affects the list returned for Person.
            return PersonRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
            return RepeatRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
            return RawContactEmailRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
            return MobileAccessRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
            return RawContactOrganizationRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
            return RegisterGoogleRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
            return CallbackSmsSendTargetRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
            return RawContactGroupRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
            return ContactSyncRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
            return RawContactPostalRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
            return CustomFieldRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
            return ShopInfoUsePointsRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
            return OrderItemRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
            return RawContactNameRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
            return CallbackSmsMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
            return TemplateCategoryItemRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
            return KakaoKeyRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
            return RawContactPhoneRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
            return OptInfoRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
            return RegisterFacebookPictureDataRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
            // RawContact's field list comes from its own proxy. The lists of the
            // RawContact-prefixed types are separate and come from their own proxies.
            return RawContactRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
            return AppSettingRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
            return StoryRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
            return SessionPeerAgentRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
            return CallbackSmsRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
            return PersonErrorInfoRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
            return StoryOrderRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
            return RawContactEventRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
            return StoryAttachFullTextRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
            return FieldConfigRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
            return SmsRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
            return RealmStringRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
            return RegisterMobileRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
            return OrderCategoryItemRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
            return StoryOrderItemRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
            return RegisterGoogleExtraDataRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
            return ScheduleRealmProxy.getFieldNames();
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
            // The last class tested. StoryAttachment's field names are returned after 56 unequal
            // comparisons.
            return StoryAttachmentRealmProxy.getFieldNames();
        } else {
            // A class that gets past checkClass but is not one of the 57 models ends here.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Exposes the model list built once in the static block. No branch chain is involved.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the same unmodifiable set on each call, so identity comparisons between calls
        // hold and no caller can add or remove a model through it.
        return MODEL_CLASSES;
    }

    /**
     * Returns the simple class name that the proxy for clazz reports, after checkClass has seen
     * the argument. The name comes from the proxy; it is not computed here from
     * clazz.getSimpleName.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Runs before branching, as in the other methods that take a Class argument.
        checkClass(clazz);

        // Matching is exact here too. A proxy class passed as clazz is not equal to its model
        // class, so it matches no branch; callers must pass the model class itself.
        if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
            return ScheduleNotificationRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
            return CallbackSmsSendTargetTagRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
            return SessionsRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
            return CallbackSmsSentAtRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
            return ShopInfoRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
            return ShopInfoEarnPointsRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
            return RegisterEmailRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
            return SubscriptionRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
            return StoryContactRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
            return ShopInfoOrderRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
            return RegisterFacebookPictureRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
            return TextoryAccountRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
            return RegisterFacebookRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
            return ShopInfoSettingRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
            return OrderSheetRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
            return CallRecordRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
            return CallbackSmsMessageContentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
            return RawContactWebsiteRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
            return CallPopupRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
            // Person's name is whatever PersonRealmProxy.getSimpleClassName returns. The method
            // does not compare that value with the Java class name.
            return PersonRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
            return RepeatRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
            return RawContactEmailRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
            return MobileAccessRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
            return RawContactOrganizationRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
            return RegisterGoogleRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
            return CallbackSmsSendTargetRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
            return RawContactGroupRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
            return ContactSyncRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
            return RawContactPostalRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
            return CustomFieldRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
            return ShopInfoUsePointsRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
            return OrderItemRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
            return RawContactNameRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
            return CallbackSmsMessageRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
            return TemplateCategoryItemRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
            return KakaoKeyRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
            return RawContactPhoneRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
            return OptInfoRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
            return RegisterFacebookPictureDataRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
            return RawContactRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
            return AppSettingRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
            // Story's name is supplied by StoryRealmProxy on the 42nd test.
            return StoryRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
            return SessionPeerAgentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
            return CallbackSmsRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
            return PersonErrorInfoRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
            return StoryOrderRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
            return RawContactEventRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
            return StoryAttachFullTextRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
            return FieldConfigRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
            return SmsRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
            return RealmStringRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
            return RegisterMobileRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
            return OrderCategoryItemRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
            return StoryOrderItemRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
            return RegisterGoogleExtraDataRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
            return ScheduleRealmProxy.getSimpleClassName();
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
            // The final test in the name chain.
            return StoryAttachmentRealmProxy.getSimpleClassName();
        } else {
            // Any unlisted class throws here. The base class's check has already run on it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a single object through the proxy of its model class, using the caller's cache map
     * of Long values. The class is taken from the object, with the superclass used for a proxy, so
     * no checkClass call is made. A null object throws NullPointerException at getClass. Nothing
     * is returned; callers see the effect only through the realm and through entries the proxy
     * puts in the cache.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // A proxy instance's runtime class is the proxy subclass, which matches no branch, so its
        // superclass is taken instead; a plain object is used as it is. The unchecked cast to
        // Class<RealmModel> only fixes the compile-time type.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Routing follows the resolved class. The cache goes to the proxy as the caller's own map,
        // so repeated calls with the same map share whatever it already holds.
        if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
            ScheduleNotificationRealmProxy.insert(realm, (io.android.textory.model.schedule.ScheduleNotification) object, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
            CallbackSmsSendTargetTagRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTargetTag) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
            SessionsRealmProxy.insert(realm, (io.android.textory.model.account.Sessions) object, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
            CallbackSmsSentAtRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsSentAt) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
            ShopInfoRealmProxy.insert(realm, (io.android.textory.model.order.ShopInfo) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
            ShopInfoEarnPointsRealmProxy.insert(realm, (io.android.textory.model.order.shopinfo.ShopInfoEarnPoints) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
            RegisterEmailRealmProxy.insert(realm, (io.android.textory.model.account.RegisterEmail) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
            SubscriptionRealmProxy.insert(realm, (io.android.textory.model.account.Subscription) object, cache);
        } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
            StoryContactRealmProxy.insert(realm, (io.android.textory.model.story.StoryContact) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
            ShopInfoOrderRealmProxy.insert(realm, (io.android.textory.model.order.shopinfo.ShopInfoOrder) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
            RegisterFacebookPictureRealmProxy.insert(realm, (io.android.textory.model.account.RegisterFacebookPicture) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
            TextoryAccountRealmProxy.insert(realm, (io.android.textory.model.account.TextoryAccount) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
            RegisterFacebookRealmProxy.insert(realm, (io.android.textory.model.account.RegisterFacebook) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
            ShopInfoSettingRealmProxy.insert(realm, (io.android.textory.model.order.shopinfo.ShopInfoSetting) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
            OrderSheetRealmProxy.insert(realm, (io.android.textory.model.order.OrderSheet) object, cache);
        } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
            CallRecordRealmProxy.insert(realm, (io.android.textory.model.setting.CallRecord) object, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
            CallbackSmsMessageContentRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsMessageContent) object, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
            RawContactWebsiteRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactWebsite) object, cache);
        } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
            CallPopupRealmProxy.insert(realm, (io.android.textory.model.setting.CallPopup) object, cache);
        } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
            // Person objects go to PersonRealmProxy.insert with the cache the caller passed. This
            // overload creates no cache of its own, unlike the collection overload below.
            PersonRealmProxy.insert(realm, (io.android.textory.model.person.Person) object, cache);
        } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
            RepeatRealmProxy.insert(realm, (io.android.textory.model.schedule.Repeat) object, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
            RawContactEmailRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactEmail) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
            MobileAccessRealmProxy.insert(realm, (io.android.textory.model.account.MobileAccess) object, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
            RawContactOrganizationRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactOrganization) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
            RegisterGoogleRealmProxy.insert(realm, (io.android.textory.model.account.RegisterGoogle) object, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
            CallbackSmsSendTargetRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTarget) object, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
            RawContactGroupRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactGroup) object, cache);
        } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
            ContactSyncRealmProxy.insert(realm, (io.android.textory.model.setting.ContactSync) object, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
            RawContactPostalRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactPostal) object, cache);
        } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
            CustomFieldRealmProxy.insert(realm, (io.android.textory.model.person.CustomField) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
            ShopInfoUsePointsRealmProxy.insert(realm, (io.android.textory.model.order.shopinfo.ShopInfoUsePoints) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
            OrderItemRealmProxy.insert(realm, (io.android.textory.model.order.OrderItem) object, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
            RawContactNameRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactName) object, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
            CallbackSmsMessageRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsMessage) object, cache);
        } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
            TemplateCategoryItemRealmProxy.insert(realm, (io.android.textory.model.template.TemplateCategoryItem) object, cache);
        } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
            KakaoKeyRealmProxy.insert(realm, (io.android.textory.model.kakao.KakaoKey) object, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
            RawContactPhoneRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactPhone) object, cache);
        } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
            OptInfoRealmProxy.insert(realm, (io.android.textory.model.person.OptInfo) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
            RegisterFacebookPictureDataRealmProxy.insert(realm, (io.android.textory.model.account.RegisterFacebookPictureData) object, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
            // RawContact objects are inserted here after 39 unequal comparisons.
            RawContactRealmProxy.insert(realm, (io.android.textory.model.contact.RawContact) object, cache);
        } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
            AppSettingRealmProxy.insert(realm, (io.android.textory.model.setting.AppSetting) object, cache);
        } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
            StoryRealmProxy.insert(realm, (io.android.textory.model.story.Story) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
            SessionPeerAgentRealmProxy.insert(realm, (io.android.textory.model.account.SessionPeerAgent) object, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
            CallbackSmsRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSms) object, cache);
        } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
            PersonErrorInfoRealmProxy.insert(realm, (io.android.textory.model.person.PersonErrorInfo) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
            StoryOrderRealmProxy.insert(realm, (io.android.textory.model.order.StoryOrder) object, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
            RawContactEventRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactEvent) object, cache);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
            StoryAttachFullTextRealmProxy.insert(realm, (io.android.textory.model.story.StoryAttachFullText) object, cache);
        } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
            FieldConfigRealmProxy.insert(realm, (io.android.textory.model.setting.FieldConfig) object, cache);
        } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
            SmsRealmProxy.insert(realm, (io.android.textory.model.person.Sms) object, cache);
        } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
            RealmStringRealmProxy.insert(realm, (io.android.textory.data.RealmString) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
            RegisterMobileRealmProxy.insert(realm, (io.android.textory.model.account.RegisterMobile) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
            OrderCategoryItemRealmProxy.insert(realm, (io.android.textory.model.order.OrderCategoryItem) object, cache);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
            StoryOrderItemRealmProxy.insert(realm, (io.android.textory.model.order.StoryOrderItem) object, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
            RegisterGoogleExtraDataRealmProxy.insert(realm, (io.android.textory.model.account.RegisterGoogleExtraData) object, cache);
        } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
            ScheduleRealmProxy.insert(realm, (io.android.textory.model.schedule.Schedule) object, cache);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
            // The 57th test; StoryAttachment objects are inserted here.
            StoryAttachmentRealmProxy.insert(realm, (io.android.textory.model.story.StoryAttachment) object, cache);
        } else {
            // Throws for an unlisted class. This method has written nothing to the realm by this
            // point, because no proxy has been called.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection, taking the model class of the first element as the class of all
     * of them. The first element is inserted on its own so that its class can choose the proxy.
     * That proxy then receives the iterator, already positioned after the first element, to insert
     * the rest. A new cache map is created here and shared by both calls.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator is created and shared. Advancing it past the first element is what keeps
        // that element from being inserted a second time when the iterator is handed to the proxy.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Declared outside the if, so it exists even for an empty collection; in that case it
        // stays null and is never used.
        RealmModel object = null;
        // The map is sized from objects.size(). For example, 100 objects give a HashMap with 128
        // buckets and a threshold of 96, so up to 96 entries fit before it grows. A null
        // collection has already failed at objects.iterator() above.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: no class is resolved, no proxy is called and no
        // exception is thrown.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // Only the first element decides the proxy. A null first element throws
            // NullPointerException at getClass. Later elements are not examined here, so a
            // collection that mixes model classes would hand the later ones to this class's proxy.
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // This first chain inserts only the element just taken from the iterator, in the same
            // way as the single-object insert but with the cache created above.
            if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
                ScheduleNotificationRealmProxy.insert(realm, (io.android.textory.model.schedule.ScheduleNotification) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
                CallbackSmsSendTargetTagRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTargetTag) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
                SessionsRealmProxy.insert(realm, (io.android.textory.model.account.Sessions) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
                CallbackSmsSentAtRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsSentAt) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
                ShopInfoRealmProxy.insert(realm, (io.android.textory.model.order.ShopInfo) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
                ShopInfoEarnPointsRealmProxy.insert(realm, (io.android.textory.model.order.shopinfo.ShopInfoEarnPoints) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
                RegisterEmailRealmProxy.insert(realm, (io.android.textory.model.account.RegisterEmail) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
                SubscriptionRealmProxy.insert(realm, (io.android.textory.model.account.Subscription) object, cache);
            } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
                StoryContactRealmProxy.insert(realm, (io.android.textory.model.story.StoryContact) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
                ShopInfoOrderRealmProxy.insert(realm, (io.android.textory.model.order.shopinfo.ShopInfoOrder) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
                RegisterFacebookPictureRealmProxy.insert(realm, (io.android.textory.model.account.RegisterFacebookPicture) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
                TextoryAccountRealmProxy.insert(realm, (io.android.textory.model.account.TextoryAccount) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
                RegisterFacebookRealmProxy.insert(realm, (io.android.textory.model.account.RegisterFacebook) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
                ShopInfoSettingRealmProxy.insert(realm, (io.android.textory.model.order.shopinfo.ShopInfoSetting) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
                OrderSheetRealmProxy.insert(realm, (io.android.textory.model.order.OrderSheet) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
                CallRecordRealmProxy.insert(realm, (io.android.textory.model.setting.CallRecord) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
                CallbackSmsMessageContentRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsMessageContent) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
                RawContactWebsiteRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactWebsite) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
                CallPopupRealmProxy.insert(realm, (io.android.textory.model.setting.CallPopup) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
                // In a collection that starts with a Person, that first Person is inserted through
                // the single-object proxy method.
                PersonRealmProxy.insert(realm, (io.android.textory.model.person.Person) object, cache);
            } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
                RepeatRealmProxy.insert(realm, (io.android.textory.model.schedule.Repeat) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
                RawContactEmailRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactEmail) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
                MobileAccessRealmProxy.insert(realm, (io.android.textory.model.account.MobileAccess) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
                RawContactOrganizationRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactOrganization) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
                RegisterGoogleRealmProxy.insert(realm, (io.android.textory.model.account.RegisterGoogle) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
                CallbackSmsSendTargetRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTarget) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
                RawContactGroupRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactGroup) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
                ContactSyncRealmProxy.insert(realm, (io.android.textory.model.setting.ContactSync) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
                RawContactPostalRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactPostal) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
                CustomFieldRealmProxy.insert(realm, (io.android.textory.model.person.CustomField) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
                ShopInfoUsePointsRealmProxy.insert(realm, (io.android.textory.model.order.shopinfo.ShopInfoUsePoints) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
                OrderItemRealmProxy.insert(realm, (io.android.textory.model.order.OrderItem) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
                RawContactNameRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactName) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
                CallbackSmsMessageRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSmsMessage) object, cache);
            } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
                TemplateCategoryItemRealmProxy.insert(realm, (io.android.textory.model.template.TemplateCategoryItem) object, cache);
            } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
                KakaoKeyRealmProxy.insert(realm, (io.android.textory.model.kakao.KakaoKey) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
                RawContactPhoneRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactPhone) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
                OptInfoRealmProxy.insert(realm, (io.android.textory.model.person.OptInfo) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
                RegisterFacebookPictureDataRealmProxy.insert(realm, (io.android.textory.model.account.RegisterFacebookPictureData) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
                // A RawContact-first collection has its first element inserted here.
                RawContactRealmProxy.insert(realm, (io.android.textory.model.contact.RawContact) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
                AppSettingRealmProxy.insert(realm, (io.android.textory.model.setting.AppSetting) object, cache);
            } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
                StoryRealmProxy.insert(realm, (io.android.textory.model.story.Story) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
                SessionPeerAgentRealmProxy.insert(realm, (io.android.textory.model.account.SessionPeerAgent) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
                CallbackSmsRealmProxy.insert(realm, (io.android.textory.model.callbacksms.CallbackSms) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
                PersonErrorInfoRealmProxy.insert(realm, (io.android.textory.model.person.PersonErrorInfo) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
                StoryOrderRealmProxy.insert(realm, (io.android.textory.model.order.StoryOrder) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
                RawContactEventRealmProxy.insert(realm, (io.android.textory.model.contact.RawContactEvent) object, cache);
            } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
                StoryAttachFullTextRealmProxy.insert(realm, (io.android.textory.model.story.StoryAttachFullText) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
                FieldConfigRealmProxy.insert(realm, (io.android.textory.model.setting.FieldConfig) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
                SmsRealmProxy.insert(realm, (io.android.textory.model.person.Sms) object, cache);
            } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
                RealmStringRealmProxy.insert(realm, (io.android.textory.data.RealmString) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
                RegisterMobileRealmProxy.insert(realm, (io.android.textory.model.account.RegisterMobile) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
                OrderCategoryItemRealmProxy.insert(realm, (io.android.textory.model.order.OrderCategoryItem) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
                StoryOrderItemRealmProxy.insert(realm, (io.android.textory.model.order.StoryOrderItem) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
                RegisterGoogleExtraDataRealmProxy.insert(realm, (io.android.textory.model.account.RegisterGoogleExtraData) object, cache);
            } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
                ScheduleRealmProxy.insert(realm, (io.android.textory.model.schedule.Schedule) object, cache);
            } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
                // The last single-element branch.
                StoryAttachmentRealmProxy.insert(realm, (io.android.textory.model.story.StoryAttachment) object, cache);
            } else {
                // If the first element's class is unknown, the method throws before anything is
                // inserted, and the iterator stays positioned after that first element.
                throw getMissingProxyClassException(clazz);
            }
            // False for a one-element collection, so the bulk call is skipped; the only element
            // was already inserted above.
            if (iterator.hasNext()) {
                // The second chain repeats the same tests on the same clazz, so it selects the
                // proxy chosen by the first chain. That proxy's iterator overload then consumes
                // the remaining elements.
                if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
                    ScheduleNotificationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
                    CallbackSmsSendTargetTagRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
                    SessionsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
                    CallbackSmsSentAtRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
                    ShopInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
                    ShopInfoEarnPointsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
                    RegisterEmailRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
                    SubscriptionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
                    StoryContactRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
                    ShopInfoOrderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
                    RegisterFacebookPictureRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
                    TextoryAccountRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
                    RegisterFacebookRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
                    ShopInfoSettingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
                    OrderSheetRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
                    CallRecordRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
                    CallbackSmsMessageContentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
                    RawContactWebsiteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
                    CallPopupRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
                    // For a Person-first collection, the remaining elements go to
                    // PersonRealmProxy's iterator overload, together with the same cache map the
                    // first insert was given.
                    PersonRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
                    RepeatRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
                    RawContactEmailRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
                    MobileAccessRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
                    RawContactOrganizationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
                    RegisterGoogleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
                    CallbackSmsSendTargetRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
                    RawContactGroupRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
                    ContactSyncRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
                    RawContactPostalRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
                    CustomFieldRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
                    ShopInfoUsePointsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
                    OrderItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
                    RawContactNameRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
                    CallbackSmsMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
                    TemplateCategoryItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
                    KakaoKeyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
                    RawContactPhoneRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
                    OptInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
                    RegisterFacebookPictureDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
                    // The remaining RawContact elements are inserted through the iterator overload
                    // with the shared cache.
                    RawContactRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
                    AppSettingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
                    StoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
                    SessionPeerAgentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
                    CallbackSmsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
                    PersonErrorInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
                    StoryOrderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
                    RawContactEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
                    StoryAttachFullTextRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
                    FieldConfigRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
                    SmsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
                    RealmStringRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
                    RegisterMobileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
                    OrderCategoryItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
                    StoryOrderItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
                    RegisterGoogleExtraDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
                    ScheduleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
                    // Bulk insert of the remaining StoryAttachment elements.
                    StoryAttachmentRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Single-object insert-or-update. Routing is the same as in insert, but each branch calls the
     * proxy's insertOrUpdate, so the proxy decides whether to add or overwrite. The caller's cache
     * is passed on unchanged, and because the class comes from the object, a null argument fails
     * at getClass.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Resolved exactly as in insert: the superclass for a proxy, the object's own class
        // otherwise.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Matching is exact. A plain object of a subclass of a listed model is not routed and
        // falls through to the exception.
        if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
            ScheduleNotificationRealmProxy.insertOrUpdate(realm, (io.android.textory.model.schedule.ScheduleNotification) obj, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
            CallbackSmsSendTargetTagRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTargetTag) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
            SessionsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.Sessions) obj, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
            CallbackSmsSentAtRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsSentAt) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
            ShopInfoRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.ShopInfo) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
            ShopInfoEarnPointsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoEarnPoints) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
            RegisterEmailRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterEmail) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
            SubscriptionRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.Subscription) obj, cache);
        } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
            StoryContactRealmProxy.insertOrUpdate(realm, (io.android.textory.model.story.StoryContact) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
            ShopInfoOrderRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoOrder) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
            RegisterFacebookPictureRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterFacebookPicture) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
            TextoryAccountRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.TextoryAccount) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
            RegisterFacebookRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterFacebook) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
            ShopInfoSettingRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoSetting) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
            OrderSheetRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.OrderSheet) obj, cache);
        } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
            CallRecordRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.CallRecord) obj, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
            CallbackSmsMessageContentRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsMessageContent) obj, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
            RawContactWebsiteRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactWebsite) obj, cache);
        } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
            CallPopupRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.CallPopup) obj, cache);
        } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
            // Person objects are written through PersonRealmProxy.insertOrUpdate with the caller's
            // cache.
            PersonRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.Person) obj, cache);
        } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
            RepeatRealmProxy.insertOrUpdate(realm, (io.android.textory.model.schedule.Repeat) obj, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
            RawContactEmailRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactEmail) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
            MobileAccessRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.MobileAccess) obj, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
            RawContactOrganizationRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactOrganization) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
            RegisterGoogleRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterGoogle) obj, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
            CallbackSmsSendTargetRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTarget) obj, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
            RawContactGroupRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactGroup) obj, cache);
        } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
            ContactSyncRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.ContactSync) obj, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
            RawContactPostalRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactPostal) obj, cache);
        } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
            CustomFieldRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.CustomField) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
            ShopInfoUsePointsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoUsePoints) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
            OrderItemRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.OrderItem) obj, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
            RawContactNameRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactName) obj, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
            CallbackSmsMessageRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsMessage) obj, cache);
        } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
            TemplateCategoryItemRealmProxy.insertOrUpdate(realm, (io.android.textory.model.template.TemplateCategoryItem) obj, cache);
        } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
            KakaoKeyRealmProxy.insertOrUpdate(realm, (io.android.textory.model.kakao.KakaoKey) obj, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
            RawContactPhoneRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactPhone) obj, cache);
        } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
            OptInfoRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.OptInfo) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
            RegisterFacebookPictureDataRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterFacebookPictureData) obj, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
            // RawContact objects reach their insertOrUpdate after 39 unequal comparisons.
            RawContactRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContact) obj, cache);
        } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
            AppSettingRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.AppSetting) obj, cache);
        } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
            StoryRealmProxy.insertOrUpdate(realm, (io.android.textory.model.story.Story) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
            SessionPeerAgentRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.SessionPeerAgent) obj, cache);
        } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
            CallbackSmsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSms) obj, cache);
        } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
            PersonErrorInfoRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.PersonErrorInfo) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
            StoryOrderRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.StoryOrder) obj, cache);
        } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
            RawContactEventRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactEvent) obj, cache);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
            StoryAttachFullTextRealmProxy.insertOrUpdate(realm, (io.android.textory.model.story.StoryAttachFullText) obj, cache);
        } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
            FieldConfigRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.FieldConfig) obj, cache);
        } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
            SmsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.Sms) obj, cache);
        } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
            RealmStringRealmProxy.insertOrUpdate(realm, (io.android.textory.data.RealmString) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
            RegisterMobileRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterMobile) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
            OrderCategoryItemRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.OrderCategoryItem) obj, cache);
        } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
            StoryOrderItemRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.StoryOrderItem) obj, cache);
        } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
            RegisterGoogleExtraDataRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterGoogleExtraData) obj, cache);
        } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
            ScheduleRealmProxy.insertOrUpdate(realm, (io.android.textory.model.schedule.Schedule) obj, cache);
        } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
            // The 57th test of this chain.
            StoryAttachmentRealmProxy.insertOrUpdate(realm, (io.android.textory.model.story.StoryAttachment) obj, cache);
        } else {
            // Unknown classes throw before any proxy is called.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, with the same two steps as the collection insert. The
     * first element chooses the proxy and is written on its own. The iterator, already past that
     * element, then goes to the same proxy for the rest. One cache map created here is shared by
     * both steps.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both steps. The single next call below is the only element this
        // method consumes itself.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Capacity comes from the collection size; for example, 10 objects start the map with 16
        // buckets and a threshold of 12.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing and throws nothing.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // Only the first element's class is taken. The remaining elements are expected to
            // share it, since none of them is checked here.
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first chain writes only the first element, through the single-object overload.
            if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
                ScheduleNotificationRealmProxy.insertOrUpdate(realm, (io.android.textory.model.schedule.ScheduleNotification) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
                CallbackSmsSendTargetTagRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTargetTag) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
                SessionsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.Sessions) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
                CallbackSmsSentAtRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsSentAt) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
                ShopInfoRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.ShopInfo) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
                ShopInfoEarnPointsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoEarnPoints) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
                RegisterEmailRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterEmail) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
                SubscriptionRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.Subscription) object, cache);
            } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
                StoryContactRealmProxy.insertOrUpdate(realm, (io.android.textory.model.story.StoryContact) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
                ShopInfoOrderRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoOrder) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
                RegisterFacebookPictureRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterFacebookPicture) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
                TextoryAccountRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.TextoryAccount) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
                RegisterFacebookRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterFacebook) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
                ShopInfoSettingRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoSetting) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
                OrderSheetRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.OrderSheet) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
                CallRecordRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.CallRecord) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
                CallbackSmsMessageContentRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsMessageContent) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
                RawContactWebsiteRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactWebsite) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
                CallPopupRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.CallPopup) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
                // A Person-first collection has its first Person written here.
                PersonRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.Person) object, cache);
            } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
                RepeatRealmProxy.insertOrUpdate(realm, (io.android.textory.model.schedule.Repeat) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
                RawContactEmailRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactEmail) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
                MobileAccessRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.MobileAccess) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
                RawContactOrganizationRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactOrganization) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
                RegisterGoogleRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterGoogle) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
                CallbackSmsSendTargetRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsSendTarget) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
                RawContactGroupRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactGroup) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
                ContactSyncRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.ContactSync) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
                RawContactPostalRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactPostal) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
                CustomFieldRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.CustomField) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
                ShopInfoUsePointsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.shopinfo.ShopInfoUsePoints) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
                OrderItemRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.OrderItem) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
                RawContactNameRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactName) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
                CallbackSmsMessageRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSmsMessage) object, cache);
            } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
                TemplateCategoryItemRealmProxy.insertOrUpdate(realm, (io.android.textory.model.template.TemplateCategoryItem) object, cache);
            } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
                KakaoKeyRealmProxy.insertOrUpdate(realm, (io.android.textory.model.kakao.KakaoKey) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
                RawContactPhoneRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactPhone) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
                OptInfoRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.OptInfo) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
                RegisterFacebookPictureDataRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterFacebookPictureData) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
                // A RawContact-first collection has its first element written here with the new
                // cache.
                RawContactRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContact) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
                AppSettingRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.AppSetting) object, cache);
            } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
                StoryRealmProxy.insertOrUpdate(realm, (io.android.textory.model.story.Story) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
                SessionPeerAgentRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.SessionPeerAgent) object, cache);
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
                CallbackSmsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.callbacksms.CallbackSms) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
                PersonErrorInfoRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.PersonErrorInfo) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
                StoryOrderRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.StoryOrder) object, cache);
            } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
                RawContactEventRealmProxy.insertOrUpdate(realm, (io.android.textory.model.contact.RawContactEvent) object, cache);
            } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
                StoryAttachFullTextRealmProxy.insertOrUpdate(realm, (io.android.textory.model.story.StoryAttachFullText) object, cache);
            } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
                FieldConfigRealmProxy.insertOrUpdate(realm, (io.android.textory.model.setting.FieldConfig) object, cache);
            } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
                SmsRealmProxy.insertOrUpdate(realm, (io.android.textory.model.person.Sms) object, cache);
            } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
                RealmStringRealmProxy.insertOrUpdate(realm, (io.android.textory.data.RealmString) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
                RegisterMobileRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterMobile) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
                OrderCategoryItemRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.OrderCategoryItem) object, cache);
            } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
                StoryOrderItemRealmProxy.insertOrUpdate(realm, (io.android.textory.model.order.StoryOrderItem) object, cache);
            } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
                RegisterGoogleExtraDataRealmProxy.insertOrUpdate(realm, (io.android.textory.model.account.RegisterGoogleExtraData) object, cache);
            } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
                ScheduleRealmProxy.insertOrUpdate(realm, (io.android.textory.model.schedule.Schedule) object, cache);
            } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
                // The last single-object branch of the collection method.
                StoryAttachmentRealmProxy.insertOrUpdate(realm, (io.android.textory.model.story.StoryAttachment) object, cache);
            } else {
                // An unknown first class throws before anything is written.
                throw getMissingProxyClassException(clazz);
            }
            // False for a single-element collection, whose only element has already been handled.
            if (iterator.hasNext()) {
                // Repeats the tests on the same clazz, so it reaches the proxy whose single-object
                // method just ran, now through its iterator overload.
                if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
                    ScheduleNotificationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
                    CallbackSmsSendTargetTagRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
                    SessionsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
                    CallbackSmsSentAtRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
                    ShopInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
                    ShopInfoEarnPointsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
                    RegisterEmailRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
                    SubscriptionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
                    StoryContactRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
                    ShopInfoOrderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
                    RegisterFacebookPictureRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
                    TextoryAccountRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
                    RegisterFacebookRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
                    ShopInfoSettingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
                    OrderSheetRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
                    CallRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
                    CallbackSmsMessageContentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
                    RawContactWebsiteRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
                    CallPopupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
                    // The remaining elements of a Person collection go to PersonRealmProxy with
                    // the shared cache.
                    PersonRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
                    RepeatRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
                    RawContactEmailRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
                    MobileAccessRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
                    RawContactOrganizationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
                    RegisterGoogleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
                    CallbackSmsSendTargetRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
                    RawContactGroupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
                    ContactSyncRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
                    RawContactPostalRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
                    CustomFieldRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
                    ShopInfoUsePointsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
                    OrderItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
                    RawContactNameRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
                    CallbackSmsMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
                    TemplateCategoryItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
                    KakaoKeyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
                    RawContactPhoneRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
                    OptInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
                    RegisterFacebookPictureDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
                    // The remaining RawContact elements are written by the iterator overload.
                    RawContactRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
                    AppSettingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
                    StoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
                    SessionPeerAgentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
                    CallbackSmsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
                    PersonErrorInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
                    StoryOrderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
                    RawContactEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
                    StoryAttachFullTextRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
                    FieldConfigRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
                    SmsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
                    RealmStringRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
                    RegisterMobileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
                    OrderCategoryItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
                    StoryOrderItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
                    RegisterGoogleExtraDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
                    ScheduleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
                    // Bulk call for the rest of a StoryAttachment collection.
                    StoryAttachmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates a new proxy object for clazz tied to the given row. The realm, row, column info,
     * acceptDefaultValue flag and excluded field names are not passed to the proxy constructor.
     * Instead they are placed in the shared object context first, then the no-argument constructor
     * runs, and the finally block clears the context whether construction succeeded or threw.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched once and used for both set and clear, so the context object that gets filled is
        // the same one that gets emptied.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast here. A value that is not a BaseRealm raises
            // ClassCastException inside the try, so the finally still runs clear. Setting the
            // context before checkClass and before the constructor keeps these values in place for
            // the whole time the proxy is being constructed.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Checked after the context is set. If this throws, the finally below still calls
            // clear.
            checkClass(clazz);

            // Each branch returns a brand-new proxy; no instance is reused. The return statements
            // are inside the try, so finally clears the context after the constructor has finished
            // and before the caller receives the object.
            if (clazz.equals(io.android.textory.model.schedule.ScheduleNotification.class)) {
                // clazz.cast returns the proxy typed as E. It passes only if the proxy class is a
                // subclass of the model, which is the relationship the getSuperclass lookups in
                // the other methods depend on.
                return clazz.cast(new ScheduleNotificationRealmProxy());
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTargetTag.class)) {
                return clazz.cast(new CallbackSmsSendTargetTagRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.Sessions.class)) {
                return clazz.cast(new SessionsRealmProxy());
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSentAt.class)) {
                return clazz.cast(new CallbackSmsSentAtRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.ShopInfo.class)) {
                return clazz.cast(new ShopInfoRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class)) {
                return clazz.cast(new ShopInfoEarnPointsRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.RegisterEmail.class)) {
                return clazz.cast(new RegisterEmailRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.Subscription.class)) {
                return clazz.cast(new SubscriptionRealmProxy());
            } else if (clazz.equals(io.android.textory.model.story.StoryContact.class)) {
                return clazz.cast(new StoryContactRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoOrder.class)) {
                return clazz.cast(new ShopInfoOrderRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPicture.class)) {
                return clazz.cast(new RegisterFacebookPictureRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.TextoryAccount.class)) {
                return clazz.cast(new TextoryAccountRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.RegisterFacebook.class)) {
                return clazz.cast(new RegisterFacebookRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoSetting.class)) {
                return clazz.cast(new ShopInfoSettingRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.OrderSheet.class)) {
                return clazz.cast(new OrderSheetRealmProxy());
            } else if (clazz.equals(io.android.textory.model.setting.CallRecord.class)) {
                return clazz.cast(new CallRecordRealmProxy());
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessageContent.class)) {
                return clazz.cast(new CallbackSmsMessageContentRealmProxy());
            } else if (clazz.equals(io.android.textory.model.contact.RawContactWebsite.class)) {
                return clazz.cast(new RawContactWebsiteRealmProxy());
            } else if (clazz.equals(io.android.textory.model.setting.CallPopup.class)) {
                return clazz.cast(new CallPopupRealmProxy());
            } else if (clazz.equals(io.android.textory.model.person.Person.class)) {
                // For Person the new object is a PersonRealmProxy, and callers receive it typed as
                // Person.
                return clazz.cast(new PersonRealmProxy());
            } else if (clazz.equals(io.android.textory.model.schedule.Repeat.class)) {
                return clazz.cast(new RepeatRealmProxy());
            } else if (clazz.equals(io.android.textory.model.contact.RawContactEmail.class)) {
                return clazz.cast(new RawContactEmailRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.MobileAccess.class)) {
                return clazz.cast(new MobileAccessRealmProxy());
            } else if (clazz.equals(io.android.textory.model.contact.RawContactOrganization.class)) {
                return clazz.cast(new RawContactOrganizationRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.RegisterGoogle.class)) {
                return clazz.cast(new RegisterGoogleRealmProxy());
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsSendTarget.class)) {
                return clazz.cast(new CallbackSmsSendTargetRealmProxy());
            } else if (clazz.equals(io.android.textory.model.contact.RawContactGroup.class)) {
                return clazz.cast(new RawContactGroupRealmProxy());
            } else if (clazz.equals(io.android.textory.model.setting.ContactSync.class)) {
                return clazz.cast(new ContactSyncRealmProxy());
            } else if (clazz.equals(io.android.textory.model.contact.RawContactPostal.class)) {
                return clazz.cast(new RawContactPostalRealmProxy());
            } else if (clazz.equals(io.android.textory.model.person.CustomField.class)) {
                return clazz.cast(new CustomFieldRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class)) {
                return clazz.cast(new ShopInfoUsePointsRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.OrderItem.class)) {
                return clazz.cast(new OrderItemRealmProxy());
            } else if (clazz.equals(io.android.textory.model.contact.RawContactName.class)) {
                return clazz.cast(new RawContactNameRealmProxy());
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSmsMessage.class)) {
                return clazz.cast(new CallbackSmsMessageRealmProxy());
            } else if (clazz.equals(io.android.textory.model.template.TemplateCategoryItem.class)) {
                return clazz.cast(new TemplateCategoryItemRealmProxy());
            } else if (clazz.equals(io.android.textory.model.kakao.KakaoKey.class)) {
                return clazz.cast(new KakaoKeyRealmProxy());
            } else if (clazz.equals(io.android.textory.model.contact.RawContactPhone.class)) {
                return clazz.cast(new RawContactPhoneRealmProxy());
            } else if (clazz.equals(io.android.textory.model.person.OptInfo.class)) {
                return clazz.cast(new OptInfoRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.RegisterFacebookPictureData.class)) {
                return clazz.cast(new RegisterFacebookPictureDataRealmProxy());
            } else if (clazz.equals(io.android.textory.model.contact.RawContact.class)) {
                // A RawContact request gets a new RawContactRealmProxy after 39 unequal
                // comparisons.
                return clazz.cast(new RawContactRealmProxy());
            } else if (clazz.equals(io.android.textory.model.setting.AppSetting.class)) {
                return clazz.cast(new AppSettingRealmProxy());
            } else if (clazz.equals(io.android.textory.model.story.Story.class)) {
                return clazz.cast(new StoryRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.SessionPeerAgent.class)) {
                return clazz.cast(new SessionPeerAgentRealmProxy());
            } else if (clazz.equals(io.android.textory.model.callbacksms.CallbackSms.class)) {
                return clazz.cast(new CallbackSmsRealmProxy());
            } else if (clazz.equals(io.android.textory.model.person.PersonErrorInfo.class)) {
                return clazz.cast(new PersonErrorInfoRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.StoryOrder.class)) {
                return clazz.cast(new StoryOrderRealmProxy());
            } else if (clazz.equals(io.android.textory.model.contact.RawContactEvent.class)) {
                return clazz.cast(new RawContactEventRealmProxy());
            } else if (clazz.equals(io.android.textory.model.story.StoryAttachFullText.class)) {
                return clazz.cast(new StoryAttachFullTextRealmProxy());
            } else if (clazz.equals(io.android.textory.model.setting.FieldConfig.class)) {
                return clazz.cast(new FieldConfigRealmProxy());
            } else if (clazz.equals(io.android.textory.model.person.Sms.class)) {
                return clazz.cast(new SmsRealmProxy());
            } else if (clazz.equals(io.android.textory.data.RealmString.class)) {
                return clazz.cast(new RealmStringRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.RegisterMobile.class)) {
                return clazz.cast(new RegisterMobileRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.OrderCategoryItem.class)) {
                return clazz.cast(new OrderCategoryItemRealmProxy());
            } else if (clazz.equals(io.android.textory.model.order.StoryOrderItem.class)) {
                return clazz.cast(new StoryOrderItemRealmProxy());
            } else if (clazz.equals(io.android.textory.model.account.RegisterGoogleExtraData.class)) {
                return clazz.cast(new RegisterGoogleExtraDataRealmProxy());
            } else if (clazz.equals(io.android.textory.model.schedule.Schedule.class)) {
                return clazz.cast(new ScheduleRealmProxy());
            } else if (clazz.equals(io.android.textory.model.story.StoryAttachment.class)) {
                // The 57th and last constructor branch.
                return clazz.cast(new StoryAttachmentRealmProxy());
            } else {
                // An unlisted class throws from inside the try. The context has already been set,
                // and finally clears it before the exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every exit: after a proxy is returned, after checkClass or the baseRealm
            // cast throws, and after an unknown class is rejected.
            objectContext.clear();
        }
    }

    /**
     * Reports a fixed answer to the base class.
     */
    @Override
    public boolean transformerApplied() {
        // No condition is evaluated; each call returns true.
        return true;
    }
}
