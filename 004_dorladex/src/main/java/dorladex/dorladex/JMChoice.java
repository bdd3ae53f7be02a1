/*
 * A plain AWT Choice with no added behaviour, built empty.
 */
package dorladex.dorladex;

import java.awt.Choice;

public class JMChoice extends Choice {
	public JMChoice() {}
}
