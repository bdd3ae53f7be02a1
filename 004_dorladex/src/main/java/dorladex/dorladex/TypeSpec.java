package dorladex.dorladex;

/**
 * The format of a FormattedEntryField: the characters it takes, and the groups of its value
 * (separator, count, radix, maximum and digits each group is padded to).
 */
public class TypeSpec {
	/** Dotted IPv4 address: 4 decimal groups 0..255. */
	public static final TypeSpec IP = new TypeSpec("0123456789.", ".", '.', 4, 10, 255, 1);
	/** Ethernet address: 6 two-digit hex groups, '-' or ':' between them. */
	public static final TypeSpec ENET = new TypeSpec("0123456789abcdefABCDEF-:", "-:", '-', 6, 16, 255, 2);

	private String chars, separators;
	private char separator;
	private int groups, radix, max, digits;

	public TypeSpec(String chars, String separators, char separator, int groups, int radix, int max, int digits) {
		this.chars = chars;
		this.separators = separators;
		this.separator = separator;
		this.groups = groups;
		this.radix = radix;
		this.max = max;
		this.digits = digits;
	}

	/** Whether c may be typed (control characters such as backspace always may). */
	public boolean allows(char c) {
		return Character.isISOControl(c) || chars.indexOf(c) >= 0;
	}

	/**
	 * The value in its normal form: every group parsed (empty or missing: 0, above the maximum: the
	 * maximum), padded to its digits, lower case, joined by the separator; extra groups are dropped.
	 */
	public String normalise(String text) {
		StringBuffer b = new StringBuffer();
		int start = 0;
		for (int g = 0; g < groups; g++) {
			int end = start;
			while (end < text.length() && separators.indexOf(text.charAt(end)) < 0)
				end++;
			String s = start < text.length() ? text.substring(start, end).trim() : "";
			int value;
			try {
				value = s.length() == 0 ? 0 : Math.min(Integer.parseInt(s, radix), max);
			} catch (NumberFormatException e) {
				value = max;
			}
			s = Integer.toString(value, radix);
			if (g > 0)
				b.append(separator);
			for (int i = s.length(); i < digits; i++)
				b.append('0');
			b.append(s);
			start = end + 1;
		}
		return b.toString();
	}
}
