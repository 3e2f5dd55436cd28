/*
 * Runs the whole sign-in flow on one fragment container. The splash page calls back into
 * onSplashFinished, which goes either to StartMainTask or to the kick-off page, with the guide on
 * top if it has not been seen. Each login and sign-up path, whether e-mail, phone, Facebook or
 * Google, ends in startMain. StartMainTask then calls initToolbar, which goes through the passcode
 * check when a digest is stored and otherwise opens the main screen, and then closes this screen.
 * A please-wait dialog covers the wait: it is shown before sign-in and hidden by initToolbar or
 * the error listener.
 */
package io.android.textory.app.activity.kickOff;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

import io.android.textory.R;
import io.android.textory.app.activity.etc.PasscodeSettingActivity;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.PreferenceHelper;

/**
 * The launcher. It shows the splash, then either continues to the main screen (an account is
 * stored) or the kick-off screen, with the guide over it on the first run. Login and sign-up pages
 * are pushed on the back stack; a successful login or sign-up fetches the settings (StartMainTask)
 * and opens the main screen.
 */
public class LoginActivity extends BaseActivity implements
        SplashFragment.SplashListener,
        KickOffFragment.KickOffListener,
        LoginFragment.LoginListener,
        EmailLoginFragment.LoginListener,
        SignUpOptionsFragment.LoginOptionListener,
        PhoneSignUpFragment.SignUpHost,
        SignUpEmailFragment.SignUpListener {

    private static final String TAG = "LoginActivity";
    private static final String TAG_SPLASH = "splash";
    private static final String TAG_KICK_OFF = "kickOff";
    /**
     * Used by updateToolbar to tell the guide apart from the login and sign-up pages, since the
     * guide also sits on the back stack.
     */
    private static final String TAG_GUIDE = "guide";

    /**
     * Created on the first Facebook login and reused after that. Until then, onActivityResult has
     * nothing to forward to.
     */
    private CallbackManager callbackManager;

    static void log(int level, String message) {
        Log.println(level, TAG, message);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the login flow afresh in a new task, closing every screen of the old one.
     */
    public static void relaunch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Every push or pop of a page updates the toolbar through this listener.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateToolbar();
            }
        });
        // On recreation the current page is restored from saved state, so the splash is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_content, new SplashFragment(), TAG_SPLASH)
                    .commit();
        }
        updateToolbar();
    }

    /** The toolbar shows only over the login and sign-up pages. */
    private void updateToolbar() {
        View toolbar = findViewById(R.id.toolbar);
        // For example, with only the guide pushed, the count is 1 but the guide is found, so the
        // toolbar hides. With the login page pushed, it shows with an up arrow.
        boolean subPage = getSupportFragmentManager().getBackStackEntryCount() > 0
                && getSupportFragmentManager().findFragmentByTag(TAG_GUIDE) == null;
        if (toolbar != null) toolbar.setVisibility(subPage ? View.VISIBLE : View.GONE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(subPage);
        }
    }

    private void showPage(Fragment fragment, String tag, int titleRes) {
        setTitle(titleRes);
        // Each page goes on the back stack so the back key returns to the page before it.
        // commitAllowingStateLoss lets a page change that arrives after state was saved go through
        // instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.login_content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private void showKickOff() {
        // Kick-off is not put on the back stack, so it stays as the base page, and pressing back
        // there leaves the activity.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.login_content, new KickOffFragment(), TAG_KICK_OFF)
                .commitAllowingStateLoss();
    }

    @Override
    public void onSplashFinished() {
        // The splash callback may come after the activity has begun closing, and then nothing more
        // is shown.
        if (isFinishing()) return;
        // A stored account skips the kick-off page and goes straight to loading the settings.
        if (TextoryAccountManager.getInstance().fetchAccount() != null) {
            log(Log.DEBUG, "account found: continue to the main screen");
            startMain();
            return;
        }
        showKickOff();
        // On the first run (and after a logout) the guide is shown over the kick-off screen; it
        // closes with a back press.
        if (!PreferenceHelper.getBooleanPref("skip_guide", false)) {
            // The guide replaces kick-off and is pushed on the back stack, so popping it brings
            // kick-off back.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_content, new GuideFragment2(), TAG_GUIDE)
                    .addToBackStack(TAG_GUIDE)
                    .commitAllowingStateLoss();
        }
    }

    /** Fetches the app settings, then initToolbar() opens the main screen. */
    private void startMain() {
        // Uses the thread-pool executor so this task runs in parallel instead of waiting behind
        // other AsyncTasks in the serial default executor.
        new StartMainTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called by StartMainTask once the settings are fetched: continues to the main screen, through
     * the passcode check when a passcode is set.
     */
    void initToolbar() {
        // Posted to the UI thread because StartMainTask may call this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                if (PasscodeSettingActivity.storedDigest() != null) {
                    PasscodeSettingActivity.startWithMode(LoginActivity.this, PasscodeSettingActivity.MODE_CHECK);
                } else {
                    MainActivity.start(LoginActivity.this);
                }
                // Closing this screen means pressing back on the next screen does not return to
                // login.
                finish();
            }
        });
    }

    // ---- KickOffListener
    @Override
    public void login() {
        showPage(new LoginFragment(), "login", R.string.login);
    }

    @Override
    public void signUp() {
        showPage(new SignUpOptionsFragment(), "signUp", R.string.sign_up);
    }

    // ---- LoginFragment.LoginListener
    @Override
    public void onLoginClick() {
        showPage(new EmailLoginFragment(), "emailLogin", R.string.login);
    }

    @Override
    public void onFacebookLoginClick() {
        // The callback is registered only once, so repeated clicks do not stack callbacks.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    signInFacebook(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    log(Log.DEBUG, "facebook login cancelled");
                }

                @Override
                public void onError(FacebookException error) {
                    log(Log.ERROR, "facebook login failed: " + error);
                    Toast.makeText(LoginActivity.this, R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The result comes back through onActivityResult, which hands it to callbackManager and
        // from there to the callback above.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /** Reads the e-mail of the Facebook user, then signs in with the access token. */
    private void signInFacebook(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Bundle bundle = new Bundle();
                // A failed profile request still signs in with the token, just with an empty
                // bundle. optString gives "" for a missing field such as an undisclosed e-mail.
                if (object != null) {
                    bundle.putString("id", object.optString("id"));
                    bundle.putString("name", object.optString("name"));
                    bundle.putString("email", object.optString("email"));
                }
                showMessageDialog(R.string.login, R.string.please_wait);
                TextoryAccountManager.getInstance().signInFacebook(LoginActivity.this, accessToken.getToken(), bundle, signInListener, signInErrorListener);
            }
        });
        Bundle parameters = new Bundle();
        // Restricts the profile request to the three fields copied into the bundle.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Signs in with the device's Google account: an OAuth token for its e-mail scope is asked from
     * the account manager (the user may be asked to allow it).
     */
    @Override
    public void onGoogleLoginClick() {
        final Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            Toast.makeText(this, R.string.toast_no_google_account, Toast.LENGTH_SHORT).show();
            return;
        }
        // When the device has several Google accounts, the first one listed is used.
        final Account account = accounts[0];
        // Passing the activity lets the system show its consent screen when needed. With a null
        // handler, the callback runs on the main thread, so the toasts can be shown directly.
        AccountManager.get(this).getAuthToken(account, "oauth2:email", null, this, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    Bundle result = future.getResult();
                    String token = result.getString(AccountManager.KEY_AUTHTOKEN);
                    // If no token is returned, the method stops without a message.
                    if (token == null) return;
                    showMessageDialog(R.string.login, R.string.please_wait);
                    TextoryAccountManager.getInstance().signInGoogle(LoginActivity.this, token, account.name, signInListener, signInErrorListener);
                } catch (Exception e) {
                    log(Log.ERROR, "google login failed: " + e);
                    Toast.makeText(LoginActivity.this, R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }, null);
    }

    /**
     * On success the please-wait dialog stays up until initToolbar hides it.
     */
    private final Response.Listener<TextoryAccount> signInListener = new Response.Listener<TextoryAccount>() {
        @Override
        public void onResponse(TextoryAccount response) {
            startMain();
        }
    };

    private final Response.ErrorListener signInErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the dialog is hidden first, then parseError handles the error response.
            hideDialog();
            BaseNetworkModel.parseError(LoginActivity.this, error);
        }
    };

    // ---- EmailLoginFragment.LoginListener
    @Override
    public void onLoginSuccess() {
        showMessageDialog(R.string.login, R.string.please_wait);
        startMain();
    }

    // ---- SignUpOptionsFragment.LoginOptionListener
    @Override
    public void onPhoneSignUp() {
        showPage(new PhoneSignUpFragment(), "phoneSignUp", R.string.sign_up);
    }

    @Override
    public void onEmailSignUp() {
        showPage(new SignUpEmailFragment(), "emailSignUp", R.string.sign_up);
    }

    @Override
    public void onFacebookLogin() {
        onFacebookLoginClick();
    }

    @Override
    public void onGoogleLogin() {
        onGoogleLoginClick();
    }

    // ---- sign-up hosts
    @Override
    public void onSignUpComplete() {
        showMessageDialog(R.string.sign_up, R.string.please_wait);
        startMain();
    }

    @Override
    public void onSignUpComplete2() {
        // The second sign-up host callback takes the same path as the first.
        onSignUpComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Facebook login starts activities for a result here, so results are forwarded only
        // once its callback manager exists.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
