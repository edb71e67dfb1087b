package valnonix.apps.vd.storage.impl;

import android.os.Environment;

import java.io.File;

/**
 * API 21 tells for any storage volume whether it is removable.
 */
public class StorageAccessApi21 extends StorageAccessApi19 {

	@Override
	public boolean isPathOnRemovableStorage(String path) {
		try {
			return Environment.isExternalStorageRemovable(new File(path));
		} catch (IllegalArgumentException e) {
			// The path is on no storage volume the system knows.
			return super.isPathOnRemovableStorage(path);
		}
	}
}
