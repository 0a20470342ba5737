/*
 * Holds app-wide settings: the package name, a chosen company name, WeChat pay price, description
 * and ids, intent-extra keys for a message screen and a permission request code. Two mutable
 * credentials start empty and are filled at runtime by msgPkeyToNative; QRCodeLoginActivity reads
 * APP_ID and APP_secret from here.
 */
package com.dravinix.kpinyin;

public class Constants {
public static	final String packageName=           "com.dravinix.kpinyin";
																		
	private static final String compNames[]= new String[]{"studioa","studiob","studioc"};
	/**
	 * Picks index 1 of compNames, so comp_name is "studiob".
	 */
	public static final String comp_name=compNames[1];
																		public static final String[] wx_pay_pkg = new String[]{
																			};
														public static        final	  float wx_pay_price = 	  9.8f;
										public static           final  String wx_pay_desc = 			  "儿童拼音王国-永久会员";
	
	                                       /**
	                                        * Stay empty until msgPkeyToNative assigns them.
	                                        */
	                                       public static String APP_secret = "";
										   public static String pay_key = "";
																		   
										     public static final	String APP_ID =	      "YOUR_WX_APP_ID";
     public static final	String pay_partnerid =	  "YOUR_PAY_PARTNER_ID";
	public static class ShowMsgActivity {
	    public static final String STitle = "showmsg_title";
	    public static final String SMessage = "showmsg_message";
	    public static final String BAThumbData = "showmsg_thumb_data";
	}

     public final static int PERMISSIONS_REQUEST_STORAGE 	= 1;
	 
	     /**
	      * The secret is stored as given and the key is trimmed. A null msgApkey throws inside the
	      * try after APP_secret is already set, so pay_key keeps its old value.
	      */
	     public static void msgPkeyToNative(final String msgAsecret,final String msgApkey){
	        try {
				APP_secret = msgAsecret;
				pay_key = msgApkey.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
	 	
}
