/*
 * Shows and edits one month's beat plans as a list of cards, one per field employee. Each card has
 * six activity counts: one-to-one, demo, organised meeting, unorganised meeting, field day and
 * retailer visit. Text watchers write every edit straight into the BelraRa at the row's tagged
 * position, and moving between inputs triggers recountTotals and showTotalTexts so the summary
 * follows the list. BelraRaSync supplies the plans, the current employee and, for an HPMT user, a
 * team plan whose counts act as targets that the totals must equal before saving. The save flow
 * runs validateBelraRa, then checkFaMappings, and ends in saveBelraRa; each step may stop at a
 * confirm dialog. The host activity owns editMode and dataChanged, and the year and month fields,
 * set through loadPeriod, choose the period that is loaded.
 */
package app.belrara.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.belrara.ui.BelraRaActivity_;
import com.torrarex.swal.tm.model.BelraRa;
import com.torrarex.swal.tm.model.Employee;

import app.belrara.BelraRaSync;
import app.text.StringUtils;
import app.crash.Logger2;
import app.dialog.ConfirmDialogFragment;
import app.report2.DateUtils;
import app.report2.ViewUtils;
import app.util.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@EFragment
public class BelraRaFragment extends Fragment
{
    public static final String TAG = BelraRaFragment.class.getSimpleName();
    /**
     * Set in onAttach. getView, setCountText and both save paths read host.editMode, so the
     * adapter must not be created or bind rows before attach. The host also supplies the tab
     * layout and the dataChanged value that is passed to syncPlans.
     */
    public BelraRaTabActivity host;
    
    // set while the list binds rows, so programmatic text changes do not recount totals
    public boolean suppressFocus = false;
    /**
     * The input that last reached trackFocus while suppressFocus was off. A later event from any
     * other input triggers a recount. It is null until the first such event, so that first event
     * only records the field.
     */
    public EditText lastFocusedEdit;
    
    /**
     * Cached sums over beatPlans, filled by recountTotals. They are only as fresh as the last
     * recount, which is why saveBelraRa recounts before comparing them with the team targets.
     */
    public int oneToOneTotal, demoTotal, orgMeetingTotal, unorgMeetingTotal,
            fieldDayTotal, retailerVisitTotal;
    
    /**
     * Summary views, bound in onCreateView or loadPeriod only when at least one plan was loaded.
     * Until then they are null, and showTotalTexts, clearTotalTexts and the target methods must
     * not run.
     */
    public TextView oneToOneTotalText, demoTotalText, orgMeetingTotalText,
            unorgMeetingTotalText, fieldDayTotalText, retailerVisitTotalText;
    /**
     * Summary target views. They are made visible by showTargetViews and filled from teamBelraRa
     * by showTargetTexts, both only for an HPMT user.
     */
    public TextView oneToOneTarget, demoTarget, orgMeetingTarget,
            unorgMeetingTarget, fieldDayTarget, retailerVisitTarget;
    public TextView oneToOneSlash, retailerOneToOneSlash, orgMeetingSlash,
            demoSlash, unorgMeetingSlash, fieldDaySlash;
    
    public String title;
    /**
     * Period whose plans are loaded. loadPeriod sets them; onAttach, checkFaMappings,
     * reloadBeatPlans and both findOrCreatePlan calls pass them to BelraRaSync.
     */
    public int year, month;
    /**
     * True while the per-employee list is shown instead of the totals scroll view. The two buttons
     * in onCreateView flip it and then ask the activity to rebuild its options menu.
     */
    public boolean showingList;
    
    /**
     * Backing list for the adapter. The adapter reads this field on every call, so reassigning it
     * and then calling notifyDataSetChanged is enough to show a newly loaded list.
     */
    public List<BelraRa> beatPlans;
    
    public ListView listView;
    /**
     * Created only once a non-empty list has been loaded. reloadBeatPlans notifies it only in that
     * case, and loadPeriod creates it later if the first load was empty.
     */
    public BelraRaAdapter adapter;
    
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    /**
     * Logged-in user from BelraRaSync. Its type decides whether targets are shown and whether
     * totals must match them on save. It is set only when plans were found, or later by
     * loadPeriod.
     */
    public Employee employee;
    /**
     * Team plan for the same year and month, returned by findOrCreatePlan. Its six counts are the
     * targets. onCreateView and the save and reload paths fetch it only for an HPMT user, so it
     * can stay null otherwise.
     */
    public BelraRa teamBelraRa;
    
    /**
     * This holds the snapshot in originalPlans that validateBelraRa compares against.
     */
    public BelraRaSync belraRaService = new BelraRaSync();
    
    /**
     * Binds each BelraRa to a recycled card. Listeners are attached once per inflated view and
     * locate their plan through the position stored as the tag of foName. A recycled view
     * therefore writes to whichever plan it currently shows, not to the one it was created for.
     */
    public class BelraRaAdapter extends BaseAdapter
    {
        /**
         * Caches the child views of one inflated card, so binding a recycled view skips the
         * findViewById calls. It is stored as the view's tag.
         */
        public class RowHolder
        {
            public CardView rootCard;
            public TextView foName;
            public EditText oneToOneInput;
            public EditText demoInput;
            public EditText orgMeetingInput;
            public EditText unorgMeetingInput;
            public EditText fieldDayInput;
            public EditText retailerVisitInput;
            public TextView oneToOneTargetText;
            public TextView retailerVisitTargetText;
            public TextView orgMeetingTargetText;
            public TextView demoTargetText;
            public TextView unorgMeetingTargetText;
            public TextView fieldDayTargetText;
            public TextView oneToOneSlashText;
            public TextView retailerVisitSlashText;
            public TextView orgMeetingSlashText;
            public TextView demoSlashText;
            public TextView unorgMeetingSlashText;
            public TextView fieldDaySlashText;
            public View hpmtIndicator;
            public ImageView addOneToOneButton;
            public ImageView addRetailerVisitButton;
            public ImageView addDemoButton;
            public ImageView addOrgMeetingButton;
            public ImageView addUnorgMeetingButton;
            public ImageView addFieldDayButton;
            public ImageView delOneToOneButton;
            public ImageView delRetailerVisitButton;
            public ImageView delDemoButton;
            public ImageView delOrgMeetingButton;
            public ImageView delUnorgMeetingButton;
            public ImageView delFieldDayButton;
        }
        
        /**
         * Initialised when the adapter is constructed, so host must already be set. Constructing
         * the adapter before onAttach would throw NullPointerException at this call.
         */
        public LayoutInflater inflater = (LayoutInflater) host
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        @Override
        public int getCount()
        {
            // Reads the current beatPlans list, so a reassignment in loadPeriod or reloadBeatPlans
            // becomes visible after notifyDataSetChanged.
            return beatPlans.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return beatPlans.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }
        
