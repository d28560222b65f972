/*
 * Builds list rows for ad entries. Each row has a 55 dp icon with an optional "new" dot, a 145 dp
 * column with the title and description, and optional download and go-to icons on the right,
 * followed by a divider line. Optional parts are chosen by the entry's getPType string, read as a
 * binary number, and by the same isClickChanged check the grid uses. Like the grid adapter,
 * getView builds a new view tree on every call and reads the constructor's list directly.
 */
package com.rensara.smartsystem;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	private Context context = null;
	
	/**
	 * Shared by reference with the caller; getCount, getItem and getView all index this list.
	 */
	private List<AdItem> ads = null;
	
	public AppListAdapter(Context paramContext, List<AdItem> paramList) {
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
		return paramInt;
	}
	
	/**
	 * Ignores the recycled view and builds the whole row again, so scrolling cost grows with the
	 * number of rows drawn.
	 */
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		LinearLayout localLinearLayout1 = new LinearLayout(this.context);
		localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
		// Padding is 5 dp on the left, top and right but none at the bottom, because the divider
		// at the end adds its own 5 dp top margin.
		int i = SmartSystemUtils.dpToPx(this.context, 5.0F);
		localLinearLayout1.setPadding(i, i, i, 0);
		
		// The pType below is parsed in base 2. For example, "110" gives 6, which sets bits 4 and
		// 2: the love marker and the download icon appear, but not the go-to icon. A string with
		// other characters makes parseInt throw.
		AdItem localAdItem = (AdItem)this.ads.get(paramInt);
		
		// display flags, given as a binary string
		int pType = Integer.parseInt(localAdItem.getPType(), 2);
		
        // The horizontal row holds, from left to right, the icon frame, the text column, and then
        // the optional download and go-to icons.
        LinearLayout localLinearLayout2 = new LinearLayout(this.context);
        localLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout localFrameLayout = new FrameLayout(this.context);
        localFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView localImageView1 = AdListManager.getInstance().getAdImageView(this.context, localAdItem.getIconFileName());
        FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 55.0F), SmartSystemUtils.dpToPx(this.context, 55.0F));
        localImageView1.setLayoutParams(localLayoutParams1);
        // Setting gravity after setLayoutParams still applies, because the view holds this same
        // params object until it is laid out.
        localLayoutParams1.gravity = Gravity.CENTER;
        localFrameLayout.addView(localImageView1);
        
        int clickId = Integer.parseInt(localAdItem.getId());
        // Same rule as the grid: a 30 dp dot is laid at the top-left of the icon while
        // isClickChanged reports true for this id and version.
        if(SmartSystemUtils.isClickChanged(clickId, localAdItem.getVersion()))
        {
       	 ImageView localImageView2 = new ImageView(this.context);
       	 localImageView2.setImageDrawable(ResourceLoader.loadDrawable(this.context, "mbappsl_new_point.png"));
       	 
       	 FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 30.0F), SmartSystemUtils.dpToPx(this.context, 30.0F));
       	 localLayoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
       	 
       	localImageView2.setLayoutParams(localLayoutParams2);
        localFrameLayout.addView(localImageView2);
        }
        
        localLinearLayout2.addView(localFrameLayout);

        LinearLayout localLinearLayout3 = new LinearLayout(this.context);
         
        localLinearLayout3.setOrientation(LinearLayout.VERTICAL);
        
        // The fixed 145 dp width makes long titles and descriptions wrap inside the column instead
        // of pushing the right-hand icons out of the row.
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 145.0F),
          ViewGroup.LayoutParams.WRAP_CONTENT);
        localLayoutParams2.leftMargin = SmartSystemUtils.dpToPx(this.context, 5.0F);
        localLayoutParams2.gravity = Gravity.CENTER_VERTICAL;
        localLinearLayout3.setLayoutParams(localLayoutParams2);
        TextView localTextView = new TextView(this.context);
        localTextView.setText(localAdItem.getTitle().replace("|","\n"));
        localTextView.setTextColor(Color.BLACK);
        localTextView.setTextSize(17.0F);
        LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
        localTextView.setLayoutParams(localLayoutParams3);
        localLinearLayout3.addView(localTextView);

        // A sub-row pairs the optional 16 dp love marker with the description, so the marker sits
        // directly before the text.
        LinearLayout localLinearLayout4 = new LinearLayout(this.context);
        localLinearLayout4.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
        localLinearLayout4.setLayoutParams(localLayoutParams4);
        
        // Bit 4 of pType shows the love marker.
        if ((pType & 4) > 0) {
          ImageView localImageView3 = new ImageView(this.context);
          localImageView3.setImageDrawable(ResourceLoader.loadDrawable(this.context, "mbappsl_love.png"));
          LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 16.0F), SmartSystemUtils.dpToPx(this.context, 16.0F));
          localLayoutParams5.gravity = Gravity.CENTER;
          localImageView3.setLayoutParams(localLayoutParams5);
          localLinearLayout4.addView(localImageView3);
        }
        TextView localTextView2 = new TextView(this.context);
        // A "|" in the description becomes a line break, as it does in the title.
        localTextView2.setText(localAdItem.getDescription().replace("|", "\n"));
        localTextView2.setTextColor(-10066330);
        localTextView2.setTextSize(16.0F);
        LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
        localLayoutParams6.gravity = Gravity.CENTER_VERTICAL;
        localLayoutParams6.leftMargin = SmartSystemUtils.dpToPx(this.context, 2.0F);
        localTextView2.setLayoutParams(localLayoutParams6);
        localLinearLayout4.addView(localTextView2);

        localLinearLayout3.addView(localLinearLayout4);

        localLinearLayout2.addView(localLinearLayout3);
        // Bit 2 shows a 40 dp download icon. It is added after the text column, so it sits to the
        // right of the text.
        if ((pType & 2) > 0) {
          ImageView localImageView4 = new ImageView(this.context);
          localImageView4.setImageDrawable(ResourceLoader.loadDrawable(this.context, "mbappsl_download.png"));
          LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 40.0F), SmartSystemUtils.dpToPx(this.context, 40.0F));
          localLayoutParams7.gravity = Gravity.CENTER;
          localImageView4.setLayoutParams(localLayoutParams7);
          localLinearLayout2.addView(localImageView4);
        }
        // Bit 1 shows a 30 dp go-to icon. With both bits set (a pType of 3 or more in those bits),
        // the download icon comes first and the go-to icon second.
        if ((pType & 1) > 0) {
          ImageView localImageView5 = new ImageView(this.context);
          localImageView5.setImageDrawable(ResourceLoader.loadDrawable(this.context, "mbappsl_goto.png"));
          LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(SmartSystemUtils.dpToPx(this.context, 30.0F), SmartSystemUtils.dpToPx(this.context, 30.0F));
          localLayoutParams8.gravity = Gravity.CENTER;
          localImageView5.setLayoutParams(localLayoutParams8);
          localLinearLayout2.addView(localImageView5);
        }
        localLinearLayout1.addView(localLinearLayout2);

        // The divider is a full-width strip 2 dp tall, drawn as a background so that it stretches
        // to the row width.
        ImageView localImageView6 = new ImageView(this.context);
        localImageView6.setBackgroundDrawable(ResourceLoader.loadDrawable(this.context, "mbappsl_list_cutline.png"));
        LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          SmartSystemUtils.dpToPx(this.context, 2.0F));
        localLayoutParams9.topMargin = SmartSystemUtils.dpToPx(this.context, 5.0F);
        localImageView6.setLayoutParams(localLayoutParams9);
        
        localLinearLayout1.addView(localImageView6);

        return localLinearLayout1;
	}
}
