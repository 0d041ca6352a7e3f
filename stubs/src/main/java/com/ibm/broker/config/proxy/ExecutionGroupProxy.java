// Stand-in for the integration broker's execution group: a folder of the integration node holding the BAR files
// deployed to it. A BAR must be a readable zip archive holding at least one entry.
package com.ibm.broker.config.proxy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class ExecutionGroupProxy {

	private final String name;
	private final File folder;

	ExecutionGroupProxy(String name, File folder) {
		this.name = name;
		this.folder = folder;
	}

	public String getName() {
		return name;
	}

	/**
	 * Deploys at once and ignores timeToWaitMs, unlike ExecutionGroupProxy, which may report
	 * pending.
	 */
	public DeployResult deploy(String barFileName, boolean isIncremental, long timeToWaitMs) throws IOException {
		List<String> messages = new ArrayList<>();
		File bar = new File(barFileName);
		if (!bar.isFile()) {
			throw new IOException("BAR file not found: " + barFileName);
		}
		try (ZipFile zip = new ZipFile(bar)) {
			if (zip.size() == 0) {
				messages.add("BAR file " + bar.getName() + " holds no deployable resources");
				return new DeployResult(CompletionCodeType.failure, messages);
			}
			messages.add("BAR file " + bar.getName() + " holds " + zip.size() + " entries");
		} catch (IOException e) {
			messages.add("BAR file " + bar.getName() + " is not a valid archive: " + e.getMessage());
			return new DeployResult(CompletionCodeType.failure, messages);
		}
		if (!isIncremental) {
			for (File old : folder.listFiles()) {
				old.delete();
			}
		}
		Files.copy(bar.toPath(), new File(folder, bar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		messages.add("Deployed " + bar.getName() + " to execution group " + name);
		return new DeployResult(CompletionCodeType.success, messages);
	}
}
