/*
 * Carries a member number, a market game id, a transaction id and a registration date, each with a
 * plain getter and setter; the longs read 0 and the strings null until set.
 */
package com.fenvozo.stovesdkcore.models;

public class AnalysisUnCaughtEntity {
  private long member_no;
  private String market_game_id;
  private String transaction_id;
  /**
   * registration_date is a raw long with no unit or conversion applied here.
   */
  private long registration_date;

  public String getMarket_game_id() {
    return market_game_id;
  }

  public long getMember_no() {
    return member_no;
  }

  public long getRegistration_date() {
    return registration_date;
  }

  public String getTransaction_id() {
    return transaction_id;
  }

  public void setMarket_game_id(String market_game_id) {
    this.market_game_id = market_game_id;
  }

  public void setMember_no(long member_no) {
    this.member_no = member_no;
  }

  public void setRegistration_date(long registration_date) {
    this.registration_date = registration_date;
  }

  public void setTransaction_id(String transaction_id) {
    this.transaction_id = transaction_id;
  }
}
