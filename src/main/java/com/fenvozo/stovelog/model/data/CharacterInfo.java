/*
 * Plain mutable holder for one character's details (class, id, name, number, level, party, server
 * and world), each read and written through a matching getter and setter with nothing in between.
 * Event keeps one of these in its character_info field.
 */
package com.fenvozo.stovelog.model.data;

public class CharacterInfo {
    private String character_class;
    private String character_id;
    private String character_name;
    /**
     * Starts at -1 rather than Java's default 0, so an instance whose number was never set reports
     * -1 from getCharacter_no.
     */
    private long character_no = -1;
    /**
     * Level is stored as a String, not a number, so any text passes through unchecked.
     */
    private String level;
    private String party_name;
    private String server_id;
    private String world_id;

    public String getCharacter_class() {
        return character_class;
    }

    public String getCharacter_id() {
        return character_id;
    }

    public String getCharacter_name() {
        return character_name;
    }

    public long getCharacter_no() {
        return character_no;
    }

    public String getLevel() {
        return level;
    }

    public String getParty_name() {
        return party_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getWorld_id() {
        return world_id;
    }

    /**
     * Every setter stores the given value as is, null included, and none of them validate.
     */
    public void setCharacter_class(String character_class) {
        this.character_class = character_class;
    }

    public void setCharacter_id(String character_id) {
        this.character_id = character_id;
    }

    public void setCharacter_name(String character_name) {
        this.character_name = character_name;
    }

    public void setCharacter_no(long character_no) {
        this.character_no = character_no;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setWorld_id(String world_id) {
        this.world_id = world_id;
    }
}
