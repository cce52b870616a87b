/*
 * RecyclerView adapter that lists candidate replacement employees by name; tapping a row asks for
 * confirmation and then posts an FO replacement request. The confirm step builds a WeFoReplacement
 * from three employees looked up through FoReplacementActivity: the signed-in TM, the activity's
 * current FO and the tapped row. Requests go through one Volley queue held in a static field and
 * shared by all adapter instances. Responses and errors are handled by listeners bound to the
 * activity.
 */
package app.ui.screens;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.network2.AuthJsonObjectRequest;
import app.common.Preferences;
import app.report2.DialogUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.ui.FoReplacementActivity;
import com.torrarex.swal.tm.ui.VdEmployee;
import com.torrarex.swal.tm.webentitites.WeFoReplaceTo;
import com.torrarex.swal.tm.webentitites.WeFoReplacement;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementAdapter extends RecyclerView.Adapter {
    /**
     * Row taps return at once while this is true; the shown code only reads it.
     */
    public boolean requestInProgress;
    public ArrayList<VdEmployee> employees;
    /**
     * Must be the FoReplacementActivity itself, since the confirm handler casts it to that type.
     */
    public ReplacementCallback callback;
    /**
     * Created lazily on the first confirmed request and then reused by every adapter instance.
     */
    private static RequestQueue sharedQueue;

    /**
     * Marker interface with no methods; the adapter reaches the activity only by casting the
     * callback.
     */
    public interface ReplacementCallback{
    }

    public ReplacementAdapter(ArrayList<VdEmployee> _employees,ReplacementCallback callback){
        employees = _employees;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return employees.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ReplacementViewHolder) holder).nameView.setText(employees.get(position).employee.getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_replacement,parent,false);
        return new ReplacementViewHolder(view);
    }

    public class ReplacementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView nameView;

        public ReplacementViewHolder(View itemView) {
            super(itemView);
            // The whole row, not only the name text, reacts to taps.
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.txt_emp_name);
        }

        @Override
        public void onClick(View view)
        {
            if (requestInProgress)
            {
                return;
            }

            DialogUtils.ConfirmCallback confirmCallback = new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    ReplacementAdapter replacementAdapter = getAdapter();
                    // The position is read when the user confirms, not at tap time. If the row is
                    // gone by then, getAdapterPosition returns -1 and the list lookup throws.
                    int position = getAdapterPosition();
                    VdEmployee employee = replacementAdapter.employees.get(position);
                    FoReplacementActivity activity = (FoReplacementActivity) replacementAdapter.callback;
                    // The TM is the employee whose code matches the stored username. The replaced
                    // FO is the activity's current employee, and the replacement is the tapped
                    // row.
                    Employee tmEmployee = activity.findEmployee((String) Preferences.getInstance().get("username", ""));
                    Employee toEmployee = activity.findEmployee(employee.employee.getCode());
                    Employee fromEmployee = activity.findEmployee(activity.currentEmployee.employee.getCode());
                    // Each of the three transfer objects carries an employee's code and resource
                    // id.
                    WeFoReplaceTo fromFo = new WeFoReplaceTo();
                    fromFo.setCode(fromEmployee.getCode());
                    fromFo.setId(fromEmployee.getResourceId());
                    WeFoReplaceTo toFo = new WeFoReplaceTo();
                    toFo.setCode(toEmployee.getCode());
                    toFo.setId(toEmployee.getResourceId());
                    WeFoReplaceTo tmData = new WeFoReplaceTo();
                    tmData.setCode(tmEmployee.getCode());
                    tmData.setId(tmEmployee.getResourceId());
                    WeFoReplacement replacement = new WeFoReplacement();
                    replacement.setFromFO(fromFo);
                    replacement.setToFO(toFo);
                    replacement.setTmData(tmData);
                    String url = new StringBuilder("https://mobility.example/AppServWeb/api/FOMobilityAppWebService")
                            .append(File.separator).append("replace-fo").toString();
                    try {
                        // The progress indicator is posted to the UI thread before the request is
                        // queued.
                        activity.runOnUiThread(() -> activity.showProgress());
                        if (sharedQueue == null) {
                            // Uses the application context, so the static queue does not keep this
                            // activity alive.
                            sharedQueue = Volley.newRequestQueue(activity.getApplicationContext());
                        }
                        RequestQueue queue = sharedQueue;
                        // Gson turns the replacement into a JSON string, which is parsed again
                        // into the JSONObject body that the request needs.
                        String json = new Gson().toJson(replacement);
                        JSONObject body = new JSONObject(json);
                        body.toString();
                        queue.add(new AuthJsonObjectRequest(1, url, body, new ReplacementResponseListener(activity), new ReplacementErrorListener(activity)));
                    } catch (JSONException e) {
                        activity.runOnUiThread(() -> activity.hideProgress());
                        activity.finish();
                        Toast.makeText(activity, "Something went Wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            // The confirm callback runs only when the user picks YES.
            DialogUtils.showConfirmDialog(itemView.getContext(),"Please Confirm","Are you sure you want to perform FO Replacement Request?", Boolean.TRUE,confirmCallback,"YES","NO");
        }

        /**
         * Gives the anonymous confirm callback access to the enclosing adapter's list and
         * callback.
         */
        ReplacementAdapter getAdapter() {
            return ReplacementAdapter.this;
        }
    }

}
