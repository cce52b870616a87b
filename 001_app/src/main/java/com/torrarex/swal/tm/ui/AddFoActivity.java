/*
 * Collects a new or edited FO onboarding record, made of thirteen text fields and six document
 * photos, checks it and posts it to the server as one multipart request. When the launching intent
 * carries extras, FoDetailsLoadTask first copies the bundle values into the form. It then fetches
 * the ID numbers and photo links from the server and saves each photo as a JPEG in
 * UpCoreSystem.pictureDir. The picker fills photo slots through onActivityResult under request
 * codes 322 to 327, and resolveImagePath later maps each slot's Uri back to a file in that same
 * folder. The done menu item runs validateForm, reads all six files and starts
 * OnboardingSubmitTask, which returns RESULT_OK to the caller on success; back and up both go
 * through confirmExitOrDiscard.
 */
package com.torrarex.swal.tm.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.text.StringUtils;
import app.util.AppUtils;
import app.crash.Logger2;
import app.network.RequestManager;
import app.imaging.ImagePicker;
import app.callback.LoadCallback;
import app.network2.AuthJsonObjectRequest;
import app.network2.FileUpload;
import app.ui.screens.AddFoRequest;
import app.ui.screens.AddFoTextWatcher;
import app.ui.screens.EmailWatcher;
import app.ui.screens.ScreenSelectionTarget;
import app.ui.screens.MobileNumberWatcher;
import app.ui.screens.EmergencyNumberWatcher;
import app.report2.DateUtils;
import app.report2.DialogUtils;
import app.report2.ViewUtils;
import app.common.ToastHelper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.model.FoOnboarding;
import com.torrarex.swal.tm.webentitites.WeOnboardingRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Handles clicks on the six photo views and both date fields. All form state lives in public
 * fields that the two inner tasks read and write, some from their background threads and some on
 * the main thread.
 */
