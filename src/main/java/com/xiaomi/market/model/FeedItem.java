/*
 * Plain data record for one feed entry that extends GridCell so it can sit in a grid; children
 * starts as an empty list of apps.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.widget.GridCell;

import java.util.ArrayList;

public class FeedItem extends GridCell {

    public int type = 0;
    public int status = 0;
    public int position;
    public int priority;
    public long timestamp;
    public String iconUrl;
    public String actionUrl;
    public String title;
    public String description;
    public ArrayList<AppInfo> children = new ArrayList<AppInfo>();
    public String imageUrl;
    public String info;
}
