/*
 * Shows a shop's products as one list per category in swipeable tabs, lets the user raise or lower
 * a count on each row, and saves the chosen counts to an order sheet. onCreate resolves the person
 * from the fragment arguments. onViewCreated either preloads counts from an existing sheet or
 * clears stored sheets, then calls loadCategories, which fetches categories and then products from
 * the server into local storage before the lists are built from that storage. Row buttons change a
 * row's count and patch the running totals held in two text views. onClick writes selectedCounts
 * with prices into a sheet and closes the host, opening the edit screen when a new sheet was made.
 */
package io.android.textory.app.activity.order;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;


import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.library.view.SlidingTabLayout;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.order.OrderCategoryItem;
import io.android.textory.model.order.OrderItem;
import io.android.textory.model.order.OrderSheet;
import io.android.textory.model.order.StoryOrderItem;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;
import io.android.textory.network.Apis;
import io.android.textory.network.PhoneStateMonitor;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Shared state: selectedCounts and prices, both keyed by product name, are filled in onViewCreated
 * and the row handlers and read by onClick; the two total views double as running totals that
 * every press parses and rewrites.
 */
public class ProductListFragment extends PlaceholderOrderFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;

    /**
     * Set from the arguments in onCreate: 0 or 1 looks the person up in the cache, 2 builds one
     * from a phone number, and any other value leaves person null.
     */
    protected int mode;
    /**
     * Passed on to OrderEditActivity when a new sheet is created.
     */
    protected String storyClientId;
    /**
     * Id of the sheet being edited; when null or empty, onViewCreated deletes all stored sheets
     * and onClick creates a new sheet.
     */
    protected String orderSheetId;

    /**
     * May stay null; onClick then falls back to the personCacheId argument.
     */
    protected Person person;

    /**
     * One page per fetched category, copied from listViews once loading succeeds.
     */
    private Vector<View> pages;
    private ArrayList<ListView> listViews = new ArrayList<ListView>();
    /**
     * Product name to chosen count; preloaded from the sheet, updated by each press that changes a
     * count, including a drop back to zero, and written to the sheet on completion.
     */
    private HashMap<String, Long> selectedCounts = new HashMap<>();

    /**
     * Product name to the count each row started with when the lists were built.
     */
    private HashMap<String, Long> savedCounts = new HashMap<>();

    /**
     * Product name to unit price, filled while building rows; when an existing sheet is updated,
     * only names found here are saved.
     */
    private HashMap<String, Long> prices = new HashMap<>();

    private Button completeButton;
    private Button cancelButton;

    /**
     * Both views hold plain long values as text; the row handlers parse them, adjust them and
     * write them back, so a non-numeric text stops totals from updating.
     */
    private TextView totalCountView;
    private TextView totalPriceView;

    private SlidingTabLayout slidingTabs;
    /**
     * Filled once loading succeeds; one list page is made per entry, in this order.
     */
    public OrderCategoryItem[] categories;

    // Progress Dialog.
    private MaterialDialog progressDialog;

    public ProductListFragment() {
    }

    /**
     * Cached child views of one row, stored as the row view's tag so a reused row skips the
     * lookups; amount mirrors the row's count after each press.
     */
    private class ItemViewHolder{
        public TextView nameView;
        public TextView countView;
        public TextView sumView;
        public ImageView minusButton;
        public ImageView addButton;
        public long amount;

    }
    /**
     * Adapter over one category's rows; it wraps the same list the handlers edit, so a row keeps
     * its count when it scrolls off screen and is bound again.
     */
    private class OrderItemAdapter extends ArrayAdapter<ProductRow> {

        private ArrayList<ProductRow> items;

        public OrderItemAdapter(Context context, ArrayList<ProductRow> objects) {
            super(context, 0, objects);
            this.items = objects;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ProductRow getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Binds a row from its ProductRow and attaches fresh click listeners bound to this
         * position on every bind, so a reused view acts on the row it now shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            log(Log.DEBUG, "getView CALLED[position:" + position + "]");

            // A row view is inflated only when none is offered for reuse; the holder set as its
            // tag is what every later bind reads back.
            if(null == convertView) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_order_product_item, parent, false);

                ItemViewHolder holder = new ItemViewHolder();

                holder.nameView = (TextView)convertView.findViewById(R.id.person_info_item_edit_text);
                holder.countView = (TextView)convertView.findViewById(R.id.person_info_item_product_count);
                holder.sumView = (TextView)convertView.findViewById(R.id.person_info_item_product_each_sum);
                holder.minusButton = (ImageView)convertView.findViewById(R.id.order_item_minus_button);
                holder.addButton = (ImageView)convertView.findViewById(R.id.order_item_add_button);

                convertView.setTag(holder);
            }

            // Backgrounds alternate only on API 23 and up, where Context.getColor exists; older
            // devices keep the layout's background. Odd positions get the tinted color, so rows 1,
            // 3, 5 differ from rows 0, 2, 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (position % 2 == 1) {
                    convertView.setBackgroundColor(getContext().getColor(R.color.allinda_color11));
                } else {
                    convertView.setBackgroundColor(getContext().getColor(R.color.white));
                }
            }

            final View v1 = convertView;
            ItemViewHolder viewHolder = (ItemViewHolder)v1.getTag();

            // Count and price come straight from the row's strings; on bind the price view shows
            // the unit price, not price times count.
            viewHolder.nameView.setText(items.get(position).name);
            viewHolder.countView.setText(items.get(position).count);
            try{

                // The price text is highlighted when the count is above zero; a count that doesn't
                // parse leaves whatever color the reused view already had.
                if(Long.parseLong(items.get(position).count) > 0){
                    viewHolder.sumView.setTextColor(getResources().getColor(R.color.allinda_color12));
                }else{
                    viewHolder.sumView.setTextColor(getResources().getColor(R.color.black));
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            viewHolder.sumView.setText(items.get(position).price);

            final ItemViewHolder viewHolder2 = (ItemViewHolder)v1.getTag();
            // Lowers the row's count by one; the current count is read from the row model, not
            // from the text view.
            viewHolder2.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    log(Log.DEBUG, "minusView CLICKED");
                    log(Log.DEBUG, "v1.getText():" + viewHolder2.nameView.getText() + "/" + "items:" + items.get(position).name);

                    String text = items.get(position).count;
                    log(Log.DEBUG, "value:" + text);

                    // A null or empty count string ends the press with no change.
                    if( null != text && !text.equals("")) {
                        long eachPrice = -1;
                        boolean blnTotalChanged = false;
                        try {
                            long value = Long.parseLong(text);

                            if (value > 0) {
                                // When OrderItem.countItems(10) returns exactly 1 and this press
                                // would bring the count from 1 to 0, the press is dropped and the
                                // count view is rewritten with the unchanged count.
                                int itemCount = OrderItem.countItems(10);

                                // value is decremented as well, so after this line value and toSet
                                // both hold the new count; the code further down writes value back
                                // to the row.
                                long toSet = value -= 1;

                                if(itemCount == 1) {
                                    if (toSet == 0) {
                                        viewHolder2.countView.setText(items.get(position).count);
                                        return;
                                    }
                                }

                                // A price that doesn't parse jumps to the catch before any view or
                                // map changes, so the count stays as it was.
                                eachPrice = Long.parseLong(items.get(position).price);
                                blnTotalChanged = true;
                                viewHolder2.sumView.setTextColor(getResources().getColor(R.color.allinda_color12));
                                // The row sum becomes unit price times the new count, e.g. price
                                // 3000 with the count going from 3 to 2 shows 6000.
                                viewHolder2.sumView.setText(""+ eachPrice*toSet);
                                selectedCounts.put(items.get(position).name, toSet);
                                long currentTotalPrice = Long.parseLong(ProductListFragment.this.totalPriceView.getText().toString());
                                ProductListFragment.this.totalPriceView.setTextColor(getResources().getColor(R.color.allinda_color12));
                                // The total drops by exactly one unit price: old total minus price
                                // times old count plus price times new count. With total 9000,
                                // price 3000 and count 3 to 2, this gives 9000 - 9000 + 6000 =
                                // 6000.
                                ProductListFragment.this.totalPriceView.setText(""+(currentTotalPrice - eachPrice*(toSet+1) + eachPrice*toSet ));
                            }else{
                                if(value == 0){
                                    if (value > 0) {
                                        blnTotalChanged = true;
                                        viewHolder2.sumView.setTextColor(getResources().getColor(R.color.black));
                                        selectedCounts.put(items.get(position).name, value);

                                        long eachPrice2 = Long.parseLong(items.get(position).price);

                                        long currentTotalPrice2 = Long.parseLong(ProductListFragment.this.totalPriceView.getText().toString());
                                        if(currentTotalPrice2 > 0) {
                                            ProductListFragment.this.totalPriceView.setTextColor(getResources().getColor(R.color.allinda_color12));
                                            ProductListFragment.this.totalPriceView.setText(""+(currentTotalPrice2 - (value+1)*eachPrice2 + eachPrice2* value ));
                                        }

                                    }
                                }
                            }

                            if(value < 0){
                                value = 0;
                            }

                            // The new count goes to the view, the row model and the holder
                            // together, so a later rebind shows the same number.
                            viewHolder2.countView.setText(""+ value);
                            items.get(position).count = ""+ value;
                            viewHolder2.amount = value;
                            // Back at zero the sum shows the unit price again in black, matching
                            // how getView binds a row with no selection.
                            if (value == 0) {
                                viewHolder2.sumView.setTextColor(getResources().getColor(R.color.black));
                                viewHolder2.sumView.setText("" + Long.parseLong(items.get(position).price));
                            }

                            // The item count total falls by one only when the price total was
                            // changed above, and is never written below zero.
                            String countText = ProductListFragment.this.totalCountView.getText().toString();
                            if (countText != null && !countText.equals("")) {
                                try {
                                    long value2 = Long.parseLong(countText);
                                    if (blnTotalChanged) {
                                        value2 -= 1;
                                    }

                                    if (value2 < 0) {
                                        value2 = 0;
                                    }
                                    ProductListFragment.this.totalCountView.setText("" + value2);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Raises the row's count by one, adding one unit price to the price total and one to
            // the count total.
            viewHolder2.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    log(Log.DEBUG, "plusView CLICKED");

                    log(Log.DEBUG, "v1.getText():" + viewHolder2.nameView.getText() + "/" + "items:" + items.get(position).name);

                    String text = items.get(position).count;

                    log(Log.DEBUG, "value:" + text);

                    if(null != text && !text.equals("")) {
                        try {
                            long value = Long.parseLong(text);

                            long value2 = value+1;

                            viewHolder2.countView.setText(""+ value2);
                            items.get(position).count = "" + value2;
                            viewHolder2.amount = value2;

                            // From any stored count of zero or more, value2 is at least 1, so this
                            // branch runs; the else branch is reached only from a negative stored
                            // count.
                            if(value2 > 0) {
                                // A price that doesn't parse jumps to the catch after the count
                                // has already been raised in the view, the row model and the
                                // holder.
                                long eachPrice = Long.parseLong(items.get(position).price);

                                viewHolder2.sumView.setTextColor(getResources().getColor(R.color.allinda_color12));
                                viewHolder2.sumView.setText(""+ eachPrice*(value2));
                                selectedCounts.put(items.get(position).name, value2);
                                long currentTotalPrice = Long.parseLong(ProductListFragment.this.totalPriceView.getText().toString());
                                ProductListFragment.this.totalPriceView.setTextColor(getResources().getColor(R.color.allinda_color12));
                                // The total rises by one unit price: with price 2500 and the count
                                // going from 1 to 2, the row sum reads 5000 and a total of 2500
                                // becomes 5000.
                                ProductListFragment.this.totalPriceView.setText(""+(currentTotalPrice - eachPrice*(value2-1) + eachPrice*(value2) ));
                            }else{
                                viewHolder2.sumView.setTextColor(getResources().getColor(R.color.black));
                                selectedCounts.put(items.get(position).name, value2);
                                long eachPrice = Long.parseLong(items.get(position).price);

                                long currentTotalPrice = Long.parseLong(ProductListFragment.this.totalPriceView.getText().toString());
                                ProductListFragment.this.totalPriceView.setTextColor(getResources().getColor(R.color.allinda_color12));
                                ProductListFragment.this.totalPriceView.setText(""+(currentTotalPrice - (value2-1)*eachPrice + eachPrice* value2 ));
                            }

                            String countText = ProductListFragment.this.totalCountView.getText().toString();
                            if(countText != null && !countText.equals("")) {
                                try {
                                    long value3 = Long.parseLong(countText);

                                    // Unlike the minus handler, the count total here has no lower
                                    // bound and always grows by one when its text parses.
                                    ProductListFragment.this.totalCountView.setText("" + (value3 + 1) );
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

            return convertView;
        }
    }

    /**
     * One row's display data; count and price are decimal strings that the button handlers parse
     * on every press, and price is the unit price.
     */
    private class ProductRow{
        public String name;
        public String count;
        public String price;

        public ProductRow(String name, String count, String price){
            this.name = name;
            this.count = count;
            this.price = price;
        }
    }

    /**
     * Drops anything below VERBOSE and prints only ERROR and above, tagged with the class name;
     * every call in this class passes DEBUG, which falls between the two, so none of them print.
     */
    static void log(int level, String message) {
        if (level < Log.VERBOSE) {
            return;
        }

        if (level >= Log.ERROR) {
            Log.println(level, "ProductListFragment", message);
        }
    }

    /**
     * Reads the arguments before any view exists; with no arguments, mode stays 0 and person stays
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {
            mode = getArguments().getInt("mode", 0);
            storyClientId = getArguments().getString("storyClientId");
            orderSheetId = getArguments().getString("orderSheetId");
            log(Log.DEBUG, "mMode:" + mode + "/" + "mStoryClientId:" + storyClientId + "/" + orderSheetId);
            // For modes 0 and 1 the person comes from the PersonManager cache; on a cache miss
            // where the id equals the user's own, Person.me() is used instead.
            if (0 == mode || 1 == mode) {
                String personCacheId = getArguments().getString("personCacheId");
                person = PersonManager.getInstance().getPersonCache(personCacheId);
                if (null == person && null != personCacheId && Person.me().getId().equals(personCacheId)) {
                    person = Person.me();
                }

                //선택한 사용자의 스토리 기록목록에 있는 정보를 읽어온다.
                Story.fetchByClientId(storyClientId);
            } else if (2 == mode) {
                String phoneNumber = getArguments().getString("number");
                // With a number, the contact is built from the number's hashCode, so the same
                // number string always gives the same value; with no number, a random value in the
                // range 0 to 100,000,000, upper bound excluded, is used.
                RawContact rawContact = TextUtils.isEmpty(phoneNumber) ? new RawContact((long) (Math.random() * 1E08)) : new RawContact(phoneNumber.hashCode());
                person = Person.create(rawContact);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // KR is the region used when no active PhoneStateMonitor is found.
                    String countryIso = "KR";
                    String phoneNumberE164;
                    try {
                        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                        PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                        if (null != phoneStateMonitor) {
                            // A null countryIso throws inside the try and falls through to the
                            // dash-stripping path.
                            countryIso = phoneStateMonitor.countryIso.toUpperCase();
                        }

                        Phonenumber.PhoneNumber phoneNumberInstance = phoneNumberUtil.parse(phoneNumber, countryIso);
                        // Produces E.164 form for the number read against the region, e.g.
                        // 010-1234-5678 with KR becomes +821012345678.
                        phoneNumberE164 = phoneNumberUtil.format(phoneNumberInstance, PhoneNumberUtil.PhoneNumberFormat.E164);
                    } catch (Exception e) {
                        // When parsing or formatting fails, the number is kept as typed minus its
                        // dashes, e.g. 010-1234-5678 becomes 01012345678.
                        phoneNumberE164 = phoneNumber.replace("-", "");
                    }
                    // The entry has mobile type and carries both the typed and the formatted
                    // number before it is added to the contact's phone list.
                    RawContactPhone rawContactPhone = new RawContactPhone(person.getPersonId(), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "", phoneNumber, phoneNumberE164, true);
                    person.getRawContact().getPhoneList().add(rawContactPhone);
                }
            }
        }
    }

    /**
     * Runs the two fetches in order and reports one result to callback: ok when both stored data,
     * empty when either reply held no items, error for no network or any failed request. A null
     * callback is accepted here.
     */
    private void loadCategories(final ResultCallback callback){
        log(Log.DEBUG, "상품 카테고리 정보를 요청합니다.");

        // With no network neither request is queued and the callback runs at once on the calling
        // thread.
        if (NetworkUtils.isNoNetwork()) {
            if (null != callback) {
                try {
                    callback.setResult("error");
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return;
        }

        // The inner callbacks get ok, empty or nok from the request methods; anything other than
        // ok or empty is passed on as error.
        requestCategories(new ResultCallback<Void>() {
            @Override
            public Void call() {
                // Products are requested only after categories came back ok, because storing new
                // categories also clears every stored product.
                if(null != result && result.equals("ok")){
                    log(Log.DEBUG, "정상적으로 카테고리 데이타를 가져왔습니다.");
                    log(Log.DEBUG, "상품 목록 정보를 요청합니다.");
                    requestProducts(new ResultCallback<Void>() {
                        @Override
                        public Void call() {
                            if(null != result && result.equals("ok")){
                                log(Log.DEBUG, "정상적으로 상품 데이타를 가져왔습니다.");

                                if (null == callback) {
                                    return null;
                                }

                                try {
                                    callback.setResult("ok");
                                    callback.call();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else{
                                log(Log.DEBUG, "상품 데이타가 없거나 미등록 상태입니다. 서버 확인이 필요합니다.");

                                if (null == callback) {
                                    return null;
                                }

                                try {
                                    callback.setResult("empty".equals(result) ? "empty" : "error");
                                    callback.call();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    });

                }else{
                    log(Log.DEBUG, "카테고리 데이타가 없거나 미등록 상태입니다. 서버 확인이 필요합니다.");

                    if (null == callback) {
                        return null;
                    }

                    try {
                        callback.setResult("empty".equals(result) ? "empty" : "error");
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Holds the most recently queued request; requestProducts replaces it after the category
     * reply, so onDestroy cancels only the last one made.
     */
    JsonObjectRequest request;
    /**
     * Fetches categories with a GET and replaces the stored ones, handing ok, empty or nok to
     * callback; the error path calls the callback without a null check, so callers must pass one.
     */
    public void requestCategories(final ResultCallback callback) {
        String url = Apis.categoryUri().toString();

        JSONObject jsonObject = new JSONObject();

        request = new JsonObjectRequest(Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    log(Log.DEBUG, "Response:서버에서 받은 Category 정보 : " + response.toString());

                    ArrayList<OrderCategoryItem> items = OrderCategoryItem.parseCategoryItemResponse(response);
                    // Only a non-empty reply touches local data; a null or empty list keeps what
                    // is stored and reports empty.
                    if(items != null && items.size() > 0){
                        //일단 기존 카테고리 데이타 삭제를 하고 새로만들구...
                        OrderCategoryItem[] existCategoryItems = OrderCategoryItem.fetchItems(10);
                        // Stored categories and all stored products are deleted only when
                        // OrderCategoryItem.fetchItems(10) returns some; in loadCategories the
                        // product fetch that follows refills the products.
                        if(null != existCategoryItems && existCategoryItems.length > 0){
                            OrderCategoryItem.deleteAllOrderCategoryItem();
                            OrderItem.deleteAllOrderItem();
                        }


                        Iterator<OrderCategoryItem> categoryItemIterator = items.iterator();
                        while(categoryItemIterator.hasNext()){
                            OrderCategoryItem temp = categoryItemIterator.next();
                            OrderCategoryItem.createOrderCategoryItem(
                                    temp.realmGet$mCategoryId(),
                                    temp.realmGet$mCategoryName(),
                                    temp.realmGet$mIsDeleted()
                            );
                        }

                        if (null == callback) {
                            return;
                        }

                        try {
                            callback.setResult("ok");
                            callback.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        if (null == callback) {
                            return;
                        }

                        try {
                            callback.setResult("empty");
                            callback.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError networkError) {
                // Any failure, including a timeout or an HTTP error status, reports nok; a 404
                // only adds its own log line.
                log(Log.DEBUG, "Error.Response:" + networkError.toString());

                NetworkResponse response = networkError.networkResponse;
                if (response != null) {
                    switch (response.statusCode) {
                        case 404: {
                            log(Log.DEBUG, "서버에 저장된 Category 정보가 없다.");
                        }
                        break;
                    }
                }

                try {
                    callback.setResult("nok");
                    callback.call();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        ){
            // Every request carries the headers returned by Apis.i18nCookieHeaders.
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };

        // A 20-second timeout, no retries and a backoff multiplier of 1, so each call makes
        // exactly one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        // Queued on the app-wide queue; Volley runs the listeners later on the main thread, after
        // this method has returned.
        RequestManager.getInstance(getContext()).addToRequestQueue(request);

        log(Log.DEBUG, "getUserRole:END");
    }

    /**
     * Dismisses any open progress dialog first, so progressDialog refers to at most one open
     * dialog, then shows an indeterminate one that a touch outside does not close.
     */
    public void showLoadingDialog(String title, String content){

        dismissLoadingDialog();

        MaterialDialog.Builder progressDialogBuilder = new MaterialDialog.Builder(getContext());

        progressDialogBuilder.theme(Theme.LIGHT);
        progressDialogBuilder.widgetColorRes(R.color.colorAccent);
        progressDialogBuilder.progress(true, 0, false);
        progressDialogBuilder.canceledOnTouchOutside(false);

        progressDialogBuilder.title(title);
        progressDialogBuilder.content(content);

        progressDialog = progressDialogBuilder.show();
    }

    /**
     * Same flow as requestCategories for products: a non-empty reply replaces the stored products,
     * an empty one keeps them, and a failure reports nok.
     */
    public void requestProducts(final ResultCallback callback) {
        // The shop's products for sale, as SalesManager.getOrderProduct reads them.
        String url = Apis.productSalesUri().toString();

        JSONObject jsonObject = new JSONObject();

        request = new JsonObjectRequest(Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                log(Log.DEBUG, "Response:서버에서 받은 Product 정보 : " + response.toString());

                // A null parse result is handled the same as an empty list.
                ArrayList<OrderItem> items = OrderItem.parseProductItemResponse(response);
                if(items != null && items.size() > 0){
                    //일단 기존 상품 데이타 삭제를 하고 새로만들구...
                    OrderItem[] existOrderItems = OrderItem.fetchItems(10);
                    if(null != existOrderItems && existOrderItems.length > 0){
                        OrderItem.deleteAllOrderItem();
                    }

                    // 상품목록을 OrderItem 테이블에 저장한다.
                    Iterator<OrderItem> orderItemIterator = items.iterator();
                    while(orderItemIterator.hasNext()){
                        OrderItem temp = orderItemIterator.next();
                        OrderItem.createOrderItem(
                                temp.realmGet$mCategoryId(),
                                temp.realmGet$mItemName(),
                                temp.realmGet$mItemUnit(),
                                temp.realmGet$mSubPrice(),
                                temp.realmGet$mCurrency(),
                                temp.realmGet$mIsDeleted()
                        );
                    }

                    if (null == callback) {
                        return;
                    }

                    try {
                        callback.setResult("ok");
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }else{
                    if (null == callback) {
                        return;
                    }

                    try {
                        callback.setResult("empty");
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError networkError) {
                log(Log.DEBUG, "Error.Response:" + networkError.toString());

                NetworkResponse response = networkError.networkResponse;
                if (response != null) {
                    switch (response.statusCode) {
                        case 404: {
                            log(Log.DEBUG, "서버에 저장된 Product 정보가 없다.");
                        }
                        break;
                    }
                }

                // setResult sits outside the try, so this path needs a non-null callback.
                callback.setResult("nok");
                try{
                    callback.call();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        ){
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        RequestManager.getInstance(getContext()).addToRequestQueue(request);

        log(Log.DEBUG, "getUserRole:END");
    }

    /**
     * Does nothing when no dialog was made or it is already closed.
     */
    public void dismissLoadingDialog(){
        if(null != progressDialog && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Complete saves the selection and closes the host; cancel closes it with RESULT_OK as well
     * but saves nothing.
     */
    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.order_complete_button){
            log(Log.DEBUG, "complete CLICKED");
            showLoadingDialog("저장중","잠시만 기다려주세요.");

            // An order whose total count is zero or less is refused with a message; a total that
            // doesn't parse skips this check.
            String totalCountStr = totalCountView.getText().toString();
            if(totalCountStr != null && !totalCountStr.equals("")) {
                try{
                    long value = Long.parseLong(totalCountStr);
                    if (0 >= value) {
                        dismissLoadingDialog();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.content_order_error_1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            //선택된시트가 있으면 그 시트를 업데이트를 하고 나머지는 새로만들구.... 끝이지 뭐
            // A sheet id whose sheet is gone (OrderEditActivity drops all sheets when it closes)
            // starts a new sheet.
            if (null != this.orderSheetId && OrderSheet.fetchById(this.orderSheetId) != null) {
                //업데이트가 필요하다!
                OrderSheet sheet = OrderSheet.fetchById(orderSheetId);
                // Old items are cleared and only names with both a count and a known price are
                // added, so products missing from the current catalog drop off the sheet.
                if(null != sheet){
                    sheet.clearItems();
                }

                Iterator<String> iterator1 = this.selectedCounts.keySet().iterator();
                while(iterator1.hasNext()){
                    String key = iterator1.next();
                    if(this.selectedCounts.get(key) != null && this.prices.get(key) != null){
                        sheet.addItems(new StoryOrderItem(key, this.selectedCounts.get(key), this.prices.get(key)));
                    }
                }

                OrderSheet.updateSheet(sheet);

                // The host gets RESULT_OK and closes without opening another screen.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

            }else{
                //그 액티비티로 넘어가야하는 조금 더 복잡한 경우임

                //신규로 주문서 만들구 그걸로 요리진행함.
                String orderSheetId = OrderSheet.createOrderSheet();

                // The new sheet receives every name in selectedCounts, including counts brought
                // back to zero, with the price recorded for each name.
                OrderSheet sheet = OrderSheet.fetchById(orderSheetId);
                if(null != sheet){
                    sheet.clearItems();
                }

                Iterator<String> iterator1 = selectedCounts.keySet().iterator();

                while(iterator1.hasNext()){
                    String key = iterator1.next();

                    sheet.addItems(new StoryOrderItem(key, selectedCounts.get(key), prices.get(key)));
                }

                OrderSheet.updateSheet(sheet);

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

                //이런경우, OrderEditActivity로 넘어가식있지...
                Activity activity = (Activity)getContext();
                // OrderEditActivity is started from the host after it is told to finish, with the
                // person's id or else the personCacheId argument, the story id and the new sheet's
                // id.
                OrderEditActivity.start(activity, null != person ? person.getId() : (null != getArguments() ? getArguments().getString("personCacheId") : null), this.storyClientId, orderSheetId);
            }

            // Reached on both save paths, after the host was told to finish.
            dismissLoadingDialog();

        }else if(v.getId() == R.id.order_cancel_button){
            log(Log.DEBUG, "cancel CLICKED");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_list, container, false);
    }

    /**
     * Cancels the last queued request, then stops and restarts the shared queue; Volley's stop
     * ends its dispatcher threads and start makes new ones, and requests still waiting in the
     * queue stay there.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (null != request) {
            request.cancel();
            request = null;
        }

        RequestManager.getInstance(getContext()).getRequestQueue().stop();

        RequestManager.getInstance(getContext()).getRequestQueue().start();

    }

    /**
     * Order matters: dialog, then sheet state, then views, then the fetch; the fetch callback
     * builds the rows from selectedCounts, so the preload has to happen before loadCategories.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //아직 일은 시작도 안하였구...그렇게 잘 알려주기 위해서,....
        try {
            ((BaseActivity) getActivity()).showMessageDialog(getString(R.string.loading_dialog_title), getString(R.string.loading_dialog_content));
        }catch(Exception e){

        }

        //현재 시트값을 가져와야한다.
        if(null == this.orderSheetId || this.orderSheetId.equals("")){
            //미리 구축한 시트가 없던, 다른 화면에서 왔던 이 시트는 초기에 삭제처리...작업할거면 만드셈!
            OrderSheet[] sheet = OrderSheet.fetchItems(100);
            // With no sheet id, every stored sheet is logged and then deleted, so this screen
            // starts with an empty selection.
            if(null != sheet && sheet.length > 0){
                for(int i = 0; i< sheet.length; i++){
                    log(Log.DEBUG, "현재 남아있는 orderSheet 리스트 : " + sheet[i].realmGet$mId());
                    for(StoryOrderItem temp : sheet[i].getItems()){
                        log(Log.DEBUG, "item:" + temp.realmGet$mName() + "/" + temp.realmGet$mCount());
                    }
                }
                OrderSheet.deleteAllSheet();
            }
        }else{
            // With a sheet id, each stored item's count is copied into selectedCounts by name; a
            // missing or empty sheet leaves the map empty.
            OrderSheet sheet = OrderSheet.fetchById(orderSheetId);
            if(null != sheet && sheet.getItems() != null && sheet.getItems().size() > 0) {
                for(StoryOrderItem temp: sheet.getItems()){
                    log(Log.DEBUG, "item:" + temp.realmGet$mName() + "/" + temp.realmGet$mCount() + "/" + temp.realmGet$mSubPrice());
                    this.selectedCounts.put(temp.realmGet$mName(), temp.realmGet$mCount());
                }
            }

        }

        // ViewPager 를 가져온다.
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        slidingTabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

        // The buttons and both total views are looked up inside the button layout.
        View buttonLayout = (View)view.findViewById(R.id.product_button_layout);

        cancelButton = (Button)buttonLayout.findViewById(R.id.order_cancel_button);
        cancelButton.setOnClickListener(this);

        completeButton = (Button)buttonLayout.findViewById(R.id.order_complete_button);
        completeButton.setOnClickListener(this);

        totalCountView = (TextView)buttonLayout.findViewById(R.id.textView_total_count_02);
        totalPriceView = (TextView)buttonLayout.findViewById(R.id.textView_total_price);

        // The callback runs after both fetches, or at once with no network; it hides the loading
        // dialog, closes the host on error or empty, and otherwise builds one list per stored
        // category.
        loadCategories(new ResultCallback<Void>() {
            @Override
            public Void call() {
				((BaseActivity) getActivity()).hideDialog();
                if (null != result && result.equals("error")) {
                    // RealError Message.
                   log(Log.DEBUG, "상품정보 가져오기에 실패했습니다.");
                   Toast.makeText(getActivity(), getActivity().getString(R.string.content_order_item_error), Toast.LENGTH_SHORT).show();
                   getActivity().finish();
                   return null;
                } else if(null != result && result.equals("empty")){
					// Empty Message.
					log(Log.DEBUG, "상품정보가 없어서 목록을 생성할 수 없습니다.");
					Toast.makeText(getActivity(), getActivity().getString(R.string.content_order_item_not_found), Toast.LENGTH_SHORT).show();
					getActivity().finish();
					return null;
				}else{

                    // Categories and their products are read back from local storage, which the
                    // fetches just refilled.
                    categories = OrderCategoryItem.fetchItems(10);
                    if(categories != null && categories.length > 0){
						log(Log.DEBUG, "이미 테스트 데이타가 있으므로 테스트 데이타를 생성할 필요없음.");

                        for(OrderCategoryItem temp : categories){

                            OrderItem[] orderItems = OrderItem.fetchItems(100, temp.realmGet$mCategoryId());

                            ArrayList<ProductRow> tempArrayList = new ArrayList<>();

                            if(null != orderItems && orderItems.length > 0){
                                tempArrayList.clear();
                                for(OrderItem temp1 : orderItems){
                                    // A row starts at the preloaded count when it is above zero,
                                    // otherwise at 0; either way its starting count goes into
                                    // savedCounts and its unit price into prices.
                                    if(null != ProductListFragment.this.selectedCounts.get(temp1.realmGet$mItemName())
										&& ProductListFragment.this.selectedCounts.get(temp1.realmGet$mItemName()) > 0){
                                        tempArrayList.add(new ProductRow(temp1.realmGet$mItemName(), ""+ProductListFragment.this.
												selectedCounts.get(temp1.realmGet$mItemName()), ""+temp1.realmGet$mSubPrice()));
                                        ProductListFragment.this.savedCounts.put(temp1.realmGet$mItemName(), ProductListFragment.this.selectedCounts.get(temp1.realmGet$mItemName()));
                                    }else{
                                        tempArrayList.add(new ProductRow(temp1.realmGet$mItemName(), "0", ""+temp1.realmGet$mSubPrice()));
                                        ProductListFragment.this.savedCounts.put(temp1.realmGet$mItemName(), 0L);
                                    }

                                    prices.put(temp1.realmGet$mItemName(), temp1.realmGet$mSubPrice());
                                }

                                // Each category gets its own ListView and adapter over its own row
                                // list.
                                ListView listView = new ListView(getContext());
                                OrderItemAdapter adapter = new OrderItemAdapter(getContext(), tempArrayList);
                                listView.setAdapter(adapter);

                                listViews.add(listView);
							}else{
								tempArrayList.clear();

								ListView listView = new ListView(getContext());
								OrderItemAdapter adapter = new OrderItemAdapter(getContext(), tempArrayList);
								listView.setAdapter(adapter);

								listViews.add(listView);
							}
						}
                    }
                }

                // 어쨋거나 여기까지 왔으니까.. View를 그린것임.....
                long totalCount = 0;
                long totalPrice = 0;
                boolean blnHasSelection = false;
                // Totals are summed from selectedCounts, not from the rows, so a preloaded name
                // counts only when prices has it. E.g. A×2 at 1500 plus B×1 with no price gives
                // count 2, price 3000, and sets blnHasSelection.
                Iterator<String> iterator = selectedCounts.keySet().iterator();

                while(iterator.hasNext()){
                    String key = iterator.next();
                    if(selectedCounts.get(key) != null && prices.get(key) != null){
                        totalCount += selectedCounts.get(key);
                        totalPrice += selectedCounts.get(key) * prices.get(key);
                    }else{
                        blnHasSelection = true;
                    }
                }

                // These texts are the starting values that every later button press parses and
                // adjusts.
                totalCountView.setText(""+totalCount);
                totalPriceView.setText(""+totalPrice);

                pages = new Vector<View>();

                for(ListView temp : listViews){
                    pages.add(temp);
                }

                // Pages are set on the pager before the tabs are bound to it.
                pagerAdapter = new OrderPagerAdapter(ProductListFragment.this, pages);
                viewPager.setAdapter(pagerAdapter);

		// SlidingTabLayout 에 ViewPager 를 연결한다.
                slidingTabs.setViewPager(viewPager);

                // A preloaded product with no current price, already left out of the totals,
                // triggers a short notice.
                if(blnHasSelection){
                    Toast.makeText(getActivity(), getActivity().getString(R.string.order_no_more_sell_product_in_list), Toast.LENGTH_SHORT).show();
                }
                return null;
            }
        });
    }
}
