/*
 * Static checks for email, phone and password input, plus a routine that switches an EditText
 * between error and normal look. That routine sets or clears the error text, swaps the background
 * and re-tints the left compound drawable.
 */
package com.belrelia.sdk.ui.utilities;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Patterns;
import android.widget.EditText;

import com.belrelia.sdk.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class FormValidator {
    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // digits only, more than nine of them
    public static boolean isValidPhone(String number) {
        String regexStr = "[0-9]+";

        if (number == null) {
            return false;
        }
        Pattern regexPattern = Pattern.compile(regexStr);
        Matcher matcher = regexPattern.matcher(number);
        // Both tests must pass: ten or more characters and all ASCII digits, so a nine-digit
        // string fails, and spaces, dashes or a plus sign fail the pattern.
        return number.length() > 9 && matcher.matches();
    }

    // More than six characters are required
    public static boolean isValidPassword(String password) {
        // A null password is rejected; otherwise at least seven characters are needed, so length 6
        // fails and 7 passes.
        return password != null && password.length() > 6;
    }

    private void setEditTextErrorState(Resources resources, EditText editText, Integer stringResId, boolean isError) {
        if (isError) {
            // With a null string id, any error text already shown stays, and only the styling
            // changes.
            if (stringResId != null) {
                String errorMessage = resources.getString(stringResId);
                editText.setError(errorMessage);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                editText.setBackground(DrawableUtils.getDrawable(resources, R.drawable.axs_rect_text_edit_error));
            }
            // tint drawable left
            Drawable[] drawables = editText.getCompoundDrawables();
            // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left
            // drawable; if it is null the tinted result is null too, and the set call clears the
            // other three sides either way.
            if (drawables.length > 0) {
                Drawable cloned = DrawableUtils.getTintedDrawable(resources, drawables[0], R.color.axsSdkErrorTextColor);
                editText.setCompoundDrawablesWithIntrinsicBounds(cloned, null, null, null);
            }
        } else {
            editText.setError(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                editText.setBackground(DrawableUtils.getDrawable(resources, R.drawable.axs_rect_text_edit));
            }
            // tint drawable left
            Drawable[] drawables = editText.getCompoundDrawables();
            if (drawables.length > 0) {
                Drawable cloned = DrawableUtils.getTintedDrawable(resources, drawables[0], R.color.axsSdkStatusTextColor);
                editText.setCompoundDrawablesWithIntrinsicBounds(cloned, null, null, null);
            }
        }
    }
}
