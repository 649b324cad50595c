/*
 * Permission listener for the import list that asks the system for write access to external
 * storage.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import androidx.core.app.ActivityCompat;

import com.welsafen.softwaresolutions.thermal.view.adapters.ImportMultiChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

class StoragePermissionRequester implements ImportMultiChoiceAdapter.OnPermissionRequestListener {
    final ThermalImageryImportActivity activity;

    StoragePermissionRequester(ThermalImageryImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestStoragePermission() {
        List<String> permissionsList = new ArrayList<String>();
        permissionsList.add(WRITE_EXTERNAL_STORAGE);
        // The permission is requested with code 716, which comes back in the activity's
        // onRequestPermissionsResult so the result can be matched to this request.
        if (!permissionsList.isEmpty())
            ActivityCompat.requestPermissions(activity,
                    permissionsList.toArray(new String[permissionsList.size()]), 716);
    }
}
