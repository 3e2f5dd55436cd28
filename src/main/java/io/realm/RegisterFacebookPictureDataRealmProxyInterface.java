package io.realm;

/**
 * Field accessors of RegisterFacebookPictureData, one getter and setter per persisted field.
 */
public interface RegisterFacebookPictureDataRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public int realmGet$width();
    public void realmSet$width(int value);
    public int realmGet$height();
    public void realmSet$height(int value);
    public boolean realmGet$is_silhouette();
    public void realmSet$is_silhouette(boolean value);
}
