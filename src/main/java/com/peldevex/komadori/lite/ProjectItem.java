package com.peldevex.komadori.lite;

/**
 * List Items in Projects.
 */
public final class ProjectItem {
  public String title;
  public String subtitle;
  public String thumbPath;
  public String details;
  /**
   * The project's _id. thumbPath may be null, and the adapter then keeps its placeholder image.
   */
  public long projectId;
}
