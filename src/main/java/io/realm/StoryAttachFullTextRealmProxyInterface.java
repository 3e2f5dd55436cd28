/*
 * Declares the get and set pair for mTs and for mText, both Strings.
 */
package io.realm;

public interface StoryAttachFullTextRealmProxyInterface {
    public String realmGet$mTs();
    public void realmSet$mTs(String value);
    public String realmGet$mText();
    public void realmSet$mText(String value);
}
