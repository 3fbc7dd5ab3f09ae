/*
 * Holds one process-wide session object that lazily provides a sorted map and a UserData config.
 * If no config was set, it builds a default one of type 5.
 */
package cn.lanbebex.utils;

import java.util.Map;
import java.util.TreeMap;

public final class AppSession {
	private static AppSession instance = null;

	private Map map = null;
	
	private UserData config = null;
	/**
	 * Synchronized so that concurrent first callers all receive the same instance.
	 */
	public static synchronized AppSession getInstance() {
            if (null != instance) {
                    return instance;
            }
            instance = new AppSession();
            return instance;
    }
        
    public final Map getMap() {
        if (null == this.map) {
            // A TreeMap keeps its keys sorted, so every key put in must be comparable with the
            // others.
            this.map = new TreeMap();
        }
        return this.map;
    }

    public final void setConfig(UserData config){
    	this.config = config;
    }
    
    public final void setAccount(String account){
    	
    }
    
    public final void setTag(String tag){
    	
    }
    
    public final UserData getConfig() {
        // Calling setConfig(null) resets this, so the next call builds a fresh default config.
        if (config == null) {
        	config = new UserData();
        	config.setType(5);
        }
        return config;
    }
}
