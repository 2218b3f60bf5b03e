/*
 * Plain holder for a right-hand title bar button's settings; @Keep keeps the class and its public
 * fields from being removed or renamed during code shrinking.
 */
package mt.webview.title;

import androidx.annotation.Keep;

@Keep
public class RightBtnInfo {

  /**
   * Prints only some of the fields, for logging; addRightBtn reads img, title and color.
   */
  @Override public String toString() {
    return "[ identifier = "
        + identifier
        + ", icon = "
        + icon
        + ", title = "
        + title
        + ", badge = "
        + badge
        + ", selected ="
        + selected
        + ", selectable ="
        + selectable
        + ", img ="
        + img
        + ", stype"
        + style
        +
        "]";
  }

  public int identifier;

  public int icon;

  public int rightBarItemImgStyle;

  public String title;

  public String badge;

  public boolean selected;

  public boolean selectable;

  public int color;

  public int width;

  public boolean enable = true;

  public String textColor;

  public boolean hidden = false;

  public String img;
  public String style;

  public boolean changeColor = false;

  /**
   * These style values are public and not final, so any code can reassign them.
   */
  public static String STYLE_TASK = "task";

  public static String STYLE_TASK_DEFAULT = "task_default";
}
