/*
 * Callbacks for geo data: loading bounds via onStart/onFinish, plus loaded, updated and saved
 * events carrying a name and its list.
 */
package app.callback;

import com.torrarex.salesforce.core.NsfGeo;

import java.util.List;

public interface GeoListener
{
    void onStart();
    void onFinish();

    void onGeoLoaded(String name, List<NsfGeo> nsfGeos);
    void onGeoUpdated(String name, List<NsfGeo> nsfGeos);
    void onGeoSaved(String name, List<NsfGeo> nsfGeos);
}
