/*
 * Shows the permission list for one app, chosen by the appId extra. parseIntent resolves that id
 * to an AppInfo, which onCreate reads for the title and for the permission id list. The ids are
 * grouped by PermissionManager and handed to an adapter that also receives item clicks.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.PermissionManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.widget.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class PermissionActivity extends BaseActivity {
    private AppInfo appInfo;
    private ArrayList permissionIds;
    private ListView permissionList;
    private PermissionAdapter permissionAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions);
        setTitle(getString(R.string.permissions_title, appInfo.displayName));
        
        loadPermissionIds();
        permissionList = (ListView) findViewById(R.id.permission_list);
        permissionAdapter = new PermissionAdapter(this);
        permissionList.setAdapter(permissionAdapter);
        permissionList.setOnItemClickListener(permissionAdapter);
        permissionAdapter.setActivity(this);
        permissionAdapter.setListView(permissionList);
        permissionAdapter.setPermissionData(PermissionManager.getInstance().groupPermissions(permissionIds));
    }
    
    @Override
    protected boolean parseIntent() {
        super.parseIntent();
        appInfo = null;
        String appId = getIntent().getStringExtra("appId");
        if (!TextUtils.isEmpty(appId)) {
            appInfo = AppInfo.findById(appId);
            if (appInfo != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Parses each string in appInfo.reviews as an integer id and skips those that are not numbers,
     * so ["3", "x", "17"] gives [3, 17]. Returns true when at least one id was parsed.
     */
    private boolean loadPermissionIds() {
        ArrayList reviews = appInfo.reviews;
        permissionIds = new ArrayList();
        Iterator iterator = reviews.iterator();
        while (iterator.hasNext()) {
            String permission = (String) iterator.next();
            try {
                permissionIds.add(Integer.valueOf(Integer.parseInt(permission)));
            } catch (NumberFormatException e) {
                // non-numeric entries are skipped
            }
        }
        return !permissionIds.isEmpty();
    }
    
    @Override
    protected boolean isSearchEnabled() {
        return false;
    }
}
