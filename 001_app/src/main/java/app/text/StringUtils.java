package app.text;

import android.app.Fragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import app.crash.Logger2;

import com.torrarex.swal.tm.webentitites.WeDate;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small string, URL and text-field helpers shared by the screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the field holds nothing but white space. */
    public static boolean isEmpty(TextView field) {
        return field.getText().toString().trim().length() == 0;
    }

    public static StringBuilder newBuilder(Object start) {
        return new StringBuilder().append(start);
    }

    /** The two name parts with a space between them. */
    public static String join(String first, String second) {
        return first + " " + second;
    }

    /** Appends each part to builder, in order. */
    public static StringBuilder appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static LinkedHashMap<String, String> mapOf(String key1, String value1, String key2, String value2) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /** builder + url + "?" + key=value pairs joined by "&", in the map's order; each value is URL-encoded. */
    public static String appendQuery(StringBuilder builder, String url, Map<String, String> params) {
        builder.append(url).append("?");
        Iterator<Map.Entry<String, String>> entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            builder.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
            if (entries.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /** The pairs as appendQuery writes them after the "?": a form body. */
    public static byte[] formOf(Map<String, String> params) {
        return appendQuery(new StringBuilder(), "", params).substring(1).getBytes();
    }

    /**
     * Posts the pairs as a form to url once the view is free, as the screens' onReload loads a URL.
     * Credentials sent this way stay out of the URL, the history and the logs.
     */
    public static void postForm(final WebView view, final String url, Map<String, String> params) {
        final byte[] form = formOf(params);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.postUrl(url, form);
            }
        });
    }

    /** Logs builder + value under tag. */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Logger2.log(tag, builder.append(value).toString());
    }

    /** The fragment added with the tag prefix + id, or null. */
    public static Fragment findFragment(String prefix, int id, FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(prefix + id);
    }

    /** Appends the day and a separator. */
    public static StringBuilder appendDateParts(WeDate date, StringBuilder builder, String separator) {
        return builder.append(date.getDate()).append(separator);
    }

    /** Ends the text with the year and shows it in view. */
    public static void setDateText(WeDate date, StringBuilder builder, TextView view) {
        view.setText(builder.append(date.getYear()).toString());
    }

    /** Offset that puts an item of size inner at fraction of the free space of outer, rounded by bias. */
    public static float centerOffset(float outer, float inner, float fraction, float bias) {
        return (outer - inner) * fraction + bias;
    }
}
