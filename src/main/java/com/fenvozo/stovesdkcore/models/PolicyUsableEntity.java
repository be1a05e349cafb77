/*
 * Holds a game_id and live_yn pair as two strings with plain getters and setters; both stay null
 * until set.
 */
package com.fenvozo.stovesdkcore.models;

public class PolicyUsableEntity {
    private String game_id, live_yn;

    public String getGame_id() {
        return game_id;
    }

    public String getLive_yn() {
        return live_yn;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setLive_yn(String live_yn) {
        this.live_yn = live_yn;
    }
}
