/*
 * Static helpers for reading configuration and text files, writing a buffer to disk, and small
 * string, number and random tasks. Each file helper opens and closes its own stream within one
 * call. The text normalisers share three precompiled patterns and return "" early for an empty
 * input, so a null input throws NullPointerException.
 */
package it.jrc.osint.extract.timelines.internal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Pattern;

public final class Utils {
	
	private static final Pattern WHITESPACES = Pattern.compile("\\s+");
	private static final Pattern QUOTATION_APOSTROPHEE = Pattern.compile("['`\u2019\\\"`\u00b4\u2019\u201c\u2018\\'\u2019\u201d\u2018]");
	private static final Pattern HYPHENS = Pattern.compile("[-\u00ad\u2013\u2014]");

	public static Properties readProperties(String fileName) throws IOException {
		Properties confProperties = new Properties();
		FileInputStream FIS = new FileInputStream(fileName);
		confProperties.load(FIS);
		FIS.close();
		return confProperties;
	}

	/**
	 * Uses the default locale, so 3.14159 becomes "3.14", though some locales give "3,14".
	 */
	public static String roundOff(double val) {
		return String.format("%.2f", val);
	}

	public static float minValue(float[] dist) {
		// Starts from the first element, so an empty array throws ArrayIndexOutOfBoundsException;
		// for {3, -1, 2} the result is -1.
		float min = dist[0];
		for (int i = 0; i < dist.length; i++) {
			if (dist[i] < min) {
				min = dist[i];
			}
		}
		return min;
	}


	@SuppressWarnings("resource")
	public static ArrayList<String> FileToStringArray(String fileName,
			String inputCharacterSet) throws IOException {
		ArrayList<String> data = new ArrayList<>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileName), inputCharacterSet));
			// Marks the start so the first character can be put back when it is not a byte order
			// mark.
			in.mark(1);
			// skip a leading byte order mark
			int FirstSymbol = in.read();
			if (FirstSymbol != 0xfeff) {
				in.reset();
			}
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are trimmed and blank ones dropped, so the list holds only non-empty
				// lines.
				line = line.trim();
				if (line.length() > 0)
					data.add(line);
			}
			in.close();
		} catch (Exception e) {
			// Any failure, such as a missing file or unknown charset, yields null rather than an
			// exception, so callers must check for null.
			data = null;			
		}
		return data;
	}

	public static boolean StringBufferToFile(String fileName, StringBuffer sB,
			String encoding) throws IOException {
		BufferedWriter out;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					fileName), encoding));
			out.write(sB.toString());
			out.close();
			return true;
		} catch (IOException e) {
			// Write failures come back as false instead of being thrown.
			return false;
		}
	}

    public static boolean containsSpace( final String s, int start, int end)
    {
        boolean returnValue = false;
            
            // Scans the half-open range start to end-1 for a plain space only; tabs and other
            // whitespace do not count.
            for (int i=start; i<end; i++)
            {
                if (s.charAt(i)==' ')
                {
                    returnValue=true;
                    break;
                }
            }        
        return returnValue;
    }
	
	
	
    public static HashSet<Integer> getRandomNumbers(int num, int range) {
        
        HashSet<Integer> myRandomNumbers = new HashSet<Integer>();
        // Caps the request at 90% of range so enough distinct values remain; for num 50 and range
        // 20 the target becomes 18.
        if (num > (0.9*range))
        	num = (int) (0.9*range);
        
        Random randomGenerator = new Random();
        randomGenerator.setSeed(System.currentTimeMillis());
        
        // The body runs at least once, so one value comes back even for num 0; a range of 0 or
        // less makes nextInt throw.
        do {
            int randomInt = randomGenerator.nextInt(range);
            myRandomNumbers.add(randomInt);
        } while (myRandomNumbers.size() < num);
        System.out.println("SIZE: "+myRandomNumbers.size());
        return myRandomNumbers;
    }
    
    public static Properties getPropertiesStartingWithPrefix(Properties props,
    		String prefix) throws InterruptedException {
    	Properties newProps = new Properties();
    	Enumeration<Object> propList=props.keys();
    	String p;
    	while (propList.hasMoreElements()) {
    		p = (String)propList.nextElement();
    		if (p.startsWith(prefix)) {
    			// Strips the prefix from matching keys, so with prefix "db." the key "db.url" is
    			// stored as "url"; other keys are dropped.
    			newProps.setProperty(p.substring(prefix.length()), props.getProperty(p));
    		}
    	}
		return newProps;
	}
    
    public static String simpleNormaliseText(String s) {
        if (s.length() == 0) return "";
        return WHITESPACES.matcher(s).replaceAll(" ").trim();
    }
    
       
    public static String normalizeQuotesApostropheesHyphens(String s) {
        if (s.length() == 0) return "";
        return HYPHENS.matcher(QUOTATION_APOSTROPHEE.matcher(s).replaceAll("'")).replaceAll("-");
    }
    
    public static String simpleNormaliseTextForJSON(String s) {
        if (s.length() == 0) return "";
        // Backslashes are escaped before quotes, since the reverse order would double the
        // backslash just added before each quote; a"b becomes a\"b.
        return WHITESPACES.matcher(s).replaceAll(" ").trim().replace("\\", "\\\\").replace("\"", "\\\"");
    }
    
    public static String escapeQuotesForJSON(String s) {
        if (s.length() == 0) return "";
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
    
    public static boolean containsDigitsOnly(String inputText, int beginInd, int endInd) {
    	
    	// Both bounds are inclusive: "a12" with 1 and 2 gives true, and when beginInd exceeds
    	// endInd nothing is checked and true is returned.
    	for (; beginInd <= endInd; beginInd++) {
			if (!Character.isDigit(inputText.charAt(beginInd)))
				return false;
		}
    	return true;
    }



}
