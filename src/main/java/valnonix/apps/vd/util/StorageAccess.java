/*
 * Static facade that forwards every storage query to one StorageProvider, chosen by Android
 * version when the class is initialized.
 */
package valnonix.apps.vd.util;

import android.os.Build;

import java.util.List;

import valnonix.apps.vd.storage.StorageProvider;
import valnonix.apps.vd.storage.impl.StorageAccessApi19;
import valnonix.apps.vd.storage.impl.StorageAccessApi21;
import valnonix.apps.vd.storage.impl.StorageAccessApi23;
import valnonix.apps.vd.storage.impl.StorageAccessLegacy;

public final class StorageAccess {

	/**
	 * Set once in the static block and never replaced, so it is non-null for every call.
	 */
	private static StorageProvider storageAccess;

	public static String getPrimaryStoragePath() {
		return storageAccess.getPrimaryStoragePath();
	}

	public static List getStorageVolumes() {
		return storageAccess.getStorageVolumes();
	}

	public static String getStorageLabel(String path) {
		return storageAccess.getStorageLabel(path);
	}

	public static boolean isStorageWritable() {
		return storageAccess.isStorageWritable();
	}

	public static boolean isPathAccessible(String path) {
		return storageAccess.isPathAccessible(path);
	}

	public static boolean canWritePath(String path) {
		return storageAccess.canWritePath(path);
	}

	public static boolean isPathOnRemovableStorage(String path) {
		return storageAccess.isPathOnRemovableStorage(path);
	}

	public static boolean needsStoragePermission() {
		return storageAccess.needsStoragePermission();
	}

	static {
		// Versions are tested newest first: SDK 23 and up, 21 to 22, 19 to 20, otherwise legacy.
		// For example, SDK 22 gets the Api21 implementation.
		StorageAccess.storageAccess =
				Build.VERSION.SDK_INT >= 23 ? new StorageAccessApi23() :
						Build.VERSION.SDK_INT >= 21 ? new StorageAccessApi21() :
								Build.VERSION.SDK_INT >= 19 ? new StorageAccessApi19() : new StorageAccessLegacy();
	}
}
