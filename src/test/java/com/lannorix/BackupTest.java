/*
 * Exercises the backup screen under Robolectric by clicking through it and checking the toolbar
 * title, visible views, file rows, popups, dialogs and toasts. Most tests reach BackupFragment
 * through openBackups(), which starts the activity and clicks the drawer's backup entry. Files are
 * created directly under external storage and its backup folder. Places are written through
 * LocationDao so the database has something to copy or restore. The helpers wrap the repeated
 * steps, and every UI action is followed by idle() so posted work has run before the asserts.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lannorix.fragment.BackupFragment;
import com.lannorix.fragment.LocationListFragment;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;
import app.location.model.NamedPlace;

/**
 * Relies on activity, app, start(), idle(), screen() and waitFor() inherited from AppTestBase.
 */
public class BackupTest extends AppTestBase {

    /**
     * Root of browse mode; tests compare the title and the first row against this folder's name.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * Folder that a backup writes into and that the list mode shows; tests create it on demand, so
     * it may not exist yet.
     */
    private final File backups = new File(storage, Config.backupFolderName);

    /** Saves a place as AddLocationsFragment.saveLocation does. */
    private void savePlace(String note, String lat) {
        LocationDao dao = new LocationDao(activity);
        LocationRecord r = new LocationRecord();
        r.setAddress(note + " Road");
        r.setLatitude(lat);
        r.setLongitude("77.2");
        r.setImagePath("IMAGEPATH");
        r.setNote(note);
        r.setStatus("Activate");
        r.setReminder("false");
        r.setRadius("1000");
        // All record fields are strings, so the current time in milliseconds is stored in text
        // form.
        r.setExpirationTime(System.currentTimeMillis() + "");
        r.setPositionId(0);
        dao.updatePositionIdById("" + dao.saveLocation(r));
    }

    /**
     * Creates an empty file with a chosen modification time. mkdirs() runs first so nested folders
     * such as Download exist before the file is made.
     */
    private File file(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        // Opening and closing a FileOutputStream is what creates the zero-length file.
        new FileOutputStream(f).close();
        // The time is set after creation, so creating the file cannot overwrite it;
        // listsBackupsNewestFirst depends on these times.
        f.setLastModified(modified);
        return f;
    }

    /**
     * Clicks the entry even while the drawer is closed; idle() lets the resulting screen change
     * run.
     */
    private void openDrawerEntry() {
        activity.findViewById(R.id.utakeBackup).performClick();
        idle();
    }

    /**
     * The cast fails if any screen other than BackupFragment is showing, for example when storage
     * permission was denied.
     */
    private BackupFragment openBackups() {
        start();
        openDrawerEntry();
        return (BackupFragment) screen();
    }

    private ListView list() {
        return activity.findViewById(R.id.uBackFileListView);
    }

