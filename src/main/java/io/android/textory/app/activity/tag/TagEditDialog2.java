package io.android.textory.app.activity.tag;

import android.content.Context;

import io.android.textory.model.person.Person;

import java.util.List;

/**
 * Tag editor for a single person (PersonControls.addTag). With one person TagEditDialog takes that
 * person's visible tags as the selection, so no shared or partial states are shown.
 */
public class TagEditDialog2 extends TagEditDialog {

    public TagEditDialog2(Context context, List<Person> persons) {
        super(context, persons);
    }
}
