package app.framework.util;

import java.nio.charset.Charset;

/**
 * State and encoding for the device id that the Application derives from the Wi-Fi MAC address
 * (or its fallbacks) on first start.
 */
public final class MacAddressHelper {

    /** Set while Wi-Fi was switched on by the app only to read the MAC address. */
    public static boolean wifiEnabledByApp;
    public static boolean useLegacyMac = true;

    private MacAddressHelper() {
    }

    /** prefix followed by the hex digits of value's UTF-8 bytes, so the id is safe in a URL. */
    public static String encodeMacAddress(String value, String prefix) {
        StringBuilder builder = new StringBuilder(prefix);
        for (byte b : value.getBytes(Charset.forName("UTF-8"))) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
