package com.ibm.cf.export;

/**
 * A note of a folio: who wrote it and when (milliseconds since the epoch), its type and text.
 */
public class Note {
	public String type;
	public String userId;
	public Long timestamp;
	public String text;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "Note [type=" + type + ", userId=" + userId + ", timestamp=" + timestamp + ", text=" + text + "]";
	}
}
