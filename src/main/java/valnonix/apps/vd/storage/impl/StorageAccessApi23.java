package valnonix.apps.vd.storage.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import valnonix.apps.vd.MyApplication;

/**
 * From API 23 the storage permission is granted at run time.
 */
public class StorageAccessApi23 extends StorageAccessApi21 {

	@Override
	public boolean needsStoragePermission() {
		return ContextCompat.checkSelfPermission(MyApplication.getAppContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
	}
}
