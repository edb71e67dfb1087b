package valnonix.apps.vd.db.store.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.dm.model.PartChunk;

/**
 * The parts PartStore knows of; not synchronized itself, as PartStore synchronizes every call.
 */
public class PartCache {

	private final List parts = new ArrayList();

	public boolean contains(PartChunk part) {
		return parts.contains(part);
	}

	public void add(PartChunk part) {
		parts.add(part);
	}

	public void remove(PartChunk part) {
		parts.remove(part);
	}

	public boolean containsDownload(long id) {
		return !getByDownloadId(id).isEmpty();
	}

	/**
	 * A copy, so callers may iterate it while the cache changes.
	 */
	public List getAll() {
		return new ArrayList(parts);
	}

	public List getByDownloadId(long id) {
		List result = new ArrayList();
		Iterator iter = parts.iterator();
		while (iter.hasNext()) {
			PartChunk part = (PartChunk) iter.next();
			if (part.getId() == id) {
				result.add(part);
			}
		}
		return result;
	}

	public void removeByDownloadId(long id) {
		Iterator iter = parts.iterator();
		while (iter.hasNext()) {
			if (((PartChunk) iter.next()).getId() == id) {
				iter.remove();
			}
		}
	}
}
