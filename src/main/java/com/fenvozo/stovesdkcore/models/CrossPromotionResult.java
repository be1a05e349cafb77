/*
 * Cross-promotion result on BaseResult: one PromotionInfo with an image, a link, button text and
 * per-store URLs, and a list of OtherGamesInfo entries with names, links and images. All three
 * classes render themselves as JSON through the shared StoveGson.gson instance, so the toString
 * output follows that instance's settings. The constructor fills only the return code and message,
 * leaving api_id 0 and both payload fields null.
 */
package com.fenvozo.stovesdkcore.models;

import com.fenvozo.stovesdkcore.utils.StoveGson;

import java.util.List;

public class CrossPromotionResult extends BaseResult {
  private PromotionInfo promotion_info;
  /**
   * The list reference is stored and returned as is, with no copy, and stays null until
   * setGamemore_info runs.
   */
  private List<OtherGamesInfo> gamemore_info;

  public CrossPromotionResult(int return_code, String return_message) {
    super(return_code, return_message);
  }

  public List<OtherGamesInfo> getGamemore_info() {
    return gamemore_info;
  }

  public PromotionInfo getPromotion_info() {
    return promotion_info;
  }

  public void setGamemore_info(List<OtherGamesInfo> gamemore_info) {
    this.gamemore_info = gamemore_info;
  }

  public void setPromotion_info(PromotionInfo promotion_info) {
    this.promotion_info = promotion_info;
  }

  @Override
  public String toString() {
    // Serializes this object as JSON with StoveGson.gson, including the nested PromotionInfo and
    // OtherGamesInfo, instead of joining fields the way BaseResult.toString does.
    return StoveGson.gson.toJson(this);
  }

  /**
   * 크로스 프로모션의 상세 정보
   */
  public static class PromotionInfo {
    /**
     * This class is static and nested, so it can be created without a CrossPromotionResult;
     * pm_master_seq is an int that reads 0 until set.
     */
    private int pm_master_seq;
    private String img_url;
    private String link_url;
    private String button_txt;
    /**
     * Each store has its own URL field, all null unless set, and nothing here picks one for the
     * current store.
     */
    private String playstore_url;
    private String appstore_url;
    private String onestore_url;
    private String nstore_url;
    private String amazon_url;

    public String getAmazon_url() {
      return amazon_url;
    }

    public String getAppstore_url() {
      return appstore_url;
    }

    public String getButton_txt() {
      return button_txt;
    }

    public String getImg_url() {
      return img_url;
    }

    public String getLink_url() {
      return link_url;
    }

    public String getNstore_url() {
      return nstore_url;
    }

    public String getOnestore_url() {
      return onestore_url;
    }

    public String getPlaystore_url() {
      return playstore_url;
    }

    public int getPm_master_seq() {
      return pm_master_seq;
    }

    public void setAmazon_url(String amazon_url) {
      this.amazon_url = amazon_url;
    }

    public void setAppstore_url(String appstore_url) {
      this.appstore_url = appstore_url;
    }

    public void setButton_txt(String button_txt) {
      this.button_txt = button_txt;
    }

    public void setImg_url(String img_url) {
      this.img_url = img_url;
    }

    public void setLink_url(String link_url) {
      this.link_url = link_url;
    }

    public void setNstore_url(String nstore_url) {
      this.nstore_url = nstore_url;
    }

    public void setOnestore_url(String onestore_url) {
      this.onestore_url = onestore_url;
    }

    public void setPlaystore_url(String playstore_url) {
      this.playstore_url = playstore_url;
    }

    public void setPm_master_seq(int pm_master_seq) {
      this.pm_master_seq = pm_master_seq;
    }

    @Override
    public String toString() {
      // Renders just this promotion as JSON through the same StoveGson.gson instance.
      return StoveGson.gson.toJson(this);
    }
  }

  /**
   * 연관된 다른 게임들의 정보
   */
  public static class OtherGamesInfo {
    /**
     * Every field is a String with a plain accessor and reads null until set.
     */
    private String game_id;
    private String game_name;
    private String link;
    private String original_img;
    private String thumbnail_img;

    public String getGame_id() {
      return game_id;
    }

    public String getGame_name() {
      return game_name;
    }

    public String getLink() {
      return link;
    }

    public String getOriginal_img() {
      return original_img;
    }

    public String getThumbnail_img() {
      return thumbnail_img;
    }

    public void setGame_id(String game_id) {
      this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
      this.game_name = game_name;
    }

    public void setLink(String link) {
      this.link = link;
    }

    public void setOriginal_img(String original_img) {
      this.original_img = original_img;
    }

    public void setThumbnail_img(String thumbnail_img) {
      this.thumbnail_img = thumbnail_img;
    }

    @Override
    public String toString() {
      // Renders a single game entry as JSON, the same way the outer class renders itself.
      return StoveGson.gson.toJson(this);
    }
  }
}
