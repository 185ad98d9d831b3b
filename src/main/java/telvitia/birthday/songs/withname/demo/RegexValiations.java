/*
 * Checks that an EditText holds non-blank text, marking the field with a "Required" error when it
 * doesn't and clearing any earlier error when it does.
 */
package telvitia.birthday.songs.withname.demo;

import android.widget.EditText;

public class RegexValiations {
    private static final String REQUIRED_MSG = "Required";

    public static boolean hasText(EditText editText_title) {

        String title = editText_title.getText().toString().trim();
        editText_title.setError(null);

        // length 0 means there is no text
        if (title.length() == 0) {
            editText_title.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }
}
