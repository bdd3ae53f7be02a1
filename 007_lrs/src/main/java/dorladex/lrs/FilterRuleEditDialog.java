package dorladex.lrs;

import dorladex.dorladex.server.JMSHashtable;

/** Filter rule helpers. */
class FilterRuleEditDialog {
	/** The protocol a rule filters on: "IP", "IPX" or "Generic" after the first of its tables with a value, else "Any". */
	static String findStringProto(JMSHashtable rule) {
		if (filled(rule, "ip"))
			return "IP";
		if (filled(rule, "ipx"))
			return "IPX";
		if (filled(rule, "generic"))
			return "Generic";
		return "Any";
	}

	private static boolean filled(JMSHashtable rule, String key) {
		Object t = rule.get(key);
		return t instanceof JMSHashtable && !((JMSHashtable)t).blank();
	}
}
