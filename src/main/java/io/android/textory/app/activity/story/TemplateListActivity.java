/*
 * Shows server-provided text templates grouped by category and returns the one the user picks to
 * the calling screen. start() launches it for a result with person, story, template and type
 * extras. onCreate resolves the person and then calls loadTemplateGroups, which calls
 * requestTemplates to fetch the templates with Volley and replace the stored template items. The
 * chain reports "ok", "empty" or "error" back to onCreate, whose callback then fills the group
 * spinner and the item list. selectTemplate and onResume share the recent-category and recent-item
 * lists, which are kept in default SharedPreferences as JSON arrays.
 */
package io.android.textory.app.activity.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;
import io.android.textory.model.template.TemplateCategoryItem;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateListActivity extends BaseActivity {
    /**
     * Masking with 0xff keeps the request code between 0 and 255, inside the range
     * startActivityForResult accepts; callers should compare the result code against this field
     * rather than a literal.
     */
    public static final int REQUEST_CODE6 = TemplateListActivity.class.hashCode() & 0xff;

    private Person mPerson;
    private Story mStory;
    private String mEditStoryId = null;
    private String mTemplate = null;
    /**
     * Picks the server template type in loadTemplateGroups: true requests type 0, false requests
     * type 1.
     */
    boolean mType = false;

    private RecyclerView mRecyclerView;
    private TemplateRecyclerAdapter mAdapter;
    private Spinner mSpinner;
    private ArrayAdapter mGroupadapter;
    private TextView mRecent1;
    private TextView mRecent2;
    /**
     * Both recent lists are ordered oldest first; selectTemplate moves a picked entry to the end,
     * so the last element is the newest.
     */
    public ArrayList<String> mRecentCategory = new ArrayList<String>();
    public ArrayList<String> mRecentItem = new ArrayList<String>();
    /**
     * mRecentCategory1 backs mRecent1 (the newest category) and mRecentCategory2 backs mRecent2
     * (the second newest); the click handlers match these names against groups.
     */
    private String mRecentCategory1;
    private String mRecentCategory2;

    private boolean mIsEditable = false;
    Toolbar toolbar;
    public String[] groups;

    /**
     * Returns the stored JSON array under key as strings. A missing key, or a string that
     * JSONArray cannot parse, yields an empty list, so callers never get null.
     */
    private ArrayList<String> loadStringList(Context context, String key) {
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        ArrayList<String> arrayList = new ArrayList<String>();
        if (jsonString != null) {
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    arrayList.add(array.optString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Messages below VERBOSE are dropped and only ERROR and above reach logcat, so the DEBUG calls
     * throughout this class print nothing.
     */
    static void log(int level, String msg) {
        if (level < Log.VERBOSE) {
            return;
        }
        if (level >= Log.ERROR) {
            Log.println(level, "TemplateListActivity", msg);
        }
    }

    public static void start(Activity activity, String personId,
                             String storyId, String templateId, boolean type) {
        // The extra keys written here must match the ones onCreate reads.
        Intent intent = new Intent(activity, TemplateListActivity.class);
        intent.putExtra("extra_person_cache_id", personId);
        intent.putExtra("extra_edit_story_client_id", storyId);
        intent.putExtra("extra_template_cache_id", templateId);
        intent.putExtra("extra_template_type", type);
        activity.startActivityForResult(intent, REQUEST_CODE6);
    }

    /**
     * The person is looked up in three places in order: the PersonManager cache, then a fetch by
     * id, then a scan of StoryActivity.personCache. The scan does not break, so if several entries
     * match, the last one in iteration order wins. If all three miss, onCreate returns before any
     * request is made and without finishing, leaving the empty layout on screen.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        }
        Intent intent = getIntent();
        final String extraPersonCacheId = intent.getStringExtra("extra_person_cache_id");
        if (extraPersonCacheId != null) {
            mPerson = PersonManager.getInstance().getPersonCache(extraPersonCacheId);
            if (mPerson == null) {
                mPerson = Person.fetchByPersonId(extraPersonCacheId);
                if (mPerson == null) {
                    if (StoryActivity.personCache != null && StoryActivity.personCache.size() > 0) {
                        for (Person person : StoryActivity.personCache.values()) {
                            if (person.getPersonId() != null && person.getPersonId().equals(extraPersonCacheId)) {
                                mPerson = person;
                                log(Log.DEBUG, "NEW_NUMBER_PERSON_MAP에서 동일한 person을 찾았음.");
                            }
                        }

                    }
                }
            }
        }
        log(Log.DEBUG, "mPerson:" + mPerson);
        if (mPerson == null) {
            log(Log.DEBUG, "mPerson 값이 null이다. null이라면 연락처 캐시 초기화가 정상적이지 않은 것으로 보인다.");
            return;
        }
        mEditStoryId = intent.getStringExtra("extra_edit_story_client_id");
        log(Log.DEBUG, "EXTRA_EDIT_STORY_CLIENT_ID:" + mEditStoryId);
        mStory = Story.fetchByClientId(mEditStoryId);
        log(Log.DEBUG, "mStory:" + mStory);
        mTemplate = intent.getStringExtra("extra_template_cache_id");
        log(Log.DEBUG, "EXTRA_TEMPLATE_CACHE_ID:" + mTemplate);
        mType = intent.getBooleanExtra("extra_template_type", false);
        log(Log.DEBUG, "EXTRA_TEMPLATE_TYPE:" + mType);

        mRecyclerView = (RecyclerView) findViewById(R.id.itemList);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        // This callback runs once the load chain finishes. Its result is "error", "empty" or "ok";
        // only "ok" goes on to build the lists.
        loadTemplateGroups(new ResultCallback() {
            @Override
            public Void call() {
                // "error" comes from the no-network path or a failed request, and "empty" means the
                // server sent no items. Both close the screen.
                if (result != null && result.equals("error")) {
                    log(Log.DEBUG, "상용구 가져오기에 실패했습니다.");
                    Toast.makeText(getApplicationContext(), PreferenceHelper.isAlternateBuild() ? getApplicationContext().getString(R.string.content_template_1_error) : getApplicationContext().getString(R.string.content_template_1_error_textory),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return null;
                } else if (result != null && result.equals("empty")) {
                    log(Log.DEBUG, "상용구 정보가 없어서 목록을 생성할 수 없습니다.");
                    Toast.makeText(getApplicationContext(), PreferenceHelper.isAlternateBuild() ? getApplicationContext().getString(R.string.content_template_1_not_exist) : getApplicationContext().getString(R.string.content_template_1_not_exist_textory),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return null;
                }
                // Reads the group names from the items that requestTemplates just stored. A null
                // or empty result closes the screen with the same not-exist toast as the "empty"
                // case.
                groups = TemplateCategoryItem.fetchGroups(100);
                // templateItems is one list shared by the spinner listener and the adapter: each
                // selection clears it, refills it and passes it back through setItems.
                final ArrayList<StoryTemplateItem> templateItems = new ArrayList<StoryTemplateItem>();
                if (groups != null && groups.length > 0) {
                    log(Log.DEBUG, "이미 테스트 데이타가 있으므로 테스트 데이타를 생성할 필요없음.");
                } else {
                    log(Log.DEBUG, "상용문구 가져오는 데는 성공했으나 삭제된 정보만 있고 정상적인 정보는 없다.");
                    Toast.makeText(getApplicationContext(), PreferenceHelper.isAlternateBuild() ? getApplicationContext().getString(R.string.content_template_1_not_exist) : getApplicationContext().getString(R.string.content_template_1_not_exist_textory),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return null;
                }
                mRecentItem.clear();
                mRecentItem.addAll(loadStringList(getApplicationContext(), "recentItem"));
                // Prepends the "recently" entry only when recent items exist, so index 0 is a real
                // group whenever the recent list is empty.
                groups = withRecentGroup(getApplicationContext(), groups, mRecentItem);

                mGroupadapter = new ArrayAdapter(getApplicationContext(), R.layout.row_template_spinner, groups);
                mSpinner.setAdapter(mGroupadapter);
                mSpinner.setDropDownVerticalOffset(CommonUtils.dipToPxInt(50));
                // mAdapter is assigned further down, before Android delivers the first selection
                // event during layout, so onItemSelected can use it.
                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        templateItems.clear();
                        // The recent branch runs only when position 0 is selected and groups[0] is
                        // the "recently" label; otherwise it loads the items of the chosen group.
                        // A no-group label or blank name is looked up as the empty group "".
                        if (!groups[0].equals(getApplicationContext().getString(R.string.eric_recently)) || position != 0) {
                            TemplateCategoryItem[] items = TemplateCategoryItem.fetchItems(100, groups[position].trim().equals(getApplicationContext().getString(R.string.eric_template_no_group)) || groups[position].trim().equals("") ? "" : groups[position]);
                            for (TemplateCategoryItem item : items) {
                                templateItems.add(new StoryTemplateItem(item));
                            }
                        } else {
                            // Each recent entry is split on "!@#" into group, title and contents,
                            // so it needs at least two separators. For example, "Work!@#Hi!@#See
                            // you" gives group "Work", title "Hi" and contents "See you".
                            for (int i = 0; i < mRecentItem.size(); i++) {
                                String groupItem = mRecentItem.get(i);
                                if (groupItem.substring(0, 4).equals("!@#")) {
                                    groupItem = getApplicationContext().getString(R.string.eric_template_no_group) + mRecentItem.get(i);
                                }
                                String[] array = groupItem.split("!@#");
                                String mSelectedGroup = array[0];
                                String mRecentTitle = array[1];
                                String mRecentContents = array[2];
                                if (mSelectedGroup.trim().equals(getApplicationContext().getString(R.string.eric_template_no_group)) || mSelectedGroup.trim().equals("")) {
                                    mSelectedGroup = "";
                                }
                                // Looks up the stored items matching this group, title and
                                // contents; an entry whose item no longer exists adds nothing.
                                TemplateCategoryItem[] items = TemplateCategoryItem.fetchItems(100, mSelectedGroup, mRecentTitle, mRecentContents);
                                for (TemplateCategoryItem item : items) {
                                    templateItems.add(new StoryTemplateItem(item));
                                }
                            }
                            // Reverses the list so the most recently picked template is shown
                            // first, because selectTemplate appends the newest entry last.
                            Collections.reverse(templateItems);
                        }
                        mAdapter.setItems(templateItems);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        //nothing
                    }
                });

                mAdapter = new TemplateRecyclerAdapter(TemplateListActivity.this, templateItems, mIsEditable);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                final TopMarginDecoration decoration = new TopMarginDecoration(getApplicationContext());
                mRecyclerView.addItemDecoration(decoration);
                return null;
            }
        });

    }

    /**
     * Without a network it reports "error" at once and shows no dialog. Otherwise it shows a
     * loading dialog and starts the request, then hides the dialog when the request answers. "ok"
     * and "empty" are passed on unchanged; any other result, including the "nok" from a failed
     * request, becomes "error".
     */
    private void loadTemplateGroups(final ResultCallback callback) {
        log(Log.DEBUG, "상용구 리스트 정보를 요청합니다.");
        if (NetworkUtils.isNoNetwork()) {
            if (callback != null) {
                try {
                    callback.setResult("error");
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        showMessageDialog(R.string.title_template_list, R.string.loading);
        requestTemplates(new ResultCallback() {
            @Override
            public Void call() {
                hideDialog();
                if (result != null && result.equals("ok")) {
                    log(Log.DEBUG, "정상적으로 상용구 데이타를 가져왔습니다.");
                    if (callback == null) return null;
                    try {
                        callback.setResult("ok");
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    log(Log.DEBUG, "상용구 데이타가 없거나 미등록 상태입니다. 서버 확인이 필요합니다.");
                    if (callback == null) return null;
                    try {
                        callback.setResult(result != null && result.equals("empty") ? "empty" : "error");
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, mType ? 0 : 1);
    }

    /**
     * Returns the id together with the title and contents converted from HTML to plain text. The
     * category and summary are first removed and then appended, so each appears once and the
     * newest sits at the end. Both lists are saved before setResult and finish.
     */
    public void selectTemplate(StoryTemplateItem item) {
        log(Log.DEBUG, "items.get(position).id:" + item.id);
        Intent intent = new Intent();
        intent.putExtra("id", item.id);
        intent.putExtra("title", CommonUtils.htmlToText(item.title));
        intent.putExtra("contents", CommonUtils.htmlToText(item.contents));
        if (mRecentCategory.contains(item.category)) {
            mRecentCategory.remove(item.category);
        }
        mRecentCategory.add(item.category);
        saveStringList(getApplicationContext(), "recentCategory", mRecentCategory);
        if (mRecentItem.contains(item.getSummary())) {
            mRecentItem.remove(item.getSummary());
        }
        mRecentItem.add(item.getSummary());
        saveStringList(getApplicationContext(), "recentItem", mRecentItem);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Writes list as a JSON array string under key. An empty list stores null, which
     * SharedPreferences treats as removing the key, so loadStringList then returns an empty list.
     * apply() writes in the background.
     */
    private void saveStringList(Context context, String key, ArrayList<String> list) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sPref.edit();
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i));
        }
        editor.putString(key, list.isEmpty() ? null : array.toString());
        editor.apply();
    }

    /**
     * Kept in a field so onDestroy can cancel a request that is still in flight.
     */
    JsonObjectRequest templateRequest;

    /**
     * Sends a GET with an empty JSON body to the template URI plus "/" and type; for example, type
     * 1 requests ".../1". The response listener reports "ok" or "empty", and the error listener
     * reports "nok".
     */
    public void requestTemplates(final ResultCallback callback, final int type) {
        int method = Request.Method.GET;
        String url = Apis.templateTypeUri().toString() + "/" + type;
        JSONObject jsonParams = new JSONObject();
        templateRequest = new JsonObjectRequest(method, url, jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        log(Log.DEBUG, "Response:서버에서 받은 Template 정보 : " + jsonObject.toString());
                        ArrayList<TemplateCategoryItem> items = null;
                        items = TemplateCategoryItem.parseTemplateItemResponse(jsonObject);
                        // Stored items are replaced only when the response parses to at least one
                        // item, so an empty response leaves the earlier data in place and reports
                        // "empty".
                        if (items != null && items.size() > 0) {
                            TemplateCategoryItem previousItems[] = TemplateCategoryItem.fetchItems(100);
                            if (previousItems != null && previousItems.length > 0) {
                                TemplateCategoryItem.deleteAllTemplateCategoryItem();
                            }
                            for (TemplateCategoryItem item : items) {
                                log(Log.DEBUG, "item:" + item.toString());

                                // Each new item is stored under the requested type.
                                TemplateCategoryItem.createTemplateItem(type, item);
                            }
                            if (callback == null) return;
                            try {
                                callback.setResult("ok");
                                callback.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (callback == null) return;
                            try {
                                callback.setResult("empty");
                                callback.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        log(Log.DEBUG, "Error.Response:" + e.toString());
                        NetworkResponse resp = e.networkResponse;
                        // A 404 is only logged; like every other failure, it reports "nok".
                        if(resp != null && resp.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            log(Log.DEBUG, "서버에 저장된 상용구 정보가 없다.");

                        }
                        callback.setResult("nok");
                        try {
                            callback.call();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };
        // A 20-second timeout with zero retries means one slow or failed attempt goes straight to
        // the error listener.
        templateRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(templateRequest);
        log(Log.DEBUG, "getTemplateType0:END");

    }

    /**
     * Sorts a copy, so the caller's array keeps its order, and replaces the first sorted entry
     * with the no-group label if it is blank. The array needs at least one element; onCreate
     * checks this before calling. For example, {"Work", "", "Home"} with one recent item gives
     * {recently label, no-group label, "Home", "Work"}.
     */
    public String[] withRecentGroup(Context context, String[] groups, ArrayList item) {
        String[] clone = groups.clone();
        ArrayList<String> recent = new ArrayList<String>();
        Arrays.sort(clone);
        clone[0] = clone[0].trim().equals("") ? context.getString(R.string.eric_template_no_group) : clone[0];
        if (item.size() > 0) {
            recent.add(context.getString(R.string.eric_recently));
        }
        recent.addAll(Arrays.asList(clone));
        String[] ret = recent.toArray(new String[recent.size()]);
        return ret;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means Volley will not deliver this request's response after the activity is
        // gone.
        if (templateRequest != null) {
            templateRequest.cancel();
            templateRequest = null;
        }
        // Stops and then restarts the shared RequestManager queue used by other screens.
        RequestManager.getInstance(getApplicationContext()).getRequestQueue().stop();
        RequestManager.getInstance(getApplicationContext()).getRequestQueue().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecentCategory.clear();
        mRecentCategory.addAll(loadStringList(getApplicationContext(), "recentCategory"));

        mRecent1 = (TextView) findViewById(R.id.recent1);
        mRecent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // groups and mGroupadapter stay null until the network load succeeds, so taps
                // before then are ignored.
                if (groups == null || mGroupadapter == null) return;
                if (mRecent1 != null && mRecent1.getVisibility() == View.VISIBLE) {
                    // The loop selects position 0 for each entry that does not match, then selects
                    // the matching index and stops. If no entry matches, the spinner ends at
                    // position 0.
                    for (int i = 0; i < groups.length; i++) {
                        if (groups[i].equals(mRecentCategory1)) {
                            mSpinner.setSelection(i);
                            break;
                        } else {
                            mSpinner.setSelection(0);
                        }
                    }
                }
                mGroupadapter.notifyDataSetChanged();
            }
        });
        mRecent2 = (TextView) findViewById(R.id.recent2);
        mRecent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (groups == null || mGroupadapter == null) return;
                if (mRecent2 != null && mRecent2.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < groups.length; i++) {
                        if (groups[i].equals(mRecentCategory2)) {
                            mSpinner.setSelection(i);
                            break;
                        } else {
                            mSpinner.setSelection(0);
                        }
                    }
                }
                mGroupadapter.notifyDataSetChanged();
            }
        });
        // Labels show the group part of an entry, the text before the first "!@#", or the no-group
        // label when it is blank. Names longer than four characters are cut, so "Business" shows
        // as "Busi...". With one entry only mRecent1 is shown; with two or more, mRecent1 shows
        // the newest and mRecent2 the one before it.
        int size = mRecentCategory.size();
        switch (size) {
            case 0:
                mRecent1.setVisibility(View.INVISIBLE);
                mRecent2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mRecentCategory1 = mRecentCategory.get(0).split("!@#")[0].equals("") ? getApplicationContext().getString(R.string.template_category_no_group) : mRecentCategory.get(0).split("!@#")[0];
                mRecent1.setVisibility(View.VISIBLE);
                mRecent1.setText(mRecentCategory1.length() > 4 ? mRecentCategory1.substring(0, 4) + "..." : mRecentCategory1);
                mRecent2.setVisibility(View.INVISIBLE);
                break;
            default:
                if (size >= 2) {
                    mRecentCategory1 = mRecentCategory.get(size - 1).split("!@#")[0].equals("") ? getApplicationContext().getString(R.string.template_category_no_group) : mRecentCategory.get(size - 1).split("!@#")[0];
                    mRecent1.setVisibility(View.VISIBLE);
                    mRecent1.setText(mRecentCategory1.length() > 4 ? mRecentCategory1.substring(0, 4) + "..." : mRecentCategory1);
                    mRecentCategory2 = mRecentCategory.get(size - 2).split("!@#")[0].equals("") ? getApplicationContext().getString(R.string.template_category_no_group) : mRecentCategory.get(size - 2).split("!@#")[0];
                    mRecent2.setVisibility(View.VISIBLE);
                    mRecent2.setText(mRecentCategory2.length() > 4 ? mRecentCategory2.substring(0, 4) + "..." : mRecentCategory2);
                }
                break;
        }
        // Refreshes mRecentItem so the spinner's recent branch reads the list that selectTemplate
        // last saved.
        mRecentItem.clear();
        mRecentItem.addAll(loadStringList(getApplicationContext(), "recentItem"));
    }

}
