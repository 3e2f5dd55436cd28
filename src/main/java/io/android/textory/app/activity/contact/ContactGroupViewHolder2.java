/*
 * Adds nothing to ContactGroupViewHolder; it only passes the row view on.
 */
package io.android.textory.app.activity.contact;

import android.view.View;

public class ContactGroupViewHolder2 extends ContactGroupViewHolder {
    public ContactGroupViewHolder2(View itemView) {
        super(itemView);
    }
}
