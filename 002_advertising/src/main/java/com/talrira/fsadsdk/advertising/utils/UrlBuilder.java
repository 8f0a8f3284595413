/*
 * Collects query parameters, either as key/value pairs or as ready-made "key=value" strings, and
 * joins them with "&" into a StringBuilder. Map pairs are written first, in HashMap iteration
 * order, and the raw strings follow in insertion order.
 */
package com.talrira.fsadsdk.advertising.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UrlBuilder {
    private Map<String, Object> keyValMap;
    private List<String> parameterStrings;
    
    StringBuilder url;

    public UrlBuilder() {
        keyValMap = new HashMap<String, Object>();
        parameterStrings = new ArrayList<String>();
        url = new StringBuilder();
    }
    
    
    public UrlBuilder add(String key, Object value) {
        this.keyValMap.put(key, value);
        
        return this;
    }
    
    public UrlBuilder add(String keyValuePairString) {
        this.parameterStrings.add(keyValuePairString);
        
        return this;
    }
    
    /**
     * Resets only the accumulated output; raw parameter strings added earlier stay and are written
     * again by the next buildUrl.
     */
    public UrlBuilder clear() {
        this.url = new StringBuilder();
        
        return this;
    }
    
    /**
     * With add("a", 1) and add("b=2"), buildUrl(false) returns a=1&b=2 and buildUrl(true) returns
     * ?a=1&b=2. A later call without clear() appends to that text.
     */
    public String buildUrl(Boolean haveAdded) {
        int counter = 0;
        
        Iterator<?> it = keyValMap.entrySet().iterator();
        if (haveAdded) this.url.append("?");
        
        // Key/value pairs are consumed once appended
        while (it.hasNext()) {
            Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) it.next();
            
            this.url.append(((counter != 0) ? "&" : "") + pairs.getKey() + "="
                    + pairs.getValue());
            it.remove(); 

            counter++;
        }

        for (String keyValuePairString : parameterStrings) {
            this.url.append(((counter != 0) ? "&" : "") + keyValuePairString);

            counter++;
        }
        
        return this.url.toString();
    }

}
