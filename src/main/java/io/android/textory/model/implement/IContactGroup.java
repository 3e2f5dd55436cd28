package io.android.textory.model.implement;

import d.c.a.b.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Grouping of contacts whose children are exposed as a typed list.
 */
public interface IContactGroup<V extends IContact> extends a_2 {

  public String getGroupTitle();

  @Override
  List<V> getChildItemList();

  /**
   * Builds a group of the same kind holding the given items instead of this group's children.
   */
  IContactGroup<V> newInstanceWithItemList(ArrayList<V> items);
}
