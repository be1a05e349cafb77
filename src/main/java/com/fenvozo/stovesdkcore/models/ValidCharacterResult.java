/*
 * Extends BaseResult with a character number, character name and world id. A constructor either
 * leaves these fields at their defaults or sets all three at once, and the HTTP code and response
 * always go to BaseResult.
 */
package com.fenvozo.stovesdkcore.models;

public class ValidCharacterResult extends BaseResult {

	private long character_no;
	private String character_name;
	private String world_id;

	/**
	 * Leaves character_no at 0 and character_name and world_id null until the setters are called.
	 */
	public ValidCharacterResult(final int httpCode, final String response) {
		super(httpCode, response);
	}

	/**
	 * Unlike ValidCharacterModel, there is no tag or fixed first argument here; it uses the same
	 * two-argument super call as the short constructor.
	 */
	public ValidCharacterResult(final int httpCode, final String response,
			final long character_no, final String character_name,
			final String world_id) {
		super(httpCode, response);
		this.character_no = character_no;
		this.character_name = character_name;
		this.world_id = world_id;
	}

	public String getCharacter_name() {
		return character_name;
	}

	public long getCharacter_no() {
		return character_no;
	}

	public String getWorld_id() {
		return world_id;
	}

	public void setCharacter_name(final String character_name) {
		this.character_name = character_name;
	}

	public void setCharacter_no(final long character_no) {
		this.character_no = character_no;
	}

	public void setWorld_id(final String world_id) {
		this.world_id = world_id;
	}
}
