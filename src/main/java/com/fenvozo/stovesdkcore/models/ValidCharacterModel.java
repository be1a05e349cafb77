/*
 * Result of a character check that builds on BaseResult. Two constructors pass the HTTP code and
 * response straight to the parent. Two take a tag and pass the fixed value 7 ahead of it, and only
 * the last of those also fills in the character number and name.
 */
package com.fenvozo.stovesdkcore.models;

public class ValidCharacterModel extends BaseResult {

	private long character_no;
	private String character_name;

	/**
	 * This and the next constructor leave character_no at 0 and character_name null, so callers
	 * must use the setters to fill them.
	 */
	public ValidCharacterModel(final int httpCode, final String response) {
		super(httpCode, response);
	}

	public ValidCharacterModel(final int httpCode, final String response,
			final int resultCode, final String message) {
		super(httpCode, response, resultCode, message);
	}

	/**
	 * Passes the literal 7 as the first BaseResult argument, which sets this apart from the
	 * untagged constructors above.
	 */
	public ValidCharacterModel(final String tag, final int httpCode,
			final String response) {
		super(7, tag, httpCode, response);
	}

	/**
	 * The only constructor that sets the character fields at creation, using the same tagged super
	 * call with 7.
	 */
	public ValidCharacterModel(final String tag, final int httpCode,
			final String response, final long character_no,
			final String character_name) {
		super(7, tag, httpCode, response);
		this.character_no = character_no;
		this.character_name = character_name;
	}

	public String getCharacter_name() {
		return character_name;
	}

	public long getCharacter_no() {
		return character_no;
	}

	public void setCharacter_name(final String character_name) {
		this.character_name = character_name;
	}

	public void setCharacter_no(final long character_no) {
		this.character_no = character_no;
	}

}
