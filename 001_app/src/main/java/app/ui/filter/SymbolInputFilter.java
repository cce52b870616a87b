/*
 * Blocks text insertions made up entirely of listed punctuation and symbol characters. It returns
 * an empty string to drop them and null to accept the source unchanged.
 */
package app.ui.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class SymbolInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String checkStr =source.toString();

        if (checkStr!=null && checkStr.length() > 0 ){

            // Pattern.matches needs the whole inserted chunk to match, so a paste like "a!" passes
            // while a single typed "!" is dropped.
            boolean ifSpecialCharacters = Pattern.matches("[\\\\!\"#$%&()*+,\\/:;<=>?@\\[\\]^_{|}~\u2116\u20b9\u20b1\u00a3\u00a5\u20ac\u00a2-\u00b1\u2030\u2105\u2605\u2020\u2021\u201e\u201c\u201d\u00ab\u00bb\u201a\u2018\u2019\u2039\u203a\u00a1\u00bf\u203d.'`\u00a2\u266a\u2663\u2660\u266a\u2665\u2666\u2022\u221a\u03a9\u03a0\u03bc\u03c0\u00f7\u00d7\u00a7\u00b6\u2206\u20ac\u00a5\u00a2\u2265\u00a2\u2190\u2191\u2193\u2192\u2032\u2033\u00b0\u221e\u2260\u2248\u00b1\u2264\u2265\u2260\u00a9\u00ae\u2122\u2713\u00a2-]+", checkStr);

            if( ifSpecialCharacters )
            {
                return "";
            }
        }
        return null;
    }
}
