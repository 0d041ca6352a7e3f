// Stand-in for the license metric library: appends each metric record to <output dir>/<persistent id>.slmtag,
// the file starting with the software identity.
package com.ibm.license.metric;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LicenseMetricLogger {
	private static LoggerConfiguration configuration = new LoggerConfiguration();

	private final SoftwareIdentity identity;
	private final File file;

	private LicenseMetricLogger(SoftwareIdentity identity, File file) {
		this.identity = identity;
		this.file = file;
	}

	public static synchronized void setLoggerConfiguration(LoggerConfiguration config) {
		configuration = config;
	}

	public static synchronized LicenseMetricLogger getLogger(SoftwareIdentity identity) {
		return new LicenseMetricLogger(identity, new File(configuration.getOutputDir(), identity.getPersistentId() + ".slmtag"));
	}

	public void log(Metric metric) throws IOException {
		synchronized (LicenseMetricLogger.class) {
			file.getParentFile().mkdirs();
			boolean fresh = !file.exists();
			try (Writer out = new FileWriter(file, true)) {
				if (fresh) {
					out.write("<SchemaVersion>2.1.1</SchemaVersion>\n<SoftwareIdentity>\n\t<PersistentId>" + identity.getPersistentId()
							+ "</PersistentId>\n\t<Name>" + identity.getName() + "</Name>\n\t<InstanceId>"
							+ identity.getInstanceDetails().getPath() + "</InstanceId>\n</SoftwareIdentity>\n");
				}
				Date end = metric.getEndTime() != null ? metric.getEndTime() : metric.getStartTime();
				out.write("<Metric logTime=\"" + time(new Date()) + "\">\n\t<Type>" + metric.getType() + "</Type>\n\t<SubType>"
						+ (metric.getSubType() == null ? "" : metric.getSubType()) + "</SubType>\n\t<Value>" + metric.getValue()
						+ "</Value>\n\t<Period>\n\t\t<StartTime>" + time(metric.getStartTime()) + "</StartTime>\n\t\t<EndTime>"
						+ time(end) + "</EndTime>\n\t</Period>\n</Metric>\n");
			}
		}
	}

	private static String time(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
