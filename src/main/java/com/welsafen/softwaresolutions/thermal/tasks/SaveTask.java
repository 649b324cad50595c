/*
 * Runs the view model's save off the main thread behind a modal progress dialog, then ends the
 * activity. The dialog is built in the constructor with the activity as its context, shown in
 * onPreExecute and dismissed in onPostExecute. There the activity receives RESULT_OK with
 * EXTRA_SHOULD_END set to true and then finishes.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Window;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.activities.PhotoCaptureActivity3D;
import com.welsafen.softwaresolutions.thermal.viewmodel.IMainViewModel;

public class SaveTask extends AsyncTask<Void, Void, Void> {
    private IMainViewModel viewModel;
    private Activity activity;

    protected ProgressDialog mSpinner;

    /**
     * Instantiates a new Save task.
     *
     * @param activity  the activity
     * @param viewModel the view model
     */
    public SaveTask(Activity activity, IMainViewModel viewModel){
        this.viewModel = viewModel;
        this.activity = activity;
        mSpinner = new ProgressDialog(this.activity);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(this.activity.getString(R.string.sketch_save_waiting));
        // Not cancelable, so the back key cannot close the dialog while the save runs.
        mSpinner.setCancelable(false);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        viewModel.save();
        return null;
    }

    /**
     * Both cancellation callbacks only call super. On cancel the spinner stays up and the activity
     * does not finish.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mSpinner.dismiss();
        Intent i = new Intent();
        i.putExtra(PhotoCaptureActivity3D.EXTRA_SHOULD_END, true);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mSpinner.show();
    }
}
