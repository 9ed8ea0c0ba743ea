/*
 * Loads a category's recommended apps page by page from the featured API and writes their ids back
 * to the category's content URI. It shares state with the CategoryLoader that owns it: that
 * loader's categoryId picks the request, and its mContext and uri receive the database write. The
 * Object and Chainable result callbacks both pass into the AppListResult overload, which logs in
 * debug builds and hands the result on to ListLoader.
 */
package com.xiaomi.market.ui;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.loader.AppListResult;
import com.xiaomi.market.loader.ListLoader;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

class CategoryRecommendLoader extends ListLoader {
	
	final CategoryLoader categoryLoader;

    CategoryRecommendLoader(CategoryLoader categoryLoader) {
        super(categoryLoader);
        
        this.categoryLoader = categoryLoader;
    }
    
    

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryRecommendLoader", "query category recommend app from server : begin");
        }
        super.onPreExecute();
        
    }
    
    protected void onResultReady(AppListResult result)
    {
    	if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryRecommendLoader", "query category recommend app from server : finished");
        }
        super.onResultReady(result);
    }
    
	@Override
	protected void onPostExecute(Object result) {
		// Both generic result callbacks cast and forward here, so all results take the same
		// logging path into ListLoader.
		this.onResultReady((AppListResult)result);
		
	}



	@Override
	protected void onResultReady(Chainable result) {
		this.onResultReady((AppListResult)result);
		
	}



	@Override
    protected Connection createConnection(int page) {
        // The category id goes into the connection with the featured URL, and base params are
        // asked for as well.
        Connection connection = new Connection(ApiUrls.featuredUrl, categoryLoader.categoryId);
        connection.setNeedBaseParams(true);
        // The params object wraps the connection and is not returned; stamp is always "0" and page
        // goes as a decimal string, e.g. page 2 becomes "2".
        RequestParams params = new RequestParams(connection);
        params.put("stamp", "0");
        params.put("page", "" + page);
        return connection;
    }

    @Override
    protected void updateDatabase(ArrayList list, boolean removeInvalid) {

    	// A removeInvalid pass writes nothing; only the plain update stores ids.
    	if (removeInvalid)
    		return;
    	
    	if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryRecommendLoader", "update database for category recommend app list");
        }
    	// An empty list leaves the stored id list as it was instead of clearing it.
    	if (!list.isEmpty()) {
            // store the app ids as a comma separated list
            ArrayList idList = new ArrayList();
            for (AppInfo appInfo: (ArrayList<AppInfo>)list) {
                idList.add(appInfo.appId);
            }

            // Apps with ids a, b and c are stored as "a,b,c" in the list column; the update passes
            // no selection or arguments.
            String idListStr = TextUtils.join(",", idList);
            ContentValues contentValues = new ContentValues();
            contentValues.put("list", idListStr);
            categoryLoader.mContext.getContentResolver().update(categoryLoader.uri, contentValues,
                    null, null);
        }
    }
}
