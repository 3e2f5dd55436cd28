package io.android.textory.model.implement;

import java.util.ArrayList;

/**
 * Selection state of a list adapter. Every change is reported to the OnSelectChangedListener.
 */
public interface ISelector<T> {

  public boolean isSelected(T item);

  public boolean isSelected(int position);

  public void select(T item);

  public void unSelect(T item);

  public void selectAll();

  public void unSelectAll();

  public void toggleSelect(int position);

  public ArrayList<T> getSelectedList();

  public void setOnSelectChangedListener(OnSelectChangedListener<T> listener);
}
