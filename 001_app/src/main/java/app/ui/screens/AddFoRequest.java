/*
 * Multipart request that submits an onboarding form. The method, path and listeners go to
 * MultipartRequest, and getFileUploads returns the image parts held by the wrapped submit task.
 */
package app.ui.screens;

import app.network2.FileUpload;
import app.network2.MultipartRequest;
import com.android.volley.Response;
import com.torrarex.swal.tm.ui.AddFoActivity;

import java.util.Map;

public class AddFoRequest extends MultipartRequest {
    public final AddFoActivity.OnboardingSubmitTask formData;


    public AddFoRequest(AddFoActivity.OnboardingSubmitTask onboardingSubmitTask, int method, String path, Response.Listener muillistener, Response.ErrorListener errorListener) {
        super(method, path, muillistener, errorListener);
        formData = onboardingSubmitTask;
    }

    @Override
    public Map<String, FileUpload> getFileUploads() {return formData.imageParts;}
}