public class AddFoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as the tag for Logger2 and passed into the ScreenSelectionTarget owner when a photo
     * source is chosen.
     */
    public final String logTag = AddFoActivity.class.getSimpleName();
    /**
     * Set to this in onCreate; the dialogs and both tasks read it, so it is null before onCreate
     * has run.
     */
    public Context context;

    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText mobileNumberInput;
    public EditText emailInput;
    public EditText panNumberInput;
    public EditText aadhaarNumberInput;
    public EditText bankAccountInput;
    public EditText ifscCodeInput;

    /**
     * One Uri per document slot. The loader sets them to saved copies of server photos and
     * onActivityResult replaces them with picked images. validateForm requires all six, and
     * resolveImagePath turns each into a file under pictureDir for upload.
     */
    public Uri panFrontUri;
    public Uri panBackUri;
    public Uri aadhaarFrontUri;
    public Uri aadhaarBackUri;
    public Uri passbookFrontUri;
    public Uri passbookBackUri;

    public ImageView panFrontImage;
    public ImageView panBackImage;
    public ImageView aadhaarFrontImage;
    public ImageView aadhaarBackImage;
    public ImageView passbookFrontImage;
    public ImageView passbookBackImage;

    public EditText salaryInput;
    public EditText dateOfJoiningInput;
    public EditText dateOfBirthInput;
    public EditText emergencyContactNameInput;
    public EditText emergencyContactNumberInput;

    /**
     * Taken from the bundle's id in the loader. When present it is parsed as a long and sent as
     * the request id, so a non-numeric value makes the done action show an error alert instead of
     * submitting.
     */
    public String foId;
    public ImagePicker imagePicker;
    /**
     * Joining date parts with a zero-based month, as Calendar and DatePicker use. They seed the
     * date-of-birth picker and set its latest allowed day.
     */
    public int joiningYear;
    public int joiningMonth;
    public int joiningDay;
    public boolean isSubmitting;

    /**
     * Fills the form for an existing record: bundle values and server data are gathered in the
     * background, then onPostExecute writes everything into the views and parses the joining date.
     */
    @SuppressLint("StaticFieldLeak")
    public class FoDetailsLoadTask extends AsyncTask<Bundle, Void, FoOnboarding> {

        public ProgressDialog progressDialog;

        public FoDetailsLoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the form stays covered until onPostExecute has written the loaded
            // values and dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait, it will take sometime.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public FoOnboarding doInBackground(Bundle... args) {
            JSONObject jsonObject;
            Bundle bundle = args[0];
            FoOnboarding foOnboarding = new FoOnboarding();

            // Written from the background thread here and read later by onOptionsItemSelected when
            // the request is built.
            foId = bundle.getString("id");

            foOnboarding.setUuid(bundle.getString("uuid"));
            foOnboarding.setFirstName(bundle.getString("first_name"));
            foOnboarding.setLastName(bundle.getString("last_name"));
            foOnboarding.setMobileNo(bundle.getString("mobile_no"));
            foOnboarding.setEmailAddress(bundle.getString("email_address"));
            foOnboarding.setIfscCode(bundle.getString("ifsc_code"));
            foOnboarding.setSalary(bundle.getString("salary"));
            foOnboarding.setDateOfJoining(bundle.getString("date_of_joining"));
            foOnboarding.setDateOfBirth(bundle.getString("date_of_birth"));
            foOnboarding.setEmergencyContactName(bundle.getString("emergency_name"));
            foOnboarding.setEmergencyContactNumber(bundle.getString("emergency_number"));

            // fa details URL
            StringBuilder subURL = StringUtils.newBuilder("https://services.example/AppServWeb/api/FOMobilityAppWebService")
                    .append(File.separator).append("fo-onboard-new").append(File.separator);
            // The details URL is the service base, then fo-onboard-new and fo-details, then the
            // record uuid taken from the bundle.
            StringBuilder url = subURL.append("fo-details");
            String faDetailsUrl = AppUtils.concatObjects(url, File.separator, foOnboarding.getUuid());

            // RequestFuture acts as both listener and error listener, so get blocks this
            // background thread until Volley answers, fails or ten minutes pass.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            AuthJsonObjectRequest request = new AuthJsonObjectRequest(Request.Method.GET, faDetailsUrl, null, future, future);
            RequestManager.getInstance().addToRequestQueue(request);
            try {
                jsonObject = future.get(10L, TimeUnit.MINUTES);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                e.getMessage();
                // On any failure the task still returns the bundle-only record: PAN, Aadhaar and
                // account numbers stay unset and no photo Uri changes.
                jsonObject = null;
            }

            if (jsonObject != null) {
                foOnboarding.setPanNo(jsonObject.optString("panNo"));
                foOnboarding.setAadhaarNo(jsonObject.optString("aadharNo"));
                foOnboarding.setBankAccountNo(jsonObject.optString("bankAccountNo"));

                // Array order fixes the slot index used below: 0 PAN front, 1 PAN back, 2 Aadhaar
                // front, 3 Aadhaar back, 4 passbook front, 5 passbook back. optString gives an
                // empty string for a missing key, which new URL rejects with an IOException.
                String[] urls = {
                        jsonObject.optString("pancardFront"),
                        jsonObject.optString("pancardBack"),
                        jsonObject.optString("adhaarFront"),
                        jsonObject.optString("adhaarBack"),
                        jsonObject.optString("passbookFront"),
                        jsonObject.optString("passbookBack")
                };

                List<Bitmap> bitmaps = new ArrayList<>();

                HttpURLConnection httpURLConnection = null;
                // Each pass adds one entry, a bitmap or null, so list position i keeps matching
                // urls[i] and the slot order above even when a download fails.
                for (int i = 0; i < 6; i++) {
                    try {
                        URL uri = new URL(urls[i]);
                        httpURLConnection = (HttpURLConnection) uri.openConnection();
                        httpURLConnection.connect();
                        InputStream inputStream = httpURLConnection.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        Bitmap bitmap = BitmapFactory.decodeStream(bis);
                        bitmaps.add(bitmap);
                    } catch (IOException e) {
                        e.getMessage();
                        // A malformed link or failed connection leaves a null entry here, which
                        // the save loop below skips.
                        bitmaps.add(null);
                    } finally {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
                }

                for (int index = 0; index < bitmaps.size(); index++) {
                    Bitmap bitmap = bitmaps.get(index);
                    // Slots without a decoded bitmap keep whatever Uri they already had, so on a
                    // fresh screen they stay null and validateForm will ask for that photo.
                    if (bitmap == null) {
                        continue;
                    }

                    String imageName = "";
                    OutputStream outputStream = null;

                    // Files go into UpCoreSystem.pictureDir under the slot name; for example index
                    // 2 becomes aadhaarFront.jpg. resolveImagePath later rebuilds this same path
                    // from the Uri's last segment.
                    File file = new File(UpCoreSystem.pictureDir.getAbsolutePath());
                    switch (index) {
                        case 0:
                            imageName = "panFront";
                            break;
                        case 1:
                            imageName = "panBack";
                            break;
                        case 2:
                            imageName = "aadhaarFront";
                            break;
                        case 3:
                            imageName = "aadhaarBack";
                            break;
                        case 4:
                            imageName = "passbookFront";
                            break;
                        case 5:
                            imageName = "passbookBack";
                            break;
                    }

                    File image = new File(file, AppUtils.concatObjects(imageName, ".jpg"));
                    try {
                        outputStream = new FileOutputStream(image);
                        // Written as JPEG at quality 100; FileOutputStream replaces any earlier
                        // file of the same name, so each slot keeps one saved copy.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }

                    Uri imageUri = Uri.fromFile(image);
                    // From API 24 a FileProvider content Uri replaces the file Uri, using the
                    // package name plus .uri.provider as authority. Its last path segment is still
                    // the file name, which is what resolveImagePath relies on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authority = context.getPackageName() + ".uri.provider";
                        imageUri = FileProvider.getUriForFile(context, authority, image);
                    }
                    // Same index-to-slot mapping as the name switch above; the two switches must
                    // stay in step.
                    switch (index) {
                        case 0:
                            panFrontUri = imageUri;
                            break;
                        case 1:
                            panBackUri = imageUri;
                            break;
                        case 2:
                            aadhaarFrontUri = imageUri;
                            break;
                        case 3:
                            aadhaarBackUri = imageUri;
                            break;
                        case 4:
                            passbookFrontUri = imageUri;
                            break;
                        case 5:
                            passbookBackUri = imageUri;
                            break;
                    }
                }
            }
            return foOnboarding;
        }

        @Override
        public void onPostExecute(FoOnboarding foOnboarding) {
            super.onPostExecute(foOnboarding);
            // Runs on the main thread, so the views can be written here. Values the server did not
            // supply come through as whatever the model holds.
            firstNameInput.setText(foOnboarding.getFirstName());
            lastNameInput.setText(foOnboarding.getLastName());
            mobileNumberInput.setText(foOnboarding.getMobileNo());
            emailInput.setText(foOnboarding.getEmailAddress());
            panNumberInput.setText(foOnboarding.getPanNo());
            aadhaarNumberInput.setText(foOnboarding.getAadhaarNo());
            bankAccountInput.setText(foOnboarding.getBankAccountNo());
            ifscCodeInput.setText(foOnboarding.getIfscCode());
            salaryInput.setText(foOnboarding.getSalary());
            dateOfJoiningInput.setText(foOnboarding.getDateOfJoining());
            dateOfBirthInput.setText(foOnboarding.getDateOfBirth());
            emergencyContactNameInput.setText(foOnboarding.getEmergencyContactName());
            emergencyContactNumberInput.setText(foOnboarding.getEmergencyContactNumber());

            // A null Uri clears the image view, so slots whose download failed show nothing.
            panFrontImage.setImageURI(panFrontUri);
            panBackImage.setImageURI(panBackUri);
            aadhaarFrontImage.setImageURI(aadhaarFrontUri);
            aadhaarBackImage.setImageURI(aadhaarBackUri);
            passbookFrontImage.setImageURI(passbookFrontUri);
            passbookBackImage.setImageURI(passbookBackUri);

            // Despite the name, this holds the joining date. The converted text is split as
            // day-month-year with a numeric month; for parts 5, 3 and a year, joiningDay becomes 5
            // and joiningMonth 2, the zero-based March.
            final String STRING_DOB = foOnboarding.getDateOfJoining();
            final String CONVERT_DOB = DateUtils.convertDateFormat(STRING_DOB);

            if (CONVERT_DOB != null && !CONVERT_DOB.isEmpty()) {
                String[] parts = CONVERT_DOB.split("-");
                joiningDay = Integer.parseInt(parts[0]);
                joiningMonth = Integer.parseInt(parts[1]) - 1;
                joiningYear = Integer.parseInt(parts[2]);
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the multipart onboarding request on a background thread. The outcome is either a
     * finished activity with RESULT_OK or an error dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class OnboardingSubmitTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Maps part name to payload. onOptionsItemSelected replaces this map with the six photos
         * plus the requestData JSON before execute; if it is left empty, doInBackground sends
         * nothing and returns null.
         */
        public Map<String, FileUpload> imageParts = new HashMap<>();
        public ProgressDialog progressDialog;
        /**
         * Stays empty unless a sent request fails, which lets onPostExecute tell a skipped send
         * apart from a failed one.
         */
        public String errorMessage = "";

        @Override
        public JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = null;
            if (!imageParts.isEmpty()) {
                String url = AppUtils.concatObjects(
                        StringUtils.newBuilder("https://services.example/AppServWeb/api/FOMobilityAppWebService"),
                        File.separator, "fo-onboard-new");

                RequestFuture<NetworkResponse> future = RequestFuture.newFuture();
                // AddFoRequest receives the task itself, and the future serves as both its
                // listener and its error listener.
                AddFoRequest addFoRequest = new AddFoRequest(this, Request.Method.POST, url, future, future);
                RequestManager.getInstance().addToRequestQueue(addFoRequest);
                try {
                    // On timeout, interruption or an unparsable body, jsonObject stays null and
                    // errorMessage gets a generic message shown in the error dialog.
                    NetworkResponse response = future.get(5, TimeUnit.MINUTES);
                    // The response bytes are decoded with the platform default charset, which is
                    // UTF-8 on Android.
                    String jsonString = new String(response.data);
                    jsonObject = new JSONObject(jsonString);
                    jsonObject.toString();
                } catch (JSONException | InterruptedException | TimeoutException e) {
                    Logger2.error(logTag, e);
                    errorMessage = "Something went wrong";
                } catch (ExecutionException execError) {
                    Logger2.error(logTag, execError);
                    // Volley wraps its failure in the ExecutionException; the cause is read as a
                    // VolleyError so that a server reply body can be parsed.
                    VolleyError error = (VolleyError) execError.getCause();
                    // Default message, kept when the body cannot be decoded or parses to null.
                    WeError weError = new WeError();
                    weError.setHumanizedMessage("Something went wrong");
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            String jsonError = new String(error.networkResponse.data, "UTF-8");
                            // The error body is read as WeError JSON, and its humanized message is
                            // appended after the fixed prefix below.
                            WeError parsedError = new Gson().fromJson(jsonError, WeError.class);
                            if (parsedError != null) {
                                weError = parsedError;
                            }
                        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                            e.getMessage();
                        }
                        errorMessage = StringUtils.newBuilder("Onboarding request failed, ").append(weError.getHumanizedMessage()).toString();
                    } else {
                        // A failure with no response body, such as a connection failure, gives
                        // this generic text.
                        errorMessage = "Error occurred at server";
                    }
                }
            }
            return jsonObject;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait, it will take sometime.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Skips all UI work when the activity is already finishing, since the dialog and
            // result would go to a closing screen.
            if (!isFinishing()) {
                progressDialog.dismiss();

                if (jsonObject != null) {
                    Intent intent = new Intent();
                    // Any reply that parses as a JSON object counts as success; the caller gets
                    // RESULT_OK with an empty intent.
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }

                // errorMessage is filled on every failure path once a request was sent.
                if (!errorMessage.isEmpty()) {
                    DialogUtils.showOkDialog(context, "FO Onboarding Request", errorMessage, false,
                            dialog -> {
                                dialog.dismiss();
                            });
                }
            }

        }
    }

    /**
     * Dispatches by view id. Each photo view asks for permissions and then offers camera or
     * gallery under its own request code, and the two date fields open bounded date pickers.
     */
    @Override
    public void onClick(View view) {
        // The same three permissions are requested for every photo slot, with request code 1
        // passed to AppUtils.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        switch (view.getId()) {
            case R.id.iv_pan_front_photo: {
                AppUtils.requestPermissionsFor(context, this, new LoadCallback() {

                    @Override
                    public void onLoadStart() {
                        Toast.makeText(context, "Permission denied", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadFinish() {
                        // Codes 322 to 327 must match the cases in onActivityResult, which uses
                        // them to decide which slot receives the image.
                        showImageSourceDialog(AddFoActivity.this, 322);
                    }

                }, permissions, 1);
            }
            break;
            case R.id.iv_pan_back_photo: {
                AppUtils.requestPermissionsFor(context, this, new LoadCallback() {

                    @Override
                    public void onLoadStart() {
                        Toast.makeText(context, "Permission denied", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadFinish() {
                        showImageSourceDialog(AddFoActivity.this, 323);
                    }

                }, permissions, 1);
            }
            break;
            case R.id.iv_aadhaar_front_photo: {
                AppUtils.requestPermissionsFor(context, this, new LoadCallback() {

                    @Override
                    public void onLoadStart() {
                        Toast.makeText(context, "Permission denied", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadFinish() {
                        showImageSourceDialog(AddFoActivity.this, 324);
                    }

                }, permissions, 1);
            }
            break;
            case R.id.iv_aadhaar_back_photo: {
                AppUtils.requestPermissionsFor(context, this, new LoadCallback() {

                    @Override
                    public void onLoadStart() {
                        Toast.makeText(context, "Permission denied", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadFinish() {
                        showImageSourceDialog(AddFoActivity.this, 325);
                    }

                }, permissions, 1);
            }
            break;
            case R.id.iv_passbook_front_photo: {
                AppUtils.requestPermissionsFor(context, this, new LoadCallback() {

                    @Override
                    public void onLoadStart() {
                        Toast.makeText(context, "Permission denied", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadFinish() {
                        showImageSourceDialog(AddFoActivity.this, 326);
                    }

                }, permissions, 1);
            }
            break;
            case R.id.iv_passbook_back_photo: {
                AppUtils.requestPermissionsFor(context, this, new LoadCallback() {

                    @Override
                    public void onLoadStart() {
                        Toast.makeText(context, "Permission denied", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadFinish() {
                        showImageSourceDialog(AddFoActivity.this, 327);
                    }

                }, permissions, 1);
            }
            break;
            case R.id.edt_date_of_joining: {
                // The joining date can be today at the latest, enforced through the picker's max
                // date; the picker opens on the values from DateUtils and today's day of month.
                Date date = new Date();

                int FULL_Y = DateUtils.getCurrentYear();
                int MONTH = DateUtils.getCurrentMonth();
                int DAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(context,
                        (DatePicker picker, int year, int month, int dayOfMonth) -> {
                            // Changing an existing joining date clears any chosen birth date,
                            // because the birth date picker is bounded by the joining date.
                            if (!dateOfJoiningInput.getText().toString().isEmpty()) {
                                dateOfBirthInput.setText("");
                            }
                            // DatePicker months are zero-based. Picking March gives 2, turned into
                            // 3 for getMonthAbbreviation so the text reads like 5-MAR- and the
                            // year, and 2 is stored back in joiningMonth.
                            month = month + 1;
                            String dateOfJoining = dayOfMonth + "-" + getMonthAbbreviation(this, month) + "-" + year;
                            dateOfJoiningInput.setText(dateOfJoining);
                            joiningYear = year;
                            joiningMonth = month - 1;
                            joiningDay = dayOfMonth;
                        }, FULL_Y, MONTH, DAY);

                dialog.getDatePicker().setMaxDate(date.getTime());
                dialog.show();
                dateOfBirthInput.setClickable(true);
            }
            break;
            case R.id.edt_date_of_birth: {
                // A birth date needs a joining date first, because the joining date is both where
                // that picker opens and its latest allowed day.
                String currentDate = dateOfJoiningInput.getText().toString();
                if (!currentDate.equals("")) {
                    Calendar calendar = Calendar.getInstance();
                    // Starting from the epoch instant instead of now keeps the current time of day
                    // out of the max date; only year, month and day are then set.
                    calendar.setTimeInMillis(0);
                    calendar.set(joiningYear, joiningMonth, joiningDay);
                    Date date = calendar.getTime();
                    DatePickerDialog dialog = new DatePickerDialog(this,
                            (DatePicker picker, int year, int month, int dayOfMonth) -> {
                                month = month + 1;
                                String dateOfBirth = dayOfMonth + "-" + getMonthAbbreviation(this, month) + "-" + year;
                                dateOfBirthInput.setText(dateOfBirth);
                            }, joiningYear, joiningMonth, joiningDay);
                    dialog.getDatePicker().setMaxDate(date.getTime());
                    dialog.show();
                } else {
                    ToastHelper.getInstance().show("Please select date of joining first.");
                }
            }
            break;
        }
    }

    /**
     * Maps a one-based month to its three-letter capital abbreviation: 1 gives JAN and 11 gives
     * NOV. Every other value, whether 12 or out of range, gives DEC.
     */
    public static String getMonthAbbreviation(AddFoActivity activity, int monthCode) {
        return monthCode == 1 ? "JAN" : (monthCode == 2 ? "FEB" : (monthCode == 3 ? "MAR" : (monthCode == 4 ? "APR" : (monthCode == 5 ? "MAY" : (monthCode == 6 ? "JUN" : (monthCode == 7 ? "JUL" : (monthCode == 8 ? "AUG" : (monthCode == 9 ? "SEP" : (monthCode == 10 ? "OCT" : (monthCode == 11 ? "NOV" : "DEC"))))))))));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fo);

        // Stored before any view setup, because dialogs and tasks started later read this field.
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getTitle());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Created once: showImageSourceDialog starts it and onActivityResult reads its results, so
        // both need this same instance.
        imagePicker = new ImagePicker(this);

        firstNameInput = findViewById(R.id.edt_first_name);
        lastNameInput = findViewById(R.id.edt_last_name);
        mobileNumberInput = findViewById(R.id.edt_mobile_number);
        emailInput = findViewById(R.id.edt_email);
        panNumberInput = findViewById(R.id.edt_pan_card_number);
        aadhaarNumberInput = findViewById(R.id.edt_adhar_card_number);
        bankAccountInput = findViewById(R.id.edt_bank_account_number);
        ifscCodeInput = findViewById(R.id.edt_bank_ifsc_code);

        panFrontImage = findViewById(R.id.iv_pan_front_photo);
        panBackImage = findViewById(R.id.iv_pan_back_photo);
        aadhaarFrontImage = findViewById(R.id.iv_aadhaar_front_photo);
        aadhaarBackImage = findViewById(R.id.iv_aadhaar_back_photo);
        passbookFrontImage = findViewById(R.id.iv_passbook_front_photo);
        passbookBackImage = findViewById(R.id.iv_passbook_back_photo);

        salaryInput = findViewById(R.id.edt_salary);
        dateOfJoiningInput = findViewById(R.id.edt_date_of_joining);
        dateOfBirthInput = findViewById(R.id.edt_date_of_birth);
        emergencyContactNameInput = findViewById(R.id.edt_emergency_contact_name);
        emergencyContactNumberInput = findViewById(R.id.edt_emergency_contact_number);

        // Photo views are made non-focusable, then routed, along with both date fields, to this
        // activity's onClick.
        panFrontImage.setFocusable(false);
        panBackImage.setFocusable(false);
        aadhaarFrontImage.setFocusable(false);
        aadhaarBackImage.setFocusable(false);
        passbookFrontImage.setFocusable(false);
        passbookBackImage.setFocusable(false);

        panFrontImage.setOnClickListener(this);
        panBackImage.setOnClickListener(this);
        aadhaarFrontImage.setOnClickListener(this);
        aadhaarBackImage.setOnClickListener(this);
        passbookFrontImage.setOnClickListener(this);
        passbookBackImage.setOnClickListener(this);
        dateOfJoiningInput.setOnClickListener(this);
        dateOfBirthInput.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();

        // Extras mean an existing record, whose details load only when the network is up. Without
        // extras the form starts empty for a new entry.
        if (extras != null) {
            if (RequestManager.getInstance().isNetworkAvailable()) {
                new FoDetailsLoadTask().execute(extras);
            } else {
                ToastHelper.getInstance().show("No internet connection available.");
            }
        }

        mobileNumberInput.addTextChangedListener(new MobileNumberWatcher(this));
        emailInput.addTextChangedListener(new EmailWatcher(this));

        // These limits match validateForm: PAN is capped at 10 characters and IFSC at 11, and PAN,
        // account and IFSC are upper-cased as typed.
        panNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});
        bankAccountInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ifscCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), new InputFilter.AllCaps()});

        // Aadhaar number TextWatcher
        aadhaarNumberInput.addTextChangedListener(new AddFoTextWatcher(this));

        // Returning false leaves the IME action unconsumed, so the default done handling still
        // runs after focus is cleared.
        ifscCodeInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ifscCodeInput.clearFocus();
            }
            return false;
        });

        emergencyContactNumberInput.addTextChangedListener(new EmergencyNumberWatcher(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the action_done item that onOptionsItemSelected treats as submit.
        getMenuInflater().inflate(R.menu.context_menu_done, menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // ImagePicker turns the result into an image Uri or null; a null result leaves every
            // slot unchanged.
            Uri imageUri = imagePicker.handleActivityResult(requestCode, resultCode, data);
            if (imageUri != null) {
                // Request codes 322-327 stand for the six document photos
                switch (requestCode) {
                    case 322:
                        // The slot's previous Uri goes to deleteTempFile before the new one takes
                        // its place and is shown.
                        if (panFrontUri != null) {
                            imagePicker.deleteTempFile(panFrontUri);
                        }
                        panFrontUri = imageUri;
                        panFrontImage.setImageURI(imageUri);
                        break;
                    case 323:
                        if (panBackUri != null) {
                            imagePicker.deleteTempFile(panBackUri);
                        }
                        panBackUri = imageUri;
                        panBackImage.setImageURI(imageUri);
                        break;
                    case 324:
                        if (aadhaarFrontUri != null) {
                            imagePicker.deleteTempFile(aadhaarFrontUri);
                        }
                        aadhaarFrontUri = imageUri;
                        aadhaarFrontImage.setImageURI(imageUri);
                        break;
                    case 325:
                        if (aadhaarBackUri != null) {
                            imagePicker.deleteTempFile(aadhaarBackUri);
                        }
                        aadhaarBackUri = imageUri;
                        aadhaarBackImage.setImageURI(imageUri);
                        break;
                    case 326:
                        if (passbookFrontUri != null) {
                            imagePicker.deleteTempFile(passbookFrontUri);
                        }
                        passbookFrontUri = imageUri;
                        passbookFrontImage.setImageURI(imageUri);
                        break;
                    case 327:
                        if (passbookBackUri != null) {
                            imagePicker.deleteTempFile(passbookBackUri);
                        }
                        passbookBackUri = imageUri;
                        passbookBackImage.setImageURI(imageUri);
                        break;
                }
            }
        } catch (IOException e) {
            // An IOException from the picker leaves the slot as it was and tells the user with a
            // toast.
            Logger2.error(logTag, e);
            ToastHelper.getInstance().show("Unable to load the selected image.");
        }
    }

    /**
     * Shows a cancelable Camera or Gallery list. The selection target carries the picker's
     * startPicker method and the slot's request code, so the chosen source is started for that
     * slot.
     */
    public static void showImageSourceDialog(AddFoActivity activity, int requestCode) {
        String existingPrompts[] = new String[]{"Camera", "Gallery"};
        DialogUtils.showItemsDialog(activity.context, activity.getString(R.string.txt_select), existingPrompts, true,
                new ScreenSelectionTarget(new ScreenSelectionTarget.Owner(activity.logTag, activity.imagePicker::startPicker), requestCode));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up and the hardware back key share this same discard check.
            confirmExitOrDiscard();
        }

        if (item.getItemId() == R.id.action_done) {

            ViewUtils.hideKeyboard(this);
            try {
                // validateForm throws with a message meant for the user. The catch below shows
                // that message in an alert, and it does the same for a bad id or an unreadable
                // image file.
                validateForm();

                OnboardingSubmitTask submitTask = new OnboardingSubmitTask();

                WeOnboardingRequest request = new WeOnboardingRequest();
                // Only an edited record carries an id; for a new record the request id is left
                // unset.
                if (foId != null && !foId.isEmpty()) {
                    request.setId(Long.parseLong(foId));
                }
                request.setFirstName(firstNameInput.getText().toString());
                request.setLastName(lastNameInput.getText().toString());
                request.setMobileNo(mobileNumberInput.getText().toString());
                request.setEmailAddress(emailInput.getText().toString());
                request.setPanNo(panNumberInput.getText().toString());
                // Spaces are stripped here, matching the 12-digit length check in validateForm.
                request.setAadharNo(aadhaarNumberInput.getText().toString().replace(" ", ""));
                request.setBankAccountNo(bankAccountInput.getText().toString());
                request.setIfscCode(ifscCodeInput.getText().toString());
                request.setSalary(salaryInput.getText().toString());
                request.setDateOfJoining(dateOfJoiningInput.getText().toString());
                request.setDateOfBirth(dateOfBirthInput.getText().toString());
                request.setEmergencyContactName(emergencyContactNameInput.getText().toString());
                request.setEmergencyContactNumber(emergencyContactNumberInput.getText().toString());
                // The territory code comes from the employee held by UpCoreSystem, not from the
                // form.
                request.setTerritoryCode(UpCoreSystem.getEmployee().getEmployeeCode());

                // Each photo is read fully into memory from pictureDir through resolveImagePath
                // before the task starts. A missing file stops the submission here with an alert.
                Map<String, FileUpload> imageParts = new HashMap<>();
                imageParts.put("panFront", new FileUpload("panFront.jpg", readFileBytes(new File(resolveImagePath(panFrontUri))), "image/jpeg"));
                imageParts.put("panBack", new FileUpload("panBack.jpg", readFileBytes(new File(resolveImagePath(panBackUri))), "image/jpeg"));
                imageParts.put("adharFront", new FileUpload("adharFront.jpg", readFileBytes(new File(resolveImagePath(aadhaarFrontUri))), "image/jpeg"));
                imageParts.put("adharBack", new FileUpload("adharBack.jpg", readFileBytes(new File(resolveImagePath(aadhaarBackUri))), "image/jpeg"));
                imageParts.put("passFront", new FileUpload("passbookFront.jpg", readFileBytes(new File(resolveImagePath(passbookFrontUri))), "image/jpeg"));
                imageParts.put("passBack", new FileUpload("passbookBack.jpg", readFileBytes(new File(resolveImagePath(passbookBackUri))), "image/jpeg"));
                // The request itself travels as a seventh part named requestData, holding its Gson
                // JSON bytes.
                imageParts.put("requestData", new FileUpload("requestData", new Gson().toJson(request).getBytes()));

                submitTask.imageParts = imageParts;

                // The network check comes after the parts are built, so an offline submit still
                // validates and reads the files before the toast appears.
                if (RequestManager.getInstance().isNetworkAvailable()) {
                    submitTask.execute();
                    new Gson().toJson(request);
                } else {
                    ToastHelper.getInstance().show("Internet Unavailable");
                }

            } catch (Exception e) {
                // Every failure in validation or part building lands here and shows its message,
                // with a single button that only closes the alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Alert");
                builder.setMessage(e.getMessage());
                builder.setCancelable(false);
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> dialog.dismiss();
                builder.setPositiveButton("Yes", dialogClickListener);
                builder.create().show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps only the last path segment of the Uri and places it under pictureDir; a Uri ending in
     * /panFront.jpg gives pictureDir/panFront.jpg. The image file must therefore sit directly in
     * that folder.
     */
    public final String resolveImagePath(Uri uri) {
        if (uri == null) {
            // For a null Uri this returns an empty path, which readFileBytes cannot open.
            return "";
        }
        final String path = uri.getPath();
        final int lastIndex = path.lastIndexOf("/");
        final int length = path.length();
        final String imageName = path.substring(lastIndex + 1, length);
        return UpCoreSystem.pictureDir.getPath() + "/" + imageName;
    }

    /**
     * Reads a whole file into one array, looping because read may return fewer bytes than asked.
     */
    public static byte[] readFileBytes(File file) {
        // The buffer is sized from file.length() cast to int. A missing or unreadable file throws
        // an unchecked exception with a message for the user.
        byte[] bytes = new byte[(int) file.length()];

        try (FileInputStream inputStream = new FileInputStream(file)) {
            int offset = 0;
            while (offset < bytes.length) {
                int count = inputStream.read(bytes, offset, bytes.length - offset);
                if (count < 0) {
                    // A negative count means the stream ended before the length reported earlier,
                    // for instance if the file shrank in the meantime.
                    throw new IOException("Unexpected end of image file");
                }
                offset += count;
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read image " + file.getName(), e);
        }
        return bytes;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the screen never closes by the back key without the discard
        // check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExitOrDiscard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves at once when all thirteen text fields are empty; photo slots are not part of this
     * check. Otherwise it asks first: YES finishes without setting a result, and NO only closes
     * the dialog.
     */
    public final void confirmExitOrDiscard() {
        if (StringUtils.isEmpty(firstNameInput) &&
                StringUtils.isEmpty(lastNameInput) &&
                StringUtils.isEmpty(mobileNumberInput) &&
                StringUtils.isEmpty(emailInput) &&
                StringUtils.isEmpty(panNumberInput) &&
                StringUtils.isEmpty(aadhaarNumberInput) &&
                StringUtils.isEmpty(bankAccountInput) &&
                StringUtils.isEmpty(ifscCodeInput) &&
                StringUtils.isEmpty(salaryInput) &&
                StringUtils.isEmpty(dateOfBirthInput) &&
                StringUtils.isEmpty(dateOfJoiningInput) &&
                StringUtils.isEmpty(emergencyContactNameInput) &&
                StringUtils.isEmpty(emergencyContactNumberInput)) {
            // onBackPressed is called directly and does not pass through onKeyDown, so this does
            // not loop back into the check.
            onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getText(R.string.are_you_sure));
            builder.setMessage(getText(R.string.fo_activity_discard));

            DialogInterface.OnClickListener dialogClickListener = (DialogInterface dialog, int which) -> {
                finish();
            };
            builder.setPositiveButton("YES", dialogClickListener);

            DialogInterface.OnClickListener cancelClickListener = (dialog, which) -> dialog.cancel();
            builder.setNegativeButton("NO", cancelClickListener);
            builder.create().show();
        }
    }

    /**
     * Checks in a fixed order and throws at the first failure, so the user sees one message at a
     * time. The order is all fields filled, mobile, email, PAN, Aadhaar, IFSC, the six photos, the
     * emergency number, and finally that the two numbers differ.
     */
    public final void validateForm() throws Exception {
        if (StringUtils.isEmpty(firstNameInput) ||
                StringUtils.isEmpty(lastNameInput) ||
                StringUtils.isEmpty(mobileNumberInput) ||
                StringUtils.isEmpty(emailInput) ||
                StringUtils.isEmpty(panNumberInput) ||
                StringUtils.isEmpty(aadhaarNumberInput) ||
                StringUtils.isEmpty(bankAccountInput) ||
                StringUtils.isEmpty(ifscCodeInput) ||
                StringUtils.isEmpty(salaryInput) ||
                StringUtils.isEmpty(dateOfBirthInput) ||
                StringUtils.isEmpty(dateOfJoiningInput) ||
                StringUtils.isEmpty(emergencyContactNameInput) ||
                StringUtils.isEmpty(emergencyContactNumberInput)) {
            throw new Exception("Please fill all fields");
        }

        String fa_mobile = mobileNumberInput.getText().toString();

        // A valid number has exactly 10 characters and starts with 6, 7, 8 or 9. A ten-character
        // value starting with 5 fails, as does any other length; other characters are not checked
        // here.
        if (fa_mobile.length() != 10 ||
                !(fa_mobile.startsWith("6") ||
                        fa_mobile.startsWith("7") ||
                        fa_mobile.startsWith("8") ||
                        fa_mobile.startsWith("9"))) {
            throw new Exception("Please enter valid mobile number.");
        }

        String email = emailInput.getText().toString().trim();
        // The trimmed value needs a local part, an @, a host and a final dot followed by letters
        // only. A value with no dot after the @ fails, and so does one whose last label contains
        // digits.
        if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
            throw new Exception("Please Check Email Address.");
        }

        // Only the trimmed length is checked; the input filter already upper-cases the value and
        // caps it at 10.
        if (panNumberInput.getText().toString().trim().length() != 10) {
            throw new Exception("Please enter 10 digit PAN number.");
        }

        // Spaces are ignored, so a number typed in groups of four still counts as 12; only the
        // length is checked.
        if (aadhaarNumberInput.getText().toString().replace(" ", "").length() != 12) {
            throw new Exception("Please enter 12 digit Aadhaar number.");
        }

        if (ifscCodeInput.getText().toString().trim().length() != 11) {
            throw new Exception("Please enter 11 digit IFSC number.");
        }

        // A slot stays null until the loader saves a server photo for it or the user picks one.
        if (panFrontUri == null ||
                panBackUri == null ||
                aadhaarFrontUri == null ||
                aadhaarBackUri == null ||
                passbookFrontUri == null ||
                passbookBackUri == null) {
            throw new Exception("Please upload images!");
        }

        String emergency_mobile = emergencyContactNumberInput.getText().toString();

        if (emergency_mobile.length() != 10 ||
                !(emergency_mobile.startsWith("6") ||
                        emergency_mobile.startsWith("7") ||
                        emergency_mobile.startsWith("8") ||
                        emergency_mobile.startsWith("9"))) {
            throw new Exception("Please enter valid emergency mobile number.");
        }

        // Compared as typed text, after both numbers have passed the same 10-character rule.
        if (emergency_mobile.equals(fa_mobile)) {
            throw new Exception("Emergency mobile number cannot be same as FA's mobile number.");
        }
    }
}
