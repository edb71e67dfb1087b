package valnonix.apps.vd.storage.impl;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.MyApplication;

/**
 * API 19 lists the secondary storage volumes through the app's external files directories.
 */
public class StorageAccessApi19 extends StorageAccessLegacy {

	@Override
	public List getStorageVolumes() {
		List volumes = super.getStorageVolumes();
		File[] dirs = MyApplication.getAppContext().getExternalFilesDirs(null);
		for (int i = 0; i < dirs.length; i++) {
			// An entry is null while its volume is not mounted.
			if (dirs[i] != null) {
				String path = dirs[i].getPath();
				// Cuts ".../Android/data/<package>/files" to the volume root.
				int end = path.indexOf("/Android/data/");
				String root = end > 0 ? path.substring(0, end) : path;
				if (!volumes.contains(root)) {
					volumes.add(root);
				}
			}
		}
		return volumes;
	}

	/**
	 * A path on a secondary volume counts as removable, as secondary volumes are SD cards and
	 * the like.
	 */
	@Override
	public boolean isPathOnRemovableStorage(String path) {
		if (!isUnder(path, getPrimaryStoragePath())) {
			Iterator iter = getStorageVolumes().iterator();
			while (iter.hasNext()) {
				if (isUnder(path, (String) iter.next())) {
					return true;
				}
			}
		}
		return super.isPathOnRemovableStorage(path);
	}
}
