package com.rentatix.labour.been;

/**
 * One complaint type: its id is sent with a grievance, its name is shown in the spinner.
 */
public class ComplaintTypeBean {

	String key, value;

	public ComplaintTypeBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}

}
