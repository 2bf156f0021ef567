/*
 * Callback a wheel uses to report its newly selected item index.
 */
package com.zenvimex.fbwbusiness.view.wheelview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
