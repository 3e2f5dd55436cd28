/*
 * Shows the splash message with a fade-and-rise animation, then notifies the hosting activity,
 * which must implement SplashListener, once the animation has had time to finish. onCreateView
 * hides the message view and calls animateSplash. animateSplash starts the animation plus an
 * AsyncTask that sleeps on a pool thread, then calls onSplashFinished on the main thread.
 */
package io.android.textory.app.activity.kickOff;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import io.android.textory.R;

public class SplashFragment extends Fragment {
    private ViewGroup       rootView;
    private SplashListener  listener;
    private TextView        messageView;

    public void animateSplash() {
        Animation fade = new AlphaAnimation(0, 1);
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0);

        // AccelerateInterpolator(3) keeps the text nearly transparent early and brightens it late.
        // The slide up from half its own height below eases out.
        fade.setInterpolator(new AccelerateInterpolator(3));
        translate.setInterpolator(new DecelerateInterpolator());

        AnimationSet set = new AnimationSet(true);

        set.addAnimation(fade);
        set.addAnimation(translate);
        // The set waits 400 ms and runs 700 ms, so it ends 1100 ms after starting, the same delay
        // the background task waits.
        set.setDuration(700);
        set.setStartOffset(400);
        messageView.startAnimation(set);
        messageView.setVisibility(View.VISIBLE);

        AsyncTask<Void, Void, Void> animationTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // startTime is taken just before the subtraction, so difference is about 1100 and
                // the task sleeps roughly 1100 ms.
                final long startTime = System.currentTimeMillis();
                long difference = 1100 - (System.currentTimeMillis() - startTime);

                if (difference > 0) {
                    try {
                        Thread.sleep(difference);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread; listener is the activity cast in onCreateView.
                listener.onSplashFinished();
            }
        };
        // THREAD_POOL_EXECUTOR lets the sleep run without queuing behind other serial AsyncTasks.
        animationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        Log.d("", "SplashFragment:onCreateView:START:");
        listener = (SplashListener) getActivity();
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_splash, rootView, false);


        messageView = (TextView) this.rootView.findViewById(R.id.text_message);
        // Stays invisible until animateSplash starts the animation and makes it visible.
        messageView.setVisibility(View.INVISIBLE);
        animateSplash();
        return this.rootView;
    }

    public interface SplashListener {
        public void onSplashFinished();
    }
}
