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
	
	private List<AdItem> ads = null;
	
	private AdItem currentAd = null;  
	private String currentElement = null;
    private Context context = null;
	private String hourTime = "";
	private String pageTime = "";
	private String fullTime = "";
	private String tagFilter = "";
    
    public ListXmlHandler(Context context) {   
        this.context = context;   
    }       
    public List<AdItem> getAds(){   
        return ads;   
    }
	public String getHourTime(){
		return hourTime;
	}
	public String getPageTime(){
		return pageTime;
	}
	public String getFullTime(){
		return fullTime;
	}
    @Override   
    public void startDocument() {   
        ads = new ArrayList<AdItem>();   
    }      
    @Override   
    public void endDocument() {   
    }
    @Override   
    public void startElement(String uri, String localName, String qName, Attributes attributes) {   
        if(qName.equalsIgnoreCase("plist")){   
            for(int i=0; i<attributes.getLength(); i++){

                if(attributes.getQName(i).equalsIgnoreCase("htime")){
                	hourTime = attributes.getValue(attributes.getQName(i));
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("ptime")){
                	pageTime = attributes.getValue(attributes.getQName(i));
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("ftime")){
                	fullTime = attributes.getValue(attributes.getQName(i));
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("tj")){
                	tagFilter = attributes.getValue(attributes.getQName(i));
                    
                }
            }           
            
        }else if(qName.equalsIgnoreCase("v")){   
            currentAd = new AdItem();
            currentAd.setType("view");   
            for(int i=0; i<attributes.getLength(); i++){
                if(attributes.getQName(i).equalsIgnoreCase("id")){   
                	currentAd.setId(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("jump")){   
                	currentAd.setJump(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("pic")){   
                	currentAd.setPicUrl(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("url")){   
                	currentAd.setUrl(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("name")){   
                	currentAd.setName(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("desc")){   
                	currentAd.setDesc(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("ptype")){   
                	currentAd.setPtype(attributes.getValue(attributes.getQName(i)));   
                    
                }
            }   
            
			currentAd.setStatUrl(tagFilter);
			currentAd.setFileName(SmartSystemUtils.md5(currentAd.getPicUrl()));
			
        }else if(qName.equalsIgnoreCase("a")){   
            currentAd = new AdItem();   
            currentAd.setType("app");   
            for(int i=0; i<attributes.getLength(); i++){   
                if(attributes.getQName(i).equalsIgnoreCase("id")){   
                	currentAd.setId(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("jump")){   
                	currentAd.setJump(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("pic")){   
                	currentAd.setPicUrl(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("url")){   
                	currentAd.setUrl(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("package")){   
                	currentAd.setPackageName(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("name")){   
                	currentAd.setName(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("desc")){   
                	currentAd.setDesc(attributes.getValue(attributes.getQName(i)));   
                    
                }else if(attributes.getQName(i).equalsIgnoreCase("ptype")){   
                	currentAd.setPtype(attributes.getValue(attributes.getQName(i)));   
                    
                }
            } 
            
			currentAd.setStatUrl(tagFilter);
			//Do not display apps which are already installed
			if(SmartSystemUtils.isPackageInstalled(context, currentAd.getPackageName()))
				currentAd = null;
			else
				currentAd.setFileName(SmartSystemUtils.md5(currentAd.getPicUrl()));
			
        }else if(qName.equalsIgnoreCase("m") && null != currentAd && Integer.parseInt(currentAd.getJump(), 10) != 4){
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

	    	Intent intent = new Intent("android.intent.action.VIEW");
	    	intent.setData(Uri.parse(url));
			List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
			if(apps.size() > 0){
				if(pkg.equals("")){
					currentAd.setJump("4");
					currentAd.setUrl(url);
					currentAd.setMarket("list");
				}else if(null != context.getPackageManager().getLaunchIntentForPackage(pkg)){
		        	currentAd.setJump("4");
		        	currentAd.setUrl(url);
		        	currentAd.setMarket(market);
		        	currentAd.setMarketPackage(pkg);
				}
			}
        }          
        currentElement = qName;   
    }      
    @Override   
    public void endElement(String uri, String localName, String qName) {   
        if(qName.equalsIgnoreCase("v") || qName.equalsIgnoreCase("a")){   
        	if(null != currentAd){
        		ads.add(currentAd);
        		currentAd = null;   
        	}
        }          
        currentElement = null;   
    }      
    @Override   
    public void characters(char[] ch, int start, int length) {   
    }      
}
