package com.xiaomi.market.model;

/**
 * Holds a result code together with a message and details.
 */
public class ResultInfo {

  public int code = 0;
  public String message = "";
  public String detail = "";
  public int flags = 0;   

  public ResultInfo() {
  }

  public ResultInfo(int code) {
    this.code = code;
  }

  public ResultInfo(int code, String message) {
    this(code);
    this.message = message;
  }

  /**
   * Each constructor chains to the shorter one, so unset strings stay empty and numbers stay zero.
   */
  public ResultInfo(int code, String message, String detail, int flags) {
    this(code, message);
    this.detail = detail;
    this.flags = flags;
  }
}