        /**
         * Typed form of getItem, used by the text watchers with the position read from the row
         * tag. It throws IndexOutOfBoundsException if the list has shrunk below that position.
         */
        public BelraRa getBelraRa(int position)
        {
            return beatPlans.get(position);
        }
        
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup)
        {
            RowHolder row;
            // A fresh view needs its holder and its listeners. A recycled one already has both and
            // only needs the rebinding further down.
            if (convertView == null)
            {
                // Passing the parent with attachToRoot false lets the card's layout parameters
                // apply, while leaving it to the ListView to add the view.
                convertView = inflater.inflate(R.layout.element_beat_plan,
                        viewGroup, false);
                
                row = new RowHolder();
                // Final alias so the anonymous listeners can capture the holder.
                final RowHolder finalRow = row;
                
                row.rootCard = (CardView) convertView
                        .findViewById(R.id.lnr_beat_plan_root);
                row.foName = (TextView) convertView.findViewById(R.id.txt_fo_name);
                row.oneToOneInput = (EditText) convertView
                        .findViewById(R.id.edt_one_to_one);
                row.demoInput = (EditText) convertView.findViewById(R.id.edt_demo);
                row.orgMeetingInput = (EditText) convertView
                        .findViewById(R.id.edt_org_meet);
                row.unorgMeetingInput = (EditText) convertView
                        .findViewById(R.id.edt_unorg_meet);
                row.fieldDayInput = (EditText) convertView
                        .findViewById(R.id.edt_field_day);
                row.retailerVisitInput = (EditText) convertView
                        .findViewById(R.id.edt_retailer_visit);
    
                row.oneToOneTargetText = (TextView) convertView
                        .findViewById(R.id.target_farmer1to1);
                row.retailerVisitTargetText = (TextView) convertView
                        .findViewById(R.id.target_retailer_1to1);
                row.orgMeetingTargetText = (TextView) convertView
                        .findViewById(R.id.target_org_meet);
                row.demoTargetText = (TextView) convertView
                        .findViewById(R.id.target_demo);
                row.unorgMeetingTargetText = (TextView) convertView
                        .findViewById(R.id.target_unorg_meet);
                row.fieldDayTargetText = (TextView) convertView
                        .findViewById(R.id.target_field_day);
                
                row.oneToOneSlashText = (TextView) convertView
                        .findViewById(R.id.txt_1to1_slash);
                row.retailerVisitSlashText = (TextView) convertView
                        .findViewById(R.id.txt_retailer_1to1_slash);
                row.orgMeetingSlashText = (TextView) convertView
                        .findViewById(R.id.txt_org_meet_slash);
                row.demoSlashText = (TextView) convertView
                        .findViewById(R.id.txt_demo_slash);
                row.unorgMeetingSlashText = (TextView) convertView
                        .findViewById(R.id.txt_unorg_meet_slash);
                row.fieldDaySlashText = (TextView) convertView
                        .findViewById(R.id.txt_field_day_slash);
                
                row.hpmtIndicator = convertView
                        .findViewById(R.id.hpmt_indicator);
                
                row.addOneToOneButton = (ImageView) convertView
                        .findViewById(R.id.img_add_farmer1to1);
                // Plus button. An empty field counts as 0, so "" becomes "1" and "3" becomes "4".
                // The setText call fires this field's text watcher, which stores the new value in
                // the plan.
                row.addOneToOneButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.oneToOneInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan++;
                                finalRow.oneToOneInput
                                        .setText(Integer.toString(plan));
                            }
                        });
                
                row.delOneToOneButton = (ImageView) convertView
                        .findViewById(R.id.img_del_farmer1to1);
                // Minus button, clamped at zero. "5" becomes "4", "0" becomes -1 and is reset to
                // 0, and "" also gives 0. Like the plus button, it reaches the model only through
                // the watcher.
                row.delOneToOneButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.oneToOneInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan--;
                                plan = plan >= 0 ? plan : 0;
                                finalRow.oneToOneInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                // The same plus and minus pair is repeated for each remaining count, each pair
                // bound to its own input field of this holder.
                row.addRetailerVisitButton = (ImageView) convertView
                        .findViewById(R.id.img_add_retailer_visit);
                row.addRetailerVisitButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.retailerVisitInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan++;
                                finalRow.retailerVisitInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                row.delRetailerVisitButton = (ImageView) convertView
                        .findViewById(R.id.img_del_retailer_visit);
                row.delRetailerVisitButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.retailerVisitInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan--;
                                plan = plan >= 0 ? plan : 0;
                                finalRow.retailerVisitInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                row.addDemoButton = (ImageView) convertView
                        .findViewById(R.id.img_add_demo);
                row.addDemoButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.demoInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan++;
                                finalRow.demoInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                row.delDemoButton = (ImageView) convertView
                        .findViewById(R.id.img_del_demo);
                row.delDemoButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.demoInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan--;
                                plan = plan >= 0 ? plan : 0;
                                finalRow.demoInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                row.addOrgMeetingButton = (ImageView) convertView
                        .findViewById(R.id.img_add_org_meet);
                row.addOrgMeetingButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.orgMeetingInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan++;
                                finalRow.orgMeetingInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                row.delOrgMeetingButton = (ImageView) convertView
                        .findViewById(R.id.img_del_org_meet);
                row.delOrgMeetingButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.orgMeetingInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan--;
                                plan = plan >= 0 ? plan : 0;
                                finalRow.orgMeetingInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                row.addUnorgMeetingButton = (ImageView) convertView
                        .findViewById(R.id.img_add_unorg_meet);
                row.addUnorgMeetingButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.unorgMeetingInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan++;
                                finalRow.unorgMeetingInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                row.delUnorgMeetingButton = (ImageView) convertView
                        .findViewById(R.id.img_del_unorg_meet);
                row.delUnorgMeetingButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.unorgMeetingInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan--;
                                plan = plan >= 0 ? plan : 0;
                                finalRow.unorgMeetingInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                row.addFieldDayButton = (ImageView) convertView
                        .findViewById(R.id.img_add_field_day);
                row.addFieldDayButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.fieldDayInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan++;
                                finalRow.fieldDayInput
                                        .setText(Integer.toString(plan));
                            }
                        });
    
                row.delFieldDayButton = (ImageView) convertView
                        .findViewById(R.id.img_del_field_day);
                row.delFieldDayButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String planString = finalRow.fieldDayInput.getText()
                                        .toString();
                                int plan = planString
                                        .equals("") ? 0 : Integer.parseInt(planString);
                                plan--;
                                plan = plan >= 0 ? plan : 0;
                                finalRow.fieldDayInput
                                        .setText(Integer.toString(plan));
                            }
                        });
                
                // The number input type brings up the numeric keyboard and keeps the text to plain
                // digits, the form that the parseInt calls in the buttons and watchers expect.
                row.oneToOneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                row.demoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                row.orgMeetingInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                row.unorgMeetingInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                row.fieldDayInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                row.retailerVisitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                
                // Watchers are the only path from the inputs into the model. Every text change,
                // whether typed, made by a button or made by setCountText during binding, ends in
                // a setter on the plan at the row's tagged position.
                row.oneToOneInput.addTextChangedListener(new TextWatcher()
                {
                    public int previousCount = 0;
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {}
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after)
                    {
                        try
                        {
                            previousCount = Integer.valueOf(s.toString());
                        }
                        catch (NumberFormatException e)
                        {
                            previousCount = 0;
                        }
                    }
                    
                    // trackFocus runs before the write below. A recount triggered by switching to
                    // this field therefore uses the values stored before this change, and the new
                    // value is counted at the next switch or at save.
                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        trackFocus(finalRow.oneToOneInput);
                        
                        // The tag is the Integer set in getView before any count text. Unboxing it
                        // gives the position of the plan this view currently shows.
                        int position = (int) finalRow.foName.getTag();
                        
                        // Empty text, or a number too large for an int, fails parseInt and is
                        // stored as 0. For example, clearing the field stores 0, and "12" stores
                        // 12.
                        int currentCount = 0;
                        try
                        {
                            currentCount = Integer.parseInt(editable.toString());
                        }
                        catch (NumberFormatException e) {}
                        
                        BelraRa belraRa = getBelraRa(position);
                        belraRa.setOneToOneCount(currentCount);
                        // Every getView ends with the flag set. The next watcher event after a
                        // bind therefore skips trackFocus and then clears the flag here, so the
                        // events after it are tracked again.
                        suppressFocus = false;
                    }
                });
                // The remaining watchers follow the same steps for their own count. Only the
                // one-to-one watcher also records the previous value in beforeTextChanged.
                row.demoInput.addTextChangedListener(new TextWatcher()
                {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {}
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {}
                    
                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        trackFocus(finalRow.demoInput);
                        
                        int position = (int) finalRow.foName.getTag();
                        
                        int currentCount = 0;
                        try
                        {
                            currentCount = Integer.parseInt(editable.toString());
                        }
                        catch (NumberFormatException e) {}
                        
                        BelraRa belraRa = getBelraRa(position);
                        belraRa.setDemoCount(currentCount);
                        suppressFocus = false;
                    }
                });
                row.orgMeetingInput.addTextChangedListener(new TextWatcher()
                {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {}
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {}
                    
                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        trackFocus(finalRow.orgMeetingInput);
                        
                        int position = (int) finalRow.foName.getTag();
                        
                        int currentCount = 0;
                        try
                        {
                            currentCount = Integer.parseInt(editable.toString());
                        }
                        catch (NumberFormatException e) {}
                        
                        BelraRa belraRa = getBelraRa(position);
                        belraRa.setOrgMeetingCount(currentCount);
                        suppressFocus = false;
                    }
                });
                row.unorgMeetingInput.addTextChangedListener(new TextWatcher()
                {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {}
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {}
                    
                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        trackFocus(finalRow.unorgMeetingInput);
                        
                        int position = (int) finalRow.foName.getTag();
                        
                        int currentCount = 0;
                        try
                        {
                            currentCount = Integer.parseInt(editable.toString());
                        }
                        catch (NumberFormatException e) {}
                        
                        BelraRa belraRa = getBelraRa(position);
                        belraRa.setUnorgMeetingCount(currentCount);
                        suppressFocus = false;
                    }
                });
                row.fieldDayInput.addTextChangedListener(new TextWatcher()
                {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {}
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {}
                    
                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        trackFocus(finalRow.fieldDayInput);
                        
                        int position = (int) finalRow.foName.getTag();
                        
                        int currentCount = 0;
                        try
                        {
                            currentCount = Integer.parseInt(editable.toString());
                        }
                        catch (NumberFormatException e) {}
                        
                        BelraRa belraRa = getBelraRa(position);
                        belraRa.setFieldDayCount(currentCount);
                        suppressFocus = false;
                    }
                });
                row.retailerVisitInput.addTextChangedListener(new TextWatcher()
                {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {}
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {}
                    
                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        trackFocus(finalRow.retailerVisitInput);
                        
                        int position = (int) finalRow.foName.getTag();
        
                        int currentCount = 0;
                        try
                        {
                            currentCount = Integer.parseInt(editable.toString());
                        }
                        catch (NumberFormatException e) {}
    
                        BelraRa belraRa = getBelraRa(position);
                        belraRa.setRetailerVisitCount(currentCount);
                        suppressFocus = false;
                    }
                });
    
                // Focus listeners make tapping into a field count as a switch even before anything
                // is typed, so the totals refresh as the user moves between fields.
                row.oneToOneInput.setOnFocusChangeListener(new EditFocusListener(row.oneToOneInput));
                row.demoInput
                        .setOnFocusChangeListener(new EditFocusListener(row.demoInput));
                row.orgMeetingInput.setOnFocusChangeListener(new EditFocusListener(row.orgMeetingInput));
                row.unorgMeetingInput
                        .setOnFocusChangeListener(new EditFocusListener(row.unorgMeetingInput));
                row.fieldDayInput
                        .setOnFocusChangeListener(new EditFocusListener(row.fieldDayInput));
                row.retailerVisitInput
                        .setOnFocusChangeListener(new EditFocusListener(row.retailerVisitInput));
    
                convertView.setTag(row);
            }
            else
            {
                row = (RowHolder) convertView.getTag();
            }
    
            BelraRa belraRa = beatPlans.get(i);
    
            // Edit mode lives on the host and is read at every bind. Rows that scroll into view
            // after a mode change therefore pick up the new enabled state.
            boolean editMode = host.editMode;
    
            // Enables or disables every view in the card, buttons included. In view mode, neither
            // typing nor plus and minus can change the plan.
            ViewUtils.setEnabledRecursive(row.rootCard, editMode);
    
            // Marks rows whose own employee is HPMT. INVISIBLE rather than GONE keeps the card
            // layout the same for all rows.
            if (belraRa.getEmployee().getEmployeeType().equals("HPMT"))
                row.hpmtIndicator.setVisibility(View.VISIBLE);
            else
                row.hpmtIndicator.setVisibility(View.INVISIBLE);
            
            row.foName.setText(belraRa.getEmployee().getName());
            // The tag must be set before the counts below. Each setCountText fires this row's text
            // watchers, which read the tag to decide which BelraRa gets the value. With the old
            // position still on a recycled row, that row's plan would be overwritten with the new
            // row's counts.
            row.foName.setTag(i);
            setCountText(row.oneToOneInput, belraRa.getOneToOneCount());
            setCountText(row.demoInput, belraRa.getDemoCount());
            setCountText(row.orgMeetingInput, belraRa.getOrgMeetingCount());
            setCountText(row.unorgMeetingInput, belraRa.getUnorgMeetingCount());
            setCountText(row.fieldDayInput, belraRa.getFieldDayCount());
            setCountText(row.retailerVisitInput, belraRa.getRetailerVisitCount());
            
            // The target columns depend on the logged-in employee, not on the row's employee.
            // Every row shows the same team figures from teamBelraRa, so for an HPMT user the team
            // plan must be loaded before rows bind.
            if (employee.getEmployeeType().equalsIgnoreCase("HPMT"))
            {
                row.oneToOneSlashText.setVisibility(View.VISIBLE);
                row.demoSlashText.setVisibility(View.VISIBLE);
                row.orgMeetingSlashText.setVisibility(View.VISIBLE);
                row.unorgMeetingSlashText.setVisibility(View.VISIBLE);
                row.fieldDaySlashText.setVisibility(View.VISIBLE);
                row.retailerVisitSlashText.setVisibility(View.VISIBLE);
    
                row.oneToOneTargetText.setVisibility(View.VISIBLE);
                row.demoTargetText.setVisibility(View.VISIBLE);
                row.orgMeetingTargetText.setVisibility(View.VISIBLE);
                row.unorgMeetingTargetText.setVisibility(View.VISIBLE);
                row.fieldDayTargetText.setVisibility(View.VISIBLE);
                row.retailerVisitTargetText.setVisibility(View.VISIBLE);
    
                row.oneToOneTargetText.setText(
                        String.valueOf(teamBelraRa.getOneToOneCount()));
                row.demoTargetText
                        .setText(String.valueOf(teamBelraRa.getDemoCount()));
                row.orgMeetingTargetText.setText(
                        String.valueOf(teamBelraRa.getOrgMeetingCount()));
                row.unorgMeetingTargetText.setText(
                        String.valueOf(teamBelraRa.getUnorgMeetingCount()));
                row.fieldDayTargetText
                        .setText(String.valueOf(teamBelraRa.getFieldDayCount()));
                row.retailerVisitTargetText
                        .setText(String.valueOf(teamBelraRa.getRetailerVisitCount()));
            }
            else
            {
                // For other users, GONE takes both the slash and the target out of the row layout.
                row.oneToOneSlashText.setVisibility(View.GONE);
                row.demoSlashText.setVisibility(View.GONE);
                row.orgMeetingSlashText.setVisibility(View.GONE);
                row.unorgMeetingSlashText.setVisibility(View.GONE);
                row.fieldDaySlashText.setVisibility(View.GONE);
                row.retailerVisitSlashText.setVisibility(View.GONE);
    
                row.oneToOneTargetText.setVisibility(View.GONE);
                row.demoTargetText.setVisibility(View.GONE);
                row.orgMeetingTargetText.setVisibility(View.GONE);
                row.unorgMeetingTargetText.setVisibility(View.GONE);
                row.fieldDayTargetText.setVisibility(View.GONE);
                row.retailerVisitTargetText.setVisibility(View.GONE);
            }
            
            // Set after all six setCountText calls in this bind; the watcher's afterTextChanged
            // clears it again.
            suppressFocus = true;
            
            return convertView;
        }
        
        /**
         * In edit mode, a zero is shown as an empty field so the user can type without deleting a
         * 0 first. The watcher parses "" back to 0, so the stored count does not change. Outside
         * edit mode a zero shows as "0". A count of 3 shows "3" in both modes.
         */
        public void setCountText(EditText edt, int count)
        {
            if (host.editMode)
            {
                if (count == 0)
                {
                    edt.setText("");
                }
                else
                {
                    edt.setText(String.valueOf(count));
                }
            }
            else
            {
                edt.setText(String.valueOf(count));
            }
        }
    }
    
    /**
     * One instance per input, holding the field it was created for.
     */
    public class EditFocusListener implements View.OnFocusChangeListener
    {
        public EditText editText;
        
        public EditFocusListener(EditText editText)
        {
            this.editText = editText;
        }
        
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Only gaining focus is handled; a field losing focus is covered when the next field
            // gains it.
            if (hasFocus)
            {
                editText.setCursorVisible(hasFocus);
                editText.requestFocus();
                // Routes focus gains through the same trackFocus as text changes. Switching fields
                // therefore recounts the totals whether or not anything was typed.
                trackFocus(this.editText);
            }
        }
    }
    
    /**
     * Recounts and redisplays totals only when the event comes from a different input than the
     * last one, compared by identity. While suppressFocus is set, the event is ignored entirely
     * and lastFocusedEdit is not updated. Example: typing in demo and then tapping org meeting
     * recounts once; further typing in org meeting does not recount.
     */
    public void trackFocus(EditText edt)
    {
        if (!suppressFocus)
        {
            if (lastFocusedEdit != null && !lastFocusedEdit.equals(edt))
            {
                recountTotals();
                showTotalTexts();
            }
            lastFocusedEdit = edt;
        }
    }
    
    /**
     * Each total is a full pass over beatPlans through sumCounts, so six passes run per recount.
     * The values come from the plans, not from the text currently in the inputs.
     */
    public void recountTotals()
    {
        oneToOneTotal = sumCounts(1);
        demoTotal = sumCounts(2);
        orgMeetingTotal = sumCounts(3);
        unorgMeetingTotal = sumCounts(4);
        retailerVisitTotal = sumCounts(6);
        fieldDayTotal = sumCounts(5);
    }
    
    // choice: 1 one to one, 2 demo, 3 org meeting, 4 unorg meeting, 5 field day, 6 retailer visit
    public int sumCounts(int choice)
    {
        int temp;
        int count = 0;
        
        // Adds the chosen count over every plan. An empty list gives 0, and a choice outside 1 to
        // 6 adds 0 per row, so it also gives 0. Example: demo counts of 2, 0 and 5 give 7.
        for (int i = 0; i < beatPlans.size(); i++)
        {
            switch (choice)
            {
                case 1:
                    temp = beatPlans.get(i).getOneToOneCount();
                    break;
                case 2:
                    temp = beatPlans.get(i).getDemoCount();
                    break;
                case 3:
                    temp = beatPlans.get(i).getOrgMeetingCount();
                    break;
                case 4:
                    temp = beatPlans.get(i).getUnorgMeetingCount();
                    break;
                case 6:
                    temp = beatPlans.get(i).getRetailerVisitCount();
                    break;
                case 5:
                    temp = beatPlans.get(i).getFieldDayCount();
                    break;
                default:
                    temp = 0;
                    break;
            }
    
            count = count + temp;
        }
        return count;
    }

    /**
     * The plans are loaded with whatever year and month hold at attach time. They are then
     * snapshotted for the meeting-count check in validateBelraRa.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The activity must be a BelraRaActivity_. Any other activity makes this cast throw
        // ClassCastException.
        host = (BelraRaActivity_) activity;
        beatPlans = belraRaService.loadPlans(year, month);
        belraRaService.snapshotPlans(beatPlans);
        // Records a screen view under these two labels every time the fragment attaches.
        AppUtils.trackScreenView("Visit Retailer", "TM");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated without a parent, so layout attributes on the root element are not applied. The
        // returned view is attached by the fragment manager.
        rootLayout = (RelativeLayout) inflater
                .inflate(R.layout.frag_beat_plan_fp1, null);
        listView = (ListView) rootLayout.findViewById(R.id.lst_beat_plan);
        final TextView txt_total = (TextView) rootLayout.findViewById(R.id.txt_total);
        final ScrollView scrollView = (ScrollView) rootLayout.findViewById(R.id.scrollView_main);
        final Button foWise = (Button) rootLayout.findViewById(R.id.button_fo_wise);
        final Button total = (Button) rootLayout.findViewById(R.id.button_total);

        // The flag starts false on each new view; the two buttons below are what switch between
        // the totals view and the list.
        showingList = false;
        boolean noDisplay = ((month != DateUtils.getCurrentYear()) || (year != DateUtils.getCurrentMonth()));
        if (noDisplay) {
            // Only the label changes here; the click handler is the same for every period.
            foWise.setText(R.string.btn_view_beat_plan);
        }

        // Shows the per-employee list and hides the totals and this button. The total button does
        // the reverse, so after either click exactly one of the two buttons is visible.
        foWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showingList = true;
                scrollView.setVisibility(View.GONE);
                foWise.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                total.setVisibility(View.VISIBLE);
                // The options menu is rebuilt after each switch so its items can reflect
                // showingList.
                getActivity().invalidateOptionsMenu();
            }
        });

        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showingList = false;
                listView.setVisibility(View.GONE);
                total.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                foWise.setVisibility(View.VISIBLE);
                getActivity().invalidateOptionsMenu();
            }
        });
        
        // The adapter, the summary views and employee are set up only when at least one plan was
        // loaded. With none, they stay null until loadPeriod finds plans, and the methods that use
        // them must not run before then.
        if (beatPlans.size() != 0)
        {
            adapter = new BelraRaAdapter();
            listView.setAdapter(adapter);
            
            oneToOneTotalText = (TextView) rootLayout
                    .findViewById(R.id.txt_one_to_one_total);
            demoTotalText = (TextView) rootLayout.findViewById(R.id.txt_demo_total);
            orgMeetingTotalText = (TextView) rootLayout
                    .findViewById(R.id.txt_org_meet_total);
            unorgMeetingTotalText = (TextView) rootLayout
                    .findViewById(R.id.txt_unorg_meet_total);
            fieldDayTotalText = (TextView) rootLayout.findViewById(R.id.txt_field_day_total);
            retailerVisitTotalText = (TextView) rootLayout.findViewById(R.id.txt_retailer_visit_total);

            oneToOneTarget = (TextView) rootLayout.findViewById(R.id.txt_one_to_one_target);
            demoTarget = (TextView) rootLayout.findViewById(R.id.txt_demo_target);
            orgMeetingTarget = (TextView) rootLayout.findViewById(R.id.txt_org_meet_target);
            unorgMeetingTarget = (TextView) rootLayout.findViewById(R.id.txt_unorg_meet_target);
            fieldDayTarget = (TextView) rootLayout.findViewById(R.id.txt_field_day_target);
            retailerVisitTarget = (TextView) rootLayout.findViewById(R.id.txt_retailer_visit_target);

            rootLayout.findViewById(R.id.target_view);
            oneToOneSlash = (TextView)rootLayout.findViewById(R.id.txt_1to1_slash);
            retailerOneToOneSlash = (TextView)rootLayout.findViewById(R.id.txt_retailer_1to1_slash);
            orgMeetingSlash = (TextView)rootLayout.findViewById(R.id.txt_org_meet_slash);
            demoSlash = (TextView)rootLayout.findViewById(R.id.txt_demo_slash);
            unorgMeetingSlash = (TextView)rootLayout.findViewById(R.id.txt_unorg_meet_slash);
            fieldDaySlash = (TextView)rootLayout.findViewById(R.id.txt_field_day_slash);
    
            // Read here rather than in onAttach, so employee stays null whenever the first load
            // was empty.
            employee = belraRaService.getCurrentEmployee();
            
            // For an HPMT user, the team plan is fetched here. The ListView binds rows at its next
            // layout pass, after this method returns, so teamBelraRa is set before getView reads
            // it.
            if (employee.getEmployeeType().equalsIgnoreCase("HPMT"))
            {
                teamBelraRa = belraRaService.findOrCreatePlan(employee, year, month);
                showTargetViews();
                showTargetTexts();
            }
            else
            {
                LinearLayout hpmtTarget = (LinearLayout)rootLayout.findViewById(R.id.hpmt_target);
            }
            
            // Totals are computed from the loaded plans, so the summary is correct before any
            // edit.
            recountTotals();
            showTotalTexts();
            if (beatPlans.isEmpty()) {
                clearTotalTexts();
            }
        }
    
        // Snapshots again even when no plans were loaded, replacing the snapshot taken in
        // onAttach.
        belraRaService.snapshotPlans(beatPlans);
        
        // One non-cancelable dialog is reused by both save paths. The user cannot dismiss it, so
        // it is closed only by the sync callbacks or the SQLException handlers.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        return rootLayout;
    }
    
    /**
     * Makes the summary target and slash views visible. Nothing in this class hides them again, so
     * once shown they stay visible for the life of the view.
     */
    public void showTargetViews()
    {
        oneToOneTarget.setVisibility(View.VISIBLE);
        demoTarget.setVisibility(View.VISIBLE);
        orgMeetingTarget.setVisibility(View.VISIBLE);
        unorgMeetingTarget.setVisibility(View.VISIBLE);
        fieldDayTarget.setVisibility(View.VISIBLE);
        retailerVisitTarget.setVisibility(View.VISIBLE);
        
        oneToOneSlash.setVisibility(View.VISIBLE);
        retailerOneToOneSlash.setVisibility(View.VISIBLE);
        orgMeetingSlash.setVisibility(View.VISIBLE);
        demoSlash.setVisibility(View.VISIBLE);
        unorgMeetingSlash.setVisibility(View.VISIBLE);
        fieldDaySlash.setVisibility(View.VISIBLE);
    }
    
    /**
     * Copies the six team counts into the summary. teamBelraRa must be non-null, which holds only
     * after a findOrCreatePlan call.
     */
    public void showTargetTexts()
    {
        oneToOneTarget.setText(String.valueOf(teamBelraRa.getOneToOneCount()));
        demoTarget.setText(String.valueOf(teamBelraRa.getDemoCount()));
        orgMeetingTarget.setText(String.valueOf(teamBelraRa.getOrgMeetingCount()));
        unorgMeetingTarget.setText(String.valueOf(teamBelraRa.getUnorgMeetingCount()));
        fieldDayTarget.setText(String.valueOf(teamBelraRa.getFieldDayCount()));
        retailerVisitTarget.setText(String.valueOf(teamBelraRa.getRetailerVisitCount()));
    }
    
    /**
     * Writes the cached totals, not fresh sums, so call recountTotals first whenever the plans may
     * have changed.
     */
    public void showTotalTexts()
    {
        oneToOneTotalText.setText("" + oneToOneTotal);
        demoTotalText.setText("" + demoTotal);
        orgMeetingTotalText.setText("" + orgMeetingTotal);
        unorgMeetingTotalText.setText("" + unorgMeetingTotal);
        retailerVisitTotalText.setText("" + retailerVisitTotal);
        fieldDayTotalText.setText("" + fieldDayTotal);
    }

    /**
     * Switches to another year and month. Before attach, while host is null, it only stores the
     * period, employee and data, and onAttach then loads plans for the stored period. After
     * attach, it either performs the setup that onCreateView skipped for an empty list, or reloads
     * through the existing adapter.
     */
    public void loadPeriod(int year,int month){
        this.year=year;
        this.month=month;

        // employee may still be null if onCreateView found no plans or has not run yet.
        if(employee==null) {
            employee = belraRaService.getCurrentEmployee();
        }
        // Fetched here for every user type, unlike in onCreateView, which fetches it only for an
        // HPMT user.
        teamBelraRa = belraRaService.findOrCreatePlan(employee, year, month);

        beatPlans = belraRaService.loadPlans(year, month);
        // Once host is set, the view from onCreateView is expected to exist, because rootLayout
        // and listView are used below.
        if(host!=null) {
            TextView txt_total = (TextView)rootLayout.findViewById(R.id.txt_total);

            // Covers the case where the earlier load was empty, leaving the adapter and summary
            // views unset. These steps repeat the onCreateView setup for the newly loaded list.
            if (beatPlans.size() != 0 && adapter==null)
            {
                adapter = new BelraRaAdapter();
                listView.setAdapter(adapter);

                oneToOneTotalText = (TextView) rootLayout
                        .findViewById(R.id.txt_one_to_one_total);
                demoTotalText = (TextView) rootLayout.findViewById(R.id.txt_demo_total);
                orgMeetingTotalText = (TextView) rootLayout
                        .findViewById(R.id.txt_org_meet_total);
                unorgMeetingTotalText = (TextView) rootLayout
                        .findViewById(R.id.txt_unorg_meet_total);
                retailerVisitTotalText = (TextView) rootLayout.findViewById(R.id.txt_retailer_visit_total);
                fieldDayTotalText = (TextView) rootLayout.findViewById(R.id.txt_field_day_total);
    
                employee = belraRaService.getCurrentEmployee();

                oneToOneTarget = (TextView) rootLayout.findViewById(R.id.txt_one_to_one_target);
                demoTarget = (TextView) rootLayout.findViewById(R.id.txt_demo_target);
                orgMeetingTarget = (TextView) rootLayout.findViewById(R.id.txt_org_meet_target);
                unorgMeetingTarget = (TextView) rootLayout.findViewById(R.id.txt_unorg_meet_target);
                retailerVisitTarget = (TextView) rootLayout.findViewById(R.id.txt_retailer_visit_target);
                fieldDayTarget = (TextView) rootLayout.findViewById(R.id.txt_field_day_target);

                oneToOneSlash = (TextView)rootLayout.findViewById(R.id.txt_1to1_slash);
                retailerOneToOneSlash = (TextView)rootLayout.findViewById(R.id.txt_retailer_1to1_slash);
                orgMeetingSlash = (TextView)rootLayout.findViewById(R.id.txt_org_meet_slash);
                demoSlash = (TextView)rootLayout.findViewById(R.id.txt_demo_slash);
                unorgMeetingSlash = (TextView)rootLayout.findViewById(R.id.txt_unorg_meet_slash);
                fieldDaySlash = (TextView)rootLayout.findViewById(R.id.txt_field_day_slash);
            
                if (employee.getEmployeeType().equalsIgnoreCase("HPMT"))
                {
                    teamBelraRa = belraRaService.findOrCreatePlan(employee, year, month);
                    showTargetViews();
                    showTargetTexts();
                }
                else
                {
                    LinearLayout hpmtTarget = (LinearLayout)rootLayout.findViewById(R.id.hpmt_target);
                }
            
                recountTotals();
                showTotalTexts();
                if (beatPlans.isEmpty()) {
                    clearTotalTexts();
                }
    
                belraRaService.snapshotPlans(beatPlans);
            }
        }


        // Also runs right after the block above has created the adapter, so in that case the plans
        // are loaded and snapshotted a second time.
        if(adapter!=null){
            // Clearing and notifying first makes the list drop its old rows before beatPlans is
            // replaced by a new list.
            beatPlans.clear();
            adapter.notifyDataSetChanged();
            beatPlans = belraRaService.loadPlans(year, month);
            // A fresh snapshot makes validateBelraRa compare against the newly loaded period
            // rather than the previous one.
            belraRaService.snapshotPlans(beatPlans);
            adapter.notifyDataSetChanged();

            if (employee.getEmployeeType().equalsIgnoreCase("HPMT"))
            {
                teamBelraRa = belraRaService.findOrCreatePlan(employee, year, month);
                showTargetTexts();
            }

            recountTotals();
            showTotalTexts();
            if (beatPlans.isEmpty()) {
                clearTotalTexts();
            }
        }

    }
    /**
     * Blanks the six totals. The targets are blanked only when the role reported by UpCoreSystem
     * equals "HPMT", which is a different source from the employee field checked elsewhere in this
     * class.
     */
    public void clearTotalTexts(){
        oneToOneTotalText.setText("");
        demoTotalText.setText("");
        orgMeetingTotalText.setText("");
        unorgMeetingTotalText.setText("");
        retailerVisitTotalText.setText("");
        fieldDayTotalText.setText("");
    
        if ((UpCoreSystem.getEmployee().getRole()).equals("HPMT"))
        {
            oneToOneTarget.setText("");
            demoTarget.setText("");
            orgMeetingTarget.setText("");
            unorgMeetingTarget.setText("");
            retailerVisitTarget.setText("");
            fieldDayTarget.setText("");
        }
    }

    /**
     * Last step of the save flow. For an HPMT user, every total must first equal the matching team
     * target. Other users go straight to leaving edit mode and syncing.
     */
    public void saveBelraRa()
    {
        if (employee.getEmployeeType().equalsIgnoreCase("HPMT"))
        {
            // Recounted here because the totals are otherwise refreshed only on a field switch, so
            // the last edit may not be included yet.
            recountTotals();
    
            String messageCode = null;
            
            // Checks in a fixed order and keeps only the first mismatch; the code only tells a
            // match from a mismatch. Example: a one-to-one target of 10 with rows of 4 and 5 gives
            // a total of 9, so the check fails.
            if (oneToOneTotal != teamBelraRa.getOneToOneCount())
            {
                messageCode = "oneToOne";
            }
            else if (demoTotal != teamBelraRa.getDemoCount())
            {
                messageCode = "demo";
            }
            else if (orgMeetingTotal != teamBelraRa.getOrgMeetingCount())
            {
                messageCode = "orgMeet";
            }
            else if (unorgMeetingTotal != teamBelraRa.getUnorgMeetingCount())
            {
                messageCode = "unOrgMeet";
            }
            else if (retailerVisitTotal != teamBelraRa.getRetailerVisitCount())
            {
                messageCode = "retailerVisit";
            }
            else if (fieldDayTotal != teamBelraRa.getFieldDayCount())
            {
                messageCode = "fieldDay";
            }
    
            // Refreshes the displayed targets whether or not the check passed.
            showTargetTexts();
    
            if (messageCode == null)
            {
                // Edit mode is left before fillEmptyFields runs, so blank fields get "0" instead
                // of zeros being cleared.
                host.showTabLayout();
                host.editMode = false;
                fillEmptyFields(listView);
                // With editMode now false, this disables every input and button in the created
                // rows.
                ViewUtils.setEnabledRecursive(listView, host.editMode);
                
                if (employee.getEmployeeType().equalsIgnoreCase("HPMT"))
                {
                    // The team plan is fetched again so the targets shown after saving come from
                    // the service.
                    teamBelraRa = belraRaService.findOrCreatePlan(employee, year, month);
                    showTargetTexts();
                    showTargetViews();
                }
                
                recountTotals();
                showTotalTexts();
    
                try
                {
                    // Shown just before syncPlans. The two callbacks and the SQLException handler
                    // are the places that close it.
                    progressDialog.show();
                    belraRaService.syncPlans(beatPlans, host.dataChanged,
                            new BelraRaSync.SaveCallback()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    // The callback may arrive after the fragment has been
                                    // detached, and the guard skips all UI work in that case.
                                    if (getActivity() != null && isAdded())
                                    {
                                        if (progressDialog != null)
                                        {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
        
                                @Override
                                public void onError()
                                {
                                    if (getActivity() != null && isAdded())
                                    {
                                        if (progressDialog != null)
                                        {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(host, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
                catch (SQLException e)
                {
                    e.getMessage();
                    // SQLException comes from the syncPlans call itself, so the dialog shown just
                    // before is closed here along with the error toast.
                    progressDialog.dismiss();
                    Toast.makeText(host, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                }
                // The menu is rebuilt right after sync starts, without waiting for the callback.
                host.invalidateOptionsMenu();
            }
            else
            {
                // On a mismatch nothing is saved and edit mode stays on, so the user can correct
                // the counts and save again.
                Toast.makeText(host, "Total does not match the targets set for the FOs", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // Same steps as the HPMT success path, without target checks or target refresh.
            host.showTabLayout();
            host.editMode = false;
            fillEmptyFields(listView);
            ViewUtils.setEnabledRecursive(listView, host.editMode);
            recountTotals();
            showTotalTexts();
    
            try
            {
                progressDialog.show();
                belraRaService.syncPlans(beatPlans, host.dataChanged,
                        new BelraRaSync.SaveCallback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                if (getActivity() != null && isAdded())
                                {
                                    if (progressDialog != null)
                                    {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
    
                            @Override
                            public void onError()
                            {
                                if (getActivity() != null && isAdded())
                                {
                                    if (progressDialog != null)
                                    {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(host, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
            catch (SQLException e)
            {
                e.getMessage();
                progressDialog.dismiss();
                Toast.makeText(host, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
            }
            host.invalidateOptionsMenu();
        }
    }
    
    /**
     * First step of the save flow. The meeting-count check comes first, then the empty-plan check
     * with its confirm dialog, then checkFaMappings, which leads on to saveBelraRa.
     */
    public void validateBelraRa()
    {
        // every plan must keep at least the meeting counts it was loaded with
        boolean increased = true;
        // Plans are paired with the snapshot by index, so both lists must keep the order in which
        // they were loaded. Entries beyond the shorter list are not checked, and an empty list
        // passes.
        for (int i = 0; i < beatPlans.size() && i < belraRaService.snapshotPlans.size(); i++)
        {
            // A single failing plan is enough to block the save.
            if (!beatPlans.get(i).hasIncreasedMeetingCountThen(belraRaService.snapshotPlans.get(i)))
            {
                increased = false;
                break;
            }
        }
        
        if (increased)
        {
            ArrayList<String> emptyEmployees = new ArrayList<>();
            // Collects every employee whose plan is reported empty, so the dialog can list them
            // all at once.
            for (BelraRa plan : beatPlans)
            {
                if (plan.isBelraRaEmpty())
                {
                    emptyEmployees.add(plan.getEmployee().getName());
                }
            }
            if (emptyEmployees.isEmpty())
            {
                checkFaMappings();
            }
            else
            {
                // OK on this dialog continues to checkFaMappings, while cancel ends the flow.
                showConfirmDialog("Beat plan for the following employees is not created", emptyEmployees);
            }
        }
        else
        {
            // Nothing else happens, so the user stays in edit mode with the counts as typed.
            Toast.makeText(host, "You can't reduce the meeting count", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Shows a ConfirmDialogFragment whose body is a numbered list of names. OK continues the save
     * flow at the step after the check that raised the dialog, and cancel only closes it.
     */
    public void showConfirmDialog(String message, List<String> nameList)
    {
        LayoutInflater inflater = host.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_show_unmap, null);
        // A local list inside the dialog view, separate from the fragment's listView field.
        ListView listView = (ListView) view.findViewById(R.id.list_names);
        listView.setAdapter(new NameListAdapter(nameList));
        
        ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment
                .newInstance("Alert!", message, view);
        confirmDialogFragment.okClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is closed before the next step, which may open another dialog under
                // the same tag.
                dismissDialog(1);
                // The OK action depends on the exact message text. This string must match the one
                // passed in validateBelraRa, or OK on the empty-plan alert goes straight to
                // saving and the FA mapping check is skipped.
                if (message.equals("Beat plan for the following employees is not created"))
                {
                    checkFaMappings();
                }
                else
                {
                    saveBelraRa();
                }
            }
        };
        // Cancel ends the flow: nothing is saved and edit mode is left as it was.
        confirmDialogFragment.cancelClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissDialog(1);
            }
        };
        // Shown under tag "1" in the host's platform fragment manager, the same manager and number
        // that dismissDialog receives.
        confirmDialogFragment.show(host.getFragmentManager(), "1");
    }
    
    @UiThread
    public void dismissDialog(int dialogFragment)
    {
        android.app.Fragment fragment = StringUtils.findFragment("",
                dialogFragment, host.getFragmentManager());
        if (fragment != null)
        {
            ((DialogFragment) fragment).dismiss();
        }
    }
    
    /**
     * Second check of the save flow. Each HPMT in the period's employee list needs at least one
     * subordinate active within the month; otherwise their names go to a confirm dialog. When none
     * are missing, it goes straight to saveBelraRa.
     */
    public void checkFaMappings()
    {
        ArrayList<String> unmappedNames = new ArrayList<>();
        List<Employee> employees = belraRaService.loadEmployees(year, month);
        // Month bounds in milliseconds, passed as the window for listActiveSubordinates.
        long startTime = DateUtils.getMonthStartMillis(year, month);
        long endTime = DateUtils.getMonthEndMillis(year, month);
        for (Employee teamMember : employees)
        {
            // Only HPMT members are checked, so other members are never reported. This comparison
            // is case-sensitive, unlike the equalsIgnoreCase checks on employee.
            if (teamMember.getEmployeeType().equals("HPMT"))
            {
                try
                {
                    List<Employee> mappedEmployees = belraRaService.employeeDao
                            .listActiveSubordinates(teamMember.getId(), startTime, endTime);
                    // A null result and an empty list both leave the member counted as unmapped.
                    if (mappedEmployees != null && !mappedEmployees.isEmpty())
                    {
                        continue;
                    }
                    unmappedNames.add(teamMember.getName());
                }
                catch (SQLException e)
                {
                    // A query failure is logged and the member is left off the list, so the check
                    // treats that member as mapped.
                    Logger2.error(belraRaService.TAG, e);
                }
            }
        }
    
        if (unmappedNames.isEmpty())
        {
            saveBelraRa();
        }
        else
        {
            showConfirmDialog("Following HPMT have no mapped FA's", unmappedNames);
        }
    }
    
    /**
     * Discards unsaved edits. It leaves edit mode, reloads the plans, snapshot, team targets and
     * totals from the service, and then rebinds the rows.
     */
    public void reloadBeatPlans()
    {
        ViewUtils.setEnabledRecursive(listView, host.editMode);
        host.showTabLayout();
        host.editMode = false;
        host.invalidateOptionsMenu();
        // Runs after editMode is cleared, so blank fields on screen become "0".
        fillEmptyFields(listView);

        beatPlans = belraRaService.loadPlans(year, month);
        belraRaService.snapshotPlans(beatPlans);

        if (employee.getEmployeeType().equalsIgnoreCase("HPMT"))
        {
            teamBelraRa = belraRaService.findOrCreatePlan(employee, year, month);
            showTargetTexts();
        }
        
        recountTotals();
        showTotalTexts();
        // The adapter exists only once plans have been found, so it is notified only for a
        // non-empty list.
        if(beatPlans != null && beatPlans.size() != 0){
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Walks the view tree depth-first and adjusts the text of every EditText to the current mode:
     * while editing, "0" becomes "", and otherwise "" becomes "0". Only rows the list has
     * currently created are reached; rows bound later get the same result from setCountText.
     */
    public void fillEmptyFields(ViewGroup viewGroup)
    {
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            if (viewGroup.getChildAt(i) instanceof EditText)
            {
                try
                {
                    EditText edittext = (EditText) viewGroup.getChildAt(i);
                    if (host.editMode)
                    {
                        // An empty field fails parseInt, and the catch below leaves it as it is.
                        // Example: "0" becomes "", while "7" and "" stay unchanged.
                        if (Integer.parseInt(edittext.getText().toString()) == 0)
                        {
                            edittext.setText("");
                        }
                    }
                    else
                    {
                        if (edittext.getText().toString().equals(""))
                        {
                            // Setting "0" fires the row's watcher, which stores 0, the same value
                            // a blank field already held.
                            edittext.setText("0");
                        }
                    }
                }
                catch (NumberFormatException nfe) {}
            }
            else if (viewGroup.getChildAt(i) instanceof ViewGroup)
            {
                fillEmptyFields((ViewGroup) viewGroup.getChildAt(i));
            }
        }
    }
    
    /**
     * Holder for the single name view of a dialog row.
     */
    public class NameHolder
    {
        public TextView nameText;
    }
    
    /**
     * Backs the name list inside the confirm dialog and uses the given list as it is.
     */
    public class NameListAdapter extends BaseAdapter
    {
        public List<String> names;
        public LayoutInflater inflater;
    
        public NameListAdapter(List<String> names)
        {
            this.names = names;
            // Uses host, so this adapter can only be built after attach.
            inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    
        @Override
        public int getCount()
        {
            return names.size();
        }
    
        @Override
        public Object getItem(int position)
        {
            return names.get(position);
        }
    
        @Override
        public long getItemId(int position)
        {
            return position;
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            NameHolder holder;
        
            if (convertView == null)
            {
                // Inflated without a parent, so layout attributes on the row's root element are
                // not applied.
                convertView = inflater.inflate(R.layout.element_list_dialog, null);
                holder = new NameHolder();
            
                holder.nameText = (TextView) convertView.findViewById(R.id.txt_names);
            
                convertView.setTag(holder);
            }
            else
            {
                holder = (NameHolder) convertView.getTag();
            }
        
            // Builds a 1-based label. Position 0 with the name "north zone" gives "(1) north zone"
            // before AppUtils.capitalizeWords is applied.
            String name = "";
            name += "(" + (position + 1) + ") ";
            name += names.get(position);
            holder.nameText.setText(AppUtils.capitalizeWords(name));
        
            return convertView;
        }
    }
}
