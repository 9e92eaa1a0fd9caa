/*
 * Lists font choices from the preference screen, checks the one whose key is stored in shared
 * preferences, and when an unchecked font is clicked shows a confirmation dialog that previews
 * that font. Accepting the dialog either removes the user font file (default font) or copies the
 * chosen font to it, then stores the key and reboots; a failed copy resets everything to the
 * default instead. mClickedFontPreference links the click, the dialog's positive button and its
 * dismiss listener, and it is saved across recreation together with whether the multi-user caution
 * dialog was accepted. When more than one user exists, that caution dialog must be accepted with
 * OK or the activity finishes.
 */
package com.velnenor.fontselector;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.UserManager;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.fontselector.analytics.GaUtil;
import com.velnenor.fontselector.util.FileCopyUtil;

import java.io.File;

/**
 * Font selector fragment, this show the font listing.
 */
public class FontSelectorFragment extends PreferenceFragment implements
        OnPreferenceClickListener,
        OnClickListener,
        OnDismissListener {

    /** Key name for saving stored preference. */
    private static final String SHARED_PREFERENCE_KEY = "currentFontKey";
    /** Path name of default font. */
    private static final String SOMC_UD_GOTHIC_FILE_PATH = "/system/fonts/SomcUDGothic-Regular.ttf";

    /** Directory name to store user font. */
    private static final String USER_FONT_DIRECTORY = "/data/system/fonts/";
    /** File name to store user font. */
    private static final String USER_FONT_FILENAME = "UserFont.ttf";

    /** Variable name for restoring stored clicked font preference. */
    private static final String SAVED_INSTANCE_CLICKED_FONT_KEY = "clickedFontKey";
    /** Variable name key for restoring stored multi user caution dialog. */
    private static final String SAVED_INSTANCE_MULTIUSER_CAUTION_CLOSED_KEY =
            "multiUserCautionClosed";

    /** Holds clicked font preference at present. */
    private FontPreference mClickedFontPreference = null;

    /** Holds UI alert dialog for multi user. */
    private AlertDialog mMultiUserCautionDialog;

    /** Holds UI alert dialog for confirmation. */
    private AlertDialog mConfirmationDialog;

    /** Holds if the dialog is closed by ok or cancel. */
    private boolean mIsMultiUserCautionDialogClosedByOkButton = false;

    /** Holds GA Manager. */
    private GaUtil mGaUtil;

    /**
     * Every item on the preference screen is cast to FontPreference here and in the other loops,
     * so the screen XML must hold only that type or a ClassCastException is thrown.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_screen);

        SharedPreferences manager = getPreferenceManager().getSharedPreferences();
        // An empty value means no font has been stored yet, so the default path is used and
        // written back so later reads and the checked radio button agree.
        String currentPreference = manager.getString(SHARED_PREFERENCE_KEY, "");
        if (currentPreference.isEmpty()) {
            currentPreference = SOMC_UD_GOTHIC_FILE_PATH;
            savePreference(currentPreference);
        }

        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            final FontPreference preference =
                    (FontPreference) getPreferenceScreen().getPreference(i);
            // The default font is a system file path rather than an asset name, so it is flagged
            // non-asset and loaded with Typeface.createFromFile; every other key keeps the asset
            // default.
            if (isDefaultFont(preference.getKey())) {
                preference.setIsNonAssetFont(true);
            }
            preference.setOnPreferenceClickListener(this);

            // Only the preference whose key equals the stored one is checked; all others keep
            // their unchecked state.
            if (currentPreference.equals(preference.getKey())) {
                preference.setChecked(true);
            }
        }

        Context applicationContext = getActivity().getApplicationContext();
        mGaUtil = new GaUtil(applicationContext);
        // The event is sent only on a fresh start, not when the fragment is recreated from saved
        // state, for example after rotation.
        if (savedInstanceState == null) {
            mGaUtil.sendFontSelectorSelectedEvent(applicationContext);
        }
    }

    /**
     * Releases the typefaces held by the bound title views, then closes both dialogs so they do
     * not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            final FontPreference preference =
                    (FontPreference) getPreferenceScreen().getPreference(i);
            preference.destroy();
        }

        if (mMultiUserCautionDialog != null) {
            // The dismiss listener is removed first; otherwise dismissing here without OK would
            // call finishFontSelector during teardown.
            mMultiUserCautionDialog.setOnDismissListener(null);
            mMultiUserCautionDialog.dismiss();
            mMultiUserCautionDialog = null;
        }

        if (mConfirmationDialog != null) {
            mConfirmationDialog.dismiss();
            mConfirmationDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Returns true only when a FontPreference click actually opened the confirmation dialog.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        boolean isClickEventProcessed = false;
        if (preference instanceof FontPreference) {
            isClickEventProcessed =
                    processPreferenceClick((FontPreference) preference);
        }
        return isClickEventProcessed;
    }

    /**
     * When preference is clicked.
     * @param preference preference clicked
     * @return processing event necessity flag
     */
    private boolean processPreferenceClick(final FontPreference preference) {
        boolean isClickEventProcessed = false;
        // Clicking the already checked font does nothing, and so does any click while a
        // confirmation dialog is showing, which keeps dialogs from stacking.
        if (!preference.isChecked()
            && (mConfirmationDialog == null || !mConfirmationDialog.isShowing())) {
            // if clicked font is not selected.
            mClickedFontPreference = preference;
            showConfirmationDialog(preference);
            isClickEventProcessed = true;
        }

        return isClickEventProcessed;
    }

    /**
     * Create and show confirmation dialog.
     * @param preference preference clicked
     */
    @SuppressLint("InflateParams")
    private void showConfirmationDialog(final FontPreference preference) {
        final Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getBaseContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // title
        LinearLayout ll =
                (LinearLayout) inflater.inflate(R.layout.confirmation_dialog_title, null);
        TextView tv = ll.findViewById(R.id.titleTextView);
        tv.setText(preference.getTitle());
        // The typeface may be null when the font could not be loaded; the title then keeps its
        // default face.
        Typeface typeface = preference.getFontTypeface();
        if (typeface != null) {
            tv.setTypeface(typeface);
        }
        tv.setIncludeFontPadding(false);
        alertDialogBuilder.setCustomTitle(ll);

        // body
        View body = inflater.inflate(R.layout.confirmation_dialog_body, null);
        TextView bodyJp = body.findViewById(R.id.sample_japanese_text);
        bodyJp.setTypeface(typeface);
        bodyJp.setIncludeFontPadding(false);
        TextView bodyEn = body.findViewById(R.id.sample_alphabet_txt);
        bodyEn.setTypeface(typeface);
        bodyEn.setIncludeFontPadding(false);

        alertDialogBuilder.setView(body);

        // setup the alert builder
        alertDialogBuilder.setPositiveButton(R.string.font_selector_dialog_button_reboot_txt, this);
        // The dismiss listener runs after every close, including after the positive button's
        // onClick, so mClickedFontPreference is cleared only once that handler has used it.
        alertDialogBuilder.setOnDismissListener(this);
        // Cancel has no listener; it only dismisses, and the reset happens in onDismiss.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);

        // create dialog and show it
        alertDialogBuilder.setCancelable(true);
        // Kept in a field so processPreferenceClick can test isShowing and onDestroy can dismiss
        // it.
        mConfirmationDialog = alertDialogBuilder.create();
        mConfirmationDialog.show();
    }

    /**
     * Registered only as the confirmation dialog's positive button handler, so
     * mClickedFontPreference is the font being confirmed.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (mClickedFontPreference != null) {
            String key = mClickedFontPreference.getKey();
            mGaUtil.sendFontChangedEvent(getActivity().getApplicationContext(), key);
            // The default font needs no copy: the user font file is deleted, the key is stored,
            // and the device reboots.
            if (isDefaultFont(key)) {
                deleteUserFontFile();
                savePreference(key);
                reboot();
            } else {
                // Only a successful copy stores the key and reboots; on failure the target file is
                // removed and the stored key and radio buttons fall back to the default font, with
                // no reboot.
                if (copyUserFontFile(key, mClickedFontPreference.isNonAssetFont())) {
                    savePreference(key);
                    reboot();
                } else {
                    deleteUserFontFile();
                    setPreferenceAndRadioButtonToDefault();
                }
            }
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        mClickedFontPreference = null;
    }

    /**
     * Copy the clicked font to the user font file.
     * @param newKey clicked font key
     * @param isNonAssetFont non asset font flag
     * @return result flag
     */
    private boolean copyUserFontFile(final String newKey, final boolean isNonAssetFont) {

        boolean result = false;
        // Non-asset keys are file paths copied directly; other keys are asset names read through
        // the AssetManager, and both write to the same target path in USER_FONT_DIRECTORY.
        if (isNonAssetFont) {
            result = FileCopyUtil.copyFile(newKey, USER_FONT_DIRECTORY + USER_FONT_FILENAME);
        } else {
            result = FileCopyUtil.copyAssetFile(newKey, USER_FONT_DIRECTORY
                    + USER_FONT_FILENAME, getActivity().getApplicationContext().getAssets());
        }
        return result;
    }

    /**
     * Recover every preference UI to default.
     */
    private void setPreferenceAndRadioButtonToDefault() {
        // Checks and stores the default font and unchecks every other preference; setChecked also
        // updates a radio button that is already bound.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            final FontPreference preference =
                    (FontPreference) getPreferenceScreen().getPreference(i);
            if (isDefaultFont(preference.getKey())) {
                savePreference(preference.getKey());
                preference.setChecked(true);
            } else {
                preference.setChecked(false);
            }
        }
    }

    /**
     * Update persistent preference.
     * @param preferenceKey preference key to save
     */
    private void savePreference(final String preferenceKey) {
        SharedPreferences manager =
                this.getPreferenceManager().getSharedPreferences();
        // commit() writes synchronously, so the key is persisted before reboot() runs right after
        // it.
        manager.edit().putString(SHARED_PREFERENCE_KEY, preferenceKey).commit();
    }

    /**
     * Reboot device.
     */
    private void reboot() {
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        pm.reboot(null);
    }

    /**
     * Delete UserFont file.
     */
    private void deleteUserFontFile() {
        // A missing file is left alone, the delete result is ignored, and any exception is
        // swallowed so a failed delete never stops the flow.
        try {
            File file = new File(USER_FONT_DIRECTORY + USER_FONT_FILENAME);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            // nop
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation the caution dialog is reopened unless OK had been pressed, and a
        // confirmation dialog that was open is reopened for the same font; on a fresh start the
        // caution check always runs.
        if (savedInstanceState != null) {
            mIsMultiUserCautionDialogClosedByOkButton = savedInstanceState.getBoolean(
                    SAVED_INSTANCE_MULTIUSER_CAUTION_CLOSED_KEY, false);
            if (!mIsMultiUserCautionDialogClosedByOkButton) {
                showMultiUserCautionDialog();
            }

            // The key was stored with putCharSequence from a String, so it is cast back to String.
            String clickedFontKey =
                    (String) savedInstanceState.getCharSequence(SAVED_INSTANCE_CLICKED_FONT_KEY,
                            null);
            if (clickedFontKey != null) {
                FontPreference preference = getFontPreferenceFromKey(clickedFontKey);
                if (preference != null) {
                    // Goes through processPreferenceClick, so no dialog reappears if that font is
                    // now checked.
                    processPreferenceClick(preference);
                }
            }
        } else {
            showMultiUserCautionDialog();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The flag is written only when true; an absent entry reads back as false at restore.
        if (mIsMultiUserCautionDialogClosedByOkButton) {
            savedInstanceState.putBoolean(SAVED_INSTANCE_MULTIUSER_CAUTION_CLOSED_KEY,
                    mIsMultiUserCautionDialogClosedByOkButton);
        }
        // The key is saved only while a confirmation dialog is open, because onDismiss clears
        // mClickedFontPreference.
        if (mClickedFontPreference != null) {
            savedInstanceState.putCharSequence(SAVED_INSTANCE_CLICKED_FONT_KEY,
                    mClickedFontPreference.getKey());
        }
    }

    /**
     * Get FontPreference class from key string.
     * @param key preference key
     * @return preference or null
     */
    private FontPreference getFontPreferenceFromKey(final String key) {
        // Linear search that returns the first preference with an equal key, or null when none
        // matches; every preference needs a key since getKey() is dereferenced.
        FontPreference result = null;
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            final FontPreference preference =
                    (FontPreference) getPreferenceScreen().getPreference(i);
            if (preference.getKey().equals(key)) {
                result = preference;
                break;
            }
        }
        return result;
    }

    /**
     * To check whether the given font key is the default font.
     * @param newKey clicked font key
     * @return result flag
     */
    private boolean isDefaultFont(final String newKey) {
        // Exact string match against the default font path; the argument must not be null.
        return newKey.equals(SOMC_UD_GOTHIC_FILE_PATH);
    }

    /**
     * Show caution dialog when multiple users exist.
     */
    private void showMultiUserCautionDialog() {
        final UserManager manager = (UserManager) getActivity().getSystemService(Context.USER_SERVICE);
        // The caution dialog appears only when more than one user exists; with a single user
        // nothing is shown and the flag stays false.
        if (manager.getUserCount() > 1) {
            final Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.font_selector_title_txt);
            alertDialogBuilder.setMessage(R.string.font_selector_change_warning_txt);
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int whichButton) {
                    // The flag is set before the dialog is dismissed, so the dismiss listener
                    // below sees it and does not finish the activity.
                    mIsMultiUserCautionDialogClosedByOkButton = true;
                }
            });
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
            alertDialogBuilder.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    // Cancel, back or any other close without OK leaves the flag false, which
                    // finishes the activity.
                    if (!mIsMultiUserCautionDialogClosedByOkButton) {
                        finishFontSelector();
                    }
                }
            });

            mMultiUserCautionDialog = alertDialogBuilder.create();
            mMultiUserCautionDialog.show();
        }
    }

    /**
     * Quit self application.
     */
    private void finishFontSelector() {
        getActivity().finish();
    }
}
