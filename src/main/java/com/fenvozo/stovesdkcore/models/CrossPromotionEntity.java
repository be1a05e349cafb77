/*
 * Pairs pm_master_seq, which has the same name and int type as the PromotionInfo field, with a
 * nickname number; both read 0 until set.
 */
package com.fenvozo.stovesdkcore.models;

public class CrossPromotionEntity {
  private int pm_master_seq;
  private long nickname_no;

  public long getNickname_no() {
    return nickname_no;
  }

  public int getPm_master_seq() {
    return pm_master_seq;
  }

  public void setNickname_no(long nickname_no) {
    this.nickname_no = nickname_no;
  }

  public void setPm_master_seq(int pm_master_seq) {
    this.pm_master_seq = pm_master_seq;
  }
}
