package com.ibm.cf.publish;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Publish handler that writes each published document to a file of its own in the folder
 * publish/&lt;type&gt; under the data directory (system property cf.data.dir). PublishWorker calls it
 * with the object type, the marshalled objects and a list that receives the documents that could
 * not be written.
 */
public class FilePublisher implements PublishInterface {

	private static final String CLS = FilePublisher.class.getName();
	private static final Logger _logger = Logger.getLogger(FilePublisher.class.getPackage().getName());
	/**
	 * Shared by all instances, so two documents written in the same millisecond still get distinct
	 * names, e.g. "<millis>-7.xml".
	 */
	private static final AtomicLong sequence = new AtomicLong();

	@Override
	public boolean publish(String type, List<String> contents, List<String> errors) {
		final String methodName = "publish";
		// The type is used directly as a folder name under publish.
		File dir = new File(new File(System.getProperty("cf.data.dir", "."), "publish"), type);
		// A folder that cannot be created fails the whole batch with false, and nothing is added
		// to errors.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			_logger.logp(Level.WARNING, CLS, methodName, "Cannot create folder {0}", dir);
			return false;
		}
		for (String content : contents) {
			File file = new File(dir, System.currentTimeMillis() + "-" + sequence.incrementAndGet() + ".xml");
			try {
				Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				_logger.logp(Level.WARNING, CLS, methodName, "Cannot write " + file, e);
				// The failed document text itself goes into errors, and the loop goes on with the
				// next one.
				errors.add(content);
			}
		}
		// True even when some writes failed; those failures show only in errors.
		return true;
	}
}
