/*
 * Concrete VillageListScreen fragment that supplies the form view and wires its fields.
 * onCreateView keeps the superclass's view when one is returned and otherwise inflates
 * frag_view_retailer. onViewCreated then looks up the inputs into inherited fields and attaches
 * search touch listeners to the village, tehsil and district fields. It also blocks touches on the
 * city field and creates a Saripaar Validator that reports results to this fragment.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.Validator;
import com.torrarex.swal.tm.R;

public final class VillageDialogHost extends VillageListScreen
{
    /**
     * Stays null until onCreateView runs, and findView depends on it.
     */
    public View rootView;

    /**
     * Returns null before the root view exists or when the layout has no view with that id.
     */
    public View findView(int viewId)
    {
        return (null==rootView) ? null : rootView.findViewById(viewId);

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View myView = super.onCreateView(inflater,container,savedInstanceState);
        // Falls back to inflating the retailer form only when the superclass returns no view.
        rootView = (null == myView) ? inflater.inflate(R.layout.frag_view_retailer, container, false) : myView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    { 
        super.onViewCreated(view,savedInstanceState);
        // Each lookup can be null if the layout lacks the id; the fields are assigned regardless,
        // and only the listener wiring below checks for null.
        mobileInput = (EditText) findView(R.id.edt_mobile_no_value);
        districtInput = (EditText) findView(R.id.edt_district_value);
        pincodeInput = (EditText) findView(R.id.edt_pincode_value);
        addressInput = (EditText) findView(R.id.edt_address_value);
        villageInput = (EditText) findView(R.id.edt_village);
        landlineInput = (EditText) findView(R.id.edt_landline_no_value);
        shopNameInput = (EditText) findView(R.id.edt_shop_name);
        tehsilInput = (EditText) findView(R.id.edt_market_thesil_value);
        syncStatusText = (TextView) findView(R.id.txt_retailer_id_value);
        nameInput = (EditText) findView(R.id.edt_proprietary_name_value);
        formLayout = (LinearLayout) findView(R.id.rlt_root);
        View v = findView(R.id.edt_village);
        // A touch listener is attached only to a field that exists in the layout.
        if (null != v)
        {
            v.setOnTouchListener(new VillageSearchTouchListener(this));
        }
        v = findView(R.id.edt_market_thesil_value);
        if (null != v)
        {
            v.setOnTouchListener(new TehsilSearchTouchListener(this));
        }
        v = findView(R.id.edt_district_value);
        if (null != v)
        {
            v.setOnTouchListener(new DistrictSearchTouchListener(this));
        }
        v = findView(R.id.edt_city_value);
        if (null != v)
        {
            // The city field gets a listener that swallows every touch, so tapping it does
            // nothing.
            v.setOnTouchListener(new ConsumeTouchListener(this));
        }
        // Created after the fields are assigned; this fragment is both the validated target and
        // the listener for the results.
        validator = new Validator(this);  
        validator.setValidationListener(this);  
    }
}
