/*
 * A dialog button listener that does nothing; the holder argument is ignored.
 */
package app.sales.dialog;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(DialogHolder holder) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
