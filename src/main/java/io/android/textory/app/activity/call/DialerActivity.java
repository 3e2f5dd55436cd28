/*
 * Runs a phone dialer screen: a three-column grid of fifteen keypad cells edits a raw character
 * buffer, which is shown formatted as a phone number for the device's country, while a list of
 * persons below can be filtered by it. The keypad grid animates between a collapsed and a full
 * height: dragging the person list or pressing back collapses it, and tapping the number area
 * expands it. Tapping a person copies one of its phone numbers into the buffer. The call and
 * message keys hand the buffer to other screens and may close this one.
 */
package io.android.textory.app.activity.call;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import io.android.textory.R;
import io.android.textory.app.activity.contact.BaseContactAdapter;
import io.android.textory.app.activity.person.AddPersonActivity;
import io.android.textory.app.activity.person.SortOrder;
import io.android.textory.app.activity.story.StoryActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.recyclerView.CustomGridLayoutManager;
import io.android.textory.app.view.recyclerView.GridSpacingItemDecoration;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonControls;
import io.android.textory.model.person.PersonManager;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;
import com.afollestad.materialdialogs.MaterialDialog;


public class DialerActivity extends BaseActivity implements View.OnClickListener, BaseContactAdapter.AdapterCallback, View.OnLongClickListener {
    private Toolbar toolbar;
    private RecyclerViewEmptySupport keypadRecyclerView;
    private TextView numberText;
    private ImageView searchImage;
    private View numberLayout;
    private HorizontalScrollView numberScrollView;
    /**
     * Raw typed characters, including any ';' or ','; numberText only ever shows a formatted copy,
     * so every edit goes here first and is then re-rendered.
     */
    private StringBuilder numberBuilder;
    private DialerPersonAdapter personAdapter;
    private KeypadAdapter keypadAdapter;
    private RecyclerViewEmptySupport personRecyclerView;
    private View emptyView;
    /**
     * Tracks whether the keypad grid is at full height; starting true means the first collapse
     * request animates, and a second one in a row does nothing.
     */
    private boolean expanded = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, DialerActivity.class);
        // Needed because the caller may pass a non-activity context, which cannot start an
        // activity outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Collapses the keypad grid to 62dp over 300ms, once: the flag is cleared before animating, so
     * repeated drags or back presses do not start it again.
     */
    private void initToolbar() {
        if (expanded) {
            expanded = false;
            keypadRecyclerView.clearAnimation();
            // Starts from the height as currently measured rather than a fixed value.
            final int from = keypadRecyclerView.getMeasuredHeight();
            final int to = CommonUtils.dipToPx(this, 62.0F);
            final ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Writing the layout params height and requesting layout on each frame resizes
                    // the grid view itself rather than just drawing it smaller.
                    keypadRecyclerView.getLayoutParams().height = value;
                    keypadRecyclerView.requestLayout();
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.play(animator);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        }
    }

    /**
     * Grows the grid back to 286dp over 300ms, only when it is currently collapsed.
     */
    private void expandKeypad() {
        if (!expanded) {
            expanded = true;
            keypadRecyclerView.clearAnimation();
            final int from = keypadRecyclerView.getMeasuredHeight();
            final int to = CommonUtils.dipToPx(this, 286.0F);
            final ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    keypadRecyclerView.getLayoutParams().height = value;
                    keypadRecyclerView.requestLayout();
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.play(animator);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        }
    }

    /**
     * Re-renders numberText from numberBuilder by feeding each character to a new
     * AsYouTypeFormatter; a fresh formatter is needed each time because it keeps state across
     * inputDigit calls and the buffer may have lost characters.
     */
    private void updateNumberText() {
        // An empty buffer clears the text and resets the person list to everyone; a non-empty
        // buffer leaves the list as it was.
        if (numberBuilder.length() == 0) {
            numberText.setText(numberBuilder);
            refreshPersonList("");
            return;
        }

        String remain = "";
        boolean formatting = true;
        // Formats for the default locale's country, so the same digits may be grouped differently
        // on devices set to other regions.
        AsYouTypeFormatter formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(Locale.getDefault().getCountry());

        // Digits are formatted as typed; from the first ';' or ',' on the rest is shown as is
        for (int i = 0; i < numberBuilder.length(); i++) {
            char c = numberBuilder.charAt(i);

            if (!formatting) {
                numberText.append(String.valueOf(c));
            } else {
                // On the first separator the text becomes the formatted prefix so far plus the
                // separator; for "123,45" the display is the formatter's output for 123, then
                // ",45" appended one character at a time.
                if (c == ';' || c == ',') {
                    numberText.setText(remain);
                    numberText.append(String.valueOf(c));
                    formatting = false;
                    continue;
                }

                // The text is only set at the last character, since each inputDigit result already
                // covers every digit fed so far; earlier results are kept in remain for a later
                // separator.
                if (i == numberBuilder.length() - 1) {
                    remain = formatter.inputDigit(c);
                    numberText.setText(remain);
                } else {
                    remain = formatter.inputDigit(numberBuilder.charAt(i));
                }
            }
        }
    }

    /**
     * Works like updateNumberText, but first refilters the person list by the raw buffer, then
     * scrolls the number to its end and rebinds every keypad cell.
     */
    private void searchNumber() {
        if (numberBuilder.length() == 0) {
            numberText.setText(numberBuilder);
            refreshPersonList("");
            return;
        }

        // Filtering uses the raw buffer, not the formatted text, so characters are matched as
        // typed.
        onQueryTextChange(numberBuilder);

        String number = "";
        boolean formatting = true;
        AsYouTypeFormatter formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(Locale.getDefault().getCountry());

        for (int i = 0; i < numberBuilder.length(); i++) {
            char c = numberBuilder.charAt(i);

            if (!formatting) {
                numberText.append(String.valueOf(c));
            } else {
                if (c == ';' || c == ',') {
                    numberText.setText(number);
                    numberText.append(String.valueOf(c));
                    formatting = false;
                    continue;
                }
                if (i == numberBuilder.length() - 1) {
                    number = formatter.inputDigit(c);
                    numberText.setText(number);
                } else {
                    number = formatter.inputDigit(numberBuilder.charAt(i));
                }
            }
        }
        // Posted so the scroll runs after numberText is laid out with its new text; measuring
        // right away would give the old width.
        numberText.post(new Runnable() {
            @Override
            public void run() {
                numberScrollView.smoothScrollTo(numberText.getMeasuredWidth(), 0);
            }
        });

        keypadAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the person adapter on every call: a zero-length query lists all cached persons
     * alphabetically, and any other query, null included, lists only the cache's matches for it.
     */
    private void refreshPersonList(CharSequence query) {
        DialerPersonAdapter adapter;
        if (query != null && query.length() == 0) {
            adapter = new DialerPersonAdapter(PersonManager.getInstance()
                    .getPersonListCache(SortOrder.ALPHABETICAL, null), this);
        } else {
            RealmResults<Person> personList = PersonManager.getInstance()
                    .getPersonListCache(SortOrder.ALPHABETICAL, query);
            // The filtered results are passed both as the live results and as the list, unlike the
            // unfiltered case.
            adapter = new DialerPersonAdapter(personList, personList, this);
        }
        personAdapter = adapter;
        // The callback has to be set again on each new adapter, since the setting on the previous
        // adapter does not carry over.
        adapter.setAdapterCallback(this);
        personRecyclerView.setAdapter(personAdapter);
    }

    public boolean onQueryTextChange(CharSequence query) {
        refreshPersonList(query);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded keypad when there are persons to show, and leaves the
        // screen only on a later press or when the list is empty.
        if (expanded && personAdapter.getItemCount() > 0) {
            initToolbar();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == numberLayout || v == numberText) {
            expandKeypad();
        } else if (v.getId() == R.id.contact_image || v.getId() == R.id.contact_root) {
            // Rows carry their position as an Integer tag, which indexes the adapter currently
            // attached.
            int index = (int) v.getTag();
            final Person person = personAdapter.getContact(index);

            // Rebuilds the person's search number list from its raw contact's phones; if this
            // throws, the list keeps whatever it held at that point and is still used below.
            try {
                person.getSearchPhoneNumberList().clear();

                for (RawContactPhone phone : person.getRawContact().getPhoneList()) {
                    person.getSearchPhoneNumberList().add(phone.getNumber());
                }
            } catch (Exception e) {
            }

            final ArrayList<String> numbers = person.getSearchPhoneNumberList();

            // One number replaces the buffer outright, several open a chooser that does the same
            // with the picked one, and none leaves the buffer unchanged.
            if (numbers.size() == 1) {
                numberBuilder.delete(0, numberBuilder.length());
                numberBuilder.append(numbers.get(0));
                updateNumberText();
            } else if (numbers.size() > 1) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(R.string.phone_number);
                builder.items(numbers);
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        numberBuilder.delete(0, numberBuilder.length());
                        numberBuilder.append(numbers.get(which));
                        updateNumberText();
                    }
                });
                builder.show();
            }
        } else if (v == emptyView) {
            // The add-person screen receives the raw buffer, separators included.
            AddPersonActivity.start(this, numberBuilder.toString());
        } else if (v == searchImage) {
            searchNumber();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        keypadAdapter = new KeypadAdapter();
        // Three columns, so the fifteen keypad cells form five rows.
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(this, 3);

        emptyView = findViewById(R.id.dialer_person_empty_layout);
        emptyView.setOnClickListener(this);

        keypadRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.dialer_recycler_view);
        keypadRecyclerView.setLayoutManager(gridLayoutManager);
        keypadRecyclerView.setAdapter(keypadAdapter);
        keypadRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, CommonUtils.dipToPx(this, 6.0F), true));

        numberText = (TextView) findViewById(R.id.dialer_number);
        numberText.setOnClickListener(this);

        // Long-pressing the number text or its layout pastes from the clipboard through
        // onLongClick.
        numberText.setOnLongClickListener(this);

        searchImage = (ImageView) findViewById(R.id.dialer_number_search);
        searchImage.setOnClickListener(this);

        numberLayout = findViewById(R.id.dialer_number_scroll_view_layout);
        numberLayout.setOnClickListener(this);

        numberLayout.setOnLongClickListener(this);

        numberBuilder = new StringBuilder();
        numberScrollView = (HorizontalScrollView) findViewById(R.id.dialer_number_scroll_view);

        // Starts with the full cached person list, before any number is typed.
        RealmResults<Person> personList = PersonManager.getInstance().getPersonListCache();
        personAdapter = new DialerPersonAdapter(personList, this);
        personAdapter.setAdapterCallback(this);

        personRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.dialer_person_recycler_view);
        personRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        personRecyclerView.setAdapter(personAdapter);
        personRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Any drag on the list collapses the keypad; later drags do nothing while
                        // it stays collapsed.
                        initToolbar();
                        break;
                }
            }
        });
        personRecyclerView.setEmptyObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The add-person prompt shows only when nothing matches and more than three
                // characters are typed: "1234" with no match shows it, "123" does not.
                if (personAdapter.getItemCount() == 0 && numberBuilder.length() > 3) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        });

        personRecyclerView.setOnLongClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        // Both views are looked up before use, so layouts without them are skipped; the background
        // color needs API 23 because Context.getColor(int) exists only from there.
        if (PreferenceHelper.isAllindaBuild()) {
            if (findViewById(R.id.dialer_person_empty_text) != null) {
                TextView text = (TextView) findViewById(R.id.dialer_person_empty_text);
                text.setText(R.string.add_person_to_textory_allinda);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && findViewById(R.id.dialer_input_layout) != null) {
                findViewById(R.id.dialer_input_layout).setBackgroundColor(getColor(R.color.allinda_color3));
            }

        }
        try {
            // A number passed in the intent prefills the buffer; the list is not refiltered here,
            // since updateNumberText only resets it for an empty buffer.
            String number = getIntent().getStringExtra("extra_number");
            if (number != null) {
                numberBuilder.append(number);
                updateNumberText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        personAdapter.removeChangeListeners();
    }

    // Pastes the clipboard text when it is a number (dashes allowed)
    @Override
    public boolean onLongClick(View view) {
        String str = CommonUtils.getClipboardText();
        if (str != null && !str.equals("")) {
            try {
                String digits = str.replace("-", "");
                if (digits != null && !digits.equals("")) {
                    // Used only as a check: text that is not a long once dashes are removed throws
                    // and skips the append, so "010-1234" is appended with its dashes, while
                    // "12ab", or anything too large for a long, is ignored.
                    Long.parseLong(digits);
                }
                numberBuilder.append(str);
                updateNumberText();
            } catch (Exception e) {

            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the dialer when PersonControls returns true for this result.
        if (PersonControls.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            finish();
        }
    }

    /**
     * Serves a fixed set of fifteen cells: call, message and backspace first, then the digits 1 to
     * 9, then '*', '0' and '#'.
     */
    private class KeypadAdapter extends RecyclerView.Adapter<DialerViewHolder> {
        @Override
        public DialerViewHolder onCreateViewHolder(ViewGroup v, int viewType) {
            return new DialerViewHolder(LayoutInflater.from(v.getContext()).inflate(R.layout.cell_dialer, v, false));
        }

        @Override
        public void onBindViewHolder(DialerViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return 3 + 12;
        }
    }

    private class DialerViewHolder extends RecyclerView.ViewHolder {
        private TextView keyText;
        private TextView subText;

        private ImageView keyImage;

        public DialerViewHolder(View v) {
            super(v);

            keyText = (TextView) v.findViewById(R.id.dialer_text);
            subText = (TextView) v.findViewById(R.id.dialer_sub_text);
            keyImage = (ImageView) v.findViewById(R.id.dialer_image);

            // Each cell is a third of the screen wide, capped at 128dp.
            v.getLayoutParams().width = Math.min(CommonUtils.dipToPx(DialerActivity.this, 128.0F), CommonUtils.getScreenWidth() / 3);
        }

        public void bind(final int position) {
            // All three views are hidden first, because a recycled holder may still show another
            // position's content.
            keyText.setVisibility(View.INVISIBLE);
            subText.setVisibility(View.INVISIBLE);
            keyImage.setVisibility(View.INVISIBLE);
            if (position == 0) {
                keyImage.setVisibility(View.VISIBLE);
                keyImage.setImageResource(R.mipmap.ic_13_4_call_pressed);
            } else if (position == 1) {
                keyImage.setVisibility(View.VISIBLE);
                keyImage.setImageResource(R.mipmap.ic_13_3_message_pressed);
            } else if (position == 2) {
                keyImage.setVisibility(View.VISIBLE);
                keyImage.setImageResource(R.mipmap.ic_11_backspace);
            } else if (position < 12) {
                keyText.setVisibility(View.VISIBLE);
                // Positions 3 to 11 show the digits 1 to 9; position 5, for example, shows 3.
                keyText.setText(String.valueOf(position - 2));
            } else if (position == 12) {
                keyText.setVisibility(View.VISIBLE);
                subText.setVisibility(View.VISIBLE);
                keyText.setText("*");
            } else if (position == 13) {
                keyText.setVisibility(View.VISIBLE);
                subText.setVisibility(View.VISIBLE);
                keyText.setText("0");
            } else if (position == 14) {
                keyText.setVisibility(View.VISIBLE);
                subText.setVisibility(View.VISIBLE);
                keyText.setText("#");
            }

            // Listeners are set on every bind and capture position, so a recycled cell always acts
            // for the key it currently shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        if (numberBuilder.length() <= 0) {
                            return;
                        }
                        // The screen closes only when makeCall returns true.
                        if (PersonControls.makeCall(DialerActivity.this, numberBuilder.toString(), null, DialerActivity.this)) {
                            finish();
                        }
                    } else if (position == 1) {
                        if (numberBuilder.length() <= 0) {
                            return;
                        }

                        String number = numberBuilder.toString();
                        // A number that matches a saved person opens that person's story;
                        // otherwise the raw number is passed on. Either way the dialer closes.
                        Person person = Person.searchPhoneNumber(number);

                        if (person == null) {
                            StoryActivity.launch(DialerActivity.this, null, 4, false, numberBuilder.toString(), false, null);
                        } else {
                            StoryActivity.launch(DialerActivity.this, person.getId(), 1, false);
                        }

                        finish();
                    } else if (position == 2) {
                        if (numberBuilder.length() <= 0) {
                            return;
                        }
                        numberBuilder.deleteCharAt(numberBuilder.length() - 1);
                        updateNumberText();
                    } else if (position < 15) {
                        // The digit, '*' and '#' keys append the label shown on the cell, so the
                        // label is the key's value.
                        numberBuilder.append(keyText.getText());
                        updateNumberText();
                    }
                }
            });

            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long-pressing backspace clears the whole buffer; '*', '0' and '#' only
                    // re-render and consume the press, and other keys leave it unconsumed.
                    if (position == 2) {
                        numberBuilder.delete(0, numberBuilder.length());
                    } else if (position == 12 || position == 13 || position == 14) {
                    } else {
                        return false;
                    }

                    updateNumberText();
                    return true;
                }
            });
        }
    }
}
