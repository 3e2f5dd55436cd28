/*
 * Shows permission dialogs, opens system settings screens for this app, and reports whether
 * runtime permissions are still missing. needPermissions checks four permissions against the
 * application context. When showPermissionDeniedDialog is shown and the user confirms,
 * showConfirmDialog sends them to the app's details page through openAppSettings.
 * requestOverlayPermission starts the overlay settings screen for a result tagged with
 * overlayRequestCode.
 */
package io.android.textory.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;


import io.android.textory.Application;
import io.android.textory.R;
import android.support.v4.content.ContextCompat;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class PermissionUtils {
    public static int reservedCodeA = 87;
    /**
     * Request code the activity gets back in onActivityResult after the overlay settings screen
     * started by requestOverlayPermission closes.
     */
    public static int overlayRequestCode = 54690;
    public static int timeoutMillis = 30000;

    /**
     * Prints only at Log.ERROR and above, so the DEBUG messages from needPermissions are dropped.
     */
    static void logMessage(int level, String message) {
        if (level >= Log.VERBOSE) {
            if (level >= Log.ERROR) {
                Log.println(level, "PermissionUtils", message);
            }
        }
    }


    /**
     * Opens the system details page of the package named by the application instance, where the
     * user can grant denied permissions by hand.
     */
    public static void openAppSettings(Activity activity){
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + Application.getInstance().getPackageName())));
    }
    public static void showConfirmDialog(final Activity activity, String title, String content){
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .titleGravity(GravityEnum.CENTER)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive (new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        // Runtime permissions, and so this settings detour, apply only from API
                        // 23; on older versions the yes button opens nothing, and no callback is
                        // set for no.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            openAppSettings(activity);
                        }

                    }
                }).show();
    }

    /**
     * Returns false only when all four permissions are granted; a single missing one, such as
     * READ_SMS, makes it true.
     */
    public static boolean needPermissions() {
        if ((ContextCompat.checkSelfPermission(Application.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(Application.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(Application.getInstance(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(Application.getInstance(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)
                ) {
            PermissionUtils.logMessage(Log.DEBUG, "needPermissionCheck:return false;");
            return false;
        }else{
            PermissionUtils.logMessage(Log.DEBUG, "needPermissionCheck:return true;");
            return true;
        }
    }

    public static void requestOverlayPermission(Activity activity){
        activity.startActivityForResult (
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), overlayRequestCode);
    }

    public static void showPermissionDeniedDialog(Activity activity){
        PermissionUtils.showConfirmDialog(activity, Application.getInstance().getString(R.string.title_permission_deny), Application.getInstance().getString(R.string.content_permission_deny));
    }


}
