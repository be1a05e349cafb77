/*
 * Pairs a character number with a DeviceInfo object; the number reads as 0 and the device info as
 * null until they are set.
 */
package com.fenvozo.stovesdkcore.models;

public class ValidCharacterEntity {

	private long character_no;
	private DeviceInfo device_info;

	public long getCharacter_no() {
		return character_no;
	}
	public DeviceInfo getDevice_info() {
		return device_info;
	}
	public void setCharacter_no(final long character_no) {
		this.character_no = character_no;
	}
	public void setDevice_info(final DeviceInfo device_info) {
		this.device_info = device_info;
	}
}
