// Stand-in for AwesomeValidation (not served here): each registered field's whole text must match
// its regex; a field that fails shows its error, one that passes has its error cleared.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        rules.add(new Rule((EditText) activity.findViewById(viewId), Pattern.compile(regex),
                activity.getString(errMsgId)));
    }

    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            boolean matches = rule.pattern.matcher(rule.field.getText()).matches();
            rule.field.setError(matches ? null : rule.error);
            valid &= matches;
        }
        return valid;
    }

    private static class Rule {
        final EditText field;
        final Pattern pattern;
        final String error;

        Rule(EditText field, Pattern pattern, String error) {
            this.field = field;
            this.pattern = pattern;
            this.error = error;
        }
    }
}
