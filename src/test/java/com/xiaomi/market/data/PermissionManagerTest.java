/*
 * Groups permission ids through PermissionManager: the two risky ids fall under one risk group
 * name, and the remaining id is filed under its platform group key. The test waits until grouping
 * yields a single key, then checks the items, the group sizes and that key.
 */
package com.xiaomi.market.data;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    @Test
    public void riskyPermissionsGroupedUnderRiskNamesOthersUnderTheirGroup() throws Exception {
        final PermissionManager manager = PermissionManager.getInstance();
        // ids are 1-based indexes of permission_key: 1 INTERNET, 5 CALL_PHONE and 6 SEND_SMS (money)
        final ArrayList<Integer> ids = new ArrayList<Integer>(Arrays.asList(1, 5, 6));
        // Polls until the grouping yields exactly one key, since its data may not be ready at the
        // first call.
        waitFor(() -> manager.groupPermissions(ids).ids.size() == 1);
        AppLists lists = manager.groupPermissions(ids);
        String money = RuntimeEnvironment.getApplication().getString(R.string.risk_money_group);
        assertEquals(Arrays.asList(money), lists.items);
        // Both risky permissions sit under the money risk name, while INTERNET is filed under the
        // network group key.
        assertEquals(2, ((ArrayList) lists.itemsByKey.get(money)).size());
        assertEquals("android.permission-group.NETWORK", ((AppKey) lists.ids.get(0)).appId);
    }
}
