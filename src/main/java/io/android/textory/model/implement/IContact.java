package io.android.textory.model.implement;

import io.android.textory.model.contact.RawContactGroup;

import java.util.ArrayList;

/**
 * What the contact lists show for one row: name, first number and its icon, email, picture, tags,
 * the index initial and the text the search filter matches against.
 */
public interface IContact {

  public String getContactName();

  public String getContactPhoneNumber();

  /**
   * Drawable resource id of the icon shown before the phone number.
   */
  public int getContactPhoneNumberIcon();

  public String getContactEmail();

  public String getContactProfileImage();

  public ArrayList<RawContactGroup> getContactTagList();

  public String getContactInitial();

  public String getContactFilterString();
}
