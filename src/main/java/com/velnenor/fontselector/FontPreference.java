package com.velnenor.fontselector;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Custom preference class with font cache.
 */
public class FontPreference extends Preference {
    /** static HashMap to retain a loaded font. */
    private static HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

    /** Holds custom preference view. */
    private View mCustomView = null;

    /** Holds radio button of preference view. */
    private RadioButton mRadioButton = null;

    /** If preference is defined by non-asset font. */
    private boolean mIsNonAssetFont = false;

    /** If radio button is checked or not. */
    private boolean mIsRadioButtonChecked = false;

    /** TextView to show font name. */
    private TextView mTextView = null;

    /**
     * Constructors.
     * @param context context
     * @param attrs attributes of preference
     * @param defStyleAttr The attributes in the layout.
     * @param defStyleRes The style resource, while retrieving attributes.
     */
    public FontPreference(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        // All four constructors only delegate, so the font state below always starts as unchecked
        // and asset-based.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Constructors.
     * @param context context
     * @param attrs attributes of preference
     * @param defStyleAttr The attributes in the layout.
     */
    public FontPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructors.
     * @param context context
     * @param attrs attributes of preference
     */
    public FontPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructors.
     * @param context context
     */
    public FontPreference(final Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(final ViewGroup parent) {
        // The view is inflated once and returned on every later call, so state set on it in
        // onBindView carries over across rebinds.
        if (mCustomView == null) {
            final LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mCustomView =
                    inflater.inflate(R.layout.custom_font_typeface_preference, parent, false);
        }
        return mCustomView;
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);

        // Set-up runs only on the first bind, because the same view comes back each time; a
        // non-null mRadioButton marks the view as already set up.
        if (mRadioButton == null) {
            mRadioButton = view.findViewById(R.id.radiobutton);
            mTextView = view.findViewById(android.R.id.title);
            Typeface typeface = getFontTypeface();
            if (typeface != null) {
                mTextView.setTypeface(typeface);
            }
            mTextView.setIncludeFontPadding(false);
            // A setChecked call made before the view existed only stored the flag; it is applied
            // here once the radio button is found.
            if (mIsRadioButtonChecked) {
                mRadioButton.setChecked(true);
            }
        }
    }

    /**
     * Set be able to check/uncheck.
     * @param check true: check, false: uncheck
     */
    public void setChecked(final boolean check) {
        // Before the first bind there is no radio button, so only the flag is kept and onBindView
        // applies it later.
        if (mRadioButton != null) {
            mRadioButton.setChecked(check);
        }

        mIsRadioButtonChecked = check;
    }

    /**
     * Get currently checked/unchecked.
     * @return true: checked, false: unchecked
     */
    public boolean isChecked() {
        return mIsRadioButtonChecked;
    }

    /**
     * Set if the font is defined as asset or non-asset.
     * @param isNonAssetFont true: non-asset id used, false: asset id used
     */
    public void setIsNonAssetFont(final boolean isNonAssetFont) {
        mIsNonAssetFont = isNonAssetFont;
    }

    /**
     * Get if the font is defined as asset or non-asset.
     * @return true: non-asset id used, false: asset id used
     */
    public boolean isNonAssetFont() {
        return mIsNonAssetFont;
    }

    /**
     * Get font typeface.
     * @return font typeface or null
     */
    public Typeface getFontTypeface() {

        // The cache is static and keyed by preference key, so every instance and every recreated
        // screen shares one Typeface per key.
        Typeface typeface = sTypefaceCache.get(getKey());
        if (typeface == null) {
            try {
                if (isNonAssetFont()) {
                    // With the non-asset flag set, the key is read as an absolute file path.
                    typeface = Typeface.createFromFile(getKey());
                } else {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), getKey());
                }
            } catch (RuntimeException e) {
                // The typeface is still null here, so a failed load is not cached and the next
                // call tries again; callers must handle null.
                return typeface;
            }
            sTypefaceCache.put(getKey(), typeface);
        }
        return typeface;
    }

    /**
     * Destroy any UI resources.
     */
    public void destroy() {
        // Only the TextView reference is dropped; the Typeface stays in the static cache, and
        // mRadioButton is left as it was.
        if (mTextView != null) {
            mTextView.setTypeface(null);
            mTextView = null;
        }
    }
}
