/*
 * Builds an order form for one person as a vertical list of typed rows, and saves it as an order
 * story. loadItems turns a fixed set of field configs, plus the stored person-field configs, into
 * a list of OrderInfoItem objects and drops those that come back null. setupViews then passes that
 * list, in order, to setOrderInfoItem, which reuses or creates the matching row view and keeps
 * itemViews and the container's children in the same order. The integer mode controls what
 * appears: mode 0 leaves out rows with no data, while other modes build rows for every config.
 * saveOrder walks the rows to fill sender, receiver and order records plus a text summary, and
 * computeTotals recomputes count and price from the stored order sheet. onCreateView must run
 * before onResume, which reloads and rebuilds the rows on every resume; person changes cause an
 * eager rebuild through onChange.
 */
package io.android.textory.app.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import io.android.textory.R;
import io.android.textory.app.activity.order.row.CommentRow;
import io.android.textory.app.activity.order.row.DummyRow;
import io.android.textory.app.activity.order.row.ItemsRow;
import io.android.textory.app.activity.order.row.MemoRow;
import io.android.textory.app.activity.order.row.OrderInfoItem;
import io.android.textory.app.activity.order.row.OrderInfoRow;
import io.android.textory.app.activity.order.row.ReceiverNameRow;
import io.android.textory.app.activity.order.row.ReceiverPhoneRow;
import io.android.textory.app.activity.order.row.ReceiverPostalRow;
import io.android.textory.app.activity.order.row.SenderNameRow;
import io.android.textory.app.activity.order.row.SenderPhoneRow;
import io.android.textory.app.activity.order.row.SenderPostalRow;
import io.android.textory.app.activity.order.row.ShipDateRow;
import io.android.textory.app.activity.order.row.TotalAmountRow;
import io.android.textory.app.activity.person.PersonEditActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TimeUtil;
import io.android.textory.util2.ViewUtil;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.contact.RawContactPostal;
import io.android.textory.model.order.OrderSheet;
import io.android.textory.model.order.StoryOrder;
import io.android.textory.model.order.StoryOrderItem;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.setting.FieldConfig;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryContact;
import io.realm.RealmChangeListener;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import android.support.v7.widget.LinearLayoutCompat;

/**
 * Registered with PersonManager as a change listener for the shown person from onCreateView until
 * onDestroy; onClick has an empty body.
 */
public class OrderInfoFragment extends OrderFragment implements View.OnClickListener, RealmChangeListener {

    private ScrollView scrollView;
    /**
     * Holds one child view per row; each child's tag is the row's integer type, which the total
     * refresh matches against "20".
     */
    private LinearLayoutCompat itemContainer;
    protected View dividerView;
    public OrderButtonLayout buttonLayout;
    /**
     * Items in display order, rebuilt by loadItems; the index of each item is the target position
     * of its row.
     */
    private ArrayList<OrderInfoItem> itemConfigs;
    /**
     * Rows in the same order as itemContainer's children; entries past itemConfigs.size() are
     * trimmed by removeExtraItemViews.
     */
    private ArrayList<OrderInfoRow> itemViews;
    /**
     * At most one setup task runs at a time, because setupViews cancels the previous one before
     * starting another.
     */
    private AsyncTask<Void, Object, Void> setupTask;

    /**
     * Must be non-null before loadItems runs: addItemConfigs only replaces an existing list, and
     * the add helpers skip a null one; onCreateView creates it.
     */
    private ArrayList<FieldConfig> fieldConfigs;
    /**
     * computeTotals writes both totals from the order sheet; saveOrder later overwrites totalPrice
     * with the value read from the total row.
     */
    public int totalCount = 0;
    public long totalPrice = 0;
    /**
     * Filled from the memo row in saveOrder and stored as the story's note.
     */
    public String memo = "";

    public boolean lazy = true;

    /**
     * Builds the receiver-name item (type 0) from the person's contact name. The name is copied
     * field by field through the constructor, so the item holds its own name object rather than
     * the contact's.
     */
    private OrderInfoItem createNameItem(FieldConfig config) {
        RawContactName name = null;

        // When person is null it is set to Person.me(), but name stays null, so mode 0 returns
        // null and the edit modes get an empty name. Any exception while reading the name is only
        // logged, which also leaves name null.
        try {
            if (person != null) {
                name = person.getRawContact().getName();
            } else {
                person = Person.me();
            }
        } catch (Exception e) {
            log(Log.DEBUG, "내 스토리에서 주문내역 작성중임.");
        }

        // In mode 0 an item is built only when a name exists and its display name is non-empty.
        if (mode == 0) // 주문정보 모드
        {
            if (name != null) {
                RawContactName nameCopy = new RawContactName(name.getId(),
                        name.getGivenName(), name.getFamilyName(),
                        name.getPrefix(), name.getMiddleName(),
                        name.getSuffix(), name.getPhoneticGivenName(),
                        name.getPhoneticMiddleName(),
                        name.getPhoneticFamilyName(), name.getNickName());
                if (!TextUtils.isEmpty(nameCopy.getDisplayName()))
                    return new OrderInfoItem<RawContactName>(config,
                            0, false, nameCopy);
                else
                    return null;
            } else {
                return null;
            }

        }
        else // 두 가지 주문 수정 모드
        {
            RawContactName nameCopy = null;

            if (name == null) {
                nameCopy = new RawContactName();
            } else {
                nameCopy = new RawContactName(name.getId(),
                        name.getGivenName(), name.getFamilyName(),
                        name.getPrefix(), name.getMiddleName(),
                        name.getSuffix(), name.getPhoneticGivenName(),
                        name.getPhoneticMiddleName(),
                        name.getPhoneticFamilyName(), name.getNickName());
            }
            // Mode 1 passes true as the flag when any of family, middle, prefix or suffix is set;
            // a name with only a given name passes false. Mode 2 always passes false.
            if (mode == 1)
            {
                return new OrderInfoItem<RawContactName>(config,
                        0,
                        !(
                                TextUtils.isEmpty(nameCopy.getFamilyName())
                                        && TextUtils.isEmpty(nameCopy.getMiddleName())
                                        && TextUtils.isEmpty(nameCopy.getPrefix())
                                        && TextUtils.isEmpty(nameCopy.getSuffix())
                        ),
                        nameCopy);
            } else {
                return new OrderInfoItem<RawContactName>(config,
                        0, false, nameCopy);
            }
        }
    }

