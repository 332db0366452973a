/*
 * Robolectric tests of the two ways into SuperDialogActivity: an incoming SMS, delivered as an
 * ordered SMS_RECEIVED broadcast built from a hand-made PDU, and a tapped VIEW link resolved by
 * the package manager. The Contacts provider in this class lets the app turn the sender's number
 * into a name. Tests read the texts of the dialog fragment shown, tap its buttons, and check the
 * intent started and whether the activity finishes. A receiver registered after the app's tells
 * whether the app aborted the SMS broadcast.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannorix.gen.R;
import com.lannorix.main.SuperDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

public class LinksAndSmsTest extends AppTestBase {

    /**
     * Request link: p=request_location with a URL-encoded name and message, which the dialog shows
     * decoded.
     */
    private static final String REQUEST_LINK =
            "https://location-share.example/?p=request_location&name=Your%20Friend&msg=Where+are+you%3F";
    /**
     * Shared link: p=accepted_location with a name and lat and long, the point the Navigate button
     * targets.
     */
    private static final String SHARED_LINK =
            "https://www.mapshare.example/?p=accepted_location&name=Asha%20Rao&lat=28.6562&long=77.241";
    /**
     * Sender number in international form; the leading '+' is dropped when the PDU is built.
     */
    private static final String FRIEND = "+919811122233";

    /** The phone's contacts as PhoneLookup answers them: one contact, Asha Rao, with FRIEND's number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers every query with the caller's projection; a row is added only when the last
            // path segment, the number looked up, equals FRIEND, and its one value fills the first
            // column.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals(FRIEND)) {
                cursor.addRow(new Object[]{"Asha Rao"});
            }
            return cursor;
        }

        /**
         * The provider is only read in these tests; the other operations do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The last SuperDialogActivity built, kept so tests can read the intents it started and
     * whether it is finishing.
     */
    private SuperDialogActivity dialogActivity;

    /** A GSM SMS-DELIVER PDU from the given international number with the text in the 7-bit alphabet. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The leading '+' is dropped because the 0x91 type byte already marks the number
        // international.
        String digits = from.substring(1);
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(digits.length());
        pdu.write(0x91); // international number
        // An odd digit count is padded with F, the filler nibble, to fill the last byte.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Semi-octets: each byte takes the second digit in its high nibble and the first in
            // its low one, so digits '91' become byte 0x19.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // GSM 7-bit data coding
        pdu.write(new byte[]{0x52, 0x10, 0x51, 0x21, 0x43, 0x00, 0x00}, 0, 7); // 2025-01-15 12:34:00
        // For 7-bit coding the user-data length counts characters, not bytes.
        pdu.write(text.length());
        // Packs each character's 7-bit code from the low end of an accumulator and writes every
        // full byte; for 'Hi', 'H' (0x48) leaves 7 bits, 'i' (0x69) adds 7 more, byte 0xC8 is
        // written and 6 bits, 0x34, remain.
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= c << bits;
            bits += 7;
            for (; bits >= 8; bits -= 8, acc >>= 8) {
                pdu.write(acc & 0xff);
            }
        }
        // Leftover 1 to 7 bits go out as the last byte; in the 'Hi' example that is 0x34.
        if (bits > 0) {
            pdu.write(acc);
        }
        return pdu.toByteArray();
    }

    /**
     * The system's SMS_RECEIVED broadcast of one message, ordered, with a messaging app listening after the
     * receiver; returns whether the messaging app still got it.
     */
    private boolean receiveSms(String text) {
        // The Contacts provider is registered under the contacts authority so the app's number
        // lookup reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // One-element array so the anonymous receiver can set the flag.
        boolean[] passedOn = new boolean[1];
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 0 runs this receiver after receivers of higher priority; it sees the message
        // only if none of them aborted the broadcast.
        filter.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passedOn[0] = true;
            }
        }, filter);
        // The extras an SMS_RECEIVED broadcast carries: a 'pdus' array of one PDU and its
        // 'format'.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(FRIEND, text)}).putExtra("format", "3gpp");
        // Ordered, so a receiver may abort it before the later receiver runs.
        app.sendOrderedBroadcast(sms, null);
        idle();
        return passedOn[0];
    }

    /** Starts SuperDialogActivity with the intent the app or the system started. */
    private DialogFragment startDialogActivity(Intent intent) {
        // setup() takes the activity through create, start and resume; the looper then runs so the
        // dialog can be shown.
        dialogActivity = Robolectric.buildActivity(SuperDialogActivity.class, intent).setup().get();
        idle();
        // Returns the first DialogFragment whose dialog is showing, or null when the intent led to
        // no dialog.
        for (Fragment f : dialogActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** A link tapped in a message: the VIEW intent goes to SuperDialogActivity. */
    private DialogFragment openLink(String link) {
        // The BROWSABLE category is what a link tapped in a message carries; resolveActivity
        // checks that the manifest routes it to SuperDialogActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SuperDialogActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return startDialogActivity(view);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static void tap(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
    }

    private static boolean closed(DialogFragment dialog) {
        // A dismissed dialog fragment may no longer hold its dialog, so null counts as closed.
        return dialog.getDialog() == null || !dialog.getDialog().isShowing();
    }

    /** The position-request SMS is kept from other apps and asks whether to share. */
    @Test
    public void requestSmsAsksToSharePosition() {
        // False means the app aborted the broadcast; the toast shows the name the Contacts
        // provider gave for the number.
        assertFalse(receiveSms("Please share your current position with me"));
        assertEquals("Asha Rao", ShadowToast.getTextOfLatestToast());
        // The activity the app started is the one SuperDialogActivity is built from.
        DialogFragment dialog = startDialogActivity(shadowOf(app).getNextStartedActivity());
        assertEquals("Asha Rao is requesting you to share your current position.", text(dialog, R.id.uRequestPostionMsgText));
        assertEquals("Share it", text(dialog, R.id.uRequestPostionbtn));
        assertEquals("Cancel", text(dialog, R.id.ucancel));
    }

    /** The position SMS is kept from other apps and offers to join the friend. */
    @Test
    public void positionSmsOffersToJoinFriend() {
        assertFalse(receiveSms("My Latitude=28.6562 and Longitude=77.241 ."));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The coordinates read from the message text arrive as double extras.
        assertEquals(28.6562, started.getDoubleExtra("FRIEND_LATITUDE", 0), 1e-9);
        assertEquals(77.241, started.getDoubleExtra("FRIEND_LONGITUDE", 0), 1e-9);
        DialogFragment dialog = startDialogActivity(started);
        assertEquals("Asha Rao has shared his position with you", text(dialog, R.id.uRequestPostionMsgText));
        assertEquals("Join Friend", text(dialog, R.id.uRequestPostionbtn));
        assertEquals("Save Position", text(dialog, R.id.ucancel));
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.uWarningText).getVisibility());
    }

    /** A request link asks over the lock screen, not cancelable, whether to share with the friend. */
    @Test
    public void requestLinkAsksOverTheLockScreen() {
        DialogFragment dialog = openLink(REQUEST_LINK);
        // The name appears decoded, with %20 turned into a space.
        assertEquals(app.getString(R.string.shareLocationConfirmationMsg) + " Your Friend ?",
                text(dialog, R.id.uRequestPostionMsgText));
        // The message appears decoded: '+' as a space and %3F as '?'.
        assertEquals("Where are you?", text(dialog, R.id.uWarningText));
        assertEquals(app.getString(R.string.shareIt), text(dialog, R.id.uRequestPostionbtn));
        assertEquals(app.getString(R.string.no), text(dialog, R.id.ucancel));
        assertFalse(dialog.isCancelable());
        assertTrue((dialog.getDialog().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
    }

    /** Share it sends my position back as a mapshare link and closes. */
    @Test
    public void shareItSendsMyPositionBack() {
        DialogFragment dialog = openLink(REQUEST_LINK);
        // A position is set before the tap so Share it has one to send.
        moveTo(DELHI_LAT, DELHI_LNG);
        tap(dialog, R.id.uRequestPostionbtn);
        Intent chooser = shadowOf(dialogActivity).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT; its text carries the link back.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("?p=accepted_location&name="));
        // lat and long come from the position, written as Double.toString gives them.
        assertTrue(text, text.endsWith("&lat=" + DELHI_LAT + "&long=" + DELHI_LNG));
        assertTrue(closed(dialog));
        assertTrue(dialogActivity.isFinishing());
    }

    /** A shared-position link offers to navigate; Navigate opens Google Maps directions. */
    @Test
    public void sharedLinkNavigatesToFriend() {
        DialogFragment dialog = openLink(SHARED_LINK);
        assertEquals("Asha Rao has shared his location with you.", text(dialog, R.id.uRequestPostionMsgText));
        assertEquals("Navigate", text(dialog, R.id.uRequestPostionbtn));
        assertEquals("Cancel", text(dialog, R.id.ucancel));
        moveTo(DELHI_LAT, DELHI_LNG);
        tap(dialog, R.id.uRequestPostionbtn);
        Intent maps = shadowOf(dialogActivity).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        // saddr is the own position and daddr the point from the link.
        assertEquals("http://maps.google.com/maps?saddr=" + DELHI_LAT + "," + DELHI_LNG + "&daddr=28.6562,77.241",
                maps.getDataString());
        assertTrue(closed(dialog));
    }

    /** Cancel closes the dialog and its activity, in either mode. */
    @Test
    public void cancelClosesDialogAndActivity() {
        // Both link modes use the same ucancel button.
        for (String link : new String[]{REQUEST_LINK, SHARED_LINK}) {
            DialogFragment dialog = openLink(link);
            tap(dialog, R.id.ucancel);
            assertTrue(closed(dialog));
            assertTrue(dialogActivity.isFinishing());
        }
    }

    /** Rules: an SMS with other text goes on to other apps untouched; a link without coordinates shows nothing. */
    @Test
    public void otherSmsAndLinkWithoutCoordinatesAreLeftAlone() {
        // True means the broadcast was not aborted; no activity is started either.
        assertTrue(receiveSms("See you at the station"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Null means no dialog was showing for a shared link without lat and long.
        assertNull(openLink("https://www.mapshare.example/?p=accepted_location&name=Asha%20Rao"));
    }

    /** Rule: Share it before any position is known does nothing until a fix arrives. */
    @Test
    public void shareItWaitsForAPosition() {
        DialogFragment dialog = openLink(REQUEST_LINK);
        // No position was set before this tap.
        tap(dialog, R.id.uRequestPostionbtn);
        assertNull(shadowOf(dialogActivity).getNextStartedActivity());
        assertFalse(closed(dialog));
        assertFalse(dialogActivity.isFinishing());
    }
}
