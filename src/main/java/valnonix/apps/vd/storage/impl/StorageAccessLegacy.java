package valnonix.apps.vd.storage.impl;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.R;
import valnonix.apps.vd.storage.StorageProvider;

/**
 * Before API 19 only the primary external storage is known.
 */
public class StorageAccessLegacy implements StorageProvider {

	@Override
	public String getPrimaryStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	@Override
	public List getStorageVolumes() {
		List volumes = new ArrayList();
		volumes.add(getPrimaryStoragePath());
		return volumes;
	}

	@Override
	public String getStorageLabel(String path) {
		int resId = isPathOnRemovableStorage(path) ? R.string.storageSdCard : R.string.storageInternal;
		return MyApplication.getAppContext().getString(resId);
	}

	@Override
	public boolean isStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@Override
	public boolean isPathAccessible(String path) {
		File file = new File(path);
		return file.exists() && file.canRead();
	}

	/**
	 * True when the directory exists or can be made, and can be written.
	 */
	@Override
	public boolean canWritePath(String path) {
		File dir = new File(path);
		// mkdirs first: when another thread makes the directory meanwhile, isDirectory still holds.
		return (dir.mkdirs() || dir.isDirectory()) && dir.canWrite();
	}

	/**
	 * Only the primary storage can be checked here; any other path counts as not removable.
	 */
	@Override
	public boolean isPathOnRemovableStorage(String path) {
		return isUnder(path, getPrimaryStoragePath()) && Environment.isExternalStorageRemovable();
	}

	@Override
	public boolean needsStoragePermission() {
		return false;
	}

	/**
	 * True when the path is the root or lies inside it.
	 */
	protected static boolean isUnder(String path, String root) {
		return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
	}
}
