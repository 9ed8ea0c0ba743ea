package com.xiaomi.market.model;

/**
 * Holds an app's install mode (1: a delta update) together with the expected apk hash, the diff's
 * hash and the diff's size.
 */
public class DownloadInfo {

  public int installMode = 0;
  public String hash = "";
  public String diffHash = "";
  public int diffSize = 0;   

  public DownloadInfo() {
  }

  public DownloadInfo(int installMode) {
    this.installMode = installMode;
  }

  public DownloadInfo(int installMode, String hash) {
    this(installMode);
    this.hash = hash;
  }

  /**
   * Each constructor chains to the shorter one, so unset strings stay empty and numbers stay zero.
   */
  public DownloadInfo(int installMode, String hash, String diffHash, int diffSize) {
    this(installMode, hash);
    this.diffHash = diffHash;
    this.diffSize = diffSize;
  }
}
