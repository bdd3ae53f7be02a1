package dorladex.configlet;

import java.awt.BorderLayout;

import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMFrame;
import dorladex.dorladex.Patch;
import dorladex.dorladex.Script;

/**
* Provide a Frame wrapper for the Configlet Applet allowing for operation
* within the Window paradigm.
*/
class ConfigletFrame extends JMFrame {
/**
* The Configlet Applet.
*/
private Configlet configlet;
/**
* Construct a new ConfigletFrame.
* @param console
* Passed through to the Configlet.
*/
public ConfigletFrame(final boolean console) {
   super(null, null, Script.getApplicationName()
      + " (" + Version.value + Patch.getVersion() + ")", 470, 340);
   configlet = new Configlet(console);
   setLayout(new BorderLayout());
   add ("Center", configlet);
   // No browser drives this Applet, so init then start run here; scriptCommand is read only after
   // both.
   configlet.init();
   configlet.start();
   // 0: show the Frame, 128: shut down immediately
   if (configlet.scriptCommand == 0)
      {
      setVisible(true);
      toFront();
      }
   else if (configlet.scriptCommand == 128)
      {
      // Close ends the process, so the constructor does not return in this case.
      close();
      }
   }
/**
* Handle Window shutdown.
*/
public boolean close() {
   // Teardown follows the Applet order, stop then destroy, before the Frame is released.
   configlet.stop();
   configlet.destroy();
   setVisible(false);
   dispose();
   System.exit(0);
   return true;
   }
/**
* Handle Button Click.
* @param widget
* The Applet AWT widget that was clicked.
* @param action
* Sub-Action associated with Button click.
*/
@Override public void buttonClicked(final Object widget, final String action) {
   // The close button shuts down the whole application; every other click goes to the Configlet.
   if (widget instanceof IconButton && widget == configlet.getCloseButton())
      close();
   else
      configlet.buttonClicked(widget, action);
   }
/**
* Handle action Key associated with this Frame.
*/
@Override protected void handleActionKey(final int keyCode) {
   }
} // class ConfigletFrame
