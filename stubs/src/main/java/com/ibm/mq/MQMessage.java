// Stand-in for the queue manager client's MQMessage: a message body read back in the order it was written.
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MQMessage {

	private final List<Object> items = new ArrayList<>();
	private int cursor;

	/**
	 * Keeps the object itself; MQMessage serializes it.
	 */
	public void writeObject(Object item) throws IOException {
		items.add(item);
	}

	public Object readObject() throws IOException {
		if (cursor >= items.size()) {
			throw new EOFException("end of message");
		}
		return items.get(cursor++);
	}
}
