/*
 * Keeps download part records in an in-memory PartCache and mirrors each change to the
 * download_parts table through an OperationQueue. Construction fills the cache from the table,
 * then drops parts whose download id has no record in the download database. Public methods are
 * synchronized on the store, so cache changes and the writes they queue happen in the same order.
 * Reads such as containsPart and getPartsByDownloadId are answered from the cache alone.
 */
package valnonix.apps.vd.db.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.db.store.cache.PartCache;
import valnonix.apps.vd.db.store.queue.OperationQueue;
import valnonix.apps.vd.db.store.queue.operations.DeletePartOperation;
import valnonix.apps.vd.db.store.queue.operations.InsertPartOperation;
import valnonix.apps.vd.dm.model.DownloadInfo;
import valnonix.apps.vd.dm.model.PartChunk;

public class PartStore {

    private DownloadDatabase database;
    private PartCache partCache;
    /**
     * Receives the insert and delete operations for the table; its length is what isBusy measures.
     */
    private OperationQueue operationQueue;

    public PartStore() {
        this.database = DatabaseProvider.getDownloadDatabase();
        this.partCache = new PartCache();
        this.operationQueue = new OperationQueue();

        // Loading must come first, because removeStaleParts reads the cache it fills, and it also
        // needs database, set above, for the download list.
        loadPartsFromDb();
        removeStaleParts();
    }

    public synchronized boolean isBusy() {
        // True once more than 50 operations are waiting, e.g. 51; exactly 50 still counts as not
        // busy.
        return operationQueue.size() > 50;
    }

    public synchronized void addPart(PartChunk part) {
        // A part the cache already reports as contained is ignored, so a repeated add queues no
        // second insert.
        if (!partCache.contains(part)) {
            partCache.add(part);
            ContentValues values = new ContentValues();
            values.put("id", part.getId());
            values.put("partId", part.getPartId());
            values.put("chunkStart", part.getChunkStart());
            values.put("chunkPos", part.getChunkPos());
            values.put("chunkSize", part.getChunkSize());
            values.put("nextChunkOff", part.getNextChunkOff());
            values.put("downloaded", part.getDownloaded());
            // The cache is updated at once; the row, with all seven columns, is written through
            // the queue.
            operationQueue.add(new InsertPartOperation("download_parts", values));
        }
    }

    public synchronized void removePart(PartChunk part) {
        if (partCache.contains(part)) {
            partCache.remove(part);
            // The stored row, keyed by id and partId, is deleted too, so the part stays gone.
            operationQueue.add(new DeletePartOperation("download_parts", "id=? AND partId=?",
                    new long[] {part.getId(), part.getPartId()}));
        }
    }

    public synchronized boolean containsPart(long downloadId) {
        return partCache.containsDownload(downloadId);
    }

    private synchronized List getAllParts() {
        return partCache.getAll();
    }

    public synchronized List getPartsByDownloadId(long id) {
        return partCache.getByDownloadId(id);
    }

    public synchronized void removePartsById(long downloadId) {
        partCache.removeByDownloadId(downloadId);
        // Deletes every row whose id column equals downloadId, so all parts of that download go,
        // unlike removePart's two-key match.
        operationQueue.add(new DeletePartOperation("download_parts", "id", downloadId));
    }

    private void loadPartsFromDb() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().
                query("download_parts", null, null, null,
                        null, null, null);

        List parts = new ArrayList<PartChunk>(cursor.getCount());

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Columns are read by position; with a null projection they come in table order: id,
            // partId, chunkStart, chunkPos, chunkSize, nextChunkOff, downloaded.
            parts.add(new PartChunk(
                    cursor.getLong(0),
                    cursor.getLong(1),
                    cursor.getLong(2),
                    cursor.getLong(3),
                    cursor.getLong(4),
                    cursor.getLong(5),
                    cursor.getLong(6)));
        }

        Iterator partIter = parts.iterator();
        while (partIter.hasNext()) {
            partCache.add((PartChunk) partIter.next());
        }
        cursor.close();
    }

    /**
     * Removes all parts for which there are no download records.
     */
    private void removeStaleParts() {
        List parts = getAllParts();
        List downloads = database.getAllDownloads();
        // A set, so a download with several stale parts is deleted once: parts (7,0) and (7,1) of
        // missing download 7 give one removePartsById(7).
        Set staleDownloadIds = new HashSet(parts.size());

        Iterator partIter = parts.iterator();
        while (partIter.hasNext()) {
            PartChunk part = (PartChunk) partIter.next();
            DownloadInfo d = findMatchingRecord(downloads, part);
            if (d == null) {
                staleDownloadIds.add(part.getId());
            }
        }

        // Removal runs only after the scan has ended, so the parts list is not changed while it is
        // being iterated.
        Iterator downloadIdsIterator = staleDownloadIds.iterator();
        while (downloadIdsIterator.hasNext()) {
            removePartsById(((Long) downloadIdsIterator.next()).longValue());
        }
    }

    /**
     * Linear search for the first download whose id equals the part's id; null when none matches,
     * which marks the part stale.
     */
    private static DownloadInfo findMatchingRecord(List downloads, PartChunk part) {
        DownloadInfo matching = null;
        Iterator recordIter = downloads.iterator();

        while (recordIter.hasNext()) {
            DownloadInfo d = (DownloadInfo) recordIter.next();
            if (d.getId() == part.getId()) {
                matching = d;
                break;
            }
        }

        return matching;
    }

    public static void createTable(SQLiteDatabase db) {
        // Primary key (id, partId) allows one row per part of a download.
        db.execSQL("CREATE TABLE download_parts (id INTEGER NOT NULL,partId INTEGER NOT NULL,chunkStart INTEGER NOT NULL,chunkPos INTEGER NOT NULL,chunkSize INTEGER NOT NULL,nextChunkOff INTEGER NOT NULL,downloaded INTEGER NOT NULL,PRIMARY KEY (id, partId));");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Only databases older than version 2 are touched: oldVersion 1 drops the table, losing
        // its rows, and recreates it with the current columns; 2 or later is left as is.
        if (2 > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS download_parts");
            db.execSQL("CREATE TABLE download_parts (id INTEGER NOT NULL,partId INTEGER NOT NULL,chunkStart INTEGER NOT NULL,chunkPos INTEGER NOT NULL,chunkSize INTEGER NOT NULL,nextChunkOff INTEGER NOT NULL,downloaded INTEGER NOT NULL,PRIMARY KEY (id, partId));");
        }
    }
}
