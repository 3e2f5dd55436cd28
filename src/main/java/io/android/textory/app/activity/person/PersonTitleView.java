/*
 * Header view that shows a person's photo, name and phone number, inflated from
 * layout_person_title into itself. setPerson fills all three from the given Person. A text row
 * with no value is hidden. The photo loads through RequestManager's image loader, and one
 * placeholder image is used both while loading and on error.
 */
package io.android.textory.app.activity.person;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.NetworkImageViewContentSupport;
import io.android.textory.model.person.Person;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

public class PersonTitleView extends RelativeLayout {
    /**
     * Its background is set to the default button color during init.
     */
    private View divider;

    private Person person;

    private NetworkImageViewContentSupport imageView;
    private TextView nameView;
    private TextView numberView;

    public PersonTitleView(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_person_title, this, true);

        divider =  findViewById(R.id.person_title_relayout);
        divider.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        imageView = (NetworkImageViewContentSupport)findViewById(R.id.person_title_image);
        nameView = (TextView)findViewById(R.id.person_title_name);
        numberView = (TextView)findViewById(R.id.person_title_number);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person){
        this.person = person;

        // The placeholder image depends on the configured app name; the same image covers both
        // missing and failed loads.
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            imageView.setErrorImageResId(R.drawable.ic_01_photo);
            imageView.setDefaultImageResId(R.drawable.ic_01_photo);
        } else {
            imageView.setErrorImageResId(R.mipmap.ic_12_face_0);
            imageView.setDefaultImageResId(R.mipmap.ic_12_face_0);
        }

        String name;
        // Falls back to the person's own display name when the raw-contact path throws, for
        // example when getRawContact returns null.
        try{
            name = person.getRawContact().getDisplayName();
        }catch (Exception e){
            name = person.getDisplayName();
        }
        String number = person.getContactPhoneNumber();

        imageView.setImageUrl(person.getContactProfileImage(), RequestManager.getInstance(getContext()).getImageLoader());

        // Null or empty text sets the view to GONE, so it takes no layout space.
        if(TextUtils.isEmpty(name)){
            nameView.setVisibility(GONE);
        }else {
            nameView.setVisibility(VISIBLE);
            nameView.setText(name);
        }

        if(TextUtils.isEmpty(number)){
            numberView.setVisibility(GONE);
        } else {
            numberView.setVisibility(VISIBLE);
            numberView.setText(number);
        }
    }
}
