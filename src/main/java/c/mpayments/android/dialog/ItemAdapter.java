/*
 * Renders each element of a list as a single-line row built in code rather than inflated from a
 * layout. getView builds a padded TextView on the first call for a row and stores a ViewHolder in
 * the view's tag. Recycled rows skip construction and only receive new text. The row background
 * switches between two drawables, looked up by name, when the row is pressed. Every element must
 * be a String, because getView casts it.
 */
package c.mpayments.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import c.mpayments.android.util.DensityUtil;
import c.mpayments.android.util.ResourceUtils;

import java.util.List;

class ItemAdapter extends ArrayAdapter {

	
	/**
	 * The same list handed to the superclass; getView reads items from it directly, not through
	 * getItem.
	 */
	private List items;
	private Context context;
	
	public ItemAdapter(Context context, List objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.items = objects;
		this.context = context;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A non-String element throws ClassCastException here, before any view work.
		String item = (String) items.get(position);
		
		ViewHolder vh;
		
		if (convertView == null) {
						
			int[] states1 = {android.R.attr.state_pressed};
			// A negated attribute id matches when the row is not pressed.
			int[] states_1 = {-android.R.attr.state_pressed};

			StateListDrawable listItemDrawable = new StateListDrawable();
			
			// StateListDrawable uses the first state set that matches, so the empty set added last
			// only acts as the fallback.
			listItemDrawable.addState(states_1, ResourceUtils.getDrawable(context, "plate_bg"));
	        listItemDrawable.addState(states1, ResourceUtils.getDrawable(context, "plate_hover"));
	        listItemDrawable.addState(new int[] {}, ResourceUtils.getDrawable(context, "plate_bg"));
	        
	        
			TextView tv = new TextView(context);
			
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);

			// Every row gets the same fixed id, 2.
			tv.setId(2);
			tv.setTextAppearance(context, android.R.style.TextAppearance_Large);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			
			//Shadow
			tv.setShadowLayer(1,0,1,Color.WHITE);
			
			tv.setBackgroundDrawable(listItemDrawable);
		
			//Indent the list option
			tv.setPadding(DensityUtil.dpToPx(context, 10), 0, 0, 0);
			// 30 dp becomes pixels through DensityUtil, so the cap scales with screen density.
			tv.setMaxHeight(DensityUtil.dpToPx(context, 30));
			
			vh = new ViewHolder();
			vh.label = tv;
			
			// The TextView is the whole row, so the tag on it is what a recycled row hands back.
			convertView = vh.label;
			
			convertView.setTag(vh);
			
			
		} else {
			//Using "recycled" view (keeping already "created" view for speed
			vh = (ViewHolder) convertView.getTag();
			
		}
		
		vh.label.setText(item);

		
		return convertView;
		
	}
	
}
