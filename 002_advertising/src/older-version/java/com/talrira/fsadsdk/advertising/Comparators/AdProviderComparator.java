/*
 * Orders ad providers by their position in a comma-separated priority string. The constructor
 * reduces each entry to its name, dropping anything after '='. sort keeps only providers whose
 * getName appears in that list, then orders them by list index.
 */
package com.talrira.fsadsdk.advertising.Comparators;

import com.talrira.fsadsdk.advertising.providers.AdProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdProviderComparator implements Comparator<AdProvider> {
	
	List<AdProvider> list;
	List<String> providers = new ArrayList<String>();
	
	public AdProviderComparator(String ads) {
		processList(ads);
	}

	
	private void processList(String ads) {
		// For "a=3,b,c=1" the priority list becomes [a, b, c], so a sorts before c.
		String[] arr = ads.split(",");
		for (String value : arr) {
			if (value.contains("=")) {
				String[] arr2 = value.split("=");
				providers.add(arr2[0]);
			} else {
				providers.add(value);
			}
		}
	}
	
	public List<AdProvider> sort(List<AdProvider> providers) {
		List<AdProvider> newList = new ArrayList<AdProvider>();
		for (AdProvider provider : providers) {
			if (this.providers.indexOf(provider.getName()) > -1) {
				newList.add(provider);
			}
		}
		Collections.sort(newList, this);
		return newList;
	}

	public int compare(AdProvider object1, AdProvider object2) {
		if (providers.indexOf(object1.getName()) == -1) return -1;
		if (providers.indexOf(object2.getName()) == -1) return -1;
		// Indexes are small list positions, so the subtraction cannot overflow, and only its sign
		// is returned.
		int diff = providers.indexOf(object1.getName()) - providers.indexOf(object2.getName());
		if (diff > 0) return 1;
		if (diff < 0) return -1;
		return 0;
	}
}
