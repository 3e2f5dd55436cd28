package io.android.textory.model.implement;

/**
 * An entry of a SortedCacheList: kept in natural order and indexed by its id.
 */
public interface ICache extends Comparable<ICache> {

  public String getId();
}
