/*
 * Runs filtering on a background HandlerThread and hands results to a Handler bound to the looper
 * of the thread that built the filter. Each filterAndNotify call stops any running worker, starts
 * a new one, and posts one request, optionally delayed per query. The worker calls
 * performFiltering, posts the request to the result handler, then schedules its own shutdown three
 * seconds later. The result handler publishes only the request recorded as latest, so superseded
 * results are dropped. filterHandler and latestRequest are read and written by both threads under
 * lock.
 */
package io.android.textory.app.view;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 *
 * Filter that runs on a HandlerThread and publishes results on the thread that created it.
 *
 */

public abstract class CustomFilter {
    /**
     * Guards filterHandler and latestRequest, which the calling thread and the worker thread both
     * change.
     */
    private final Object lock = new Object();

    /**
     * Handler on the worker thread's looper, or null when no worker runs; cleared by stopThread,
     * by the delayed shutdown message, or when the worker thread is found dead.
     */
    private Handler filterHandler;
    /**
     * The newest request, guarded by lock. Results of any older request are not published.
     */
    private FilterRequest latestRequest;
    /**
     * Built with the no-argument Handler constructor during construction, so it uses the
     * constructing thread's looper, and that thread must have one.
     */
    private Handler resultHandler = new ResultHandler();
    /**
     * When null, each request is posted with zero delay.
     */
    private DelayProvider delayProvider;

    /**
     * Runs on the worker thread; an Exception thrown here is caught and replaced with an empty
     * FilterResults (values null, count 0).
     */
    protected abstract FilterResults performFiltering(CharSequence constraint);
    /**
     * Runs on the result handler's thread, and only for the latest request.
     */
    protected abstract void publishResults(CharSequence constraint, FilterResults results);

    public interface DelayProvider{
        long getDelay(CharSequence constraint);
    }

    public interface FilterListener{
        /**
         * n is results.count, or -1 when the results are null.
         */
        void onFilterComplete(int n);
    }

    public static class FilterResults{
        public Object values;
        public int count;
    }

    /**
     * This runs under the lock. Quitting the looper drops any queued request or pending
     * shutdown.
     */
    public void stopThread(){
        synchronized (lock) {
            if(filterHandler!=null){
                try {
                    filterHandler.getLooper().quit();
                    // Quitting ends the loop after the current message; the interrupt also reaches
                    // a performFiltering call that is still running and checks for interruption.
                    filterHandler.getLooper().getThread().interrupt();
                    filterHandler=null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void filter(CharSequence query){
        filterAndNotify(query,null);
    }

    public final void filterAndNotify(CharSequence query, FilterListener listener){
        // The earlier worker and its queued messages are dropped first, so the block below
        // normally creates a new thread.
        stopThread();

        synchronized (lock) {
            if (filterHandler == null) {
                HandlerThread thread = new HandlerThread("CustomFilter", Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                filterHandler = new RequestHandler(thread.getLooper());
            }

            // Example: a provider returning 300 for a query makes that request run 300 ms after
            // posting.
            long delay = (delayProvider == null) ? 0 : delayProvider.getDelay(query);
            Message msg = filterHandler.obtainMessage(FILTER_TOKEN);
            FilterRequest request = new FilterRequest();
            // toString takes a snapshot, so later edits to a mutable CharSequence don't change the
            // request.
            request.constraint = query != null ? query.toString() : null;
            request.listener = listener;
            // Recording the new request before sending makes ResultHandler discard results of any
            // older request still in flight.
            latestRequest = request;
            msg.obj = request;
            // Clearing a pending shutdown keeps it from quitting the looper before this request
            // runs.
            filterHandler.removeMessages(FILTER_TOKEN);
            filterHandler.removeMessages(FINISH_TOKEN);
            filterHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Carries one query across both threads: constraint and listener set by filterAndNotify,
     * results filled in by the worker, all read by ResultHandler.
     */
    private static class FilterRequest{
        CharSequence constraint;
        FilterResults results;
        FilterListener listener;
    }

    private class ResultHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            FilterRequest request=((FilterRequest)msg.obj);
            synchronized (lock) {
                // Identity check under lock; publishing happens outside the lock so publishResults
                // and the listener never hold it.
                if (request != latestRequest) return;
            }
            publishResults(request.constraint,request.results);
            if(request.listener!=null){
                int n=(request.results!=null)?request.results.count:-1;
                request.listener.onFilterComplete(n);
            }
        }
    }

    private static final int FILTER_TOKEN = 0xD0D0F00D;
    private static final int FINISH_TOKEN = 0xDEADBEEF;

    private class RequestHandler extends Handler{
        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILTER_TOKEN:
                    FilterRequest request = (FilterRequest) msg.obj;
                    try {
                        request.results = performFiltering(request.constraint);
                    } catch (Exception e) {
                        e.printStackTrace();
                        request.results = new FilterResults();
                    } finally {
                        // In finally, so the request reaches the result handler even when
                        // filtering throws; after an Error results stays null and the listener
                        // gets -1.
                        Message message = resultHandler.obtainMessage(msg.what);
                        message.obj = request;
                        message.sendToTarget();
                    }
                    synchronized (lock) {
                        if (filterHandler != null) {
                            try {
                                if (filterHandler.getLooper().getThread().isAlive()) {
                                    // Schedules shutdown 3000 ms after each result; a new
                                    // filterAndNotify removes it before it fires, so only an idle
                                    // worker quits.
                                    Message finishMsg = filterHandler.obtainMessage(FINISH_TOKEN);
                                    if(filterHandler!=null)filterHandler.sendMessageDelayed(finishMsg, 3000);
                                }
                                else {
                                    filterHandler.getLooper().quit();
                                    filterHandler = null;
                                }
                            }
                            catch (Exception ex){
                                // Any failure while checking or scheduling falls back to quitting
                                // the looper and clearing the handler.
                                if(filterHandler!=null){
                                    try {
                                        filterHandler.getLooper().quit();
                                        filterHandler = null;
                                    }
                                    catch (Exception exx){}
                                }
                            }
                        }
                    }
                    break;
                case FINISH_TOKEN:
                    // Reached only when no request arrived within the delay; the next
                    // filterAndNotify then starts a fresh thread.
                    synchronized (lock) {
                        if (filterHandler != null) {
                            filterHandler.getLooper().quit();
                            filterHandler = null;
                        }
                    }
                    break;
            }
        }
    }
}
