/*
 * Immutable description of one stored part, whose offsets and downloaded count are set once by the
 * constructor.
 */
package valnonix.apps.vd.dm.model;

/**
 * One stored part of a download; id is the download id, and parts are equal when id and partId
 * are.
 */
public class PartChunk {

	private long id;
	private long partId;
	private long chunkStart;
	private long chunkPos;
	private long chunkSize;
	private long nextChunkOff;
	private long downloaded;

	public PartChunk(long id, long partId, long chunkStart, long chunkPos, long chunkSize, long nextChunkOff, long downloaded) {
		this.id = id;
		this.partId = partId;
		this.chunkStart = chunkStart;
		this.chunkPos = chunkPos;
		this.chunkSize = chunkSize;
		this.nextChunkOff = nextChunkOff;
		this.downloaded = downloaded;
	}

	public long getId() {
		return id;
	}

	public long getPartId() {
		return partId;
	}

	public long getChunkStart() {
		return chunkStart;
	}

	public long getChunkPos() {
		return chunkPos;
	}

	public long getChunkSize() {
		return chunkSize;
	}

	public long getNextChunkOff() {
		return nextChunkOff;
	}

	public long getDownloaded() {
		return downloaded;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) returns false.
		if (!(o instanceof PartChunk)) {
			return false;
		}
		PartChunk other = (PartChunk) o;
		return id == other.id && partId == other.partId;
	}

	@Override
	public int hashCode() {
		// Folds each long's high 32 bits into its low ones, as Long.hashCode does, then combines
		// them as id times 31 plus partId, so parts that are equal always hash alike.
		return (int) (id ^ (id >>> 32)) * 31 + (int) (partId ^ (partId >>> 32));
	}
}
