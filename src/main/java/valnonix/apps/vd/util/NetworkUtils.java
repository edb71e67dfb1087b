/*
 * Checks Wi-Fi and mobile connectivity through ConnectivityManager and decides whether downloads
 * may run under the configured connection policy. Any lookup failure counts as not connected.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.net.ConnectivityManager;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.config.ConnectionPolicy;

public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getSimpleName();

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        // Wi-Fi is checked first, and mobile is queried only when Wi-Fi is not connected.
        return isWifiConnected() || isMobileConnected();
    }

    public static boolean isWifiConnected() {
        boolean wifiOn = false;
        try {
            Context context = MyApplication.getAppContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null on devices without that network type; the resulting
            // exception is caught and reported as false.
            wifiOn = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Exception e) {
        }
        return wifiOn;
    }

    private static boolean isMobileConnected() {
        boolean mobileOn = false;
        try {
            Context context = MyApplication.getAppContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            mobileOn = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception e) {
        }
        return mobileOn;
    }

    public static boolean canDownload() {
        try {
            ConnectionPolicy policy = AppConfig.getConnectionPolicy();
            // && binds tighter than ||. ONLY_WIFI needs Wi-Fi, ANY needs Wi-Fi or mobile, and any
            // other policy value gives false.
            if (policy == ConnectionPolicy.ONLY_WIFI && isWifiConnected() || policy == ConnectionPolicy.ANY && isConnected()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isAnyNetworkAllowed() {
        // Reports only the policy and ignores current connectivity.
        return AppConfig.getConnectionPolicy() == ConnectionPolicy.ANY;
    }
}
