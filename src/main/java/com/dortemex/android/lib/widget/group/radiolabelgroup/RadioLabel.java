/*
 * Plain holder for one option: a display name plus checked and unchecked icons, given either as
 * strings or as integer resource ids.
 */
package com.dortemex.android.lib.widget.group.radiolabelgroup;

/** 选项基类 */
public class RadioLabel {
  private String name;
  /**
   * String icon pair, set by the three-string constructor or by setters; null when unset.
   */
  private String checkedIcon;
  private String unCheckedIcon;
  /**
   * Resource id pair, set by the int constructor; left at 0 when the string form is used.
   */
  private int checkedIconRes;
  private int uncheckedIconRes;

  public RadioLabel() {}

  public RadioLabel(String name) {
    this.name = name;
  }

  /**
   * 标签
   *
   * @param name 标签名
   * @param checkedIcon 选中状态图标
   * @param unCheckedIcon 默认状态图标
   */
  public RadioLabel(String name, String checkedIcon, String unCheckedIcon) {
    this.name = name;
    this.checkedIcon = checkedIcon;
    this.unCheckedIcon = unCheckedIcon;
  }

  /**
   * 标签
   *
   * @param name 标签名
   * @param checkedIconRes 选中状态图标
   * @param uncheckedIconRes 默认状态图标
   */
  public RadioLabel(String name, int checkedIconRes, int uncheckedIconRes) {
    this.name = name;
    this.checkedIconRes = checkedIconRes;
    this.uncheckedIconRes = uncheckedIconRes;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCheckedIcon() {
    return checkedIcon;
  }

  public void setCheckedIcon(String checkedIcon) {
    this.checkedIcon = checkedIcon;
  }

  public String getUnCheckedIcon() {
    return unCheckedIcon;
  }

  public void setUnCheckedIcon(String unCheckedIcon) {
    this.unCheckedIcon = unCheckedIcon;
  }

  public int getCheckedIconRes() {
    return checkedIconRes;
  }

  public void setCheckedIconRes(int checkedIconRes) {
    this.checkedIconRes = checkedIconRes;
  }

  /**
   * The getter and setter are spelled UnChecked while the field is uncheckedIconRes; both refer to
   * the same value.
   */
  public int getUnCheckedIconRes() {
    return uncheckedIconRes;
  }

  public void setUnCheckedIconRes(int uncheckedIconRes) {
    this.uncheckedIconRes = uncheckedIconRes;
  }
}
