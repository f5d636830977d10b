/*
 * Screen callbacks used by the group-edit presenter to set texts, show a hint and close.
 */
package io.gree.activity.group.groupedit.b;

public interface GroupEditView {
  void setTitle(String title);

  void setText(String text);

  void setVisib(int editgroupHint, int hint);

  void finishActivity();
}
