/*
 * Snaps any "#RRGGBB" color to the nearest of 70 fixed named colors, so callers can limit
 * arbitrary colors to a small set. The only method, convert, parses the input's red, green and
 * blue hex pairs and scans the palette once, keeping the entry with the smallest weighted RGB
 * distance. Input that is null or not shaped like "#RRGGBB" gives null instead of a color. Each
 * call is wrapped in entry and exit trace logging on the shared logger.
 */
package com.ibm.cfm.color;

import com.ibm.cfm.constants.Copyright;
import com.ibm.cfm.logger.CommonLogger;
import com.ibm.cfm.logger.ISSLogger;

public class ColorPalette {
	public final static String COPYRIGHT = Copyright.OCO;
	
	private final static ISSLogger logger     = CommonLogger.singleton();
	private final static Class<ColorPalette> thisClass = ColorPalette.class;
	
	/**
	 * Entries are {name, "#RRGGBB"}, listed in seven groups of ten; convert reads only the hex at
	 * index 1 and parses its fixed character positions unchecked, so every hex here must be
	 * exactly seven characters of valid hex digits.
	 */
	public final static String[][] PALETTE_10X7 =  new String[][] {{"White", "#FFFFFF"},
		                                                           {"Seashell", "#FFF5EE"},
		                                                           {"Cornsilk", "#FFF8DC"},
		                                                           {"LemonChiffon", "#FFFACD"},
		                                                           {"LightYellow", "#FFFFE0"},
		                                                           {"PaleGreen", "#98FB98"},
		                                                           {"PaleTurquoise", "#AFEEEE"},
		                                                           {"LightCyan", "#E0FFFF"},
		                                                           {"Lavender", "#E6E6FA"},
		                                                           {"Plum", "#DDA0DD"},
		                                                           {"LightGray", "#D3D3D3"},
		                                                           {"Pink", "#FFC0CB"},
		                                                           {"Bisque", "#FFE4C4"},
		                                                           {"Moccasin", "#FFE4B5"},
		                                                           {"Khaki", "#F0E68C"},
		                                                           {"LightGreen", "#90EE90"},
		                                                           {"LightSeaGreen", "#20B2AA"},
		                                                           {"LightSkyBlue", "#87CEFA"},
		                                                           {"CornflowerBlue", "#6495ED"},
		                                                           {"Violet", "#EE82EE"},
		                                                           {"Silver", "#C0C0C0"},
		                                                           {"LightCoral", "#F08080"},
		                                                           {"SandyBrown", "#F4A460"},
		                                                           {"Orange", "#FFA500"},
		                                                           {"PaleGoldenrod", "#EEE8AA"},
		                                                           {"Chartreuse", "#7FFF00"},
		                                                           {"MediumTurquoise", "#48D1CC"},
		                                                           {"SkyBlue", "#87CEEB"},
		                                                           {"MediumSlateBlue", "#7B68EE"},
		                                                           {"Orchid", "#DA70D6"},
		                                                           {"Gray", "#808080"},
		                                                           {"Red", "#FF0000"},
		                                                           {"OrangeRed", "#FF4500"},
		                                                           {"DarkOrange", "#FF8C00"},
		                                                           {"Yellow", "#FFFF00"},
		                                                           {"LimeGreen", "#32CD32"},
		                                                           {"DarkSeaGreen", "#8FBC8F"},
		                                                           {"RoyalBlue", "#4169E1"},
		                                                           {"SlateBlue", "#6A5ACD"},
		                                                           {"MediumOrchid", "#BA55D3"},
		                                                           {"DimGray", "#696969"},
		                                                           {"Crimson", "#DC143C"},
		                                                           {"Chocolate", "#D2691E"},
		                                                           {"Coral", "#FF7F50"},
		                                                           {"Gold", "#FFD700"},
		                                                           {"ForestGreen", "#228B22"},
		                                                           {"SeaGreen", "#2E8B57"},
		                                                           {"Blue", "#0000FF"},
		                                                           {"BlueViolet", "#8A2BE2"},
		                                                           {"DarkOrchid", "#9932CC"},
		                                                           {"DarkSlateGray", "#2F4F4F"},
		                                                           {"Firebrick", "#B22222"},
		                                                           {"SaddleBrown", "#8B4513"},
		                                                           {"Sienna", "#A0522D"},
		                                                           {"Olive", "#808000"},
		                                                           {"Green", "#008000"},
		                                                           {"DarkCyan", "#008B8B"},
		                                                           {"MediumBlue", "#0000CD"},
		                                                           {"DarkSlateBlue", "#483D8B"},
		                                                           {"DarkMagenta", "#8B008B"},
		                                                           {"Black", "#000000"},
		                                                           {"DarkRed", "#8B0000"},
		                                                           {"Maroon", "#B03060"},
		                                                           {"Brown", "#A52A2A"},
		                                                           {"DarkOliveGreen", "#556B2F"},
		                                                           {"DarkGreen", "#006400"},
		                                                           {"MidnightBlue", "#191970"},
		                                                           {"Navy", "#000080"},
		                                                           {"Indigo", "#4B0082"},
		                                                           {"Purple", "#800080"}  };




