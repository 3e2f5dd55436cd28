/*
 * Abstract contract shared by the compose tabs, so a host can clear, fill and read subject, body
 * and attachments without knowing which tab is showing.
 */
package io.android.textory.app.activity.story;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public abstract class WriteBaseFragment extends Fragment {
    public abstract void clearAll();
    public abstract void setSubject(String text);
    public abstract void setBody(String text);
    public abstract void addAttachments(String[] attachsments);
    public abstract String getSubject();
    public abstract String getBody();
    public abstract ArrayList<WriteFunctionView.WriteFunctionItem> getAttachments();
    public abstract void clearAttachments();
}
