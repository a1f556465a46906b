/*
 * Holds one icon pack's name, preview URL, download link and pro and featured flags, as the JSON
 * parse fills them; the no-arg constructor leaves the strings null and the flags false.
 */
package app.iconpack.ui;

import java.io.Serializable;

public class IconPackItem implements Serializable {
  public String name;
  public String previewUrl;
  public boolean pro;
  public boolean featured;
  public String linkUrl;

  public IconPackItem() {
  }

  public IconPackItem(String icName, String icPreview, String icLink, boolean icPro, boolean icFeat) {
    name = icName;
    previewUrl = icPreview;
    linkUrl = icLink;
    pro = icPro;
    this.featured = icFeat;
  }

  @Override
  public String toString() {
    return "Class_Icons{icons_Name='" + name + '\'' + ", icons_Preview='" + previewUrl + '\'' + ", icons_Link='" + linkUrl + '\'' + ", pro=" + pro + '}';
  }
}
