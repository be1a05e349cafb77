/*
 * Holds one account's profile, tokens and a set of flag strings as a mutable bean. Each private
 * field has a getter and setter that store and return the value unchanged, with no validation. The
 * member id has two accessor pairs over a single field, and toString prints only part of the
 * state.
 */
package com.fenvozo.stovesdkcore.models;

public class AccountInfo {
  /**
   * Primitive fields such as account_type, member_no and nicknameNo read 0 until set, and every
   * String field reads null.
   */
  private int account_type;
  private long member_no;
  private String member_id;
  private String account_nickname;
  private long nicknameNo;
  private String profile_img_url;
  private String game_access_token;
  /**
   * The fields ending in _yn are plain Strings, and nothing here checks or converts their content.
   */
  private String person_verify_yn;
  private String email_verify_yn;
  private String policy_agreement_yn;
  private String pwd_policy_yn;
  private String country_cd;
  private String player_id;
  private String game_push_yn;
  private String refresh_token;
  private String email;
  private String game_first_play_yn;


  public String getAccount_nickname() {
    return account_nickname;
  }

  public int getAccount_type() {
    return account_type;
  }

  public String getCountry_cd() {
    return country_cd;
  }

  public String getEmail() {
    return email;
  }

  public String getEmail_verify_yn() {
    return email_verify_yn;
  }

  public String getGame_access_token() {
    return game_access_token;
  }

  public String getGame_first_play_yn() {
    return game_first_play_yn;
  }

  public String getGame_push_yn() {
    return game_push_yn;
  }

  /**
   * getMemberId and getMember_id both read member_id, so a value stored through setMemberId or
   * setMember_id is visible through either getter.
   */
  public String getMemberId() {
    return member_id;
  }

  public String getMember_id() {
    return member_id;
  }

  public long getMember_no() {
    return member_no;
  }

  public long getNicknameNo() {
    return nicknameNo;
  }

  public String getPerson_verify_yn() {
    return person_verify_yn;
  }

  public String getPlayer_id() {
    return player_id;
  }

  public String getPolicy_agreement_yn() {
    return policy_agreement_yn;
  }

  public String getProfile_img_url() {
    return profile_img_url;
  }

  public String getPwd_policy_yn() {
    return pwd_policy_yn;
  }

  public String getRefresh_token() {
    return refresh_token;
  }

  public void setAccount_nickname(String account_nickname) {
    this.account_nickname = account_nickname;
  }

  public void setAccount_type(int account_type) {
    this.account_type = account_type;
  }

  public void setCountry_cd(String country_cd) {
    this.country_cd = country_cd;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setEmail_verify_yn(String email_verify_yn) {
    this.email_verify_yn = email_verify_yn;
  }

  public void setGame_access_token(String game_access_token) {
    this.game_access_token = game_access_token;
  }

  public void setGame_first_play_yn(String game_first_play_yn) {
    this.game_first_play_yn = game_first_play_yn;
  }

  public void setGame_push_yn(String game_push_yn) {
    this.game_push_yn = game_push_yn;
  }

  /**
   * Writes the same field as setMember_id, so whichever of the two was called last decides the
   * value.
   */
  public void setMemberId(String member_id) {
    this.member_id = member_id;
  }

  public void setMember_id(String member_id) {
    this.member_id = member_id;
  }

  public void setMember_no(long member_no) {
    this.member_no = member_no;
  }

  public void setNicknameNo(long nicknameNo) {
    this.nicknameNo = nicknameNo;
  }

  public void setPerson_verify_yn(String person_verify_yn) {
    this.person_verify_yn = person_verify_yn;
  }

  public void setPlayer_id(String player_id) {
    this.player_id = player_id;
  }

  public void setPolicy_agreement_yn(String policy_agreement_yn) {
    this.policy_agreement_yn = policy_agreement_yn;
  }

  public void setProfile_img_url(String profile_img_url) {
    this.profile_img_url = profile_img_url;
  }

  public void setPwd_policy_yn(String pwd_policy_yn) {
    this.pwd_policy_yn = pwd_policy_yn;
  }

  public void setRefresh_token(String refresh_token) {
    this.refresh_token = refresh_token;
  }

  @Override
  public String toString() {
    // Builds seven newline-separated "name : value" lines covering account_type, member_no,
    // member_id (labelled memberId), account_nickname, profile_img_url, game_access_token and
    // refresh_token; every other field is left out. Unset strings print as "null", and a fresh
    // object's output starts with "account_type : 0".
    String str = "account_type : " + account_type + "\n";
    str += "member_no : " + member_no + "\n";
    str += "memberId : " + member_id + "\n";
    str += "account_nickname : " + account_nickname + "\n";
    str += "profile_img_url : " + profile_img_url + "\n";
    str += "game_access_token : " + game_access_token + "\n";
    // The last line has no trailing newline, unlike the lines before it.
    str += "refresh_token : " + refresh_token;

    return str;
  }
}
