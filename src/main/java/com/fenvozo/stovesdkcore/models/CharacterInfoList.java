/*
 * Describes one character entry: nickname and nickname number, profile image, channel, game and
 * world ids, a level, and registration and update times, each with a plain getter and setter.
 */
package com.fenvozo.stovesdkcore.models;

public class CharacterInfoList {
  private String nickname;
  private long nickname_no;
  private String profile_img_url;
  private String channel_id;
  private String game_id;
  private String world_id;
  /**
   * level is a String, not a number, so ordering or comparing levels means parsing it first.
   */
  private String level;
  /**
   * reg_dt and upt_dt are boxed Longs and stay null when unset, unlike nickname_no, which defaults
   * to 0. Assigning a null result from their getters to a primitive long throws
   * NullPointerException.
   */
  private Long reg_dt;
  private Long upt_dt;

  public String getChannel_id() {
    return channel_id;
  }

  public String getGame_id() {
    return game_id;
  }

  public String getLevel() {
    return level;
  }

  public String getNickname() {
    return nickname;
  }

  public long getNickname_no() {
    return nickname_no;
  }

  public String getProfile_img_url() {
    return profile_img_url;
  }

  public Long getReg_dt() {
    return reg_dt;
  }

  public Long getUpt_dt() {
    return upt_dt;
  }

  public String getWorld_id() {
    return world_id;
  }

  public void setChannel_id(String channel_id) {
    this.channel_id = channel_id;
  }

  public void setGame_id(String game_id) {
    this.game_id = game_id;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setNickname_no(long nickname_no) {
    this.nickname_no = nickname_no;
  }

  public void setProfile_img_url(String profile_img_url) {
    this.profile_img_url = profile_img_url;
  }

  public void setReg_dt(Long reg_dt) {
    this.reg_dt = reg_dt;
  }

  public void setUpt_dt(Long upt_dt) {
    this.upt_dt = upt_dt;
  }

  public void setWorld_id(String world_id) {
    this.world_id = world_id;
  }
}
