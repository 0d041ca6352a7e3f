package com.ibm.cfm.slm;

import com.ibm.cfm.rest.BaseDataImpl;
import com.ibm.icu.util.Calendar;
import com.ibm.json.java.JSONObject;

/**
 * One software license metric record (a row of CFCONFIG.SLM_METRIC): the product, where its
 * metric files go, the metric type and value, the period it covers and extra data.
 */
public class Metric extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public Integer id;
	public String productName;
	public String persistentId;
	public String path;
	public String outputDir;
	public String type;
	public String subType;
	/**
	 * A primitive, so an unset value is 0 and isValid cannot detect it.
	 */
	public int value;
	public Long lastUpdateDate;
	protected Calendar startTime;
	protected Calendar endTime;
	protected JSONObject data = new JSONObject();

	public Metric() {
		super();
	}

	/**
	 * A metric can be recorded when its product, output location, type and start time are set.
	 */
	public static boolean isValid(Metric metric) {
		// subType, value, endTime and data are optional. MetricJdbcUtils.insert stores a missing
		// endTime as the start time.
		return metric != null && metric.productName != null && metric.persistentId != null && metric.path != null
				&& metric.outputDir != null && metric.type != null && metric.startTime != null;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public void setEndTime(Calendar endTime) {
		this.endTime = endTime;
	}

	public JSONObject getData() {
		return data;
	}

	/**
	 * Null data gives an empty object.
	 */
	public void setData(JSONObject data) {
		// Keeps data non-null, so addData and insert can call into it without a check.
		this.data = (data != null ? data : new JSONObject());
	}

	@SuppressWarnings("unchecked")
	public void addData(String key, Object value) {
		// Changes the same object getData hands out, so earlier holders of it see the new key.
		data.put(key, value);
	}

	@Override
	public String toString() {
		return "Metric [id=" + id + ", productName=" + productName + ", persistentId=" + persistentId + ", path=" + path
				+ ", outputDir=" + outputDir + ", type=" + type + ", subType=" + subType + ", value=" + value
				+ ", startTime=" + (startTime == null ? null : startTime.getTime()) + ", endTime="
				+ (endTime == null ? null : endTime.getTime()) + ", data=" + data + ", lastUpdateDate=" + lastUpdateDate + "]";
	}
}
