// Stand-in for Facebook login and Google sign-in (LoginManager / GoogleSignInClient), which need the providers' apps and servers: signs in with the device's account of that provider and hands back a token the stand-in server accepts.
package standin.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.Charset;

public class SocialSignIn {
    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface Callback {
        /** accessToken goes to register/google or register/facebook as access_token, email as email. */
        void onSignedIn(String accessToken, String email);

        void onCancel();
    }

    /** The account type each provider's app keeps on the device. */
    public static String accountType(String provider) {
        return GOOGLE.equals(provider) ? "com.google" : "com.facebook.auth.login";
    }

    /** Signs in with the first account of the provider on the device; with none, the sign-in is cancelled. Answers on the main thread. */
    public static void signIn(Context context, final String provider, final Callback callback) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType(provider));
        final String email = accounts.length > 0 ? accounts[0].name : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (email == null) {
                    callback.onCancel();
                } else {
                    callback.onSignedIn(tokenFor(provider, email), email);
                }
            }
        });
    }

    /** "<provider>.<base64url(email)>": the provider and the account it vouches for. */
    public static String tokenFor(String provider, String email) {
        return provider + "." + Base64.encodeToString(email.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
