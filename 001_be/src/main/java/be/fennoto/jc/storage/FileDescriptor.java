package be.fennoto.jc.storage;

import java.io.Serializable;

/**
 * Describes one file held by a StorageProvider: its id, length, the moment it was stored and,
 * when the provider computes one, its checksum and the algorithm of that checksum.
 */
public class FileDescriptor implements Serializable {

	/**
	 * Only fileId can be set by a constructor. Length and timestamp stay 0 until set.
	 */
	private long fileId;
	private long length;
	private long timestamp;
	/**
	 * Null when the provider computes no checksum. Read it together with checksumAlgorithm, which
	 * names how it was made.
	 */
	private String checksum;
	private String checksumAlgorithm;

	public FileDescriptor() {
	}

	public FileDescriptor(long fileId) {
		this.fileId = fileId;
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getChecksumAlgorithm() {
		return checksumAlgorithm;
	}

	public void setChecksumAlgorithm(String checksumAlgorithm) {
		this.checksumAlgorithm = checksumAlgorithm;
	}

}
