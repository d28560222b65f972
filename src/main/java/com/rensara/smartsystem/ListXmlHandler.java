/*
 * SAX handler that turns the list XML into ad items and extra key/value params. A plist element
 * supplies timing values and a stat URL. Each v (view) or a (app) element starts an AdItem built
 * from its attributes, a nested m element may switch that item to a market link, and the closing
 * tag commits it. Every kept ad goes into the full list, and only app ads go into the visible list
 * as well. App ads whose package is already installed are dropped from both lists. The lists are
 * created in startDocument, so the getters return null before parsing begins.
 */
package com.rensara.smartsystem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ListXmlHandler extends DefaultHandler {   
	
	/**
	 * Every committed ad, view and app, in document order.
	 */
	private List<AdItem> ads = null;
	/**
	 * Only the app ads, in document order; view ads are never added here.
	 */
	private List<AdItem> visibleAds = null;
	/**
	 * One pair per param element, kept even when its key or value attribute is absent.
	 */
	private List<TextPair> extraParams = null;
	
	/**
	 * The ad being built between its start and end tags; null when no v or a element is open, or
	 * after an installed app was dropped.
	 */
	private AdItem currentAd = null;  
	private String currentElement = null;
    private Context context = null;
	/**
	 * Raw attribute text from plist (htime, ptime, ftime), never converted to numbers here, and
	 * empty when absent.
	 */
	private String refreshHours = "";
	private String intervalHours = "";
	private String firstDelayMinutes = "";
	/**
	 * Stat URL from the plist tj attribute; it is copied into each ad created after it, so ads
	 * that come before a plist element get an empty URL.
	 */
	private String statUrl = "";
    
    public ListXmlHandler(Context context) {   
        this.context = context;   
    }       
    public List<AdItem> getAds(){   
        return ads;   
    }
    public List<AdItem> getVisibleAds(){
        return visibleAds;
    }
    public List<TextPair> getExtraParams(){
        return extraParams;
    }
	public String getRefreshHours(){
		return refreshHours;
	}
	public String getIntervalHours(){
		return intervalHours;
	}
	public String getFirstDelayMinutes(){
		return firstDelayMinutes;
	}
    @Override   
    public void startDocument() {   
        // New lists are made at each document start, and the manager takes these list objects
        // directly, so each parse yields fresh lists.
        ads = new ArrayList<AdItem>();   
        visibleAds = new ArrayList<AdItem>();
        extraParams = new ArrayList<TextPair>();
    }      
    @Override   
    public void endDocument() {   
    }
    @Override   
    public void startElement(String uri, String localName, String qName, Attributes attributes) {   
        // Element and attribute names are matched case-insensitively, and unknown attributes are
        // ignored.
        if(qName.equalsIgnoreCase("plist")){   
            for(int i=0; i<attributes.getLength(); i++){

                if(attributes.getQName(i).equalsIgnoreCase("htime")){
                	refreshHours = attributes.getValue(attributes.getQName(i));
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("ptime")){
                	intervalHours = attributes.getValue(attributes.getQName(i));
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("ftime")){
                	firstDelayMinutes = attributes.getValue(attributes.getQName(i));
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("tj")){
                	statUrl = attributes.getValue(attributes.getQName(i));
                    
                }
            }           
            
        }else if(qName.equalsIgnoreCase("v")){   
            // View ads are never filtered by installed packages, unlike app ads.
            currentAd = new AdItem();
            currentAd.setType("view");   
            for(int i=0; i<attributes.getLength(); i++){
                if(attributes.getQName(i).equalsIgnoreCase("id")){   
                	currentAd.setId(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("jump")){   
                	currentAd.setJumpType(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("pic")){   
                	currentAd.setImageUrl(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("url")){   
                	currentAd.setJumpUrl(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("name")){   
                	currentAd.setTitle(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("desc")){   
                	currentAd.setDescription(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("ptype")){   
                	currentAd.setPType(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("version")){   
                	currentAd.setVersion(attributes.getValue(attributes.getQName(i)));   
                    
                }
            }   
            
			currentAd.setStatUrl(statUrl);
			// The icon file name is the MD5 of the image URL, so ads sharing a pic share one
			// cached file, and a changed URL gets a new file.
			currentAd.setIconFileName(SmartSystemUtils.md5(currentAd.getImageUrl()));
			
        }else if(qName.equalsIgnoreCase("a")){   
            // App ads take the same attributes as view ads plus package, which is used for the
            // installed check below.
            currentAd = new AdItem();   
            currentAd.setType("app");   
            for(int i=0; i<attributes.getLength(); i++){   
                if(attributes.getQName(i).equalsIgnoreCase("id")){   
                	currentAd.setId(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("jump")){   
                	currentAd.setJumpType(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("pic")){   
                	currentAd.setImageUrl(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("url")){   
                	currentAd.setJumpUrl(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("package")){   
                	currentAd.setJumpPackage(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("name")){   
                	currentAd.setTitle(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("desc")){   
                	currentAd.setDescription(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("ptype")){   
                	currentAd.setPType(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("version")){   
                	currentAd.setVersion(attributes.getValue(attributes.getQName(i)));   
                    
                }
            } 
            
			currentAd.setStatUrl(statUrl);
			//Do not display apps which are already installed
			if(SmartSystemUtils.isPackageInstalled(context, currentAd.getJumpPackage()))
				currentAd = null;
			else
				currentAd.setIconFileName(SmartSystemUtils.md5(currentAd.getImageUrl()));
			
        }else if(qName.equalsIgnoreCase("m") && null != currentAd && Integer.parseInt(currentAd.getJumpType(), 10) != 4){
        	String url = "";
        	String market = "";
        	String pkg = "";
			
            for(int i=0; i<attributes.getLength(); i++){
                if(attributes.getQName(i).equalsIgnoreCase("url")){
                    url = attributes.getValue(attributes.getQName(i)); 
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("market")){   
                	market = attributes.getValue(attributes.getQName(i));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("p")){   
                	pkg = attributes.getValue(attributes.getQName(i));   
                    
                }
            }

	    	// Checks whether any activity can view the m element's url; if none can, the ad keeps
	    	// its original jump type and URL.
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	intent.setData(Uri.parse(url));
			List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
			if(apps.size() > 0){
				// With no p attribute, the url is used as it is with market name "list". With one,
				// the switch happens only when package p has a launch intent, and then both the
				// market name and the package are stored.
				if(pkg.equals("")){
					currentAd.setJumpType("4");
					currentAd.setJumpUrl(url);
					currentAd.setMarketName("list");
				}else if(null != context.getPackageManager().getLaunchIntentForPackage(pkg)){
		        	currentAd.setJumpType("4");
		        	currentAd.setJumpUrl(url);
		        	currentAd.setMarketName(market);
		        	currentAd.setMarketPackage(pkg);
				}
			}
        }else if(qName.equalsIgnoreCase("param")){
        	TextPair pair = new TextPair();
            for(int i=0; i<attributes.getLength(); i++){
                if(attributes.getQName(i).equalsIgnoreCase("key"))
                	pair.setFirst(attributes.getValue(i));
                else if(attributes.getQName(i).equalsIgnoreCase("value"))
                	pair.setSecond(attributes.getValue(i));
            }
            extraParams.add(pair);
        }          
        // currentElement is set here and cleared in endElement, and no other code in this class
        // reads it.
        currentElement = qName;   
    }      
    @Override   
    public void endElement(String uri, String localName, String qName) {   
        // A closing v or a commits the ad unless it was dropped as installed. Clearing currentAd
        // afterwards keeps later m elements from changing an ad that is already committed.
        if(qName.equalsIgnoreCase("v") || qName.equalsIgnoreCase("a")){   
        	if(null != currentAd){
        		ads.add(currentAd);
        		//App ads are the ones listed in the grid and the list dialog
        		if(qName.equalsIgnoreCase("a"))
        			visibleAds.add(currentAd);
        		currentAd = null;   
        	}
        }          
        currentElement = null;   
    }      
    /**
     * Text content is ignored, since all data comes from attributes.
     */
    @Override   
    public void characters(char[] ch, int start, int length) {   
    }      
}
