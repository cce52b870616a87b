/*
 * DialogInterface click listener that ignores every button press; the HomeScreenTabActivity passed
 * in is not kept.
 */
package app.home.webview;

import android.content.DialogInterface;

import com.torrarex.swal.tm.ho.ui.HomeScreenTabActivity;

/**
 * Dummy
 * **/

public class NoOpClickListener implements DialogInterface.OnClickListener {
	public NoOpClickListener(HomeScreenTabActivity homeScreenTabActivity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
