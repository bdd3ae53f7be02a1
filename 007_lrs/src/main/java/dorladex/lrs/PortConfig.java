package dorladex.lrs;

/** What PortSetupDialog returns for the ports it configured. */
public class PortConfig {
	public String modemType;        // the modem's name as ModemChoice lists it
	public boolean speakerState;    // true: speaker enabled
	public boolean override;        // true: phone overrides the site's telephone number
	public String phone;
	public String addInfo;          // a modem init string, or null
	public boolean cancelled;

	public PortConfig(String modemType, boolean speakerState, boolean override, String phone, String addInfo, boolean cancelled) {
		this.modemType = modemType;
		this.speakerState = speakerState;
		this.override = override;
		this.phone = phone;
		this.addInfo = addInfo;
		this.cancelled = cancelled;
	}
}
