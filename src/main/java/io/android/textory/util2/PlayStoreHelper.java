/*
 * Reads the version text shown on an app's Google Play web page and opens the app's store listing.
 * fetchPlayStoreVersion downloads the page HTML, then takes the text after the softwareVersion
 * marker up to the next tag. It returns null on any error, on a non-200 response, or when the
 * marker is missing. Because it uses the network, it must run off the main thread.
 */
package io.android.textory.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PlayStoreHelper {
    public static String fetchPlayStoreVersion(String packageName) {
        URL url;
        HttpURLConnection urlConnection = null;
        BufferedReader bufferReader = null;
        String resultJson;
        try {
            url = new URL("https://play.google.com/store/apps/details?id=" + packageName);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection == null) {
                return null;
            }
            // Only the connect timeout is set, so a slow read is bounded only by the platform
            // default.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(false);
            int responsecode = urlConnection.getResponseCode();
            // Set before the status check, so a non-200 response leaves the text empty; the marker
            // search then fails and the method returns null.
            resultJson = "";
            if (responsecode == HttpURLConnection.HTTP_OK) {
                bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                while ((inputLine = bufferReader.readLine()) != null) {
                    // readLine drops line breaks, so the page is joined into one line and the
                    // marker can be found even if the page split it across lines.
                    resultJson += inputLine;
                }
                bufferReader.close();
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (Exception ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        String versionString = "softwareVersion\">";
        int position = resultJson.indexOf(versionString);
        if (position != -1) {
            // Looks at most 100 characters past the marker and cuts at the first '<'. For example,
            // softwareVersion"> 1.2.3 </div> gives "1.2.3" after trimming.
            String substring = resultJson.substring(position + versionString.length(),
                    Math.min(resultJson.length(), position + versionString.length() + 100));
            int end = substring.indexOf("<");
            if (end == -1) {
                return null;
            }
            return substring.substring(0, end).trim();
        }
        return null;
    }

    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            // Tries the market: scheme first, which an installed store app handles. If no app
            // handles it, ActivityNotFoundException is caught and the same listing opens through
            // its https page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
