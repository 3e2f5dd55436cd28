/*
 * Declares a group of contacts with a title that serves as an expandable list parent and can be
 * rebuilt with another child list.
 */
package io.android.textory.model.implement;


import java.util.ArrayList;
import java.util.List;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

public interface IContactGroup<V extends IContact> extends ParentListItem {

  public String getGroupTitle();

  @Override
  List<V> getChildItemList();

  IContactGroup<V> newInstanceWithItemList(ArrayList<V> items);
}
