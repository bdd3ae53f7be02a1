/*
 * Turns a filter's rule table into rows of a Tree: buildRows removes the filter's previously built
 * child rows, then adds one row per rule and calls buildSubRow for that rule's detail rows.
 * findProto picks the rule's protocol name, its allow/deny value and the sub-table that holds its
 * details. Each detail builder adds rows at consecutive positions and returns the next free row,
 * which becomes the position for the next rule. The rule table, the expanded-rule table and the
 * row count are fields, so buildRows depends on them being set beforehand.
 */
package dorladex.lrs;

import java.awt.Image;
import java.util.Hashtable;

import dorladex.dorladex.Script;
import dorladex.dorladex.Tree;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

/**
 * Holds the contents of a filter list and builds its rows in a Tree.
 */
class FilterObject {
    int row;                // index of logical row in tree list
	/**
	 * A non-zero value means rows were built earlier, so buildRows deletes the old child rows
	 * before adding new ones.
	 */
	int numrows;			// number of rows in tree occupied
    
    private Script script;
    public boolean isExpanded = false;            // boolean expanded state
    public int filtNum;                // filter instance number
    public String name;                // name of filter            
    public int state;                // state of entry (NEW, FROM_SERVER, DELETED)
    public JMSHashtable hash;        // hashtable for filter list
    /**
     * Keys are rule numbers as strings ("1", "2", ...); a rule is drawn expanded only when its
     * number is present as a key.
     */
    public Hashtable expandCollapseHash=new Hashtable(16);
    
    public static final int NEW=1;                    // new entry
    public static final int FROM_SERVER=2;            // taken over from server
    public static final int DELETED=4;                // marked for deletion

    public FilterObject (Script s) {
        script=s;
    }

    /**
     * Rule numbers start at 1 and are used as the key prefix into the filter table, e.g. "3.ip"
     * for rule 3 with protocol "IP".
     */
    private HashObject findProto (int nextRow) {
        HashObject rv=new HashObject();
        rv.proto = FilterRuleEditDialog.findStringProto ((JMSHashtable)hash.get(String.valueOf(nextRow)));
        
        if (rv.proto.equals("IP")) {
            rv.data = (JMSHashtable)hash.findInHash(nextRow+".ip");
        } 
        
        else if (rv.proto.equals("IPX")) {
            rv.data = (JMSHashtable)hash.findInHash(nextRow+".ipx");
        } 
        
        else if (rv.proto.equals("Any")) {
            // An "Any" rule uses its own rule table as the data, and buildSubRow adds no detail
            // rows for it.
            rv.data = (JMSHashtable)hash.findInHash(String.valueOf(nextRow));
        } 
        
        else if (rv.proto.equals("Generic")) {
            rv.data = (JMSHashtable)hash.findInHash(nextRow+".generic");
        }

        rv.ruleType = (String)hash.findInHash (nextRow+".allowdeny");
        
        return rv;
    }

    /**
     * Rebuilds the rows for this filter's rules below the given row.
     *
     * @param tree        -       ref to Tree to work on
     * @param newrow     -       row of this filter in the tree
     */
    public void buildRows (MaintFilterPage parent, Tree tree, int newrow) {
        Image ruleOpenImage=parent.ruleOpenImage;
        Image ruleClosedImage=parent.ruleClosedImage;

        // With no rule table there is nothing to draw, and the existing rows and row count are
        // left as they are.
        if (hash==null)
            return;

        // put in the rows
        boolean saveIE = isExpanded;
        
        // The filter's expanded state is saved before the deletion and restored after it, so the
        // rebuilt rows keep the state they had before.
        if ( numrows != 0 ) {
            int delRows = tree.countRowChildren (newrow);
            tree.deleteRows (newrow +1, delRows);
        }
        isExpanded = saveIE;


        if ( isExpanded )
            tree.expandRow ( newrow, true );
        else
            tree.collapseRow ( newrow, true );
        
        HashObject hinfo;
        // Example: with the filter at row 5, rule 1 goes at row 6 and its details start at row 7;
        // if it has two details, buildSubRow returns 9 and rule 2 goes at row 9.
        int baseLocation = newrow+1;
        
        for ( int nextRow=0; nextRow<hash.size(); nextRow++) {
        
            // This local value hides the field of the same name and applies only to the current
            // rule's row and icon.
            boolean isExpanded= expandCollapseHash.get ( String.valueOf(nextRow+1) )!=null;
            
            hinfo = findProto (nextRow + 1);
           
            // Labels read like "Rule 2:  allow IP", with the allow/deny value coming from the
            // rule's "allowdeny" entry.
            tree.addRow (1, true, isExpanded, baseLocation,
                                    (isExpanded ? ruleOpenImage : ruleClosedImage),
                                "Rule "+(nextRow + 1) + ": " + " " + hinfo.ruleType + " " + hinfo.proto);
                    
            // The return value, which is one past the rule's last detail row, becomes the position
            // of the next rule.
            baseLocation = buildSubRow (tree, baseLocation++, hinfo.data, hinfo.proto);
                    
        }
        // Stored so that the next rebuild knows old child rows exist.
        numrows = hash.size();
        row = newrow;
    }
    
    /**
     * Entries are read by keys "1" to size(), so a table whose keys skip a number gives a null
     * entry. Each row reads like "IPGEN1: Offset ... Mask ... op value", and with an empty title
     * it begins with just the number.
     */
    private int buildGenericSubRow ( Tree tree, JMSHashtable data, int baseRow, String title ) {
        JMSHashtable temp;
        int baseRowCount = baseRow;
        
        for ( int i=0; i<data.size(); i++ ) {
            temp = (JMSHashtable)data.get (String.valueOf(i+1));
            String genericString = title+(i+1) + ": Offset " + (String)temp.get("offset") +
                                    " Mask " + (String)temp.get("mask") + " " + 
                                    (String)temp.get ("operator") + " " + (String)temp.get ("value");
                                    
            tree.addRow (2, false, false, baseRowCount++, null, genericString );
        }
        return baseRowCount;
    }

