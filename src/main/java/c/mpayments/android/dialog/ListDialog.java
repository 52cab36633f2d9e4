/*
 * Builds a cancelable dialog that shows a white list with no dividers inside a container made by
 * LayoutFactory. The window decor is made transparent, so only the named drawable shows as the
 * frame. The list stays empty until setItems runs. setItems wraps the items in ItemAdapter and
 * wires the click listener, and a second call replaces both.
 */
package c.mpayments.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import c.mpayments.android.util.ResourceUtils;

import java.util.List;

/**
 * List dialog
 */
public class ListDialog extends Dialog {

	Context context;
	ListView listView;
	
	public ListDialog(Context context) {
		super(context);

		this.context = context;
		
		// Clearing the decor background keeps the default window frame from showing around the
		// custom background.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		LinearLayout windowLayout = LayoutFactory.createDialogLayout(context);		
		
		android.graphics.drawable.GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		
		windowLayout.setBackgroundDrawable(ResourceUtils.getDrawable(context, "dropdown_list_bg"));
		
		listView = new ListView(context);
		
		LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		listViewParams.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(listViewParams);
		
		listView.setBackgroundResource(android.R.color.white);
		listView.setDivider(null);
		// Matching the cache hint to the white background stops the list from drawing black while
		// it scrolls.
		listView.setCacheColorHint(Color.WHITE);
		// A transparent selector leaves the row's own pressed drawable as the only press feedback.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setPadding(0, 0, 0, 0);

		
		windowLayout.addView(listView);
		
		setContentView(windowLayout);
		setCancelable(true);
		
		
	}
	
	/**
	 * The items must be Strings, since ItemAdapter casts each one.
	 */
	public void setItems(List items, AdapterView.OnItemClickListener listener) {
		ItemAdapter adapter = new ItemAdapter(context, items);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);


	}
	
}
