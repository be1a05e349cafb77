/*
 * Holds the update-check values: notice and update URLs, an update code, a version string, a
 * package name and a heartbeat flag, each set and read through its own accessor.
 */
package com.fenvozo.stovesdkcore.models;

public class UpdateInfo {
	private String notice_url;
	/**
	 * Being a primitive int, the code reads as 0 until setUpdate_code is called.
	 */
	private int update_code;
	private String update_url;
	private String update_version;

	private String package_name;

	/**
	 * Exposed as the bean property "heartbeat" through isHeartbeat and setHeartbeat, and false
	 * until set.
	 */
	private boolean isHeartbeat;

	public String getNotice_url() {
		return notice_url;
	}
	public String getPackage_name() {
		return package_name;
	}

	public int getUpdate_code() {
		return update_code;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public String getUpdate_version() {
		return update_version;
	}

	public boolean isHeartbeat() {
		return isHeartbeat;
	}

	public void setHeartbeat(boolean isHeartbeat) {
		this.isHeartbeat = isHeartbeat;
	}

	public void setNotice_url(String notice_url) {
		this.notice_url = notice_url;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public void setUpdate_code(int update_code) {
		this.update_code = update_code;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public void setUpdate_version(String update_version) {
		this.update_version = update_version;
	}
}
