/*
 * Caches a row's label so ItemAdapter can reuse recycled rows.
 */
package c.mpayments.android.dialog;

import android.widget.TextView;

class ViewHolder{
	
	TextView label;
	
}
