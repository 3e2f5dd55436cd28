/*
 * Shows a bar of bulk actions (remove, import, export, message, tag, call and clear) for the
 * people selected in an ISelector. setSelector registers the view as the selector's change
 * listener. After that, onChanged slides the bar in when the selection goes from empty to
 * non-empty, slides it out when it empties, and hides the call and import buttons while more than
 * one person is selected. onClick hands the selection, the selector and the opaque caller object
 * to static PersonControls helpers, and copyFromRealm chooses between the Realm-copy and direct
 * variants for remove and export. setSelector must run before any button is clicked, because
 * onClick reads the selector.
 */
package io.android.textory.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.implement.OnSelectChangedListener;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonControls;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewAnimations;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PersonControlsView extends LinearLayout implements View.OnClickListener,
                                                                OnSelectChangedListener<Person>,
                                                                View.OnTouchListener {

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }

    /**
     * Tracks whether the bar is shown. It starts false to match the INVISIBLE state set in
     * initViews, and it lets onChanged animate only when the selection crosses between empty and
     * non-empty.
     */
    private boolean hasSelection = false;
    /**
     * Starts true, so a first selection of one person leaves call and import as the layout has
     * them, while a first selection of several hides them. It is not reset when the selection
     * empties.
     */
    private boolean singleSelection = true;
    /**
     * Read when remove is clicked and when an export item is chosen, so a later setFlag affects
     * the next such action.
     */
    private boolean copyFromRealm = true;
    private ISelector<Person> selector;
    private View removeButton;
    private View importButton;
    private View exportButton;
    private View messageButton;
    private View tagButton;
    private View callButton;
    private TextView selectionCountView;
    private View unSelectButton;

    /**
     * Passed unchanged to the bulk delete, import, export and call helpers. Single-person delete,
     * sendSMS and addTag do not receive it.
     */
    private Object caller;

    private OnVisibilityChangeListener visibilityListener;

    public PersonControlsView(Context context) {
        super(context);
        initViews();
    }

    public PersonControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PersonControlsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the layout's buttons children of this LinearLayout, which
        // is why the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_person_controls, this, true);
        removeButton = findViewById(R.id.person_controls_remove);
        importButton = findViewById(R.id.person_controls_import);
        exportButton = findViewById(R.id.person_controls_export);
        messageButton = findViewById(R.id.person_controls_message);
        tagButton = findViewById(R.id.person_controls_tag);
        callButton = findViewById(R.id.person_controls_call);
        selectionCountView = (TextView) findViewById(R.id.person_controls_selection_count);
        unSelectButton = findViewById(R.id.person_controls_selection_un_select);

        unSelectButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        removeButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        unSelectButton.setOnClickListener(this);

        // The bar stays hidden until the first non-empty selection arrives through onChanged,
        // which matches hasSelection starting false.
        setVisibility(INVISIBLE);

        this.setOnTouchListener(this);
    }

    private void hideView(final View view) {
        // Used both for the whole bar and for single buttons. The animation itself lives in
        // ViewAnimations.
        ViewAnimations.slideOutAndHide(getContext(), view);
    }

    private void showView(final View view) {
        ViewAnimations.slideIn(getContext(), view);
    }

    @Override
    public void onChanged(ArrayList<Person> selectionList) {
        // Refreshed on every change, including an empty one. The label is the resource string
        // followed by the count in parentheses, so three people give the string then "(3)".
        selectionCountView.setText(String.format(Locale.getDefault(), "%s(%d)",
                                                 getResources().getString(R.string.selected_people),
                                                 selectionList.size()));

        // Only transitions act here: repeated empty or repeated non-empty notifications leave
        // hasSelection unchanged and replay no animation.
        if (selectionList.size() == 0) {
            if (hasSelection) {
                hasSelection = false;

                hideView(this);

                // The listener hears about the change only when the preference allows it and a
                // listener has been set.
                if (PreferenceHelper.isVisibilityNotificationEnabled() && visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(INVISIBLE);
                }
            }
        } else {
            if (!hasSelection) {
                hasSelection = true;

                showView(this);

                if (PreferenceHelper.isVisibilityNotificationEnabled() && visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(VISIBLE);
                }
            }
            // Going from one person to two hides call and import. Going from two to three changes
            // nothing, because singleSelection is already false. Dropping back to one slides both
            // in again.
            if (selectionList.size() == 1) {
                if (!singleSelection) {
                    singleSelection = true;
                    showView(callButton);
                    showView(importButton);
                }
            } else {
                if (singleSelection) {
                    singleSelection = false;
                    hideView(callButton);
                    hideView(importButton);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == removeButton) {
            // The single-person helpers get no caller. Every other size, including zero, takes the
            // multi-person path.
            if (copyFromRealm) {
                if (selector.getSelectedList().size() == 1) {
                    PersonControls.deletePersonCopyFromRealm(getContext(),
                                                             selector.getSelectedList().get(0),
                                                             selector);
                } else {
                    // Bulk removal is capped at the first 200 people. With 350 selected,
                    // subList(0, 200) passes indexes 0 to 199 as a view backed by the selected
                    // list.
                    if (selector.getSelectedList().size() >= 200) {
                        PersonControls.deletePeopleCopyFromRealm(getContext(),
                                                                 selector.getSelectedList()
                                                                         .subList(0, 200),
                                                                 selector,
                                                                 caller);
                    } else {
                        PersonControls.deletePeopleCopyFromRealm(getContext(),
                                                                 selector.getSelectedList(),
                                                                 selector,
                                                                 caller);
                    }
                }
            } else {
                // Same split as above, but using the helpers that work on the selected objects
                // directly instead of copying them from Realm.
                if (selector.getSelectedList().size() == 1) {
                    PersonControls.deletePerson(getContext(), selector.getSelectedList().get(0),
                                                selector);
                } else {
                    if (selector.getSelectedList().size() >= 200) {
                        PersonControls.deletePeople(getContext(),
                                                                 selector.getSelectedList()
                                                                         .subList(0, 200),
                                                                 selector,
                                                                 caller);
                    } else {
                        PersonControls.deletePeople(getContext(),
                                                                 selector.getSelectedList(),
                                                                 selector,
                                                                 caller);
                    }
                }
            }
        } else if (view == importButton) {
            // Only the first selected person is imported. The button is hidden whenever more than
            // one person is selected.
            if (selector.getSelectedList() != null && selector.getSelectedList().size() > 0) {
                PersonControls.importFromContact(getContext(),
                                                 selector.getSelectedList().get(0),
                                                 selector,
                                                 caller);
            }
        } else if (view == exportButton) {
            // Item order fixes the positions the callback handles: 0 is the phone book export and
            // 1 is CSV.
            MaterialDialog.Builder dialogBuilder =
                    new MaterialDialog.Builder(getContext());
            dialogBuilder.items(new CharSequence[] {getContext().getString(R.string.contact_export_phone_book),
                                                getContext().getString(R.string.contact_export_csv)});
            dialogBuilder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(
                    MaterialDialog dialog, View itemView, int position,
                    CharSequence text) {

                    // The selected people are copied out of a Realm opened with personConfig
                    // before that Realm is closed, so the export works on plain objects. If
                    // copying throws, the trace is printed and copyPeople stays empty.
                    if (copyFromRealm) {
                        Realm realm = Realm.getInstance(RealmUtils.personConfig);
                        final ArrayList<Person> copyPeople = new ArrayList<>();
                        try {
                            copyPeople.addAll(
                                realm.copyFromRealm(selector.getSelectedList()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases this Realm instance whether or not the
                            // copy succeeded.
                            realm.close();
                        }

                        // Phone-book export first asks for confirmation and runs only on the
                        // positive button. CSV export starts at once.
                        switch (position) {
                            case 0:
                                MaterialDialog.Builder notiBuilder =
                                        new MaterialDialog.Builder(getContext());
                                notiBuilder.title(
                                    getContext().getString(R.string.contact_export_phone_book_noti_title));
                                notiBuilder.content(getContext().getString(R.string.contact_export_phone_book_noti));
                                notiBuilder.positiveText(R.string.yes);
                                notiBuilder.negativeText(R.string.no);
                                notiBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(
                                        MaterialDialog dialog, DialogAction which) {
                                        // copyPeople is the snapshot taken when the item was
                                        // chosen, not when Yes is pressed.
                                        PersonControls.exportToContact(getContext(),
                                                                       copyPeople,
                                                                       caller,
                                                                       selector);
                                    }
                                });
                                notiBuilder.show();
                                break;

                            case 1:
                                PersonControls.exportToCSV(getContext(),
                                                           copyPeople,
                                                           caller,
                                                           selector);
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0:
                                MaterialDialog.Builder notiBuilder =
                                        new MaterialDialog.Builder(getContext());
                                notiBuilder.title(
                                    getContext().getString(R.string.contact_export_phone_book_noti_title));
                                notiBuilder.content(getContext().getString(R.string.contact_export_phone_book_noti));
                                notiBuilder.positiveText(R.string.yes);
                                notiBuilder.negativeText(R.string.no);
                                notiBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(
                                        MaterialDialog dialog, DialogAction which) {
                                        // Unlike the copy branch, this reads the selected list
                                        // when Yes is pressed, so it reflects any change made
                                        // while the confirmation is open.
                                        PersonControls.exportToContact(
                                            getContext(),
                                            selector.getSelectedList(),
                                            caller,
                                            selector);
                                    }
                                });
                                notiBuilder.show();
                                break;

                            case 1:
                                PersonControls.exportToCSV(
                                    getContext(),
                                    selector.getSelectedList(),
                                    caller,
                                    selector);
                                break;
                        }
                    }
                }
            });
            dialogBuilder.show();
        } else if (view == messageButton) {
            // If one person is selected and their opt-in info exists and says they have not opted
            // in, a toast stops the send and the selection is left as it is. A null opt-in info
            // counts as sendable.
            if (selector != null && selector.getSelectedList() != null && selector.getSelectedList().size() == 1) {
                Person person = selector.getSelectedList().get(0);
                if (person != null) {
                    if (person.getOptInfo() != null && !person.getOptInfo().isIsoptin()) {
                        Toast.makeText(getContext(), R.string.toast_optin_false_one_person, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // Counts the people removed from the selection for not having opted in.
            int dismiss = 0;
            if (selector.getSelectedList() != null && selector.getSelectedList().size() > 0) {
                int optInCount = selector.getSelectedList().size();
                ArrayList<Person> copyList = new ArrayList<>();
                // Iterating over a copy lets the loop remove entries from the list that
                // getSelectedList returns without a ConcurrentModificationException.
                Collections.addAll(copyList, selector.getSelectedList().toArray(new Person[selector.getSelectedList().size()]));
                for (Person person : copyList) {
                    if (person != null && person.getOptInfo() != null && !person.getOptInfo().isIsoptin()) {
                        selector.getSelectedList().remove(person);
                        dismiss++;
                    }
                }
            }

            // Five selected with two not opted in gives dismiss 2 and optInCount 3, so a toast
            // reports both and the SMS goes to the remaining three. If all five are removed, the
            // no-send toast shows and nothing is sent.
            int optInCount = selector.getSelectedList().size();
            if ((dismiss > 0) && optInCount == 0) {
                Toast.makeText(getContext(), R.string.toast_optin_false_people_no_send, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (dismiss > 0) {
                    // Both counts are passed as strings, in the order removed then remaining.
                    String message = String.format(
                            Locale.getDefault(),
                            getContext().getString(R.string.toast_optin_false_people),
                            Integer.toString(dismiss),
                            Integer.toString(optInCount));
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            PersonControls.sendSMS(getContext(),
                                   selector.getSelectedList(),
                                   selector);

        } else if (view == tagButton) {
            // Tagging is limited to 100 people. Exactly 100 proceeds, while 101 shows the limit
            // toast with 100 filled in.
            if (selector.getSelectedList().size() <= 100) {
                PersonControls.addTag(getContext(),
                                      selector.getSelectedList(),
                                      selector);
            } else {
                Toast.makeText(getContext(),
                               String.format(
                                   getContext().getString(R.string.select_people_limit),
                                   100),
                               Toast.LENGTH_SHORT).show();
            }
        } else if (view == callButton) {
            // Uses the first selected person. The button is hidden while more than one person is
            // selected.
            PersonControls.makeCall(getContext(),
                                    selector.getSelectedList().get(0),
                                    selector,
                                    caller);
        } else if (view == unSelectButton) {
            selector.unSelectAll();
        }
    }

    /**
     * 実体を操作なし（真下の要素にタッチが通らないように）
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    public void setCaller(final Object caller) {
        this.caller = caller;
    }

    /**
     * 選択中の人物を Realm からコピーして操作するか否か
     * @param flag true の場合コピーして操作する
     */
    public void setFlag(boolean flag) {
        this.copyFromRealm =flag;
    }

    public void setOnVisibleChangeListener(OnVisibilityChangeListener listener) {
        // Notifications reach this listener only while PreferenceHelper reports visibility
        // notifications as enabled.
        this.visibilityListener = listener;
    }

    public void setSelector(ISelector<Person> selector) {
        this.selector = selector;
        // Registering here is what drives onChanged. Passing null throws a NullPointerException on
        // this line.
        selector.setOnSelectChangedListener(PersonControlsView.this);
    }
}