	public static String convert(String color) {
		final String methodName = "convertColor";
		// The trace flag is read once so the trace message strings are built only when tracing is
		// on.
		final boolean isTraceEnabled = logger.isTraceEnabled(); 
		try {
			logger.traceEntry(thisClass, methodName);
			if (isTraceEnabled) logger.trace(thisClass,methodName,"color="+color); 

		    String result = null;
			
			// The shape check is only a prefix and a length of 7, so "#FFF" or "FFFFFF" give null,
			// while "#GG0000" passes and makes parseInt throw NumberFormatException.
			if (color != null && color.startsWith("#") && color.length() == "#RRGGBB".length()) {
				int r0 = Integer.parseInt(color.substring(1,3), 16);
				int g0 = Integer.parseInt(color.substring(3,5), 16);
				int b0 = Integer.parseInt(color.substring(5,7), 16);
				
				
				// The weights sum to 1.0, so the largest reachable distance is sqrt(255^2 * 1.0) =
				// 255; any start above that lets the first palette entry always replace it.
				double distance = 200000.0;
				// This default survives only if the loop sets nothing, which cannot happen while
				// the palette is non-empty.
				result = "#000000";
				// pick the palette color with the smallest weighted distance
				for (int i=0; i < PALETTE_10X7.length;i++) {
					String paletteColor = PALETTE_10X7[i][1];
					// An exact match, ignoring case, returns the caller's own string, so "#ffffff"
					// comes back lowercase rather than as "#FFFFFF".
					if (paletteColor.toLowerCase().equals(color.toLowerCase())) {
						result = color;
						break;
					}
					int r1 = Integer.parseInt(paletteColor.substring(1,3), 16);
					int g1 = Integer.parseInt(paletteColor.substring(3,5), 16);
					int b1 = Integer.parseInt(paletteColor.substring(5,7), 16);
					
					int r = r1-r0;
					int g = g1-g0;
					int b = b1-b0;
					// Green counts most and blue least; for input "#FE0000" against Red "#FF0000",
					// r = 1 and d = sqrt(0.241) ≈ 0.49.
					double d = Math.sqrt(0.241*Math.pow(r,2.0) + 0.691*Math.pow(g,2.0) + 0.068*Math.pow(b,2.0));
			        // Strict less-than means that on equal distances the earlier palette entry is
			        // kept.
			        if (d < distance) {
			            distance = d;
						result = paletteColor;
					}
				}
			}

			if (isTraceEnabled) logger.trace(thisClass,methodName,"result="+result); 
			return result;
		
		} finally {
			// Running in finally logs the exit even when parseInt throws on a bad hex digit.
			logger.traceExit(thisClass,methodName);
		}
	}
	

}
