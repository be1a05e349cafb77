/*
 * Holds a market game id, a member number and a password for a password check, with plain
 * accessors. There is no toString override, so printing the object shows only the class name and
 * hash, not the password.
 */
package com.fenvozo.stovesdkcore.models;

public class CheckPasswordEntity {
  private String market_game_id;
  private long member_no;
  private String password;

  public String getMarket_game_id() {
    return market_game_id;
  }

  public long getMember_no() {
    return member_no;
  }

  public String getPassword() {
    return password;
  }

  public void setMarket_game_id(String market_game_id) {
    this.market_game_id = market_game_id;
  }

  public void setMember_no(long member_no) {
    this.member_no = member_no;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
