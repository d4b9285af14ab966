// Stand-in for the unavailable library class piskorski.util.strings.distmetrics.AbstractDistanceMetric,
// written from the project's callers. Distances are normalised to [0,1], 0 for equal strings.
// Levenshtein is handed on to commons-text; the two other metrics are small own formulas:
// - WeightedLongestCommonSubstrings: the longest common substring (of 2 or more characters) is
//   cut out of both strings, and again until none is left; distance = 1 - sum(len^2) / (|a|*|b|),
//   so long shared pieces weigh more than the same characters in short pieces.
// - CommonZones: the shared prefix, the shared suffix and the longest common substring of what
//   lies between them; distance = 1 - 2 * (sum of their lengths) / (|a| + |b|).
package piskorski.util.strings.distmetrics;

import org.apache.commons.text.similarity.LevenshteinDistance;

public abstract class AbstractDistanceMetric {

	public abstract float getDistance(String a, String b);

	public float[] computeDistanceSet(String s, String[] candidates) {
		float[] result = new float[candidates.length];
		for (int i = 0; i < candidates.length; i++)
			result[i] = getDistance(s, candidates[i]);
		return result;
	}

	public static AbstractDistanceMetric getInstance(String name) {
		return getInstance(name, "");
	}

	/** The parameters are not used by any of the metrics here; an unknown name gives null. */
	public static AbstractDistanceMetric getInstance(String name, String parameters) {
		if ("Levenshtein".equals(name))
			return new Levenshtein();
		if ("WeightedLongestCommonSubstrings".equals(name))
			return new WeightedLongestCommonSubstrings();
		if ("CommonZones".equals(name))
			return new CommonZones();
		return null;
	}

	/** Start in a and in b and the length of the longest common substring, the first one in a. */
	static int[] longestCommonSubstring(String a, String b) {
		int[] best = {0, 0, 0};
		int[][] len = new int[a.length() + 1][b.length() + 1];
		for (int i = 1; i <= a.length(); i++)
			for (int j = 1; j <= b.length(); j++)
				if (a.charAt(i - 1) == b.charAt(j - 1)) {
					len[i][j] = len[i - 1][j - 1] + 1;
					if (len[i][j] > best[2])
						best = new int[] {i - len[i][j], j - len[i][j], len[i][j]};
				}
		return best;
	}

	private static class Levenshtein extends AbstractDistanceMetric {
		private static final LevenshteinDistance DISTANCE = LevenshteinDistance.getDefaultInstance();

		public float getDistance(String a, String b) {
			int max = Math.max(a.length(), b.length());
			return max == 0 ? 0f : DISTANCE.apply(a, b) / (float) max;
		}
	}

	private static class WeightedLongestCommonSubstrings extends AbstractDistanceMetric {
		public float getDistance(String a, String b) {
			if (a.equals(b))
				return 0f;
			if (a.isEmpty() || b.isEmpty())
				return 1f;
			// a fixed order of the two strings keeps the distance symmetric
			String x = a.compareTo(b) < 0 ? a : b, y = x == a ? b : a;
			double weight = 0;
			int[] lcs;
			while ((lcs = longestCommonSubstring(x, y))[2] >= 2) {
				weight += lcs[2] * (double) lcs[2];
				x = x.substring(0, lcs[0]) + '\u0000' + x.substring(lcs[0] + lcs[2]);
				y = y.substring(0, lcs[1]) + '\u0001' + y.substring(lcs[1] + lcs[2]);
			}
			return (float) (1 - weight / ((double) a.length() * b.length()));
		}
	}

	private static class CommonZones extends AbstractDistanceMetric {
		public float getDistance(String a, String b) {
			if (a.isEmpty() && b.isEmpty())
				return 0f;
			int min = Math.min(a.length(), b.length());
			int prefix = 0;
			while (prefix < min && a.charAt(prefix) == b.charAt(prefix))
				prefix++;
			int suffix = 0;
			while (suffix < min - prefix
					&& a.charAt(a.length() - 1 - suffix) == b.charAt(b.length() - 1 - suffix))
				suffix++;
			int middle = longestCommonSubstring(a.substring(prefix, a.length() - suffix),
					b.substring(prefix, b.length() - suffix))[2];
			return 1f - 2f * (prefix + suffix + middle) / (a.length() + b.length());
		}
	}
}
