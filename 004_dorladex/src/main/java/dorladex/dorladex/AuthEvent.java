package dorladex.dorladex;

/** What a server answered to the commands a script sent. */
public class AuthEvent {
}
