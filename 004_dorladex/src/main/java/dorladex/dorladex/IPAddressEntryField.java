package dorladex.dorladex;

/** Dotted IPv4 address entry; getText gives the normalised address ("" gives "0.0.0.0"). */
public class IPAddressEntryField extends FormattedEntryField {
	public IPAddressEntryField() { super(TypeSpec.IP, 15); }
}
