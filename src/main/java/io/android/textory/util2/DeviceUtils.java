/*
 * Builds display and capability facts about the phone from platform build constants, the default
 * locale and the telecom service, and opens the dialer. getDeviceName joins manufacturer and model
 * through capitalize, and the manufacturer checks at the end match substrings of its lower-cased
 * result.
 */
package io.android.textory.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtils {

    /**
     * When the model already begins with the manufacturer, only the model is used so the name is
     * not repeated: manufacturer "acme" with model "acme X1" gives "Acme X1", while "acme" with
     * "Z9" gives "Acme Z9".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model != null && manufacturer != null && model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest untouched; null or empty input
     * gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * ACTION_DIAL only fills in the number in a dialer app and places no call; the resolveActivity
     * check skips startActivity when no app can handle the intent, since starting it would throw.
     */
    public static void dialNumber(Context c, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+number));
        if(intent.resolveActivity(c.getPackageManager()) != null) {
            c.startActivity(intent);
        }
    }

    public static boolean isDefaultDialer(Context m_context){
        // getDefaultDialerPackage exists only from API 23, so older devices report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String myPackageName = m_context.getPackageName();
            TelecomManager telecomManager = (TelecomManager) m_context.getSystemService(Context.TELECOM_SERVICE);

            return myPackageName.equals(telecomManager.getDefaultDialerPackage());
        }
        return false;
    }

    public static String getCountryCode(){
        String countryCode = Locale.getDefault().getCountry();

        // Returns null, not "", when the default locale has no country.
        if(TextUtils.isEmpty(countryCode)) {
            return null;
        }

        return countryCode.toUpperCase();
    }

    public static boolean isLgDevice() {
        String device = getDeviceName();
        return ((device != null && device.toLowerCase().contains("lge")) || (device.toLowerCase().contains("lg")));
    }

    public static boolean isSamsungDevice() {
        String device = getDeviceName();
        return ((device != null && device.toLowerCase().contains("samsung")));
    }

    public static boolean isXiaomiDevice() {
        String device = getDeviceName();
        return ((device != null && device.toLowerCase().contains("xiaomi")));
    }
}