    /**
     * Reads the names from the adapter rather than from child views, so rows that are off screen
     * are included; each item must be a NamedPlace.
     */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        ListAdapter a = list().getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            names.add(((NamedPlace) a.getItem(i)).getName());
        }
        return names;
    }

    /**
     * performItemClick needs the on-screen child, so the child index is the adapter position minus
     * the first visible position. The row must be on screen; a name that is absent gives -1 and no
     * child.
     */
    private void tapRow(String name) {
        int pos = rows().indexOf(name);
        list().performItemClick(list().getChildAt(pos - list().getFirstVisiblePosition()), pos, pos);
        idle();
    }

    /**
     * Asserts the most recent popup is still showing before looking up one of its buttons, so a
     * closed popup fails here.
     */
    private View popupButton(int id) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * which is a DialogInterface.BUTTON_* constant, for example BUTTON_POSITIVE.
     */
    private void answer(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The toolbar's navigation button: the drawer toggle, or the back arrow in "folder" mode. */
    private void tapToolbarButton() {
        ((View) ReflectionHelpers.getField(activity.findViewById(R.id.toolbar), "mNavButtonView")).performClick();
        idle();
    }

    /**
     * Only VISIBLE counts; both INVISIBLE and GONE give false.
     */
    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The drawer's take-backup entry opens 45 when storage is allowed, and closes the drawer. */
    @Test
    public void drawerOpensBackupScreen() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        tapToolbarButton();
        // Without settle() the drawer's slide never finishes, so isDrawerOpen would still be
        // false.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The entry is clicked while the drawer is open, so the test can then check that the
        // drawer closes.
        openDrawerEntry();
        assertTrue(screen() instanceof BackupFragment);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Runs the drawer's slide to its end, as drawn frames would (Robolectric draws none here). */
    private void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms give one second of looper time. After each step computeScroll()
        // advances the drawer's scroller.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** Without storage permission the drawer explains, asks with code 51, and opens 45 once allowed. */
    @Test
    public void drawerAsksForStorageFirst() {
        // Permission is denied before start(), so the activity's first check already sees it
        // missing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        openDrawerEntry();
        assertFalse(screen() instanceof BackupFragment);
        assertEquals(activity.getString(R.string.external_storage), shadowOf(dialog()).getMessage().toString());
        // Accepting the explanation dialog is what sends the permission request.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(51, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric does not deliver the permission result itself, so the test grants the
        // permission and calls the callback with the same code.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("backup screen", () -> screen() instanceof BackupFragment);
    }

    /** The backup folder's files are listed newest first, under the take_backup title. */
    @Test
    public void listsBackupsNewestFirst() throws IOException {
        // The times are 1e9, 3e9 and 2e9 ms, so newest first gives the order _2, _3, _1.
        file(backups, "PinLocations_1.db", 1_000_000_000L);
        file(backups, "PinLocations_2.db", 3_000_000_000L);
        file(backups, "PinLocations_3.db", 2_000_000_000L);
        // An empty subfolder that the expected rows leave out, since list mode shows only the
        // three files.
        new File(backups, "sub").mkdirs();
        openBackups();
        assertEquals(activity.getString(R.string.take_backup), title());
        assertTrue(visible(R.id.uTakeBackup) && visible(R.id.uRestoreBackup) && visible(R.id.uBackFileListView));
        assertEquals(List.of("PinLocations_2.db", "PinLocations_3.db", "PinLocations_1.db"), rows());
    }

    /** A backup copies the database into the backup folder, tells so, and lists it. */
    @Test
    public void takesBackup() {
        openBackups();
        // The place is saved after the screen opens and before the backup, so the database file
        // has content to copy.
        savePlace("Home", "28.61");
        activity.findViewById(R.id.uTakeBackup).performClick();
        idle();
        assertEquals(activity.getString(R.string.backup_file_info), shadowOf(dialog()).getMessage().toString());
        File[] files = backups.listFiles();
        // The folder did not exist before this test, so exactly one file proves one backup was
        // written.
        assertEquals(1, files.length);
        // The name is the prefix, an underscore, one to three digits and ".db".
        assertTrue(files[0].getName().matches(Config.backupFilePrefix + "_\\d{1,3}\\.db"));
        // Equal byte lengths with GetDirection.db show that the whole database was copied.
        assertEquals(activity.getDatabasePath("GetDirection.db").length(), files[0].length());
        assertEquals(List.of(files[0].getName()), rows());
    }

    /** Rule: no backup folder yet (or an empty one) shows the empty layout instead of the list. */
    @Test
    public void emptyBackupFolderShowsEmptyLayout() {
        openBackups();
        // On the first open the backup folder does not exist yet.
        assertTrue(visible(R.id.uEmptyLayout));
        assertFalse(visible(R.id.uBackFileListView));
        // An existing but empty folder is covered by leaving with back and opening the screen
        // again from the drawer.
        backups.mkdirs();
        activity.onBackPressed();
        idle();
        openDrawerEntry();
        assertTrue(visible(R.id.uEmptyLayout));
    }

    /** Browsing starts at the storage root: parent row, folders, then files, and the "folder" toolbar. */
    @Test
    public void browsesStorage() throws IOException {
        file(new File(storage, "Download"), "PinLocations_7.db", 1_000_000L);
        file(storage, "notes.txt", 1_000_000L);
        openBackups();
        // The restore button switches the screen to browse mode and hides both action buttons.
        activity.findViewById(R.id.uRestoreBackup).performClick();
        idle();
        assertFalse(visible(R.id.uTakeBackup) || visible(R.id.uRestoreBackup));
        // Browse mode writes the current folder into the activity title, while the toolbar title
        // stays take_backup.
        assertEquals("Current Dir: " + storage.getName(), activity.getTitle().toString());
        assertEquals(activity.getString(R.string.take_backup), title());
        // The order is the parent row (".." plus the current folder name), then folders, then
        // files. The backup folder was never created here, so it is absent.
        assertEquals(List.of(".." + storage.getName(), "Download", "notes.txt"), rows());
    }

    /** A folder row opens that folder, its ".." row the parent; above the root the backup folder is listed. */
    @Test
    public void opensFolders() throws IOException {
        file(new File(storage, "Download"), "PinLocations_7.db", 1_000_000L);
        file(backups, "PinLocations_1.db", 1_000_000L);
        openBackups();
        activity.findViewById(R.id.uRestoreBackup).performClick();
        idle();
        tapRow("Download");
        assertEquals("Current Dir: Download", activity.getTitle().toString());
        // Inside Download the parent row reads "..Download", followed by the one file.
        assertEquals(List.of("..Download", "PinLocations_7.db"), rows());
        tapRow("..Download");
        assertEquals("Current Dir: " + storage.getName(), activity.getTitle().toString());
        // Each tap on a "..name" first row climbs one level. The loop ends only when the first row
        // is a bare "..", which is then tapped to reach the backup folder.
        while (!rows().get(0).equals("..")) {
            tapRow(rows().get(0));
        }
        tapRow("..");
        assertEquals("Current Dir: " + Config.backupFolderName, activity.getTitle().toString());
        assertEquals(List.of("PinLocations_1.db"), rows());
    }

    /** A backup row and its more button open the Restore / Share / Delete popup. */
    @Test
    public void fileOptionsPopup() throws IOException {
        file(backups, "PinLocations_1.db", 1_000_000L);
        openBackups();
        // In list mode, tapping a backup row opens the options popup.
        tapRow("PinLocations_1.db");
        assertTrue(popupButton(R.id.uRestore).isShown() && popupButton(R.id.uShare).isShown()
                && popupButton(R.id.uDelete).isShown());
        // The popup is dismissed first, so the later isShowing check proves the more button opened
        // a popup of its own.
        shadowOf(app).getLatestPopupWindow().dismiss();
        View more = list().getChildAt(0).findViewById(R.id.uMoreOption);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        idle();
        assertTrue(popupButton(R.id.uRestore).isShown());
    }

    /** Rules: a file that is not a ".db" gets no options; a ".db" without the backup name is not restored (row and more button). */
    @Test
    public void rejectsFilesThatAreNotBackups() throws IOException {
        file(storage, "notes.txt", 1_000_000L);
        file(storage, "other.db", 1_000_000L);
        openBackups();
        // One place is saved so the count checked at the end shows that no restore replaced the
        // database.
        savePlace("Home", "28.61");
        activity.findViewById(R.id.uRestoreBackup).performClick();
        idle();
        // notes.txt is not a ".db" file, so its more button is GONE.
        assertEquals(View.GONE, list().getChildAt(rows().indexOf("notes.txt")).findViewById(R.id.uMoreOption).getVisibility());
        tapRow("notes.txt");
        // No popup was ever created, so the latest popup is null.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals(activity.getString(R.string.you_select_worng_file), ShadowToast.getTextOfLatestToast());
        tapRow("other.db");
        popupButton(R.id.uRestore).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        // other.db lacks the backup name, so confirming the restore only shows this toast.
        assertEquals(activity.getString(R.string.not_compatible_file), ShadowToast.getTextOfLatestToast());
        // Toasts are cleared so the next check can only pass on a new toast.
        ShadowToast.reset();
        // Browse mode is entered again to try the same file through its more button.
        activity.findViewById(R.id.uRestoreBackup).performClick();
        idle();
        list().getChildAt(rows().indexOf("other.db")).findViewById(R.id.uMoreOption).performClick();
        idle();
        popupButton(R.id.uRestore).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.not_compatible_file), ShadowToast.getTextOfLatestToast());
        // The database still holds just the one place saved above.
        assertEquals(1, new LocationDao(activity).getAllLocations().size());
    }

    /** Restoring a backup puts its places back; the list screen then shows them. */
    @Test
    public void restoresBackup() {
        openBackups();
        savePlace("Home", "28.61");
        activity.findViewById(R.id.uTakeBackup).performClick();
        idle();
        // Dismisses the backup info dialog.
        answer(DialogInterface.BUTTON_POSITIVE);
        // Office is saved after the backup, so a correct restore must drop it.
        savePlace("Office", "28.62");
        // The new backup is the only file in the folder, so it is row 0.
        String backup = rows().get(0);
        tapRow(backup);
        popupButton(R.id.uRestore).performClick();
        idle();
        // Choosing Restore closes the popup before the confirmation dialog appears.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(activity.getString(R.string.Restore_file_info), shadowOf(dialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.restore_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(backup), rows());
        // After the restore, the string list stored under "ID" holds exactly one entry.
        assertEquals(1, AppUtils.loadStringList(activity, "ID").size());
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof LocationListFragment);
        ListAdapter places = ((ListView) activity.findViewById(R.id.uLocationList)).getAdapter();
        List<String> notes = new ArrayList<>();
        for (int i = 0; i < places.getCount(); i++) {
            // The list adapter may hold items that are not LocationRecord; only records are
            // collected.
            if (places.getItem(i) instanceof LocationRecord) {
                notes.add(((LocationRecord) places.getItem(i)).getNote());
            }
        }
        // Only Home, the place in the backup, remains.
        assertEquals(List.of("Home"), notes);
    }

    /** Share hands the backup file to a chooser. */
    @Test
    public void sharesBackup() throws IOException {
        File f = file(backups, "PinLocations_1.db", 1_000_000L);
        openBackups();
        tapRow(f.getName());
        popupButton(R.id.uShare).performClick();
        idle();
        // The share action starts a chooser whose wrapped intent is ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share File", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + f.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Config.backupFilePrefix, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** Delete asks first, then removes the file and reloads the list (from a browsed row and from the more button). */
    @Test
    public void deletesBackup() throws IOException {
        File first = file(backups, "PinLocations_1.db", 1_000_000L);
        File second = file(backups, "PinLocations_2.db", 2_000_000L);
        openBackups();
        activity.findViewById(R.id.uRestoreBackup).performClick();
        idle();
        // The path starts at the storage root, opens the backup folder's row, then the file's row.
        tapRow(Config.backupFolderName);
        tapRow(first.getName());
        popupButton(R.id.uDelete).performClick();
        idle();
        assertEquals(activity.getString(R.string.sure_to_delete), shadowOf(dialog()).getMessage().toString());
        // Cancelling keeps the file.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        // The popup is still showing after the cancel, so Delete can be pressed again.
        popupButton(R.id.uDelete).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        // After a delete the screen returns to list mode, with both action buttons visible.
        assertTrue(visible(R.id.uTakeBackup) && visible(R.id.uRestoreBackup));
        assertEquals(List.of(second.getName()), rows());
        // The remaining file is row 0; its more button opens the same popup.
        list().getChildAt(0).findViewById(R.id.uMoreOption).performClick();
        idle();
        popupButton(R.id.uDelete).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(second.exists());
        // Once the last file is deleted, the empty layout replaces the list.
        assertTrue(visible(R.id.uEmptyLayout));
    }

    /** The toolbar's back arrow leaves browsing: buttons back, take_backup title, backup list. */
    @Test
    public void leavesBrowsing() throws IOException {
        file(backups, "PinLocations_1.db", 1_000_000L);
        openBackups();
        activity.findViewById(R.id.uRestoreBackup).performClick();
        idle();
        // In browse mode the toolbar's navigation button is the back arrow, not the drawer toggle.
        tapToolbarButton();
        assertTrue(visible(R.id.uTakeBackup) && visible(R.id.uRestoreBackup));
        assertEquals(activity.getString(R.string.take_backup), title());
        assertEquals(List.of("PinLocations_1.db"), rows());
    }
}
