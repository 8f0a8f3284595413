/*
 * Does for interstitial providers what the banner comparator does for banners. It parses a
 * comma-separated priority string into an ordered list of names. sort then drops interstitials
 * whose name is not listed and sorts the rest so that the name appearing earliest in the string
 * comes first.
 */
package com.talrira.fsadsdk.advertising.Comparators;

import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

 public class InterstitialProviderComparator implements Comparator<InterstitialProvider> {
List<AdProvider> list;
 List<String> providers;
    
    public InterstitialProviderComparator(String providerList){
   	 providers = new ArrayList<String>();
   	 
   	 processList(providerList);
    }

	/**
	 * Any "=value" suffix on an entry is cut off, so "a=1,b=2" gives the names [a, b]; an entry
	 * without "=" is kept whole.
	 */
	private void processList(String providerList) {
		String[] tmpList = providerList.split(",");
        for (String tmpProvider : tmpList) {
        	if(tmpProvider.contains("="))
        		providers.add(tmpProvider.split("=")[0]);
        	else
        		providers.add(tmpProvider);
        }		
	}

	public List<InterstitialProvider> sort(List<InterstitialProvider> ads) {
		
		 List<InterstitialProvider> tempList = new ArrayList<InterstitialProvider>();
		 for (InterstitialProvider adProvider : ads) {
			// Filtering before sorting means compare only ever receives listed names, so its -1
			// branches for unlisted names are not reached from here.
			if(providers.indexOf(adProvider.getName())>-1)
				tempList.add(adProvider);
		 }
		 
		
		Collections.sort(tempList, this);
		return tempList;
	}

	@Override
	public int compare(InterstitialProvider s1, InterstitialProvider s2) {
		
		int returnItem;
		if (providers.indexOf(s1.getName()) == -1)
			returnItem = -1;
		else if (providers.indexOf(s2.getName()) == -1)
			returnItem = -1;
		else {		
			// The index difference is reduced to its sign; indexes 2 and 0 give 2, which becomes
			// 1, so the first argument sorts later.
			int intres = providers.indexOf(s1.getName()) - providers.indexOf(s2.getName());
			returnItem = intres > 0 ? 1 : (intres < 0 ? -1 : 0);					
		}
		return returnItem;	
    }
}
