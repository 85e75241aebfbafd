/*
 * Callback contract for reporting a clicked view and its list position.
 */
package com.mikepenz.unsplash;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view, int position);
}
