/*
 * Keeps the app's client id and secret in one process-wide instance and builds user helpers from
 * them. init must run before getInstance, and once an instance exists, later init calls are
 * ignored.
 */
package com.obrinex.socialkit.facebookapi.facebook;

public class FacebookApi{
	
	static FacebookApi instance;
	/** The Graph API host; the app sets it from a string resource. */
	public static String baseUrl = "https://graph.facebook.com";
	private String clientId;
	private String appSecret;
	private String userID;
	
	public static void init(String clientId, String appSecret){
		if(instance == null)
			instance = new FacebookApi(clientId, appSecret);		
	}
	
	public static FacebookApi getInstance(){
		if(instance == null)
			throw new IllegalStateException(FacebookApi.class.getSimpleName() 
					+ " is not initialized, call init(..) method first.");
		return instance;
	}
	
	private FacebookApi(String clientId, String appSecret){
		this.clientId = clientId;
		this.appSecret = appSecret;
	}
    
    /**
     * Each call returns a new helper with its own paging state, and the given id replaces the last
     * one stored here.
     */
    public FacebookUserHelper createUserHelper(String userID){
    	this.userID = userID;
    	return new FacebookUserHelper(clientId, appSecret, userID);
    }
}