    /**
     * Builds the sender phone item (type 25). A null list means the person's phone list is copied,
     * and in mode 0 an empty list yields no item.
     */
    private OrderInfoItem createPhoneListItem(FieldConfig config,
                                                     ArrayList<RawContactPhone> list) {
        if (list == null) {
            list = new ArrayList(person.getRawContact().getPhoneList());
        }

        if (mode == 0 && list.size() <= 0) // 주문정보이면서
        // 전화번호가 없을 때
        {
            return null;
        }

        return new OrderInfoItem<ArrayList<RawContactPhone>>(
                config,
                25,
                false,
                list == null ? new ArrayList<RawContactPhone>() : list);
    }

    /**
     * Only priorities at or above Log.ERROR pass both checks, so the DEBUG messages in this class
     * are not printed.
     */
    static void log(int priority, String message) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "OrderInfoFragment", message);
        }
    }

    /**
     * Places the row for item at position, either reusing an existing row whose item is equal or
     * creating one by type; a type with no case leaves row null, and nothing is placed. It returns
     * early when the fragment is not attached, because inflating and getString need a context.
     */
    private void setOrderInfoItem(OrderInfoItem item, int position) {
        if (!isAdded()) return;

        OrderInfoRow row = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // A found type 23 row still gets its item reset, so the order items it shows are refreshed
        // on every pass.
        for (OrderInfoRow ir : itemViews) {
            if (ir.getItem().equals(item)) {
                if (item.getType() == 23) {
                    log(Log.DEBUG, "주문품목 setOrderInfoItem() 강제로 호출. 품목 갱신을 위해서.");
                    ir.setItem(item); // 항목 갱신을 위해 미리 셋업
                }
                row = ir;
                break;
            }
        }

        // Every new row is tagged with its type as an Integer, which refreshTotalView and
        // updateTotalView read back as text to find the total row. The layout is inflated without
        // attaching it, so the view can be inserted at a chosen index below.
        if (row == null) // 새 항목이면
        {
            switch (item.getType()) // 타입에 따라 뷰 생성
            {
                case 0: // 주문품목 수령자의 이름
                    row = new ReceiverNameRow(
                            inflater.inflate(R.layout.row_order_info_name, itemContainer, false),
                            mode != 0, true);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 4: // 주문품목 수령자의 전화번호 항목
                    row = new ReceiverPhoneRow(
                            inflater.inflate(R.layout.row_order_info_phone, itemContainer,
                                    false), mode != 0, true, this, true);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 6: // 주문품목 수령자의 주소 항목
                    row = new ReceiverPostalRow(
                            inflater.inflate(R.layout.row_order_info_postal, itemContainer,
                                    false), mode != 0, true, this, true);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 23: // 주문품목 항목
                    row = new ItemsRow(inflater.inflate(R.layout.row_order_item_info,
                            itemContainer, false),
                            mode != 0, true, this);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 20: // 총 금액 항목
                    row = new TotalAmountRow(
                            inflater.inflate(R.layout.row_order_info_total_amount,
                                    itemContainer, false),
                            mode != 0, this);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 21: // 출고일 항목
                    row = new ShipDateRow(inflater.inflate(
                            R.layout.row_order_info_ship_date, itemContainer, false),
                            mode != 0, false, this);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 22: // 메모 항목
                    row = new MemoRow(inflater.inflate(
                            R.layout.row_order_info_memo_footer,
                            itemContainer, false),
                            mode != 0, this);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 24: // 보내는 사람 이름 항목
                    row = new SenderNameRow(inflater.inflate(R.layout.row_order_info_name,
                            itemContainer, false), mode != 0, true,
                            getString(R.string.title_order_sender_name));
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 25: // 보내는 사람 전화번호 항목
                    row = new SenderPhoneRow(
                            inflater.inflate(R.layout.row_order_info_phone, itemContainer,
                                    false), mode != 0, true, this, true);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 26: // 보내는 사람 주소 항목
                    row = new SenderPostalRow(
                            inflater.inflate(R.layout.row_order_info_postal, itemContainer,
                                    false), mode != 0, true, this, true);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 29:  // 코멘트 항목
                    row = new CommentRow(
                            inflater.inflate(R.layout.row_order_info_comment, itemContainer,
                                    false), mode != 0, this);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
                case 27:  // 더미 항목
                    row = new DummyRow(
                            inflater.inflate(R.layout.row_order_info_dummy, itemContainer,
                                    false), mode != 0);
                    row.rowView.setTag(new Integer(item.getType()));
                    row.setItem(item);
                    break;
            }
        }

        // An existing row is taken out first so the list never holds it twice. When its old index
        // is below position, position is lowered to account for the shift: a row at 1 with
        // position 3 is removed and then inserted at 2, and that same index is used for the
        // container.
        if (row != null) {
            if (itemViews.contains(row)) {
                int i = itemViews.indexOf(row);
                if (i < position) {
                    position--;
                }
                itemViews.remove(row);
            }
            itemViews.add(position, row);

            // If the view already sits at the target index, nothing more is done. Otherwise it is
            // detached before being re-added, because addView rejects a view that still has a
            // parent.
            int i = itemContainer.indexOfChild(row.rowView);
            if (i != -1) {
                if (i == position) {
                    return;
                }
                itemContainer.removeView(row.rowView);
            }
            itemContainer.addView(row.rowView, position);

        }
    }

    /**
     * Comment item (type 29) holding an empty string; the check always holds in mode 0, so no
     * comment row appears in that mode.
     */
    private OrderInfoItem createCommentItem(FieldConfig config) {
        if (mode == 0 && TextUtils.isEmpty(""))
            return null;
        else {
            OrderInfoItem<String> commentItem = new OrderInfoItem<String>(
                    config, 29, true, "");
            return commentItem;
        }
    }

    /**
     * Sender address item (type 26), following the same rule as the phone list: a null list copies
     * the person's postal list, and mode 0 with no addresses yields null.
     */
    private OrderInfoItem createPostalListItem(FieldConfig config,
                                                      ArrayList<RawContactPostal> list) {
        if (list == null) {
            list = new ArrayList(person.getRawContact().getPostalList());
        }

        if (mode == 0 && list.size() <= 0) // 주문정보이면서
        // 주소가
        // 없을 때
        {
            return null;
        }

        return new OrderInfoItem<ArrayList<RawContactPostal>>(
                config,
                26,
                false,
                list == null ? new ArrayList<RawContactPostal>() : list);
    }

    /**
     * Collects the values of all rows into sender and receiver contacts and an order, and attaches
     * them to the story. With opened true (completeOrder) the story is also marked OPEN; with
     * false (saveDraft) its status is left alone. Rows are read in display order, and a row whose
     * value is null or an empty list is skipped, leaving that field unset.
     */
    private void saveOrder(boolean opened) {
        StoryContact senderInfo = new StoryContact();
        StoryContact receiverInfo = new StoryContact();
        StoryOrder orderInfo = new StoryOrder();

        // This summary text is only passed to Story.createOrderNote, so it takes effect only when
        // no story exists yet.
        String tx = "[주문확인]\n";

        for (OrderInfoRow row : itemViews) {
            if (row instanceof SenderNameRow) {
                Object data = row.getValue();
                if (data == null) continue;
                RawContactName rawName = (RawContactName) data;
                senderInfo.realmSet$name(rawName.getDisplayName());
                log(Log.DEBUG, "sender.name:" + senderInfo.realmGet$name());
            } else if (row instanceof SenderPhoneRow) {
                Object data = row.getValue();
                ArrayList<RawContactPhone> phones = null;
                if (data == null) continue; // 하나도 없으면 스킵
                phones = (ArrayList<RawContactPhone>) data;
                if (phones.size() <= 0) continue; // 하나도 없으면 스킵
                senderInfo.realmSet$phoneNumber(phones.get(0) == null ? "" : phones.get(0).getNumber());
                log(Log.DEBUG, "senderContact.phoneNumber:" + senderInfo.realmGet$phoneNumber());
            } else if (row instanceof SenderPostalRow) {
                Object data = row.getValue();
                ArrayList<RawContactPostal> postals = null;
                if (data == null) continue; // 하나도 없으면 스킵
                postals = (ArrayList<RawContactPostal>) data;
                if (postals.size() <= 0) continue; // 하나도 없으면 스킵
                senderInfo.realmSet$address(postals.get(0) == null ? "" : postals.get(0).getAddress());
                log(Log.DEBUG, "senderContact.address:" + senderInfo.realmGet$address());
            } else if (row instanceof ReceiverNameRow) {
                Object data = row.getValue();
                if (data == null) continue;
                RawContactName rawName = (RawContactName) data;
                receiverInfo.realmSet$name(rawName.getDisplayName());
                log(Log.DEBUG, "receiverContact.name:" + receiverInfo.realmGet$name());
            } else if (row instanceof ReceiverPhoneRow) {
                Object data = row.getValue();
                ArrayList<RawContactPhone> phones = null;
                if (data == null) continue;
                phones = (ArrayList<RawContactPhone>) data;
                if (phones.size() <= 0) continue;
                receiverInfo.realmSet$phoneNumber(phones.get(0) == null ? "" : phones.get(0).getNumber());
                log(Log.DEBUG, "receiverContact.phoneNumber:" + receiverInfo.realmGet$phoneNumber());
            } else if (row instanceof ReceiverPostalRow) {
                Object data = row.getValue();
                ArrayList<RawContactPostal> postals = null;
                if (data == null) continue;
                postals = (ArrayList<RawContactPostal>) data;
                if (postals.size() <= 0) continue;
                receiverInfo.realmSet$address(postals.get(0) == null ? "" : postals.get(0).getAddress());
                log(Log.DEBUG, "receiverContact.address:" + receiverInfo.realmGet$address());
            } else if (row instanceof MemoRow) {
                Object data = row.getValue();
                if (data == null) continue;
                memo = (String) data;
                log(Log.DEBUG, "mMemo:" + memo);
            } else if (row instanceof ShipDateRow) {
                orderInfo.realmSet$mShipDate(story != null && story.getOrder() != null ? story.getOrder().getShipDate() : "");

                Object data = row.getValue();
                if (data == null) continue;
                ArrayList<String> items = (ArrayList<String>) data;
                if (items == null || items.size() <= 0) continue;
                for (String i : items) {
                    orderInfo.realmSet$mShipDate(i == null ? "" : i);
                    log(Log.DEBUG, "order.mShipDate:" + orderInfo.realmGet$mShipDate());
                }
            } else if (row instanceof ItemsRow) {
                Object data = row.getValue();
                if (data == null) continue;
                ArrayList<StoryOrderItem> items = (ArrayList<StoryOrderItem>) data;
                if (items == null || items.size() <= 0) continue;
                for (StoryOrderItem i : items) {
                    log(Log.DEBUG, "item:" + i.realmGet$mName() + "/" + i.realmGet$mCount() + "/" + i.realmGet$mSubPrice());
                    tx = tx + (i.realmGet$mName() + "\t" + i.realmGet$mCount() + "\n");
                    orderInfo.addItems(i);
                }
            } else if (row instanceof TotalAmountRow) { // 합계 금액
                Object data = row.getValue();
                if (data == null) continue;
                totalPrice = Long.parseLong((String) data);
                log(Log.DEBUG, "totoalPrice:" + this.totalPrice + "\n");
                tx = tx + ("[주문합계:" + totalPrice + "원]\n\n");

                orderInfo.realmSet$mTotal(totalPrice);// 최종 합계금액을 저장.
            } else if (row instanceof CommentRow) {
                Object data = row.getValue();
                if (data == null) continue;
                String comment = (String) data;
                orderInfo.realmSet$mComment(comment);
                log(Log.DEBUG, "mComment:" + comment);
            }
        } // for item Views

        // Phone, address and comment are written as "" when null; the name and ship date are
        // written as they are.
        tx += "[받는사람]\n";
        tx += ("이름:" + receiverInfo.realmGet$name() + "\n");
        tx += ("전화:" + (receiverInfo.realmGet$phoneNumber() != null ? receiverInfo.realmGet$phoneNumber() : "") + "\n");
        tx += ("배송지:" + (receiverInfo.realmGet$address() != null ? receiverInfo.realmGet$address() : "") + "\n");
        tx += ("요청사항:" + (orderInfo.realmGet$mComment() != null ? orderInfo.realmGet$mComment() : "") + "\n");
        tx += ("출고일:" + orderInfo.realmGet$mShipDate() + "\n");
        tx += "\n";

        tx += "[보내는사람]\n";
        tx += ("이름:" + senderInfo.realmGet$name() + "\n");
        tx += ("전화:" + (senderInfo.realmGet$phoneNumber() != null ? senderInfo.realmGet$phoneNumber() : "") + "\n");
        tx += ("주소:" + (senderInfo.realmGet$address()!= null ? senderInfo.realmGet$address() : "") + "\n");
        tx += ("\n");

        // When there is no story, a new order note is created from the person and the summary, and
        // its client id replaces storyClientId. With an existing story, storyClientId is kept as
        // it was.
        if (story == null) {
            storyClientId = Story.createOrderNote(person, tx, null, -1);
        }

        if (storyClientId == null) {
            log(Log.DEBUG, "createOrderNote 생성 실패:");
        } else {
            log(Log.DEBUG, "createOrderNote 생성 성공:mStoryClientId:" + storyClientId);
            // The new note is fetched back by client id so the fields below can be set on it. If
            // creation returned null, story stays null and the block below is skipped.
            if (story == null) {
                story = Story.fetchByClientId(storyClientId);
            }
        }

        if (story != null) {
            story.setRecipients(receiverInfo);
            story.setSenders(senderInfo);
            story.setNote(memo);
            story.setUpdatedAt(new Date());
            if (opened) {
                story.setStatus("OPEN"); // 주문 완료시에만.
            }

            // get Orderer Info
            RealmList<RawContactPostal> list = person.getRawContact().getPostalList();
            StringBuilder ordererAddress = new StringBuilder();
            if (list != null && list.size() > 0) {
                for (RawContactPostal postal : list) {
                    if (postal != null && postal.getDisplayAddress() != null
                            && !postal.getDisplayAddress().equals("")) {
                        ordererAddress.append(postal.getDisplayAddress());
                        break;
                    }
                }
            }

            orderInfo.setOrderer(new StoryContact(person.getContactName(), person.getContactPhoneNumber(), ordererAddress
                    .toString()));

            // The order date is the current time formatted by TimeUtil; currency and pay method
            // are the same fixed values on every save.
            orderInfo.setOrderDate(TimeUtil.formatDate(new Date()));
            orderInfo.setCurrency("won");
            orderInfo.setPayMethod(2);
            story.setOrder(orderInfo);
        }

        Story.update(story);

        // After the update, the person gets the order tag when the shop setting is on.
        tagOrderPerson(); // Tagging

        // Hides the soft keyboard using the scroll view's window token.
        ViewUtil.hideKeyboard(getContext(), scrollView.getWindowToken());

    }

    /**
     * Dummy item (type 27), built like the comment item: none in mode 0, an empty string
     * otherwise.
     */
    private OrderInfoItem createDummyItem(FieldConfig config) {
        if (mode == 0 && TextUtils.isEmpty(""))
            return null;
        else {
            OrderInfoItem<String> dummyItem = new OrderInfoItem<String>(
                    config, 27, true, "");
            return dummyItem;
        }
    }

    /**
     * Syncs the rows with itemConfigs, either spread over a background task (lazy) or all at once
     * on the calling thread. Any earlier task is cancelled first, so two passes never place rows
     * at the same time.
     */
    private void setupViews(boolean lazy) {
        if (setupTask != null) {
            setupTask.cancel(true);
            setupTask = null;
        }

        // The scroll offset is restored only in the eager branch. The snapshot keeps the
        // background loop from seeing itemConfigs change when loadItems clears and refills it
        // mid-run.
        final int curScrollY = scrollView.getScrollY();
        final ArrayList<OrderInfoItem> snapshot = new ArrayList<>(itemConfigs);

        if (lazy)
        {
            // doInBackground touches no views; it publishes each item with its index, and
            // onProgressUpdate places the row on the main thread.
            setupTask = new AsyncTask<Void, Object, Void>() {
                @Override
                protected Void doInBackground(Void... none) {
                    log(Log.DEBUG, "setupViews:doInBackground() CALLED");

                    for (int i = 0; i < snapshot.size(); i++)
                    {
                        if (isCancelled())
                            return null;
                        OrderInfoItem item = snapshot.get(i);
                        publishProgress(item, i);
                        // From index 3 on, each publish is followed by a 50 ms sleep, so items 0
                        // to 3 go out together and later ones follow one by one. An interrupt from
                        // cancel(true) lands here; the exception is printed and the next
                        // isCancelled check ends the loop.
                        if (i > 2)
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    log(Log.DEBUG, "setupViews:onPostExecute() CALLED");
                    super.onPostExecute(result);
                    removeExtraItemViews();
                    setupTask = null;
                    refreshTotalView();
                }

                @Override
                protected void onProgressUpdate(Object... progress) {
                    log(Log.DEBUG, "setupViews:onProgressUpdate() CALLED");
                    super.onProgressUpdate(progress);
                    setOrderInfoItem((OrderInfoItem) progress[0], (int) progress[1]);
                }

            };
            setupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            log(Log.DEBUG, "setupViews:lazy FALSE:");

            int size = itemConfigs.size();
            for (int i = 0; i < size; i++)
            {
                OrderInfoItem item = itemConfigs.get(i);
                setOrderInfoItem(item, i);
            }
            removeExtraItemViews();
            scrollView.scrollTo(0, curScrollY);
            refreshTotalView();
        }
    }

    /**
     * Ship date item (type 21) with an empty date list. The list is always empty here, so mode 0
     * returns null and the other modes get an empty list.
     */
    private OrderInfoItem createShipDateItem(FieldConfig config) {
        ArrayList<String> dateList =  new ArrayList<>();

        if (mode == 0 && dateList.size() <= 0) // 주문정보이면서
        // 항목이
        // 없을 때
        {
            return null;
        }

        return new OrderInfoItem<ArrayList<String>>(config,
                21, false, dateList);
    }

    /**
     * Maps a config to an item. The fixed field types are checked first; configs with any other
     * type fall through to the person-field name, such as the optional address config added by
     * loadItems. An unmatched config gives null, which loadItems drops.
     */
    private OrderInfoItem createItemForConfig(FieldConfig config) {
        OrderInfoItem item = null;
        if (config.getFieldType().equals("customized_order_total_amount")) {
            item = createTotalItem(config);
        } else if (config.getFieldType().equals(
                "customized_order_item")) {
            item = createItemsItem(config);
        } else if (config.getFieldType().equals(
                "customized_order_ship_date")) {
            item = createShipDateItem(config);
        } else if (config.getFieldType().equals(
                "customized_order_memo")) {
            item = createMemoItem(config);
        } else if (config.getFieldType().equals(
                "customized_order_sender_name")) {
            item = createSenderNameItem(config);
        } else if (config.getFieldType().equals(
                "customized_order_sender_phonenumber")) {
            item = createPhoneListItem(config, null);
        } else if (config.getFieldType().equals(
                "customized_order_sender_address")) {
            item = createPostalListItem(config, null);
        } else if (config.getFieldType().equals(
                "customized_order_comment")) {
            item = createCommentItem(config);
        } else if (config.getFieldType().equals(
                "customized_order_dummy")) {
            item = createDummyItem(config);
        } else if (config != null && config.getField() != null) {
            switch (config.getField()) {
                // fullName, phoneNumbers and addresses produce the receiver items of types 0, 4
                // and 6.
                case "fullName":
                    item = createNameItem(config);
                    break;
                case "phoneNumbers":
                    item = createContactPhoneItem(config);
                    break;
                case "addresses":
                    item = createContactPostalItem(config);
                    break;
            }
        }
        return item;
    }

    /**
     * Returns the item of the first row with the given type, or null when there are no rows or no
     * match.
     */
    private OrderInfoItem findItemByType(int type) {
        if (itemViews == null || itemViews.size() == 0) return null;
        for (OrderInfoRow row : itemViews) {
            if (row.getItem().getType() == type) return row.getItem();
        }

        return null;
    }

    /**
     * Order items (type 23) start as an empty list and, unlike the other items, also receive this
     * fragment; mode 0 yields no item.
     */
    private OrderInfoItem createItemsItem(FieldConfig config) {
        ArrayList<StoryOrderItem> orderItems = new ArrayList<>();

        if (mode == 0 && TextUtils.isEmpty("")) // 주문정보이면서
            // 품목이
            // 없을 때
            return null;
        else {
            return new OrderInfoItem<ArrayList<StoryOrderItem>>(
                    this,
                    config,
                    23, true, orderItems);
        }
    }

    /**
     * Memo item (type 22), following the same pattern: none in mode 0, an empty string otherwise.
     */
    private OrderInfoItem createMemoItem(FieldConfig config) {
        if (mode == 0 && TextUtils.isEmpty(""))
            return null;
        else {
            OrderInfoItem<String> memoItem = new OrderInfoItem<String>(
                    config, 22, true, "");
            return memoItem;
        }
    }

    /**
     * Starts a fresh config list and puts the order items and the total first, so they become the
     * first two rows in the edit modes. Only an existing list is replaced, so fieldConfigs must
     * already exist when this runs.
     */
    private void addItemConfigs() {
        if (fieldConfigs != null) fieldConfigs = new ArrayList<>();

        FieldConfig shoppingItems = FieldConfig.create();
        shoppingItems.setEnable(true);
        shoppingItems.setEditable(true);
        shoppingItems.setFieldType("customized_order_item");
        if (fieldConfigs != null) fieldConfigs.add(shoppingItems);

        FieldConfig totals = FieldConfig.create();
        totals.setEnable(true);
        totals.setEditable(true);
        totals.setFieldType("customized_order_total_amount");
        if (fieldConfigs != null) fieldConfigs.add(totals);
    }

    /**
     * Total item (type 20) holding an empty string; refreshTotalView fills its text fields later.
     * None in mode 0.
     */
    private OrderInfoItem createTotalItem(FieldConfig config) {
        if (mode == 0 && TextUtils.isEmpty("")) {
            return null;
        } else {
            OrderInfoItem<String> totalItem = new OrderInfoItem<String>(
                    config, 20, true, "");
            return totalItem;
        }
    }

    /**
     * Adds the comment and ship date configs, which land after the person fields.
     */
    private void addCommentConfigs() {
        FieldConfig comment = FieldConfig.create();
        comment.setEnable(true);
        comment.setEditable(true);
        comment.setFieldType("customized_order_comment");
        if (fieldConfigs != null) fieldConfigs.add(comment);

        FieldConfig shipDate = FieldConfig.create();
        shipDate.setEnable(true);
        shipDate.setEditable(true);
        shipDate.setFieldType("customized_order_ship_date");
        if (fieldConfigs != null) fieldConfigs.add(shipDate);
    }

    /**
     * Receiver phone item (type 4) built from a copy of the person's phone list, so person must be
     * non-null here. Mode 0 with no numbers yields null.
     */
    private OrderInfoItem createContactPhoneItem(FieldConfig config) {
        ArrayList<RawContactPhone> list = new ArrayList<>(person
                .getRawContact().getPhoneList());

        if (mode == 0 && list.size() <= 0) // 주문정보이면서
            // 전화번호가
            // 없을 때
            return null;

        return new OrderInfoItem<ArrayList<RawContactPhone>>(config,
                4, false, list);
    }

    /**
     * Adds the sender name, phone, address, memo and dummy configs at the end in that order, so
     * these rows come last.
     */
    private void addSenderConfigs() {
        FieldConfig senderName = FieldConfig.create();
        senderName.setEnable(true);
        senderName.setEditable(true);
        senderName.setFieldType("customized_order_sender_name");
        if (fieldConfigs != null) fieldConfigs.add(senderName);

        FieldConfig senderPhoneNumber = FieldConfig.create();
        senderPhoneNumber.setEnable(true);
        senderPhoneNumber.setEditable(true);
        senderPhoneNumber
                .setFieldType("customized_order_sender_phonenumber");
        if (fieldConfigs != null) fieldConfigs.add(senderPhoneNumber);

        FieldConfig senderAddress = FieldConfig.create();
        senderAddress.setEnable(true);
        senderAddress.setEditable(true);
        senderAddress
                .setFieldType("customized_order_sender_address");
        if (fieldConfigs != null) fieldConfigs.add(senderAddress);

        FieldConfig orderMemo = FieldConfig.create();
        orderMemo.setEnable(true);
        orderMemo.setEditable(true);
        orderMemo.setFieldType("customized_order_memo");
        if (fieldConfigs != null) fieldConfigs.add(orderMemo);

        FieldConfig dummyItem = FieldConfig.create();
        dummyItem.setEnable(true);
        dummyItem.setEditable(true);
        dummyItem.setFieldType("customized_order_dummy");
        if (fieldConfigs != null) fieldConfigs.add(dummyItem);
    }

    /**
     * Receiver address item (type 6) built from a copy of the person's postal list, with the same
     * mode 0 rule as the phone item.
     */
    private OrderInfoItem createContactPostalItem(FieldConfig config) {
        ArrayList<RawContactPostal> list = new ArrayList<>(person
                .getRawContact().getPostalList());

        if (mode == 0 && list.size() <= 0) return null;

        return new OrderInfoItem<ArrayList<RawContactPostal>>(config,
                6, false, list);
    }

    /**
     * Gives the person the localized order tag, creating the group when it is missing. Does
     * nothing without a person or when the shop setting is off.
     */
    private void tagOrderPerson() {
        if (person == null)
            return;

        if (!CommonUtils.isShopSetting2Enabled()) return;

        log(Log.DEBUG, "주문 태그 자동 추가합니다.");

        String title = getString(R.string.order_tag);
        RawContactGroup tag = RawContactGroup.fetchByTagName(title);
        // A new group gets the priority after the current last one, so it sorts after the existing
        // groups.
        if (tag == null) {
            tag = RawContactGroup.create(null, title);
            if (tag == null)
                return;
            tag.setPriority(RawContactGroup.getLastPriority() + 1); // 추가로 인한 우선순위 조정
        }

        RawContactGroup.updateTag(tag);

        // Rebuilds the group list from a copy. Every group whose title differs from the tag's is
        // re-added, null entries included, and then the tag is added once at the end, so repeated
        // saves never duplicate it: groups [A, order, B] become [A, B, order].
        RawContact rc = person.getRawContact();
        ArrayList<RawContactGroup> tags = new ArrayList<>(rc.getGroupList());

        rc.getGroupList().clear();
        for (RawContactGroup temp : tags) {
            if (temp == null || temp.getGroupTitle() == null || !temp.getGroupTitle().equals(tag.getGroupTitle())) {
                rc.addGroup(temp);
            }
        }
        rc.addGroup(tag);
        // Writes the contact back and hands the person, with a new update time, to PersonManager.
        person.setRawContact(rc);
        person.setUpdatedAt(new Date());
        PersonManager.getInstance().setPerson(person);

    }

    /**
     * Sender name item (type 24) from a copy of the person's name, or an empty name when there is
     * none. Unlike the receiver name, it is built in every mode.
     */
    private OrderInfoItem createSenderNameItem(FieldConfig config) {
        RawContactName name = person.getRawContact().getName();
        RawContactName nameCopy = null;
        if (name == null) {
            nameCopy = new RawContactName();
        } else {
            nameCopy = new RawContactName(name.getId(), name.getGivenName(),
                    name.getFamilyName(), name.getPrefix(),
                    name.getMiddleName(), name.getSuffix(),
                    name.getPhoneticGivenName(),
                    name.getPhoneticMiddleName(),
                    name.getPhoneticFamilyName(), name.getNickName());
        }

        return new OrderInfoItem<RawContactName>(config,
                24, false, nameCopy);
    }

    /**
     * Removes rows beyond itemConfigs.size() from both the container and itemViews. The rows
     * before that index were placed at their positions by setOrderInfoItem, so the trailing ones
     * are left over from an earlier, longer list.
     */
    private void removeExtraItemViews() {
        if (!isAdded()) return;
        log(Log.DEBUG, "removeInvalidItemView CALLED");

        if (itemViews.size() <= itemConfigs.size()) {
            return;
        }

        // The decrement keeps i at the first extra index: 8 configs and 10 rows removes index 8
        // twice.
        for (int i = itemConfigs.size(); i < itemViews.size(); i++) {
            View view = itemViews.get(i).rowView;
            itemContainer.removeView(view);
            itemViews.remove(i);
            i--;
        }
    }

    /**
     * Rebuilds itemConfigs from scratch: the order items and total first, then the stored
     * person-field configs, then comment, ship date and the sender configs. Each config becomes an
     * item through createItemForConfig, and null results are skipped.
     */
    private void loadItems() {
        itemConfigs.clear();

        addItemConfigs();

        ArrayList<FieldConfig> configList = FieldConfig
                .fetchFieldConfigList(true);
        // If no stored config is for addresses, an optional addresses config is appended so that a
        // receiver address item is still requested.
        boolean receiverAddressIsNull = true; // has not address field.

        if (configList != null && configList.size() > 0) {
            for (FieldConfig config : configList) {
                if (config.getField() == null) {
                    continue;
                }

                switch (config.getField()) {
                    case "addresses":
                        receiverAddressIsNull = false;
                        break;
                }
            }
        }
        if (receiverAddressIsNull) // if not exist address info field in Person
        // Info.
        {
            FieldConfig receiverPostal = FieldConfig.create();
            receiverPostal.setField("addresses");
            receiverPostal.setFieldType("optional");
            receiverPostal.setEnable(true);
            receiverPostal.setEditable(true);
            if (configList != null) configList.add(receiverPostal);
        }
        fieldConfigs.addAll(configList);
        addCommentConfigs();
        addSenderConfigs();

        for (FieldConfig config : fieldConfigs) {
            OrderInfoItem item = createItemForConfig(config);
            if (item != null) {
                itemConfigs.add(item);
            }
        }
    }

    /**
     * Recomputes the totals and writes them into the total row's count and price fields, the price
     * with a won suffix.
     */
    public void updateTotalView(boolean lazy) {
        computeTotals();

        if (itemContainer != null) {
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View v = itemContainer.getChildAt(i);
                // The total row is found by its type tag "20".
                String tag = v.getTag().toString();
                if (tag.equals("20")) { // 총 금액 항목
                    EditText countText = (AppCompatEditText) v.findViewById(R.id.person_info_item_edit_2_text); // text: 수량항목
                    if (countText != null) {
                        log(Log.DEBUG, "찾았음:" + countText.getText().toString());
                        countText.setText("" + this.totalCount);
                    }

                    EditText priceText = (AppCompatEditText) v.findViewById(R.id.person_info_item_edit_text_3); // text: 가격항목
                    if (priceText != null) {
                        log(Log.DEBUG, "찾았음:" + priceText.getText().toString());
                        priceText.setText("" + this.totalPrice + "원");
                    }
                }
            }
        }

    }

    /**
     * Saves with opened true, which also sets the story status to OPEN.
     */
    public void completeOrder() {
        saveOrder(true);
    }

    /**
     * Sums the count, and count times unit price, over the items of the stored order sheet,
     * skipping zero counts. Items (2, 3000), (0, 5000) and (1, 1500) give a count of 3 and a price
     * of 7500. A missing or empty sheet leaves both at 0.
     */
    public void computeTotals() {
        totalCount = 0;
        totalPrice = 0;

        OrderSheet order = OrderSheet.fetchById(orderSheetId);

        if (order != null && order.getItems() != null
                && order.getItems().size() > 0) {
            for (StoryOrderItem item : order.getItems()) {
                if (item.realmGet$mCount() == 0)
                    continue;

                totalCount += item.realmGet$mCount();

                totalPrice += item.realmGet$mCount()
                        * item.realmGet$mSubPrice();
            }
        }
    }

    /**
     * Saves with opened false, leaving the story status as it is.
     */
    public void saveDraft() {
        saveOrder(false);
    }

    /**
     * Same output as updateTotalView, but nothing is computed or written before onCreateView has
     * created the container.
     */
    public void refreshTotalView() {
        if (itemContainer != null) {
            computeTotals();
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View v = itemContainer.getChildAt(i);
                String tag = v.getTag().toString();
                if (tag.equals("20")) { // 총 금액 항목
                    log(Log.DEBUG, "find Total Amount view");
                    EditText countText = (AppCompatEditText) v.findViewById(R.id.person_info_item_edit_2_text); // text: 수량항목
                    if (countText != null) {
                        log(Log.DEBUG, "찾았음:" + countText.getText().toString());
                        countText.setText("" + this.totalCount);
                    }
                    EditText priceText = (AppCompatEditText) v.findViewById(R.id.person_info_item_edit_text_3); // text: 가격항목
                    if (priceText != null) {
                        log(Log.DEBUG, "찾았음:" + priceText.getText().toString());
                        priceText.setText("" + this.totalPrice + "원");
                    }
                }
            }
        }
    }

    /**
     * When the edit screen returns OK, the form is rebuilt through onChange as if the person had
     * changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OrderEditActivity.REQUEST_CODE2
                && resultCode == Activity.RESULT_OK) {
            log(Log.DEBUG, "onActivityResult:REQ_CODE_ORDER_EDIT:");

            onChange(null); // Relative View also Updated

        }
    }

    /**
     * Called by PersonManager on person changes: it refetches the person from the cache, rebuilds
     * the items and places all rows at once. person must be non-null, because its id is read
     * first.
     */
    @Override
    public void onChange(Object o) {
        person = PersonManager.getInstance().getPersonCache(person.getId());
        loadItems();
        setupViews(false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Turns on the options menu so that onCreateOptionsMenu is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Mode 0 gets the info menu and modes 1 and 2 the edit menu; any other mode adds no menu
     * items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        switch (mode) {
            case 0: // 주문정보 모드
                inflater.inflate(R.menu.person_info, menu);
                break;
            case 1:
            case 2:
                inflater.inflate(R.menu.person_edit, menu);
                break;
        }
    }

    /**
     * Inflates the layout and creates the lists that loadItems and setupViews need, so it must run
     * before onResume. The button layout receives the same person, story, ids and fragment as this
     * one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        scrollView = (ScrollView) inflater.inflate(
                R.layout.fragment_order_info, container, false);

        itemContainer = (LinearLayoutCompat) scrollView
                .findViewById(R.id.order_info_container);

        itemConfigs = new ArrayList<>();

        itemViews = new ArrayList<>();
        dividerView = scrollView.findViewById(R.id.order_info_add_divider);
        buttonLayout = (OrderButtonLayout) scrollView.findViewById(R.id.order_tail_button_layout);

        buttonLayout.setPerson(person);
        buttonLayout.setStory(story);
        buttonLayout.setStoryClientId(storyClientId);
        buttonLayout.setOrderSheetId(orderSheetId);
        buttonLayout.setFragment(this);

        // Mode 0 hides the divider; mode 1 only logs its parameters and ignores any exception
        // while doing so.
        if (mode == 0) // 주문정보 모드
        {
            dividerView.setVisibility(View.GONE);
        }
        else if (mode == 1) // 주문수정 모드
        {
            try {
                log(Log.DEBUG, "주문정보 수정 모드 시작:전달받은 파라미터 체크:");
                log(Log.DEBUG, "mOrderSheetId:" + orderSheetId);
                log(Log.DEBUG, "mStoryClientId:" + storyClientId);
                log(Log.DEBUG, "mPerson:" + (person != null ? person.getDisplayName() + ":" : "NULL"));
            } catch (Exception e) {
            }
        }

        // Created here so that loadItems in onResume has a list to fill.
        fieldConfigs = new ArrayList<>();

        // Registered by the person's primary key; onDestroy removes the listener under the same
        // key.
        if (person != null) {
            PersonManager.getInstance().addPersonChangeListener(person.getPrimaryKey(), this);
        }

        return scrollView;
    }

    /**
     * Unregisters the change listener after the super call, using the same key as onCreateView.
     */
    @Override
    public void onDestroy() {
        log(Log.DEBUG, "OrderInfoFragment onDestory CALLED");
        findItemByType(20);

        super.onDestroy();
        if (person != null) {
            PersonManager.getInstance().removePersonChangeListener(person.getPrimaryKey(), this);
        }
    }

    /**
     * Edit opens the person editor for this person. Done, in mode 1, asks the host activity, which
     * must be an OrderEditActivity, to reset its toolbar. Both ids are consumed; any other id
     * returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                PersonEditActivity.start(this, person.getId());
                return true;
            case R.id.action_done:
                if (mode == 1) {
                    log(Log.DEBUG, "완료 메뉴 클릭되었음");
                    ((OrderEditActivity) getActivity()).initToolbar();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    /**
     * Each resume reloads the configs and rebuilds the rows lazily; rows whose items compare equal
     * are reused instead of being inflated again.
     */
    @Override
    public void onResume() {
        log(Log.DEBUG, "onResume() CALLED");
        super.onResume();
        loadItems();
        setupViews(true);
    }

}
