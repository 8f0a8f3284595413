/*
 * Filters and orders banner providers by a comma-separated priority string. The constructor parses
 * that string into a list of names, sort keeps only providers whose name is in that list, and
 * compare orders the survivors by their position in it, earliest first.
 */
package com.talrira.fsadsdk.advertising.Comparators;

import com.talrira.fsadsdk.advertising.providers.AdProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

 public class AdProviderComparator implements Comparator<AdProvider> {
List<AdProvider> list;
 List<String> providers;

    public AdProviderComparator(String providerList){
   	 providers = new ArrayList<String>();     
   	 processList(providerList);
    }

	/**
	 * Each entry keeps only the text before its first "=", so "admob=3,amazon" yields [admob,
	 * amazon]; entries are not trimmed, so a space after a comma becomes part of the name.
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

	public List<AdProvider> sort(List<AdProvider> ads) {
		
		 List<AdProvider> tempList = new ArrayList<AdProvider>();
		 for (AdProvider adProvider : ads) {
			if(providers.indexOf(adProvider.getName())>-1)
				tempList.add(adProvider);
		 }
		 
		
		Collections.sort(tempList, this);
		return tempList;
	}

	@Override
	public int compare(AdProvider s1, AdProvider s2) {
		
		int returnItem;
		if (providers.indexOf(s1.getName()) == -1)
			returnItem = -1;
		else if (providers.indexOf(s2.getName()) == -1)
			returnItem = -1;
		else {		
			// Both names are known to be listed here; with [admob, amazon], admob against amazon
			// gives 0 - 1 = -1, so admob sorts first.
			int intres = providers.indexOf(s1.getName()) - providers.indexOf(s2.getName());
			returnItem = intres > 0 ? 1 : (intres < 0 ? -1 : 0);					
		}
		return returnItem;	
    }
}
