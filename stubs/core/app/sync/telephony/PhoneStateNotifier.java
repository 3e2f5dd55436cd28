// Stand-in for the messaging library's PhoneStateNotifier (tells the library's own sync part that the phone state changed).
package core.app.sync.telephony;

public class PhoneStateNotifier {
    /** The library's sync part is not part of this app, so no one is waiting for this notice. */
    public static void notifyChanged() {
    }
}
