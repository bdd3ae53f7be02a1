package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.JMSHashtable;

/**
 * Base panel for filter forms: a prompt panel above a grid of components.
 */
abstract class FilterPanel extends Panel implements ActionListener {
    private String name="FilterPanel";
    private String spec="";
    Script script; 
    GridBagLayout gb; 
    GridBagConstraints gbc;
    Panel promptPanel=new Panel();
    Panel componentPanel=new Panel();
    
    public boolean referenced;

    /**
     * The prompt panel sits north and the component grid in the centre. gb and gbc are shared by
     * every setToGrid call on this panel.
     */
    public FilterPanel ( Script s ) {
        gb=new GridBagLayout();
        gbc=new GridBagConstraints();
        script=s;
        componentPanel.setLayout(gb);
        setLayout (new BorderLayout());
        add ("North", promptPanel);
        add ("Center", componentPanel);
        referenced=false;
    }

    /**
     * The base versions set nothing and accept any input.
     */
    public void setDefaults (JMSHashtable base) {
        // should be overridden
    }

    public boolean validateInput ( Script s ) {
        // should be overridden
        return true;   
    }

    /**
     * a is the anchor and f the fill, both GridBagConstraints values. The component is always
     * placed in componentPanel.
     */
    public void setToGrid ( Rectangle r, Component c, int a, int f ) {
        GBGridPage.setToGrid ( componentPanel, gb, gbc, r, c, a, f );
    }

    public void setToGrid ( Rectangle r, Component c ) {
        setToGrid ( r, c, GridBagConstraints.CENTER, GridBagConstraints.NONE );
    }

    public void setToGridFillWest ( Rectangle r, Component c ) {
        setToGrid ( r, c, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
    }

    public void setToGridAnchorWest ( Rectangle r, Component c ) {
        setToGrid ( r, c, GridBagConstraints.WEST, GridBagConstraints.NONE );
    }

    public String getName() { return name; }
    public String getSpec() { return spec; }
    public void setName ( String s ) { name=s; }
    public void setSpec ( String s ) { spec=s; }

    /**
     * Do any setup up of Hashtable.
     *
     * @param h    hash into which information should be put
     */
    public void generateConfiguration (JMSHashtable h, boolean valid) {
    }

    /**
     * Handle Action Performed messages
     *
     */
    public void actionPerformed (ActionEvent evt) {
        // Only LinkLabel sources are forwarded to linkClicked. Other actions are ignored here.
        if (evt.getSource() instanceof dorladex.dorladex.LinkLabel)
            linkClicked (evt.getSource(), evt.getActionCommand());

    }
    
    /**
     * This method will validate the current value of an IP Address Entry Field,
     * pointing the user at an IP error if the value of the field is currently 0.0.0.0.
     */
    public boolean validateZeroIPAddressEntryField (dorladex.dorladex.IPAddressEntryField com) {
        if (com.getText().equals ("0.0.0.0")) {
            ButtonDialog.Report(script.getScriptWindow(), "IP Address/Mask Error", "The value 0.0.0.0 is invalid for this field.\nA valid value should appear as b.b.b.b where b is a\nbyte (a decimal integer from 1 to 255).\n");
            return false;
        }
        else
            return true;
    }

    /**
     * Called when a link is clicked; shows the help for the link's tag.
     *
     * @param target the object whose link was clicked.
     * @param tag a String representing the tag of the link.
     */
    public void linkClicked (Object target, String tag) {
        script.showHelp (tag);
    }

}
