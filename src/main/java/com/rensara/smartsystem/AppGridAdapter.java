/*
 * Builds the cells of a grid of ad entries. Each cell is a fixed 95 dp square holding a 55 dp
 * icon, an optional "new" badge and a one-line title. getCount, getItem and getView all index the
 * list passed to the constructor by position. getView never reuses the recycled view it receives,
 * so every call builds a new view tree.
 */
package com.rensara.smartsystem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {
	private Context context = null;

	/**
	 * Holds the caller's list by reference, so later changes to that list appear once the grid
	 * refreshes.
	 */
	private List<AdItem> ads = null;

	public AppGridAdapter(Context paramContext, List<AdItem> paramList) {
		this.context = paramContext;
		this.ads = paramList;
	}

	public int getCount() {
		return this.ads.size();
	}

	public Object getItem(int paramInt) {
		return this.ads.get(paramInt);
	}

	public long getItemId(int paramInt) {
		// The position serves as the id, so an id stays tied to an entry only while the list order
		// stays the same.
		return paramInt;
	}

	/**
	 * Builds an outer column centred in the grid cell. It wraps a 95x95 dp inner column: a 95x70
	 * dp icon frame on top and the title in the remaining 25 dp.
	 */
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		LinearLayout localLinearLayout1 = new LinearLayout(this.context);
		localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout1.setGravity(Gravity.CENTER);
		       
        LinearLayout localLinearLayout2 = new LinearLayout(this.context);
        localLinearLayout2.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout2.setLayoutParams(new LinearLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 95.0F), SmartSystemUtils.dpToPx(this.context, 95.0F)));

        // Fetched by position from the same list that getCount sizes, so positions from the grid
        // are always in range.
        AdItem localAdItem = (AdItem)this.ads.get(paramInt);
       
        FrameLayout localFrameLayout = new FrameLayout(this.context);
        LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 95.0F), SmartSystemUtils.dpToPx(this.context, 70.0F));
        localLayoutParams1.gravity = Gravity.CENTER;
        localFrameLayout.setLayoutParams(localLayoutParams1);
        
        ImageView localImageView1 = AdListManager.getInstance().getAdImageView(this.context, localAdItem.getIconFileName());

        FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 55.0F), SmartSystemUtils.dpToPx(this.context, 55.0F));;
        // The icon sits at the bottom centre with a 5 dp margin, which leaves room in the
        // top-right corner for the 40x20 dp badge.
        localLayoutParams2.gravity = Gravity.CENTER | Gravity.BOTTOM;
        localLayoutParams2.bottomMargin = SmartSystemUtils.dpToPx(this.context, 5.0F);
        localImageView1.setLayoutParams(localLayoutParams2);
        localFrameLayout.addView(localImageView1);
        
        // getId must be a decimal integer string, or parseInt throws and the cell cannot be built.
        int clickId = Integer.parseInt(localAdItem.getId());
        // The badge appears only when isClickChanged reports a change for this id and version;
        // AppGridItemClickListener stores the id and version with saveClickId after a tap.
        if(SmartSystemUtils.isClickChanged(clickId, localAdItem.getVersion()))
        {        	
       	 ImageView localImageView2 = new ImageView(this.context);
       	 localImageView2.setImageDrawable(ResourceLoader.loadDrawable(this.context, "mbappsl_app_new.png"));
       	
       	 FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 40.0F),
           				SmartSystemUtils.dpToPx(this.context, 20.0F));
       	 localLayoutParams3.gravity = Gravity.TOP | Gravity.RIGHT;
       	 localImageView2.setLayoutParams(localLayoutParams3);
       	 localFrameLayout.addView(localImageView2);
        }
        
        localLinearLayout2.addView(localFrameLayout);

        TextView localTextView = new TextView(this.context);   
        // A "|" in the title becomes a line break, but the single-line setting below keeps the
        // cell to one line, with a fading edge where the text is cut off.
        localTextView.setText(localAdItem.getTitle().replace("|", "\n"));
        localTextView.setTextColor(Color.WHITE);
        localTextView.setTextSize(13.0F);
        localTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        localTextView.setSingleLine(true);
        localTextView.setHorizontalFadingEdgeEnabled(true);
        
        LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
        localLayoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
        localTextView.setLayoutParams(localLayoutParams4);
        localLinearLayout2.addView(localTextView);

        localLinearLayout1.addView(localLinearLayout2);

        return localLinearLayout1;
	}
}
