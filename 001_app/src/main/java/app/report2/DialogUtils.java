/*
 * Builds and shows AlertDialog variants for confirmation, single choice, plain messages and item
 * lists, and creates a filterable search dialog. Each static showing method configures a Builder,
 * wraps the caller's callback in click listeners and shows the dialog itself. createSearchDialog
 * instead returns its Dialog unshown. The instance fields hold a context and a ProgressListener,
 * which ChoiceClickListener reads when it forwards a chosen index. ConfirmCallback and
 * SelectionTarget are the callback types the static methods accept.
 */
package app.report2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import app.callback.ProgressListener;
import app.ui.screens.ScreenSelectionTarget;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.imagehandler.InvalidPathException;

import java.util.ArrayList;

public class DialogUtils {
    
    /**
     * Read by ChoiceClickListener, which passes it the index of the tapped choice.
     */
    public ProgressListener callbackTarget;
    public Context          context;
    
    public DialogUtils(Context context, ProgressListener callbackTarget) {
        this.context = context;
        this.callbackTarget = callbackTarget;
    }
    
    /**
     * Marker interface with no methods. showItemsDialog casts any non-null target to
     * ScreenSelectionTarget, so any other implementation throws ClassCastException when an item is
     * tapped.
     */
    public static interface SelectionTarget {
        
    }
    
    /**
     * showCancel is unboxed, so a null value throws NullPointerException. It both adds the
     * negative button and decides whether the back key can cancel the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, Boolean showCancel, final ConfirmCallback callback, String postiveText, String negativeText) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (showCancel) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                // The empty handler still closes the dialog, because AlertDialog dismisses itself
                // after a button listener runs.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.setCancelable(showCancel);
        builder.setPositiveButton(postiveText, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isInstance is false for null, so with a null callback the positive button only
                // closes the dialog.
                if (ConfirmCallback.class.isInstance(callback)) {
                    callback.onConfirm(dialog);
                }
            }
        });
        final AlertDialog alertDialog = builder.create();
        // Colors are applied once the dialog is shown and its buttons are in place. The negative
        // button does not exist when showCancel is false, which is why it is null-checked and the
        // positive one is not.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button neutral = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#f50707"));

                if (neutral != null) {
                    neutral.setTextColor(Color.parseColor("#f50707"));

                }
            }
        });
        alertDialog.show();
    }

    /**
     * preSelected is the initially checked index, and -1 checks none. The dialog is made
     * non-cancelable only when showCancel is false.
     */
    public static void showSingleChoiceDialog(Context context, String title, ArrayList<String> itemList, DialogInterface.OnClickListener onSelctionListener, int preSelected, Boolean showCancel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (!showCancel) {
            builder.setCancelable(false);
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
        for (String item : itemList) {
            arrayAdapter.add(item);
        }
        builder.setSingleChoiceItems(arrayAdapter, preSelected, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When no network is reported, a tap only shows a toast and leaves the dialog
                // open. Otherwise the optional listener receives the index and the dialog closes.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, "Internet unavailable, please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    if (onSelctionListener != null) {
                        onSelctionListener.onClick(dialog, which);
                    }

                    dialog.dismiss();
                }

            }
        });

        builder.show();
    }

    public static void showOkDialog(Context context, String title, String message, Boolean showCancel, final ConfirmCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(showCancel);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the same null-callback rule as the confirm dialog: without a callback, Okay
                // just closes the dialog.
                if (ConfirmCallback.class.isInstance(callback)) {
                    callback.onConfirm(dialog);
                }
            }
        });
        builder.show();
    }
    
    /**
     * isTransfer only chooses between the two message wordings. title is inserted into the
     * message, and type becomes the dialog title.
     */
    public static void showProcessedDialog(Context context, String type, String title,  Boolean showCancel, final ConfirmCallback callback, Boolean isTransfer) {
    	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(type);
        if(isTransfer){
        	builder.setMessage("Cannot select "+title+" as request for transfer is already processed");
        }
        else{
        	builder.setMessage("Cannot select "+title+" as request for approval is already processed");
        }
        builder.setCancelable(showCancel);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ConfirmCallback.class.isInstance(callback)) {
                    callback.onConfirm(dialog);
                }
            }
        });
        builder.show();
    }
    
    
    public static void showItemsDialog(Context context, String title, String[] itemList, Boolean showCancel, final SelectionTarget selectionTarget) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(showCancel);
        builder.setItems(itemList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Any non-null target is treated as a ScreenSelectionTarget. The boolean passed to
                // the handler is false only for index 1, and true for index 0 and every later
                // index.
                if (SelectionTarget.class.isInstance(selectionTarget)) {
                    ScreenSelectionTarget screen = (ScreenSelectionTarget) selectionTarget;
                    try {
                        screen.owner.handler.handle(screen.argument, (item != 1));
                    } catch (InvalidPathException e) {
                        Log.e(screen.owner.tag, "Selection could not be handled", e);
                        Toast.makeText(context, "Unable to open the selected item.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.show();
    }
    
    public static interface ConfirmCallback {
        public void onConfirm(DialogInterface dialog);
    }
    
    /**
     * The caller must show the returned dialog and must set a Filterable adapter on the list
     * before any text is typed. Each query change casts the list's adapter and filters it.
     */
    public static Dialog createSearchDialog(final String title,final String hintMessage, final Context context) {
        
        Dialog searchDialog = new Dialog(context);
        searchDialog.setContentView(R.layout.dialog_search_villages);
        searchDialog.setTitle(title);
        final ListView listView = (ListView) searchDialog.findViewById(R.id.list_villages);
        SearchView filterEditText  = (SearchView) searchDialog.findViewById(R.id.inputSearch);
        filterEditText.setQueryHint(hintMessage);
        listView.setFocusable(true);
        filterEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        filterEditText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // The filter runs asynchronously inside the adapter's Filter. Returning false lets
                // the SearchView keep its default handling.
                Filterable adapter = (Filterable)listView.getAdapter();
                adapter.getFilter().filter(s);
                return false;
            }
        });
        return searchDialog;
    }
}
