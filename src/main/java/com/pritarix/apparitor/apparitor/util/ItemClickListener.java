/*
 * Receives clicks, long clicks and inner-view clicks on list items, each with the item's position.
 */
package com.pritarix.apparitor.apparitor.util;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onItemSubViewClick(View view, int position);
}
