/*
 * Feeds the staches of one MustachePack to a list or grid. getCount decides how many rows exist.
 * getView inflates a mustache_grid_item row, or reuses one through the ViewHolder kept in its tag,
 * and fills in the title and thumbnail of the Stache at that position. The pack's bought state and
 * the displayForBuying flag, fixed at construction, choose between the real drawable and the lock
 * drawable.
 */
package com.fs.catw.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fs.catw.R;
import com.fs.catw.logic.MustachePack;
import com.fs.catw.logic.Stache;

public class MustacheListAdapter extends BaseAdapter  {

	private Context context = null;
	private MustachePack mustachePack = null;
	private boolean displayForBuying = false;
	
	public MustacheListAdapter(Context context,MustachePack mustachePack,boolean displayForBuying){
		
		this.context = context;
		this.mustachePack = mustachePack;
		this.displayForBuying = displayForBuying;
		
	}
	
	@Override
	public int getCount() {
		
		// Reports zero rows when the pack has no list or when its declared count is larger than
		// the loaded list (a count of 12 with 10 loaded staches shows nothing); otherwise the list
		// size is used.
		if (mustachePack.getStaches() == null || mustachePack.getCount() > mustachePack.getStaches().size())
			return 0;
		
		return mustachePack.getStaches().size();
	}

	@Override
	public Object getItem(int position) {
		return mustachePack.getStaches().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
    		      (Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null)
		{  // if it's not recycled, initialize some attributes
			
			holder = new ViewHolder();
			// Inflating with a null parent is what the InflateParams suppression covers; the
			// holder stored as the tag lets recycled rows skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.mustache_grid_item, null);
			holder.thumbnail = (FrameLayout) convertView.findViewById(R.id.thumbnail_frame);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_text); 
			holder.image = (ImageView) convertView.findViewById(R.id.thumbnail_image);
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		Stache stache = mustachePack.getStaches().get(position);
		
		holder.titleText.setText(stache.getTitle().toUpperCase());
		
		// An entry titled exactly "Unlock" shows only its title; other titles set the image
		// visible again, because a recycled row keeps its previous visibility.
		if (stache.getTitle().equals("Unlock")) {
			
			holder.image.setVisibility(View.GONE);
			
		} else {
			 
			holder.image.setVisibility(View.VISIBLE);
			
		}
	
		
		try {
			
			Drawable img;
			
			// Bought packs and buying previews show the real mustache, and other packs show the
			// lock image; any failure while fetching or setting it is only logged.
			if (mustachePack.isBought() || displayForBuying)				
				img = stache.getStacheDrawable();
			else 
				img = stache.getLockDrawable();
			
			holder.image.setImageDrawable(img);
			
		} catch (Exception e) {
		
			e.printStackTrace();
			
		}
		
		holder.id = position;
		
		return convertView;
		
	}

	public MustachePack getMustachePack() {
		return mustachePack;
	}
	
	
	  class ViewHolder
	  {
	  
		FrameLayout thumbnail;
	    TextView titleText;
	    ImageView image;
	    int id;
	    
	   }
	  
}
