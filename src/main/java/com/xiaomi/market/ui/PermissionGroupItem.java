/*
 * Permission adapter row tagged PERMISSION_GROUP, holding a group's title, summary and untyped
 * permissions list.
 */
package com.xiaomi.market.ui;

import java.util.ArrayList;

public class PermissionGroupItem extends PermissionAdapter.Item {

  public String title;
  public String summary;
  public ArrayList permissions;
  public PermissionGroupItem() {
    super(PermissionAdapter.Item.ItemType.PERMISSION_GROUP);
  }

}
