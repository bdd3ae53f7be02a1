package dorladex.lrs;

import dorladex.dorladex.server.JMSHashtable;

/** A filter rule as FilterObject shows it: its protocol, the table of its details and allow/deny. */
class HashObject {
	String proto;
	JMSHashtable data;
	String ruleType;
}
