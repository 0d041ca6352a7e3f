/*
 * Contract for publishing file names and paths to a callback URL.
 */
package com.ibm.cf.publish;

import java.util.List;

public interface PublishInterface {
	public boolean publish(String callbackURL, List<String> filenames, List<String> filepaths);
}
