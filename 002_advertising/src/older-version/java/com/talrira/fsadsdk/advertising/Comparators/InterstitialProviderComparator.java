/*
 * Applies the same priority ordering to interstitial providers. Names are read from a
 * comma-separated string and cut off at any '='. sort returns a new list holding only the named
 * providers, ordered by their position in that string.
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
	List<String> providers = new ArrayList<String>();
	
	public InterstitialProviderComparator(String ads) {
		processList(ads);
	}

	
	private void processList(String ads) {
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
	
	public List<InterstitialProvider> sort(List<InterstitialProvider> providers) {
		List<InterstitialProvider> newList = new ArrayList<InterstitialProvider>();
		for (InterstitialProvider provider : providers) {
			// Providers missing from the priority string are dropped here, so the sort that
			// follows compares only listed names.
			if (this.providers.indexOf(provider.getName()) > -1) {
				newList.add(provider);
			}
		}
		Collections.sort(newList, this);
		return newList;
	}

	public int compare(InterstitialProvider object1, InterstitialProvider object2) {
		if (providers.indexOf(object1.getName()) == -1) return -1;
		if (providers.indexOf(object2.getName()) == -1) return -1;
		// With priorities [x, y], x has index 0 and y index 1, so diff is -1 and x comes first.
		int diff = providers.indexOf(object1.getName()) - providers.indexOf(object2.getName());
		if (diff > 0) return 1;
		if (diff < 0) return -1;
		return 0;
	}
}
