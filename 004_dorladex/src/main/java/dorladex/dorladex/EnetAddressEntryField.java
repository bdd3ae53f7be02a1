package dorladex.dorladex;

/** Ethernet address entry (xx-xx-xx-xx-xx-xx); getText gives the normalised address ("" gives "00-00-00-00-00-00"). */
public class EnetAddressEntryField extends FormattedEntryField {
	public EnetAddressEntryField() { super(TypeSpec.ENET, 17); }
}
