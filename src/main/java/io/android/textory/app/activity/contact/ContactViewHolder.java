/*
 * Holds the views of one contact row and fills them from an IContact. The views are looked up once
 * in the constructor. bind then sets the check mark, profile image, name and the visibility of the
 * more controls, using another set of icons when PreferenceHelper reports the app name ALLINDA.
 * setMoreVisible and bind share the moreVisible flag, so its value carries across rebinding.
 * Favorite visibility is set only through setFavorite; bind changes just the star's icon.
 */
package io.android.textory.app.activity.contact;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.CircularImageView;
import io.android.textory.app.view.TagView;
import io.android.textory.model.implement.IContact;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.PreferenceHelper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public abstract class ContactViewHolder extends ChildViewHolder {

    protected CircularImageView image;
    protected ImageView checkImage, favoriteImage;
    protected ImageButton moreButton;
    protected TextView nameView;
    protected TagView firstTag, secondTag, thirdTag;
    protected View root;
    protected View moreLayout;
    protected boolean moreVisible = true;
    /**
     * Captured once from the layout, so bind can restore it after the ALLINDA checked state
     * swapped in ic_01_write. It is null when the layout has no more button.
     */
    private final Drawable moreDrawable;

    public ContactViewHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.contact_root);
        image = (CircularImageView) itemView.findViewById(R.id.contact_image);
        checkImage = (ImageView) itemView.findViewById(R.id.contact_image_check);
        favoriteImage = (ImageView) itemView.findViewById(R.id.contact_favorite);
        moreButton = (ImageButton) itemView.findViewById(R.id.contact_more);
        moreDrawable = moreButton == null ? null : moreButton.getDrawable();
        moreLayout = itemView.findViewById(R.id.contact_more_layout);
        nameView = (TextView) itemView.findViewById(R.id.contact_name);
        firstTag = (TagView) itemView.findViewById(R.id.contact_field_0);
        secondTag = (TagView) itemView.findViewById(R.id.contact_field_1);
        thirdTag = (TagView) itemView.findViewById(R.id.contact_field_2);
    }

    public View getMoreLayout() {
        return moreLayout;
    }

    public View getMoreButton() {
        return moreButton;
    }

    public View getImage() {
        return image;
    }

    public View getRoot() {
        return root;
    }

    public void bind(IContact contact, boolean isChecked) {

        String profileImage = contact.getContactProfileImage();

        // In ALLINDA builds a checked row also swaps in its own check and more icons. An unchecked
        // row restores the original more icon in every build.
        if (isChecked) {
            checkImage.setVisibility(View.VISIBLE);

            if (PreferenceHelper.getAppName().equals("ALLINDA")) {
                checkImage.setImageResource(R.drawable.ic_01_check);
                moreButton.setImageResource(R.drawable.ic_01_write);
            }
        }
        else {
            checkImage.setVisibility(View.INVISIBLE);
            moreButton.setImageDrawable(moreDrawable);
        }

        // Both branches load the same profile image through the shared ImageLoader from
        // RequestManager. They differ in the placeholder icons, and only ALLINDA also sets the
        // star icon.
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            image.setErrorImageResId(R.drawable.ic_01_photo);
            image.setDefaultImageResId(R.drawable.ic_01_photo);
            image.loadImage(profileImage, RequestManager.getInstance(image.getContext()).getImageLoader());

            favoriteImage.setImageResource(R.drawable.ic_01_star);
        }
        else {
            image.setErrorImageResId(R.mipmap.ic_12_face_0);
            image.setDefaultImageResId(R.mipmap.ic_12_face_0);
            image.loadImage(profileImage, RequestManager.getInstance(image.getContext()).getImageLoader());
        }

        nameView.setText(contact.getContactName());
        // The views follow the moreVisible flag, so a setMoreVisible call made before bind still
        // holds after it.
        moreButton.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
        moreLayout.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
    }

    public void setFavorite(boolean favorite) {
        favoriteImage.setVisibility(favorite ? View.VISIBLE : View.INVISIBLE);
    }

    public void setMoreVisible(boolean visible) {
        // Views change only when the flag flips. Since the flag starts true, an early
        // setMoreVisible(true) leaves the layout's own visibility in place until bind runs.
        if (moreVisible != visible) {
            moreVisible = visible;
            moreButton.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
            moreLayout.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
        }
    }
}
