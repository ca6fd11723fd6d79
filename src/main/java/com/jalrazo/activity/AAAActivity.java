/*
 * Base activity that gives subclasses shared dialog helpers: a retry dialog that turns a failure
 * into a message and hands the button press to an IRetry callback, a two-button message dialog
 * that forwards each press to an IDialog, and a single progress dialog. The progress dialog is
 * kept in one field, so showProgress and hideProgress always act on the same instance.
 */
package com.jalrazo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.jalrazo.dailog.ProgressDialog;
import com.ibhc.sexapp.R;
import com.in.intellicode.android.IntelliCodeActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class AAAActivity extends IntelliCodeActivity {

    /**
     * Holds at most one visible progress dialog and is null whenever none is showing, which lets
     * hideProgress be called any number of times.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Timeouts and refused connections both show the same no-internet string. Any other throwable
     * shows its own message, or a fixed fallback when that message is null, so t must not be null.
     * The dialog has only a positive button, so onRetryClick is the only callback.
     */
    public void showRetryDialog(final Throwable t, final IRetry iRetry) {
        String message = "";
        if (t instanceof SocketTimeoutException) {
            message = getResources().getString(R.string.str_internet_not_avilable);
        } else if (t instanceof ConnectException) {
            message = getResources().getString(R.string.str_internet_not_avilable);
        } else {

            if (t.getMessage() != null) {
                message = t.getMessage();
            } else {
                message = "Unknown Error";
            }

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(AAAActivity.this);
        builder.setMessage(message)
                .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        iRetry.onRetryClick();
                    }
                });
        builder.show();
    }

    /**
     * Callback pair for showMessageDialog, one method per button.
     */
    public interface IDialog {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Button labels are plain strings rather than resource ids. Each button forwards straight to
     * the matching IDialog method and keeps no state of its own.
     */
    public void showMessageDialog(String message, String positiveText, String negativeText, final IDialog iDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AAAActivity.this);
        builder.setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        iDialog.onPositiveClick();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        iDialog.onNegativeClick();
                    }
                });
        builder.show();
    }

    /**
     * Dismisses any dialog still showing before creating a new one, so repeated calls never stack
     * dialogs or drop the reference to one that is still visible.
     */
    protected void showProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(AAAActivity.this);
        progressDialog.show();
    }

    /**
     * Clearing the field after dismissing keeps a second call, or a later showProgress, from
     * dismissing the same dialog twice.
     */
    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Called by showRetryDialog when the user taps the try-again button.
     */
    public interface IRetry {
        void onRetryClick();
    }
}
