// Stands in for com.basgeekball.awesomevalidation.AwesomeValidation (not served by any registry).
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<TextInputLayout> layouts = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /** Only ValidationStyle.TEXT_INPUT_LAYOUT exists here. */
    public AwesomeValidation(ValidationStyle style) {
    }

    /** The text of the TextInputLayout with id textInputLayoutId must match regex whole. */
    public void addValidation(Activity activity, int textInputLayoutId, String regex, int errMsgId) {
        layouts.add(activity.findViewById(textInputLayoutId));
        patterns.add(Pattern.compile(regex));
        errors.add(activity.getString(errMsgId));
    }

    /** Checks every rule: a failing field shows its error, a passing one has its error cleared. */
    public boolean validate() {
        boolean valid = true;
        for (int i = 0; i < layouts.size(); i++) {
            TextInputLayout layout = layouts.get(i);
            CharSequence text = layout.getEditText().getText();
            if (patterns.get(i).matcher(text).matches()) {
                layout.setError(null);
            } else {
                layout.setError(errors.get(i));
                valid = false;
            }
        }
        return valid;
    }
}
