package io.android.textory.model.story;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import io.android.textory.Application;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.order.OrderItem;
import io.android.textory.model.order.StoryOrder;
import io.android.textory.model.order.StoryOrderItem;
import io.android.textory.model.person.Person;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.network.ScreenStateMonitor;
import io.android.textory.util2.PreferenceHelper;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.StoryRealmProxyInterface;

import java.util.ArrayList;
import java.util.Date;

public class Story extends RealmObject implements StoryRealmProxyInterface {
    /**
     * Shared monitor used while starting the screen-on thread for due reserved messages.
     */
    public static final Object ScreenOnOffLockObject = new Object();

    public String getClientId() {
        return realmGet$mClientId();
    }

    public Date getCloudSyncAt() {
        return realmGet$mCloudSyncAt();
    }

    public Date getCloudSyncTriedAt() { return realmGet$mCloudSyncTriedAt(); }

    public String getContent() {
        return realmGet$mContent();
    }

    public Date getCreateAt() {
        return realmGet$mCreateAt();
    }


    public static String parseShopOrderMessage(StoryOrder order, StoryContact receiver, StoryContact sender , String memo , boolean forTemplate){
        if(order == null) return null;

        String result= "";


        String template = PreferenceHelper.getStringPref("value_shop_order_message", "");

        // Template mode needs forTemplate and a non-empty saved template. Otherwise the fixed
        // layout below is built. Each placeholder has an English and a Korean form, and both are
        // replaced with the same text.
        if(forTemplate && template != null && ! template.equals(""))
        {
            //template mode
            result = template;

            //#SHOPNAME# 또는 #상점명#
            if(template.contains("#SHOPNAME#") || template.contains("#상점명#"))
            {
                String shopName = PreferenceHelper.getStringPref("value_shop_name", "");
                result = result.replace("#SHOPNAME#" , shopName);
                result = result.replace("#상점명#" , shopName);
            }

            //#SENDER# 또는 #보내는분#
            if(template.contains("#SENDER#") || template.contains("#보내는분#"))
            {
                String senderText = "";
                // With no sender, the sender placeholder is replaced by an empty string.
                if(sender != null) {
                    try {
                        senderText += "이름:" + sender.realmGet$name() + "\n";
                        String phon = sender.realmGet$phoneNumber();
                        if (phon == null) phon = "";
                        senderText += "전화:" + phon + "\n";
                        String addr = sender.realmGet$address();
                        if (addr == null) addr = "";
                        senderText += "주소:" + addr;
                    }catch (Exception e){ e.printStackTrace();}
                }
                result = result.replace("#SENDER#" , senderText);
                result = result.replace("#보내는분#" , senderText);
            }


            //#RECVNAME# 또는 #받는분이름#
            if(template.contains("#RECVNAME#") || template.contains("#받는분이름#"))
            {
                String recvNameText = "";
                recvNameText += receiver.realmGet$name();
                result = result.replace("#RECVNAME#" , recvNameText);
                result = result.replace("#받는분이름#" , recvNameText);
            }


            //#RECVPHONE# 또는 #받는분전화#
            if(template.contains("#RECVPHONE#") || template.contains("#받는분전화#"))
            {
                String recvPhoneText = "";
                String phone = receiver.realmGet$phoneNumber();
                if(phone == null) phone = "";
                recvPhoneText += phone;

                result = result.replace("#RECVPHONE#" , recvPhoneText);
                result = result.replace("#받는분전화#" , recvPhoneText);
            }

            //#RECVADDR# 또는 #받는분주소#
            if(template.contains("#RECVADDR#") || template.contains("#받는분주소#"))
            {
                String recvAddrText = "";
                String addr = receiver.realmGet$address();
                if(addr == null) addr = "";
                recvAddrText += addr;

                result = result.replace("#RECVADDR#" , recvAddrText);
                result = result.replace("#받는분주소#" , recvAddrText);
            }

            //#RECEIVER# 또는 #받는분#
            if(template.contains("#RECEIVER#") || template.contains("#받는분#"))
            {
                String recvText = "";
                recvText += "이름:" + receiver.realmGet$name() + "\n";
                String phon = receiver.realmGet$phoneNumber();
                if(phon == null) phon = "";
                recvText += "전화:" + phon + "\n";
                String addr = receiver.realmGet$address();
                if(addr == null) addr = "";
                recvText += "주소:" + addr +"\n";

                result = result.replace("#RECEIVER#" , recvText);
                result = result.replace("#받는분#" , recvText);
            }


            //#COMMENT# 또는 #요청사항#
            if(template.contains("#COMMENT#") || template.contains("#요청사항#"))
            {
                String commentText = "";
                try {
                    if(order != null && order.realmGet$mComment() != null) commentText += order.realmGet$mComment();
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = result.replace("#COMMENT#" , commentText);
                result = result.replace("#요청사항#" , commentText);
            }

            //#SHIPDATE# 또는 #출고일#
            if(template.contains("#SHIPDATE#") || template.contains("#출고일#"))
            {
                String shippingDate = "";
                try {
                    if (order != null && order.realmGet$mShipDate() != null)
                        shippingDate += order.realmGet$mShipDate();
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = result.replace("#SHIPDATE#" , shippingDate);
                result = result.replace("#출고일#" , shippingDate);
            }

            //#ORDERDATE# 또는 #주문일#
            if(template.contains("#ORDERDATE#") || template.contains("#주문일#"))
            {
                String orderDate = "";
                try {
                    if (order != null && order.getOrderDate() != null)
                        orderDate += order.getOrderDate();
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = result.replace("#ORDERDATE#" , orderDate);
                result = result.replace("#주문일#" , orderDate);
            }


            //#INVOICENUMBER# 또는 #송장번호#
            if(template.contains("#INVOICENUMBER#") || template.contains("#송장번호#"))
            {
                String invoiceNumberText = "";
                try {
                    if(order != null && order.getInvoiceNumber() != null)
                        invoiceNumberText += order.getInvoiceNumber();
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = result.replace("#INVOICENUMBER#" , invoiceNumberText);
                result = result.replace("#송장번호#" , invoiceNumberText);
            }



            //#ITEM# 또는 #품목#
            if(template.contains("#ITEM#") || template.contains("#품목#"))
            {
                String orderText = "";
                // The last item gets no trailing newline, so the list ends flush where the
                // placeholder was. The unit column is added only when an OrderItem with a unit
                // exists for the name. For example, two items give "A\t2\tbox\nB\t1".
                int i =0;
                for (StoryOrderItem item : order.getItems()) {
                    i++;

                    OrderItem tOrderItem = OrderItem.fetchByName(item.realmGet$mName());
                    log(3, "item.mName:orderItem:"+item.realmGet$mName() + ":" + (tOrderItem != null ? tOrderItem.realmGet$mItemUnit() : null));
                    if(tOrderItem != null && tOrderItem.realmGet$mItemUnit() != null)
                    {
                        if(i!=order.getItems().size())
                            orderText +=item.realmGet$mName()+"\t"+item.realmGet$mCount()+"\t" +tOrderItem.realmGet$mItemUnit() + "\n";
                        else
                            orderText +=item.realmGet$mName()+"\t"+item.realmGet$mCount()+"\t" +tOrderItem.realmGet$mItemUnit() + "";
                    }else
                    {
                        if(i!=order.getItems().size())
                            orderText +=item.realmGet$mName()+"\t"+item.realmGet$mCount()+ "\n";
                        else
                            orderText +=item.realmGet$mName()+"\t"+item.realmGet$mCount()+ "";
                    }
                }

                result = result.replace("#ITEM#" , orderText);
                result = result.replace("#품목#" , orderText);
            }


            //#TOTAL# 또는 #합계#
            if(template.contains("#TOTAL#") || template.contains("#합계#"))
            {
                // The total is inserted as its plain string value, with no currency text, unlike
                // the fixed layout.
                result = result.replace("#TOTAL#" , order.getTotal() + "");
                result = result.replace("#합계#" , order.getTotal() + "");
            }


        }else
        {
            result="[주문확인]\n";

            //#ITEM#
            if(order != null) {
                try {
                    // The total sits inside the same try as the item loop, so an exception while
                    // reading items also leaves out the total line.
                    for (StoryOrderItem item : order.getItems()) {
                        result += item.realmGet$mName() + "\t" + item.realmGet$mCount() + "\n";
                    }
                    result += "[합계:" + order.getTotal() + "원]\n";
                }catch (Exception e){
                    e.printStackTrace();
                }
                result += "\n";
            }

            //#RECEIVER#
            result+="[받는사람]\n";

            // With no receiver, only the section header is written, and the comment line is
            // skipped too because it sits inside this block.
            if(receiver != null) {
                //#RECVNAME#
                try {
                    result += "이름:"+receiver.realmGet$name()+"\n";

                    //#RECVPHONE#
                    String phon = receiver.realmGet$phoneNumber();
                    if(phon == null) phon = "";
                    result += "전화:"+phon+"\n";

                    //#RECVADDR#
                    String addr = receiver.realmGet$address();
                    if(addr == null) addr = "";
                    result += "주소:"+addr+"\n";

                    //#COMMENT#
                    try {
                        if(order != null) {
                            String comment = order.realmGet$mComment();
                            if (comment == null) comment = "";
                            result += "요청사항:" + comment + "\n";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            result +="\n";
            // When forTemplate is set but no template is saved, the text stops after the receiver
            // section. Sender, dates, invoice number and memo are left out.
            if(forTemplate) return result;
            if(!forTemplate) {
                //#SENDER#
                result += "[보내는사람]\n";
                if(sender != null ) {
                    try {
                        result += "이름:" + sender.realmGet$name() + "\n";
                        String phon = sender.realmGet$phoneNumber() != null ? sender.realmGet$phoneNumber() : "";
                        result += "전화:" + phon + "\n";
                        result += "주소:" + (sender.realmGet$address() != null ? sender.realmGet$address() : "") + "\n";
                    }catch (Exception e){e.printStackTrace(); }
                }
                result +="\n";
            }


            //#ORDERDATE#
            result += "[주문일]\n";
            if(order != null) {
                try {
                    result += (order.getOrderDate() != null ? order.getOrderDate() : "") + "\n";
                }catch (Exception e){e.printStackTrace(); }
            }
            result +="\n";

            if(!forTemplate) {
                //#SHIPDATE#
                result += "[출고일]\n";
                if(order != null) {
                    try {
                        result += (order.realmGet$mShipDate() != null ? order.realmGet$mShipDate() : "") + "\n";
                    }catch (Exception e){e.printStackTrace(); }
                }
                result += "\n";
                //#INVOICENUMBER#
                result += "[송장번호]\n";
                if(order != null) {
                    try {
                        result += (order.getInvoiceNumber() != null ? order.getInvoiceNumber() : "") + "\n";
                    }catch (Exception e){e.printStackTrace(); }
                }
                result += "\n";

                //#MEMO#
                result += "[메모]\n";
                // A null memo prints as an empty line under its header.
                result += (memo != null ? memo : "") + "\n";
            }

        }

        return result;
    }



    public static void personDeleted(ArrayList<Person> persons){
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);{
            try{
                // All persons are handled in one transaction, so their stories are committed
                // together.
                realm.beginTransaction();
                for (Person person : persons){
                    // Only stories with a client id are deleted for each person.
                    RealmResults<Story> list = realm.where(Story.class).isNotNull("mClientId").equalTo("mPersonId" , person.getPersonId()).findAll();
                    if(list != null && list.size() > 0){

                        // The count is taken before deleting because RealmResults is live and
                        // reads empty after deleteAllFromRealm.
                        int deletedStoryCount = list.size();

                        boolean isSuccess = list.deleteAllFromRealm();

                        //log
                        log(3, "연락처 삭제되면서 해당 연락처에 쌓여있는 스토리도 삭제한다. deleted : " + person.getContactName() + ", result : " + isSuccess + " / deleted story count : " + deletedStoryCount);
                    }
                }
                realm.commitTransaction();
            }catch (Exception e){
                e.printStackTrace();
            }
            finally {
                realm.close();
            }
        }
    }
    /*
        예약시간이 지난 예약메세지(type 11)는 실제 전송할 수 있도록 전송 상태를 초기화하고,
        그런 메세지가 있으면 그 수만큼 스크린을 켜 둔다.
     */
    public static void scanReservedAndMarkToTransmit(){
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);{
            try{
                Story[] stories = realm.where(Story.class).equalTo("mType", 11).isNotNull("mClientId").isNull("mDeletedAt").isNotNull("mReservedAt").isNull("mTargetTransmittedAt").findAllSorted("mUpdatedAt", Sort.ASCENDING).toArray(new Story[0]);
                if(stories.length > 0){
                    realm.beginTransaction();

                    int markedCount = 0;
                    for(Story story : stories){
                        // The query also returns reservations that are not yet due. Only those
                        // whose time has passed are changed, and the rest stay untouched for a
                        // later scan.
                        if(story.realmGet$mReservedAt().getTime() <= System.currentTimeMillis()){
                            log(3,"예약메세지가 있고 발송할 시간이 되었음:"+ story.toStringDebug(true));
                            //현재 보내라고 다시 되돌려준다(type문제는 별개)
                            story.realmSet$mTargetTransmitFailedAt(null);
                            story.realmSet$mTargetTransmitTriedAt(null);
                            story.realmSet$mTargetTransmittedAt(null);
                            // Create and update times are moved to the reserved time, so the
                            // message orders by when it was scheduled rather than when it was
                            // written.
                            story.realmSet$mCreateAt(story.realmGet$mReservedAt());
                            story.realmSet$mUpdatedAt(story.realmGet$mReservedAt());
                            // Clearing the reservation removes the story from this query, so the
                            // next scan will not mark it again.
                            story.realmSet$mReservedAt(null);
                            realm.copyToRealmOrUpdate(story);
                            markedCount++;
                        }
                    }
                    if(markedCount > 0) {
                        // The lock only covers creating and starting the thread. The screen-on
                        // loop itself runs on the new thread after this block has been left, so it
                        // is not held during those sleeps.
                        synchronized (ScreenOnOffLockObject) {
                            // Copied into a local so the anonymous Runnable can capture it. Each
                            // pass waits 3 seconds, so 4 marked messages keep the screen on for up
                            // to 12 seconds.
                            int loopCount = markedCount;
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    PowerManager powerManager = (PowerManager) Application.getContext().getSystemService(Context.POWER_SERVICE);
                                    // The screen state is captured once, before the loop. The wake
                                    // lock is released at the end only if the screen was off at
                                    // this point, so a screen that was already on is left alone.
                                    boolean isScreenOn = (Build.VERSION.SDK_INT >= 20) ? powerManager.isInteractive() : powerManager.isScreenOn();
                                    Story.log(3,"ScreenManager.enableScreen() for loop:"+loopCount);
                                    for(int i = 0; i < loopCount ; i++){
                                        // The wake lock is requested on every pass where the
                                        // screen is not interactive, not just the first one.
                                        if(Build.VERSION.SDK_INT >= 20 ? !powerManager.isInteractive() : !powerManager.isScreenOn()) {
                                            ScreenStateMonitor.getInstance(Application.getContext()).acquireWakeLock();
                                        }
                                        try {
                                            Thread.sleep(3 * 1000L);
                                        } catch (Exception e) { }
                                        // Leaves early once nothing is left to send, so the full
                                        // markedCount × 3 seconds is only an upper bound.
                                        if(Story.countForReservedTransmit() == 0) {
                                            Story.log(3,"더이상 보낼 메세지가 없으므로 스크린을 켜는 로직에서 빠져나간다.");
                                            break;
                                        }
                                    }
                                    if(!isScreenOn) {
                                        ScreenStateMonitor.getInstance(Application.getContext()).releaseWakeLock();
                                    }
                                }
                            });
                            thread.start();

                            log(3,"예약메세지 발송(DOZE모드에서 나와서 ACTIVE상태)을 위해 "+loopCount*3+" 초 동안 스크린을 켠다.");
                        }
                    }
                    realm.commitTransaction();
                }
            }catch (Exception e){
                log(3, Log.getStackTraceString(e));
            }
        }
        if(realm != null) realm.close();
    }
    public static void scanTimeoutAndMarkRetryOrFailed(){
        // The window is the preference in minutes, never below 3, default 30. A preference of 1
        // gives 3 minutes before now; the default gives 30 minutes.
        long timeoutMs = System.currentTimeMillis() - (60 * 1000L * Math.max(PreferenceHelper.getIntPref("MESSAGING_RETRY_MAXDURATION", 30) , 3)); // 각 기계가 느끼는 현재시간 기준으로 -  (minute) 분전

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);{
            try{
                // Only unreserved, unsent stories of type 1 created before the cutoff are
                // considered.
                Story[] stories = realm.where(Story.class).equalTo("mType", 1).isNotNull("mClientId").isNull("mDeletedAt").isNull("mReservedAt").isNull("mTargetTransmittedAt").lessThan("mCreateAt", new Date(timeoutMs)).findAllSorted("mUpdatedAt", Sort.ASCENDING).toArray(new Story[0]);
                if(stories.length > 0){
                    realm.beginTransaction();

                    for(Story story : stories){
                        // A story that was tried but never delivered is marked failed, and its
                        // tried time is cleared. An untried story only has its transmitted time
                        // re-saved, and that value is already null by the query.
                        if(story.realmGet$mTargetTransmitTriedAt() != null){
                            //보낼라고 시도했지만 보내지 못한 메세지
                            log(3,"전달하려고 했으나 전달하지 못한 메세지가 있다.:scanTimeoutAndMarkRetryOrFailed:"+ story.toStringDebug());

                            //sendFailed
                            story.realmSet$mTargetTransmitTriedAt(null);
                            story.realmSet$mTargetTransmitFailedAt(new Date());
                        }

                        story.realmSet$mTargetTransmittedAt(null);
                        realm.copyToRealmOrUpdate(story);
                    }

                    realm.commitTransaction();
                }
            }catch (Exception e){
                log(3, Log.getStackTraceString(e));
            }
        }
        if(realm != null) realm.close();
    }
    public static void update(Story story) {
        update(story , true);
    }
    /**
     * Clearing both cloud sync times before saving marks the story to be synced again. This also
     * changes the caller's object, not only the stored copy.
     */
    public static void update(Story story , boolean notifyChange) {

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        //reset the cloud sync state so the story is synced again
        story.realmSet$mCloudSyncAt(null);
        story.realmSet$mCloudSyncTriedAt(null);

        realm.beginTransaction();
        Story updated = realm.copyToRealmOrUpdate(story);
        realm.commitTransaction();

        // The Realm is closed before the schedule update and the listener call, so those do not
        // run inside this instance.
        if (realm != null) realm.close();

        // Stories of type 10 also create or update their Schedule entry.
        if(story.realmGet$mType() == 10){
            Schedule.createOrUpdate(story);
        }

        //notify story listeners
       if(notifyChange)  StoryManager.getInstance().onStory();


    }
}
