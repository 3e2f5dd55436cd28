/*
 * Base for every row of the info list: an item holds title, subtitle, an enabled flag and a
 * caller-supplied type, and each subclass reports the view type that picks its layout. The nested
 * holder finds its child views once through bindViews, called from its constructor, and bind then
 * applies the shared rules for the arrow and clicks before subclasses fill in their own views.
 */
package io.android.textory.app.activity.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public abstract class MyInfoItem {

	private String title;
	private String subtitle;
	protected boolean enabled = true;
	/**
	 * Caller-supplied type, kept separate from the layout choice made by getViewType.
	 */
	private int type;
	
	public MyInfoItem(String title, String subtitle, boolean enabled, int type) {
		this.title = title;
		this.subtitle = subtitle;
		this.enabled = enabled;
		this.type = type;
	}
	
    public String getTitle() { 
    	return this.title; 
	}
    public String getSubtitle() { 
    	return this.subtitle; 
    }
    public int getType() {
    	return this.type;
    }
	abstract public int getViewType(); 
    public boolean isEnabled() {
    	return this.enabled;
    }
    public void setSubtitle(String subtitle) {
    	this.subtitle = subtitle;
    }
	
	abstract public static class MyInfoViewHolder extends RecyclerView.ViewHolder {
		
		protected TextView titleView;
		protected TextView subtitleView;
		protected View arrowView;
		
		public MyInfoViewHolder(View itemView) {
			super(itemView);
			
			// Called from the base constructor before any subclass field initializers run, so a
			// subclass field assigned in bindViews must have no initializer, or that initializer
			// would overwrite it.
			this.bindViews();
		}
		
		//	looks up the row's child views
		abstract protected void bindViews();
		
		protected void bind(MyInfoItem info, View.OnClickListener listener) {
			if(this.arrowView != null) {
				// The arrow is shown only on enabled rows; rows without an arrow view skip this
				// step.
				this.arrowView.setVisibility(info.isEnabled()? View.VISIBLE : View.GONE);
			}
            
            //	only enabled rows are clickable
            if(this.itemView != null) {
            	if(info.isEnabled()) {
            		// The item is stored as the view tag, so the listener receives it along with
            		// the clicked view.
            		this.itemView.setTag(info);
            		this.itemView.setOnClickListener(listener);
            		this.itemView.setFocusable(true);
				} else {
					this.itemView.setOnClickListener(null);
					this.itemView.setFocusable(false);
					// Clickable is cleared explicitly, since removing the listener alone does not
					// reset it.
					this.itemView.setClickable(false);
				}
			}
		}
		
		protected View findView(int id) {
			return this.itemView.findViewById(id);
		}
	}
}
