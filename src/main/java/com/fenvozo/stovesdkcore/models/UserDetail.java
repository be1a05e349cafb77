/*
 * Holds a user's profile: the email, nickname, status message, account list and eight profile
 * image URLs. The URLs are four numbered slots (first to fourth), each with a _b and an _s
 * variant. Every field has a plain getter and setter that do nothing but store or return the
 * value, so nothing here checks or changes what is stored.
 */
package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

public class UserDetail {

	/**
	 * The setter stores the caller's list reference without copying it, so adding to or removing
	 * from that list later also changes what getAccount_info returns.
	 */
	private ArrayList<Account_Info> account_info;
	private String email;
	private String nickname;
	/**
	 * Each image slot is a pair of fields with the same prefix that differ only in the _b or _s
	 * suffix; a new slot needs both fields plus their four accessors.
	 */
	private String profile_img_url_first_b;
	private String profile_img_url_first_s;
	private String profile_img_url_fourth_b;
	private String profile_img_url_fourth_s;
	private String profile_img_url_second_b;
	private String profile_img_url_second_s;
	private String profile_img_url_third_b;
	private String profile_img_url_third_s;
	private String status_message;

	/**
	 * Returns the stored list itself, so changes made through it show up in this object; it is
	 * null if setAccount_info was never called.
	 */
	public ArrayList<Account_Info> getAccount_info() {
		return account_info;
	}

	public String getEmail() {
		return email;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfile_img_url_first_b() {
		return profile_img_url_first_b;
	}

	public String getProfile_img_url_first_s() {
		return profile_img_url_first_s;
	}

	public String getProfile_img_url_fourth_b() {
		return profile_img_url_fourth_b;
	}

	public String getProfile_img_url_fourth_s() {
		return profile_img_url_fourth_s;
	}

	public String getProfile_img_url_second_b() {
		return profile_img_url_second_b;
	}

	public String getProfile_img_url_second_s() {
		return profile_img_url_second_s;
	}

	public String getProfile_img_url_third_b() {
		return profile_img_url_third_b;
	}

	public String getProfile_img_url_third_s() {
		return profile_img_url_third_s;
	}

	public String getStatus_message() {
		return status_message;
	}

	public void setAccount_info(final ArrayList<Account_Info> account_info) {
		this.account_info = account_info;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	public void setProfile_img_url_first_b(final String profile_img_url_first_b) {
		this.profile_img_url_first_b = profile_img_url_first_b;
	}

	public void setProfile_img_url_first_s(final String profile_img_url_first_s) {
		this.profile_img_url_first_s = profile_img_url_first_s;
	}

	public void setProfile_img_url_fourth_b(final String profile_img_url_fourth_b) {
		this.profile_img_url_fourth_b = profile_img_url_fourth_b;
	}

	public void setProfile_img_url_fourth_s(final String profile_img_url_fourth_s) {
		this.profile_img_url_fourth_s = profile_img_url_fourth_s;
	}

	public void setProfile_img_url_second_b(final String profile_img_url_second_b) {
		this.profile_img_url_second_b = profile_img_url_second_b;
	}

	public void setProfile_img_url_second_s(final String profile_img_url_second_s) {
		this.profile_img_url_second_s = profile_img_url_second_s;
	}

	public void setProfile_img_url_third_b(final String profile_img_url_third_b) {
		this.profile_img_url_third_b = profile_img_url_third_b;
	}

	public void setProfile_img_url_third_s(final String profile_img_url_third_s) {
		this.profile_img_url_third_s = profile_img_url_third_s;
	}

	public void setStatus_message(final String status_message) {
		this.status_message = status_message;
	}
}
