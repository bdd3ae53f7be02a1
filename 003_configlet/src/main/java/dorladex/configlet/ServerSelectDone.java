package dorladex.configlet;

import dorladex.dorladex.ScriptInfo;

/**
* What ServerSelectDialog calls when the user has chosen a server and pressed OK.
*/
public interface ServerSelectDone {
/**
* @param info
* The script family the dialog was opened for.
* @param address
* The server's address as typed or picked from the search.
* @param password
* The privileged password typed.
*/
void serverSelected(ScriptInfo info, String address, String password);
} // interface ServerSelectDone
