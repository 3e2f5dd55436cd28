package io.android.textory.service;

import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import io.android.textory.Application;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryManager;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NotificationHelper;
import io.android.textory.util2.PreferenceHelper;

/**
 * 삭제된 스토리 정리, 배지 카운트 초기화, 보관기간이 지난 스토리와 연락처 정리를 수행하는 잡.
 */
public class StorySyncJob extends Job {
    /**
     * Only priorities 6 and up reach logcat, so the DEBUG calls in this job print nothing.
     */
    static void log(int priority, String msg) {
        if (priority >= 2 && priority >= 6) {
            Log.println(priority, "StorySyncJob", msg);
        }
    }

    /**
     * Schedules the job once a day (flex one hour); an earlier schedule of it is replaced. Needs
     * JobManager.create() with StorySyncJobCreator first.
     */
    public static int schedule() {
        try {
            return new JobRequest.Builder("StorySyncJob")
                    .setPeriodic(24L * 60 * 60 * 1000, 60L * 60 * 1000)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
        } catch (Exception e) {
            log(Log.ERROR, "schedule failed:" + e);
            return -1;
        }
    }

    @Override
    protected Result onRunJob(Params params) {
        log(Log.DEBUG, "onRunJob:");

        // 1) 물리적으로 삭제처리 및 배지 초기화
        int deleteCount = Story.getDeletedStoryList();
        if (deleteCount > 0) {
            log(Log.DEBUG, "물리적으로 삭제처리된 스토리 개수 : " + deleteCount);
        }
        // A failure in badge clearing is only printed, so retention cleanup below still runs.
        try {
            // Clearing defaults to on when the preference was never set.
            boolean isBadgeCountAutoClear = PreferenceHelper.getBooleanPref("badge_count_auto_clear", true);
            if (isBadgeCountAutoClear) {
                log(Log.DEBUG, "하루에 한번 배지 카운트 자동 초기화 시킨다.");
                MessageUtils.clearSmsReceivedCounts();
                MessageUtils.clearMmsReceivedCounts();
                NotificationHelper.refreshBadgeCount();
                // The launcher badge is sent 0 and the stored count reset, so both agree after the
                // run.
                NotificationHelper.sendBadgeCount(Application.getAppContext(),  0);
                PreferenceHelper.setIntPref("badge_count", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 2) 전체스토리가 아니면 보관기간 체크하여 기간이 지난 스토리 정리
        int term = PreferenceHelper.getIntPref("story_save_term", 6);
        // 2-1) 스토리 전체 보관인 경우에는 이 아래 처리 안 함
        if (term != 6 && term != 99) {
            log(Log.DEBUG, "주기적인 스토리 정리 작업 진행");
            long ret = StoryManager.getInstance().periodicStoryDelete();
            if (ret > 0) {
                log(Log.DEBUG, "스토리 보관기간 동기화 작업에 따라 " + ret + " 만큼의 스토리가 삭제되었음.");
            }

            // 2-2) 연락처 작업에 대한 정리 작업 (딜리트 플래그가 설정된 것들에 대해 정리)
            log(Log.DEBUG, "주기적인 연락처 정리 작업 진행");
            // People are cleaned only on this branch, so keep-all terms leave flagged contacts in
            // place too.
            PersonManager.getInstance().removeDeletedPeoplePeriodically();
        } else {
            log(Log.DEBUG, " 스토리 보관기간이 전체스토리인 경우 정리작업을 진행하지 않는다.");
        }

        // Always SUCCESS, even if a step above failed.
        return Result.SUCCESS;
    }
}
