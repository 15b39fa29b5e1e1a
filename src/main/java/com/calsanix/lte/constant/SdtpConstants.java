/*
 * Maps each S1-U app type code, 100 to 109, to its short name in a fixed table.
 */
package com.calsanix.lte.constant;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdtpConstants {

	/**
	 * S1-U app type code (the first byte of the S1-U business common) to its name. The file cache
	 * of code c writes to <s1u dir>/s1u_<name>.
	 */
	public static final Map<Short, String> S1U_APP_TYPE_CODE_MAP;

	static {
		// The LinkedHashMap keeps the codes in insertion order for iteration, and the unmodifiable
		// wrapper makes any later put throw.
		Map<Short, String> map = new LinkedHashMap<Short, String>();
		map.put((short) 100, "common");
		map.put((short) 101, "dns");
		map.put((short) 102, "mms");
		map.put((short) 103, "http");
		map.put((short) 104, "ftp");
		map.put((short) 105, "email");
		map.put((short) 106, "voip");
		map.put((short) 107, "rtsp");
		map.put((short) 108, "im");
		map.put((short) 109, "p2p");
		S1U_APP_TYPE_CODE_MAP = Collections.unmodifiableMap(map);
	}
}
