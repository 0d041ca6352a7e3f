// Stand-in for the batch scheduler: keeps the job repository (xJCL by job name), the submitted jobs and the recurring
// requests as files under <cf.data.dir>/batch-scheduler (cf.data.dir defaults to ./cfdata). Submitted jobs are
// recorded with their start time and properties; they are not run. Its operations are remote calls (RemoteException).
package com.ibm.websphere.longrun;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.UUID;

/**
 * A plain class in this stub that never throws the RemoteException it declares; in the batch
 * scheduler, JobScheduler is the remote interface of an EJB created through its home.
 */
public class JobScheduler {

	private final File root = new File(System.getProperty("cf.data.dir", "cfdata"), "batch-scheduler");

	private File dir(String kind) {
		File d = new File(root, kind);
		d.mkdirs();
		return d;
	}

	private static String safe(String name) throws InvalidOperationException {
		if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			throw new InvalidOperationException("Invalid name: " + name);
		}
		return name;
	}

	private String record(File file, String... keyValues) throws SchedulerException {
		Properties p = new Properties();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				p.setProperty(keyValues[i], keyValues[i + 1]);
			}
		}
		try (FileWriter w = new FileWriter(file)) {
			p.store(w, null);
		} catch (IOException e) {
			throw new SchedulerException(e.toString());
		}
		return file.getName().replace(".properties", "");
	}

	private String details(File file) throws InvalidOperationException {
		if (!file.isFile()) {
			throw new InvalidOperationException(file.getName() + " is not known to the scheduler");
		}
		Properties p = new Properties();
		try (FileReader r = new FileReader(file)) {
			p.load(r);
		} catch (IOException e) {
			throw new InvalidOperationException(e.toString());
		}
		return p.toString();
	}

	private String xjclOf(String jobName) throws InvalidOperationException {
		File f = new File(dir("repository"), safe(jobName) + ".xml");
		if (!f.isFile()) {
			throw new InvalidOperationException("Job " + jobName + " is not in the repository");
		}
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new InvalidOperationException(e.toString());
		}
	}

	private String submit(String xjcl, String jobName, String startTime, String props) throws SchedulerException {
		if (xjcl == null || xjcl.trim().isEmpty()) {
			throw new SchedulerException("Empty xJCL");
		}
		String id = (jobName == null ? "job" : jobName) + ":" + UUID.randomUUID();
		return record(new File(dir("jobs"), id.replace(':', '_') + ".properties"), "job", jobName, "state",
				startTime == null ? "submitted" : "delayed", "startTime", startTime, "properties", props, "xJCL", xjcl);
	}

	public void saveJobToRepository(String xjcl, String jobName, boolean replace) throws SchedulerException, InvalidOperationException, RemoteException {
		File f = new File(dir("repository"), safe(jobName) + ".xml");
		if (xjcl == null || xjcl.trim().isEmpty()) {
			throw new SchedulerException("Empty xJCL for job " + jobName);
		}
		if (f.exists() && !replace) {
			throw new InvalidOperationException("Job " + jobName + " is already in the repository");
		}
		try {
			Files.write(f.toPath(), xjcl.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new SchedulerException(e.toString());
		}
	}

	public void removeJobFromRepository(String jobName) throws SchedulerException, InvalidOperationException, RemoteException {
		if (!new File(dir("repository"), safe(jobName) + ".xml").delete()) {
			throw new InvalidOperationException("Job " + jobName + " is not in the repository");
		}
	}

	/** Details of a job of the repository or of a job submitted under that name. */
	public String getJobDetails(String jobName) throws SchedulerException, InvalidOperationException, RemoteException {
		File[] submitted = dir("jobs").listFiles((d, n) -> n.startsWith(jobName + "_"));
		if (submitted != null && submitted.length > 0) {
			return details(submitted[0]);
		}
		return "repository job " + jobName + ": " + xjclOf(jobName).length() + " characters of xJCL";
	}

	public void cancelJob(String jobName) throws SchedulerException, InvalidOperationException, RemoteException {
		File[] submitted = dir("jobs").listFiles((d, n) -> n.startsWith(jobName + "_"));
		if (submitted == null || submitted.length == 0) {
			throw new InvalidOperationException("No submitted job " + jobName);
		}
		for (File f : submitted) {
			f.delete();
		}
	}

	public String submitJob(String xjcl) throws SchedulerException, InvalidOperationException, RemoteException {
		return submit(xjcl, null, null, null);
	}

	public String submitModifiableJob(String xjcl, String props) throws SchedulerException, InvalidOperationException, RemoteException {
		return submit(xjcl, null, null, props);
	}

	public String submitDelayedJob(String xjcl, String startTime) throws SchedulerException, InvalidOperationException, RemoteException {
		return submit(xjcl, null, startTime, null);
	}

	public String submitModifiableDelayedJob(String xjcl, String startTime, String props) throws SchedulerException, InvalidOperationException, RemoteException {
		return submit(xjcl, null, startTime, props);
	}

	public String submitJobFromRepository(String jobName) throws SchedulerException, InvalidOperationException, RemoteException {
		return submit(xjclOf(jobName), jobName, null, null);
	}

	public String submitModifiableJobFromRepository(String jobName, String props) throws SchedulerException, InvalidOperationException, RemoteException {
		return submit(xjclOf(jobName), jobName, null, props);
	}

	public String submitDelayedJobFromRepository(String jobName, String startTime) throws SchedulerException, InvalidOperationException, RemoteException {
		return submit(xjclOf(jobName), jobName, startTime, null);
	}

	public String submitModifiableDelayedJobFromRepository(String jobName, String startTime, String props) throws SchedulerException, InvalidOperationException, RemoteException {
		return submit(xjclOf(jobName), jobName, startTime, props);
	}

	public String saveJobToRepositoryAndSubmit(String xjcl, String jobName, boolean replace) throws SchedulerException, InvalidOperationException, RemoteException {
		saveJobToRepository(xjcl, jobName, replace);
		return submitJobFromRepository(jobName);
	}

	public String saveModifiableJobToRepositoryAndSubmit(String xjcl, String jobName, boolean replace, String props) throws SchedulerException, InvalidOperationException, RemoteException {
		saveJobToRepository(xjcl, jobName, replace);
		return submitModifiableJobFromRepository(jobName, props);
	}

	public String saveDelayedJobToRepositoryAndSubmit(String xjcl, String jobName, boolean replace, String startTime) throws SchedulerException, InvalidOperationException, RemoteException {
		saveJobToRepository(xjcl, jobName, replace);
		return submitDelayedJobFromRepository(jobName, startTime);
	}

	public String saveModifiableDelayedJobToRepositoryAndSubmit(String xjcl, String jobName, boolean replace, String startTime, String props) throws SchedulerException, InvalidOperationException, RemoteException {
		saveJobToRepository(xjcl, jobName, replace);
		return submitModifiableDelayedJobFromRepository(jobName, startTime, props);
	}

	private String recurring(String scheduleName, String jobName, String xjcl, String startTime, String interval, String props) throws SchedulerException, InvalidOperationException, RemoteException {
		return record(new File(dir("recurring"), safe(scheduleName) + ".properties"), "job", jobName, "startTime",
				startTime, "interval", interval, "properties", props, "xJCL", xjcl);
	}

	public String getRecurringRequestDetails(String scheduleName) throws SchedulerException, InvalidOperationException, RemoteException {
		return details(new File(dir("recurring"), safe(scheduleName) + ".properties"));
	}

	public void cancelRecurringRequest(String scheduleName) throws SchedulerException, InvalidOperationException, RemoteException {
		if (!new File(dir("recurring"), safe(scheduleName) + ".properties").delete()) {
			throw new InvalidOperationException("No recurring request " + scheduleName);
		}
	}

	public String submitRecurringRequest(String scheduleName, String xjcl, String startTime, String interval) throws SchedulerException, InvalidOperationException, RemoteException {
		return recurring(scheduleName, null, xjcl, startTime, interval, null);
	}

	public String submitModifiableRecurringRequest(String scheduleName, String xjcl, String startTime, String interval, String props) throws SchedulerException, InvalidOperationException, RemoteException {
		return recurring(scheduleName, null, xjcl, startTime, interval, props);
	}

	public String submitRecurringRequestFromRepository(String jobName, String scheduleName, String startTime, String interval) throws SchedulerException, InvalidOperationException, RemoteException {
		return recurring(scheduleName, jobName, xjclOf(jobName), startTime, interval, null);
	}

	public String submitModifiableRecurringRequestFromRepository(String jobName, String scheduleName, String startTime, String interval, String props) throws SchedulerException, InvalidOperationException, RemoteException {
		return recurring(scheduleName, jobName, xjclOf(jobName), startTime, interval, props);
	}
}
