/*
 * Robolectric tests that drive MainActivity through an ActivityController and check the font list,
 * the caution and confirmation dialogs, font copying, rebooting and analytics logging. launch()
 * must come first in each test: it sets mController, which every other helper reads. Steps that
 * shape start-up, such as saveKey, addUser and turnAnalyticsOn, run before launch(). tap and press
 * idle the main looper so posted work and dialogs take effect before the asserts. makeFontFolder
 * records each folder it creates in mMadeFolders, and removeUserFont deletes them after each test
 * so the next test starts without them.
 */
package com.velnenor.fontselector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.os.UserManager;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The font selector's jobs, through MainActivity as Robolectric starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSelectorTest {
    /**
     * Key saved for the first row; it is a system path, while the other keys are asset paths.
     */
    private static final String DEFAULT_FONT = "/system/fonts/SomcUDGothic-Regular.ttf";
    private static final String BABY_POP = "fonts/SomcBabyPop-EB.ttf";
    private static final String HUMMING = "fonts/SomcHumming-M.ttf";
    /**
     * Target of a font copy. Its folder does not exist on the host, so a copy fails unless
     * makeFontFolder has run.
     */
    private static final File USER_FONT = new File("/data/system/fonts/UserFont.ttf");
    /**
     * Row titles in list order: row 0 is DEFAULT_FONT, row 1 BABY_POP and row 2 HUMMING, which is
     * why tap(1) and tap(2) pair with those keys.
     */
    private static final String[] TITLES = {"UD Gothic Regular", "Baby Pop EB", "Humming M",
            "Manyo Gyosho E", "UD Kakugo C80 R"};

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Folders made by makeFontFolder, outermost first.
     */
    private final List<File> mMadeFolders = new ArrayList<>();
    private ActivityController<MainActivity> mController;

    /**
     * Deletes the file before the folders, and the folders in reverse (deepest first), because
     * File.delete fails on a folder that is not empty.
     */
    @After
    public void removeUserFont() {
        USER_FONT.delete();
        for (int i = mMadeFolders.size() - 1; i >= 0; i--) {
            mMadeFolders.get(i).delete();
        }
    }

    // Job 1: the font list.

    @Test
    public void listShowsFontsInTheirTypefacesAndChecksAndSavesTheDefault() {
        launch();
        ListView list = list();
        PreferenceFragment fragment = (PreferenceFragment)
                mController.get().getFragmentManager().findFragmentById(R.id.main_fragment);
        assertEquals(TITLES.length, list.getChildCount());
        for (int i = 0; i < TITLES.length; i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            assertEquals(TITLES[i], title.getText().toString());
            // With no saved key, only row 0 is checked.
            assertEquals(i == 0, isChecked(i));
            FontPreference preference = (FontPreference) fragment.getPreferenceScreen()
                    .getPreference(i);
            // Row 0's typeface is not required to be non-null, but assertSame below still requires
            // the row to use the preference's exact instance.
            if (i > 0) {
                assertNotNull(preference.getFontTypeface());
            }
            assertSame(preference.getFontTypeface(), title.getTypeface());
        }
        // Launching with nothing saved writes the default key.
        assertEquals(DEFAULT_FONT, savedKey());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedFontIsTheCheckedOne() {
        // Saved before launch so the activity reads it when it is created.
        saveKey(HUMMING);
        launch();
        assertFalse(isChecked(0));
        assertTrue(isChecked(2));
        assertEquals(HUMMING, savedKey());
    }

    @Test
    public void upActsAsBack() {
        // A menu item with the home id plays the part of the action bar's up arrow.
        launch().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(mController.get().isFinishing());
    }

    // Job 2: the multi-user caution.

    @Test
    public void multiUserCautionOkKeepsTheScreen() {
        // A second user is what makes the caution show at launch.
        addUser();
        launch();
        AlertDialog caution = dialog();
        assertTrue(caution.isShowing());
        assertEquals("Font", shadowOf(caution).getTitle().toString());
        assertEquals(mContext.getString(R.string.font_selector_change_warning_txt),
                shadowOf(caution).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(caution.isShowing());
        assertFalse(mController.get().isFinishing());
    }

    @Test
    public void multiUserCautionCancelClosesTheScreen() {
        addUser();
        launch();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mController.get().isFinishing());
    }

    // Job 3: the confirmation with its preview.

    @Test
    public void tappingAnUncheckedFontPreviewsIt() {
        // Row 1 is unchecked after a fresh launch, so tapping it opens the confirmation.
        launch();
        tap(1);
        AlertDialog confirmation = dialog();
        assertTrue(confirmation.isShowing());
        TextView title = confirmation.findViewById(R.id.titleTextView);
        TextView japanese = confirmation.findViewById(R.id.sample_japanese_text);
        TextView alphabet = confirmation.findViewById(R.id.sample_alphabet_txt);
        assertEquals(TITLES[1], title.getText().toString());
        assertEquals(mContext.getString(R.string.font_selector_dialog_sample_txt),
                japanese.getText().toString());
        assertEquals(mContext.getString(R.string.font_selector_dialog_sample_alphanumeric_txt),
                alphabet.getText().toString());
        TextView row = list().getChildAt(1).findViewById(android.R.id.title);
        // assertSame compares Typeface instances, so the preview must reuse the row's own Typeface
        // object.
        assertSame(row.getTypeface(), title.getTypeface());
        assertSame(row.getTypeface(), japanese.getTypeface());
        assertSame(row.getTypeface(), alphabet.getTypeface());
    }

    @Test
    public void tappingTheCheckedFontOpensNothing() {
        launch();
        tap(0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingTheConfirmationChangesNothing() {
        launch();
        tap(1);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(DEFAULT_FONT, savedKey());
        assertEquals(0, rebootCount());
        // If recreation reopened the cancelled confirmation, the latest dialog would be a new one
        // that is showing.
        mController.recreate();
        assertFalse(dialog().isShowing());
    }

    // Job 4: applying a font.

    @Test
    public void applyingAnAssetFontCopiesItSavesAndReboots() throws Exception {
        // Without the folder the copy fails and the fallback path runs instead.
        makeFontFolder();
        launch();
        tap(1);
        press(DialogInterface.BUTTON_POSITIVE);
        try (InputStream asset = mContext.getAssets().open(BABY_POP)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(USER_FONT.toPath()));
        }
        assertEquals(BABY_POP, savedKey());
        assertEquals(1, rebootCount());
    }

    @Test
    public void applyingTheDefaultFontDeletesTheUserFontSavesAndReboots() throws Exception {
        makeFontFolder();
        // Seeds a user font and saves HUMMING so row 0 is unchecked and can be tapped.
        Files.write(USER_FONT.toPath(), new byte[] {1, 2, 3});
        saveKey(HUMMING);
        launch();
        tap(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(USER_FONT.exists());
        assertEquals(DEFAULT_FONT, savedKey());
        assertEquals(1, rebootCount());
    }

    @Test
    public void failedCopyFallsBackToTheDefaultFontWithoutReboot() {
        // Precondition: the folder is missing, so copying BABY_POP fails. Because HUMMING was
        // saved first, the checks show the fallback goes to the default font rather than back to
        // the previous key.
        assertFalse(USER_FONT.getParentFile().exists());
        saveKey(HUMMING);
        launch();
        tap(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(isChecked(0));
        assertFalse(isChecked(1));
        assertFalse(isChecked(2));
        assertEquals(DEFAULT_FONT, savedKey());
        assertEquals(0, rebootCount());
    }

    // Job 5: dialogs kept across recreation.

    @Test
    public void recreationReopensTheConfirmationAndTheCautionUnlessOkWasPressed() {
        addUser();
        launch();
        // Recreated before OK is pressed, so the caution must come back and the screen must stay
        // open.
        mController.recreate();
        assertTrue(dialog().isShowing());
        assertEquals("Font", shadowOf(dialog()).getTitle().toString());
        assertFalse(mController.get().isFinishing());

        // After OK the caution is settled, so the next recreation shows only the confirmation.
        press(DialogInterface.BUTTON_POSITIVE);
        tap(2);
        mController.recreate();
        AlertDialog confirmation = dialog();
        assertTrue(confirmation.isShowing());
        assertEquals(TITLES[2], ((TextView) confirmation.findViewById(R.id.titleTextView))
                .getText().toString());
        // Counts every dialog shown in the test that is still showing; exactly one means the
        // caution did not reappear.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing()).count());
    }

    // Job 6: the analytics events.

    @Test
    public void openingAndApplyingSendEventsWhenAnalyticsIsOn() {
        // Switched on before launch so the opened event is logged.
        turnAnalyticsOn();
        saveKey(HUMMING);
        launch();
        assertTrue(loggedEvent("font_selector_opened"));
        tap(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(loggedEvent("font_changed " + DEFAULT_FONT));
    }

    @Test
    public void analyticsTurnedOnLaterStartsWithTheNextEvent() {
        saveKey(HUMMING);
        launch();
        // The switch is off at launch. The change event is still logged after it is turned on, so
        // the setting is read again before that event is sent.
        assertFalse(loggedEvent("font_selector_opened"));
        turnAnalyticsOn();
        tap(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(loggedEvent("font_changed " + DEFAULT_FONT));
    }

    @Test
    public void noEventsForOtherUsers() {
        turnAnalyticsOn();
        // Makes the current user not the system user; then nothing at all may be logged under the
        // analytics tag.
        shadowOf((UserManager) mContext.getSystemService(Context.USER_SERVICE))
                .setIsSystemUser(false);
        saveKey(HUMMING);
        launch();
        tap(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowLog.getLogsForTag("GaGtmUtils").isEmpty());
    }

    private MainActivity launch() {
        // setup() runs create, start, resume and makes the activity visible, so the list rows
        // exist as child views.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        return mController.get();
    }

    private ListView list() {
        return mController.get().findViewById(android.R.id.list);
    }

    private boolean isChecked(final int position) {
        // getChildAt indexes the laid-out child rows, which matches the position here because all
        // five rows are on screen.
        return ((RadioButton) list().getChildAt(position).findViewById(R.id.radiobutton))
                .isChecked();
    }

    private void tap(final int position) {
        ListView list = list();
        // Clicks as a user would, passing the row view, its position and its adapter id.
        list.performItemClick(list.getChildAt(position), position,
                list.getItemIdAtPosition(position));
        shadowMainLooper().idle();
    }

    private static AlertDialog dialog() {
        // The most recently created dialog, or null when none was made.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(final int button) {
        dialog().getButton(button).performClick();
        shadowMainLooper().idle();
    }

    private void addUser() {
        shadowOf((UserManager) mContext.getSystemService(Context.USER_SERVICE))
                .addUser(10, "guest", 0);
    }

    private void turnAnalyticsOn() {
        // Any non-zero value turns the switch on; 1 is used here.
        Settings.System.putInt(mContext.getContentResolver(), "somc_ga_enabled", 1);
    }

    private static boolean loggedEvent(final String text) {
        // Substring match, so the message may carry extra text such as the label and value.
        return ShadowLog.getLogsForTag("GaGtmUtils").stream()
                .anyMatch(item -> item.msg.contains(text));
    }

    private String savedKey() {
        // Null when no key has been saved.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("currentFontKey", null);
    }

    private void saveKey(final String key) {
        // commit() writes synchronously, so the key is stored before a following launch reads it.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString("currentFontKey", key).commit();
    }

    private int rebootCount() {
        return shadowOf((PowerManager) mContext.getSystemService(Context.POWER_SERVICE))
                .getTimesRebooted();
    }

    /** Makes the device's font folder, which only the device has, and notes what it made. */
    private void makeFontFolder() {
        // Walks up from the font folder to the first folder that exists, inserting each missing
        // one at the front. For example, with /data missing the list becomes /data, /data/system,
        // /data/system/fonts, and the loop below makes them parent first.
        for (File folder = USER_FONT.getParentFile(); !folder.exists();
                folder = folder.getParentFile()) {
            mMadeFolders.add(0, folder);
        }
        for (File folder : mMadeFolders) {
            // Fails the test if a folder cannot be made, such as when /data is not writable.
            assertTrue(folder.mkdir());
        }
    }
}
