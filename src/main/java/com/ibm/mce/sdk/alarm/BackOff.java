/*
 * Stepped retry delay: subclasses give delays in minutes and a name, and the current step index is
 * kept in Preferences under name plus "_Index", so it outlives any one instance.
 */
package com.ibm.mce.sdk.alarm;

import android.content.Context;

import com.ibm.mce.sdk.Preferences;
import com.ibm.mce.sdk.api.Constants;

public abstract class BackOff {
	public static final String COPYRIGHT = Constants.COPYRIGHT; 
	private Context context;
	
	protected BackOff(Context context){
		this.context = context;
	}
	
	public abstract long[] getBackOffTimeInMin();
	public abstract String getClassName();
	
	private String getPrefKey(){
		return getClassName() + "_Index";
	}
	
	private int getBackoffIndex(){
		return  Preferences.getInt(context, getPrefKey(), 0);
	}
	
	
	public long getBackoffInMs(){
			int index = getBackoffIndex();
			// With delays {1, 5, 30} and stored index 1, this gives 5 * 60 * 1000 = 300000 ms.
			return (getBackOffTimeInMin()[index] * 60 * 1000);
	}
	
	
	public void increaseBackoff(){
		int index = getBackoffIndex();
		//Stays on the last entry
		if(index < getBackOffTimeInMin().length - 1){
				index++;
		}
		
		// With three entries, index 2 stays 2, so repeated failures keep the longest delay.
		Preferences.setInt(context, getPrefKey(), index);
	}
	
	
	public void resetBackOff(){
		Preferences.setInt(context, getPrefKey(), 0);
	}
	
	
}
