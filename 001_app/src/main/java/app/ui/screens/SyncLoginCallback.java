/*
 * Subclasses Gson's TypeToken so the generic type WeLoginResponse is captured for deserializing
 * login responses.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.ui.SyncCallActivity;
import com.torrarex.swal.tm.webentitites.WeLoginResponse;

public class SyncLoginCallback extends TypeToken<WeLoginResponse> {
    public SyncLoginCallback(SyncCallActivity syncCallActivity) {
    }

}
