/*
 * Callback that receives the clicked view and its integer position.
 */
package com.allen.ccb.utils;

import android.view.View;

public interface OnItemClickListener {
   void onItemClick(View view, int position);
}
