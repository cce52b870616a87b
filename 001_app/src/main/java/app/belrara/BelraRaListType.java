package app.belrara;

import com.google.gson.reflect.TypeToken;
import com.torrarex.swal.tm.webentitites.WeBelraRa;

import java.util.List;

/**
 * Type token for a list of web beat plans.
 */

public class BelraRaListType extends TypeToken<List<WeBelraRa>>
{
    public BelraRaListType(BelraRaSync belraRaSync) {
    }
}
