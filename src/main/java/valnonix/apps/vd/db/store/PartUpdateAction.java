/*
 * Update operation that writes a part's progress back to its download_parts row, matched by id and
 * partId; only chunkStart, chunkPos and downloaded are set, so chunkSize and nextChunkOff keep
 * their stored values.
 */
package valnonix.apps.vd.db.store;

import android.content.ContentValues;

import valnonix.apps.vd.db.store.queue.operations.BaseUpdateOperation;
import valnonix.apps.vd.dm.model.PartChunk;

class PartUpdateAction extends BaseUpdateOperation {
    private static final String TAG = PartUpdateAction.class.getSimpleName();

    public PartUpdateAction(PartChunk part) {
        super(
                TAG,
                "download_parts",
                "id=? AND partId=?",
                new long[] {part.getId(), part.getPartId()},
                createValues(part));
    }

    private static ContentValues createValues(PartChunk part) {
        ContentValues values = new ContentValues(3);
        values.put("chunkStart", part.getChunkStart());
        values.put("chunkPos", part.getChunkPos());
        values.put("downloaded", part.getDownloaded());
        return values;
    }

}
