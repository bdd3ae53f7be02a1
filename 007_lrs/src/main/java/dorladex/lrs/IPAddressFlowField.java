package dorladex.lrs;

import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.server.Server;

/**
 * A panel holding an IP address entry field and a "None" checkbox
 * that disables the field.
 */
class IPAddressFlowField extends Panel implements ItemListener {
    /**
     * Records whether setText last received Server.NO_VALUE. This lets getText give that marker
     * back unchanged while "None" stays checked.
     */
    static int NAMESTATE_START_NOVALUE=0x1;
    static int NAMESTATE_START_VALID=0x2;

    public int nameState=NAMESTATE_START_NOVALUE;
    public IPAddressEntryField ipAddrEF = new IPAddressEntryField();
    public Checkbox noneCB = new Checkbox("None");

    public IPAddressFlowField () {
        super ();
        noneCB.addItemListener(this);
        setLayout (new FlowLayout(FlowLayout.LEFT, 0, 0));
        add (ipAddrEF);
        add (noneCB);
    }

    public void itemStateChanged (ItemEvent evt) {
        if (evt.getSource() == noneCB) {
            if (noneCB.getState()) {
                ipAddrEF.setEnabled (false);
            }
            else {
                ipAddrEF.setEnabled (true);
            }
        }
    }

    /**
     * Returns the IPAddressFlowField's <code>none</code> value
     */
    public boolean getNone() {
        return noneCB.getState();
    }

    /**
     * Returns the text of the IPAddressFlowField, or, if "None" is checked,
     * "None" or the no-value marker when the field started without a value
     */
    public String getText() {
        // With "None" checked, the result is Server.NO_VALUE if the field started without a value,
        // and "None" otherwise.
        if (noneCB.getState())
            if (nameState==NAMESTATE_START_NOVALUE)
                return Server.NO_VALUE;
            else
                return "None";
        else
          return ipAddrEF.getText();
    }

    /**
     * Returns the text of the IPAddressFlowField, or "none" if it is empty
     * or equal to 0.0.0.0
     */
    public String getTextOrNone() {
        String res=getText();

        // The lowercase "none" is returned only for empty text or 0.0.0.0. A "None" result from
        // getText passes through unchanged.
        if (res.length()==0 || res.equals("0.0.0.0")) {
            return "none";
        }
        else
          return res;
    }

    /**
     * Sets the IPAddressFlowField's <code>none</code> value to <code>state</code>
     */
    public void setNone (boolean state) {
        // AWT setState does not fire itemStateChanged, so the entry field is enabled or disabled here.
        noneCB.setState(state);
        ipAddrEF.setEnabled (!state);
    }

    /**
     * Sets the text of the IPAddressFlowField, or checks "None" for
     * "None", 0.0.0.0 or no value
     */
    public void setText (String newText) {
        // nameState is reset on every call, before the checkbox is considered.
        if (newText.equals(Server.NO_VALUE))
            nameState=NAMESTATE_START_NOVALUE;
        else
            nameState=NAMESTATE_START_VALID;

        if (newText.equalsIgnoreCase("None") || newText.equals("0.0.0.0") || newText.equals(Server.NO_VALUE)) {
            noneCB.setState (true);
            ipAddrEF.setText ("0.0.0.0");
            ipAddrEF.setEnabled (false);
        }
        else {
          setNone (false);
          ipAddrEF.setText (newText);
        }
    }
 }