    /**
     * Adds the detail rows of a rule below the rule's row in the tree.
     *
     * @param tree
     * @param parentRow
     * @param proto        -    passed string -- could be "Generic", "IP" or "IPX"
     * @return the row following the last added row
     */
    public int buildSubRow (Tree tree, int parentRow, JMSHashtable data, String proto ) {
        String rowString, ackString;
        // Detail rows begin directly below the rule's row, and each addRow moves the position on
        // by one.
        int baseRow=parentRow+1;
        JMSHashtable temp, temp2;

        if ( proto.equals("Generic") ) {
            baseRow = buildGenericSubRow ( tree, data, baseRow, "" );
        } 
        
        else if ( proto.equals("IP") ) {
            String ipproto=null;
            ackString="";
            // TCP is checked first, so when the TCP table is not blank any UDP settings are not
            // shown.
            temp = (JMSHashtable)data.get ("tcp");
            if ( !temp.blank() ) {
                ipproto="tcp";
                    
                // The "Ack Bit set" text is added only to the TCP source-port row, so it is not
                // shown when no source port is set.
                String ackValue = (String)data.findInHash ("tcp.ack");
                if ( ackValue.equals("Enabled") )
                    ackString = "Ack Bit set";
            }
           
            else {
                temp = (JMSHashtable)data.get ("udp");
                if (!temp.blank()) {
                    ipproto="udp";
                }
            }
            // When neither TCP nor UDP is set, only the IP protocol number is shown, and it is
            // skipped when it is null or the server's no-value marker.
            if ( ipproto!=null ) {
                temp2 = (JMSHashtable)temp.get ("sport");
                if ( !temp2.blank() ) {
                    rowString = ipproto.toUpperCase() + " Source Port " + temp2.get("operator") + " " +
                                temp2.get("value") + " " +
                                ackString;
                    tree.addRow (2, false, false, baseRow++, null, rowString);
                }
                temp2 = (JMSHashtable)temp.get ("dport");
                if ( !temp2.blank() ) {
                    rowString = ipproto.toUpperCase() + " Dest Port " + temp2.get("operator") + " " +
                                temp2.get("value");
                    tree.addRow (2, false, false, baseRow++, null, rowString);
                }
            }
            else {
                ipproto = (String)data.findInHash ("proto.number");
                if ( ipproto != null && !ipproto.equals(Server.NO_VALUE) ) {   
                    tree.addRow (2, false, false, baseRow++, null, "IP Protocol " + ipproto);
                    
                }
            }
            temp = (JMSHashtable)data.get ("tos");
            if ( !temp.blank() ) {
                rowString = "Type of Service " + (String)temp.get("value") + " Mask " + (String)temp.get("mask");
                tree.addRow (2, false, false, baseRow++, null, rowString);
            }
           
            temp = (JMSHashtable)data.get ("src");
            if ( !temp.blank() ) {
                rowString = "Source Address " + (String)temp.get("address") + " Mask " + (String)temp.get("mask");
                tree.addRow (2, false, false, baseRow++, null, rowString);
            }
            temp = (JMSHashtable)data.get ("dst");
            if ( !temp.blank() ) {
                rowString = "Dest Address " + (String)temp.get("address") + " Mask " + (String)temp.get("mask");
                tree.addRow (2, false, false, baseRow++, null, rowString);
            }
            // IP generic entries use the title "IPGEN", which tells them apart from the "IPXGEN"
            // entries of IPX rules.
            temp=(JMSHashtable)data.get ("ipgeneric");
            if ( temp.size() != 0 )
                baseRow = buildGenericSubRow (tree, temp, baseRow, "IPGEN" );
            
        } 
        
        else if ( proto.equals("IPX") ) {
            temp=(JMSHashtable)data.get ("type");
            if ( !temp.blank() ) {
                rowString = "Packet Type = " + (String)temp.get("value");
                tree.addRow (2, false, false, baseRow++, null, rowString);
            }
            temp=(JMSHashtable)data.get ("ssock");
            if ( !temp.blank() ) {
                rowString = "Source Socket " + (String)temp.get("operator") + " " + (String)temp.get("value");
                tree.addRow (2, false, false, baseRow++, null, rowString);
            }
            temp=(JMSHashtable)data.get ("dsock");
            if ( !temp.blank() ) {
                rowString = "Dest Socket " + (String)temp.get("operator") + " " + (String)temp.get("value");
                tree.addRow (2, false, false, baseRow++, null, rowString);
            }
            temp=(JMSHashtable)data.get ("snet");
            if ( !temp.blank() ) {
                rowString = "Source Network: Number = " + (String)temp.get("network") + " Mask = " + (String)temp.get("mask");
                tree.addRow (2, false, false, baseRow++, null, rowString);
            }
            temp = (JMSHashtable)data.get ("dnet");
            if ( !temp.blank() ) {
                rowString = "Dest Network: Number = " + (String)temp.get("network") + " Mask = " + (String)temp.get("mask");
                tree.addRow (2, false, false, baseRow++, null, rowString);
            }
            temp=(JMSHashtable)data.get ("ipxgeneric");
            if ( temp.size() != 0 )
                baseRow = buildGenericSubRow (tree, temp, baseRow, "IPXGEN" );
        }
        // This is the next free row; for an unrecognised protocol or an "Any" rule it is parentRow
        // + 1.
        return baseRow;
    }
  }
