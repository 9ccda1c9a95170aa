package com.el.core.web;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Result interface for specific Enum Map<String, String> to JSON
 * 
 */
public interface OpResult {
	/**
	 * Custom HTTP header to describe business result
	 */
	public static final String HTTP_HEADER_ATTR = "el-result-code";
	
    /**
     * Get result code
     * @return	like '111'
     */
    String getCode();
    /**
     * Get result description
     * @return	like 'USER_NOT_EXIST'
     */
    String getDesc();
    /**
     * Convert Enum result array to JSON
     * @param <T>	Enum type
     * @param vals	Enum array
     * @return		JSON
     */
	static <T extends OpResult> String toJsonCodeMap(final T[] vals) {
		// HashMap keeps no order, and a code shared by two constants keeps only the last
		// description.
		final Map<String, String> codeMap = new HashMap<>();
		// An empty array gives an empty map.
		Stream.of(vals).forEach(r -> codeMap.put(r.getCode(), r.getDesc()));
		
		return JsonUtil.toJsonOrEmpty(codeMap);
	}

}
