/*
 * Builds a StorySyncJob for the tag "StorySyncJob" and returns null for any other tag.
 */
package io.android.textory.service;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class StorySyncJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        int eq = -1;
        // The hash case only narrows the match and equals confirms it; a null tag throws
        // NullPointerException here.
        switch (tag.hashCode()) {
            case -44751731:
                if (tag.equals("StorySyncJob")) {
                    eq = 0;
                    break;
                }
                break;
        }
        if (eq != 0)
            return null;

        return new StorySyncJob();
    }
}
