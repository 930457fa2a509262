/*
 * An enum singleton keeps the one open dialog in mDialog. Each show method dismisses whatever is
 * stored, then stores and shows its own, so a new dialog never leaves an old one open and
 * unreachable. Toasts and snackbars are not stored and need no dismissal.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import telnefen.trackmylostphone.findlostdevice.databases.DatabaseHandler;
import telnefen.trackmylostphone.findlostdevice.models.LocationDataModel;

import java.util.ArrayList;

/**
 * Loader, toast, snackbar and the tracked-numbers chooser. One dialog is kept at a time, and
 * dismissDialog closes it, whichever kind it is.
 */
public enum Dialogs {
    INSTANCE;

    private Dialog mDialog;

    public void showLoader(Context context) {
        dismissDialog();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Only outside taps are blocked and back still cancels. After a cancel, mDialog still
        // holds the dialog until the next dismissDialog, whose isShowing check then only clears
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        mDialog = progressDialog;
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The field is cleared even when the dialog was already gone, so dismissDialog can be
        // called any number of times.
        mDialog = null;
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text in a snackbar at the bottom of the screen that holds view.
     */
    public void showInfo(Context context, View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Lists each number that sent locations, in the order DatabaseHandler.getAllLocations gives
     * them, so the listener's position indexes that same list. The dialog stays open until
     * dismissDialog.
     */
    public void showTrackKidsDialog(Activity activity, AdapterView.OnItemClickListener itemClickListener) {
        dismissDialog();
        ArrayList<LocationDataModel> locations = new DatabaseHandler(activity).getAllLocations();
        ArrayList<String> numbers = new ArrayList<>();
        for (LocationDataModel location : locations) {
            // An empty table gives a dialog showing only its title.
            numbers.add(location.getNumber());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, numbers);
        // create() builds the list view from the adapter, which gives getListView below a list to
        // take the caller's listener.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Select a number to track")
                .setAdapter(adapter, null)
                .create();
        dialog.getListView().setOnItemClickListener(itemClickListener);
        mDialog = dialog;
        mDialog.show();
    }
}
