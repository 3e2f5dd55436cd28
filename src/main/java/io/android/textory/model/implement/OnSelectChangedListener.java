package io.android.textory.model.implement;

import java.util.ArrayList;

public interface OnSelectChangedListener<T> {

  /**
   * Called with the whole selection after each change.
   */
  public void onChanged(ArrayList<T> selected);
}
