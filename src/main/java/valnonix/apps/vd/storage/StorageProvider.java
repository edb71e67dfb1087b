package valnonix.apps.vd.storage;

import java.util.List;

/**
 * Storage queries whose answers depend on the API level; see util/StorageAccess.
 */
public interface StorageProvider {

	String getPrimaryStoragePath();

	/**
	 * The root paths of the storage volumes, the primary one first.
	 */
	List getStorageVolumes();

	String getStorageLabel(String path);

	boolean isStorageWritable();

	boolean isPathAccessible(String path);

	boolean canWritePath(String path);

	boolean isPathOnRemovableStorage(String path);

	boolean needsStoragePermission();
}
