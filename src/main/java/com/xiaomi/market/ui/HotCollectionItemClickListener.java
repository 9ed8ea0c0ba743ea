/*
 * Click handler for a HotCollectionItem that opens RecommendGridListActivity for the item's
 * collection, passing its actionUrl as subjectId and its title as extra_title.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.view.View;

class HotCollectionItemClickListener implements View.OnClickListener {

	final HotCollectionItem item;
	
	HotCollectionItemClickListener(HotCollectionItem item)
	{
		this.item = item;
	}
	
       @Override
       public void onClick(View v) {
           // Nothing happens while the view has no item bound.
           if (item.item != null) {
               Intent intent = new Intent(item.getContext(), RecommendGridListActivity.class);
               intent.putExtra("subjectId", item.item.actionUrl);
               intent.putExtra("extra_title", item.item.title);

               item.getContext().startActivity(intent);
           }
       }
}
