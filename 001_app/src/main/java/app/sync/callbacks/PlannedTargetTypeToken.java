/*
 * Gson type token for WePlannedTarget; subclassing TypeToken keeps the type argument available at
 * runtime.
 */
package app.sync.callbacks;

import com.google.gson.reflect.TypeToken;
import com.torrarex.swal.tm.webentitites.WePlannedTarget;

public class PlannedTargetTypeToken extends TypeToken<WePlannedTarget> {

    public PlannedTargetTypeToken(MessageTransmitter messageTransmitter){
    }
}
