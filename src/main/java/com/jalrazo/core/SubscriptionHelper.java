/*
 * Keeps subscription state in preferences through PrefHelper: the raw subscribe response, a
 * subscribed flag and a remaining-day count, each under its own key. The singleton has no fields
 * of its own, so every read goes to the stored preferences.
 */
package com.jalrazo.core;

import com.in.intellicode.utility.PrefHelper;

public class SubscriptionHelper {

    private static SubscriptionHelper subscriptionHelper=null;
    
    private static final String KEY_SUBSCRIBE_RESPONSE = "KEY_SUBSCRIBE_RESPONSE";
    private static final String KEY_IS_SUBSCRIBE = "KEY_IS_SUBSCRIBE";
    private static final String KEY_REMAINING_DAYS = "KEY_REMAINING_DAYS";
    
    /**
     * Creation is not synchronized; a second instance would behave the same because the object
     * holds no state.
     */
    public static SubscriptionHelper getInstance(){
        if(null==subscriptionHelper){
            subscriptionHelper =new SubscriptionHelper();
        }
        return subscriptionHelper;
    }
    
    private SubscriptionHelper() {
    }
    
    /**
     * Stores only the response text and leaves the subscribed flag alone, which callers change
     * through setIsSubscribe.
     */
    public void subscribe(String responce){
    	PrefHelper.getInstance().putString(KEY_SUBSCRIBE_RESPONSE, responce);
    }
    
    public boolean isSubscribe(){
    	// Reads false until setIsSubscribe has stored a value.
    	return PrefHelper.getInstance().getBoolean(KEY_IS_SUBSCRIBE,false);
    }
    
    public void setIsSubscribe(boolean isSubscribe){
    	PrefHelper.getInstance().putBoolean(KEY_IS_SUBSCRIBE, isSubscribe);
    }
    
    public void setRemainingDays(int days){
    	PrefHelper.getInstance().putInt(KEY_REMAINING_DAYS, days);
    }
    
    public int getRemainingDays(){
    	// Reads 0 until setRemainingDays has stored a value.
    	return PrefHelper.getInstance().getInt(KEY_REMAINING_DAYS, 0);
    }

}
