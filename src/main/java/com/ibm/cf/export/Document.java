package com.ibm.cf.export;

/**
 * A document attached to a folio: its file name, who attached it and when (milliseconds since the epoch).
 */
public class Document {
	/**
	 * Null until set, and toString then prints "null".
	 */
	public String fileName;
	public String userId;
	/**
	 * This is boxed so that an unset time stays null rather than 0. It counts milliseconds since
	 * the epoch.
	 */
	public Long timestamp;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "Document [fileName=" + fileName + ", userId=" + userId + ", timestamp=" + timestamp + "]";
	}
}
