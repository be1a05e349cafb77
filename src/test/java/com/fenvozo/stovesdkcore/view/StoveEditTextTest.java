/*
 * Checks StoveEditText's rules by giving a field a type number, then text, and reading isChecked()
 * for the verdict. The partner test links a password field (type 3) and a confirmation field (type
 * 2) to each other and counts how often their shared callback fires. The last test turns error
 * display on and compares getError() with the string resources.
 */
package com.fenvozo.stovesdkcore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvozo.stovesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login, register, reset and find-password screens enable their buttons on StoveEditText.isChecked(). */
@RunWith(RobolectricTestRunner.class)
public class StoveEditTextTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call makes a new field with no callback, so no text or partner from an earlier case can
     * change the verdict.
     */
    private boolean checked(int type, String text) {
        StoveEditText field = new StoveEditText(context);
        field.setTypeAndCallback(type, null);
        field.setText(text);
        return field.isChecked();
    }

    @Test
    public void eachTypeRefusesEmptyAndBadTextAndTakesGoodText() {
        // 0 registration e-mail: 9 characters or more, e-mail syntax, plain characters only
        assertFalse(checked(0, ""));
        // Six characters, which is under the nine needed, even though the e-mail syntax is right.
        assertFalse(checked(0, "a@b.co"));
        assertFalse(checked(0, "player.example.com"));
        assertTrue(checked(0, "player@example.com"));
        // 1 password of an existing account: anything but empty
        assertFalse(checked(1, ""));
        assertTrue(checked(1, "x"));
        // 3 new password: 8 or more, a letter and a digit
        assertFalse(checked(3, ""));
        assertFalse(checked(3, "abcdefgh"));
        assertFalse(checked(3, "abc123"));
        assertTrue(checked(3, "abcd1234"));
        // 4 account or e-mail
        assertFalse(checked(4, ""));
        assertFalse(checked(4, "   "));
        // Holds an @ but is not a whole e-mail address, so it is refused here while "player1" is
        // accepted.
        assertFalse(checked(4, "player@"));
        assertTrue(checked(4, "player1"));
        assertTrue(checked(4, "player@example.com"));
    }

    @Test
    public void confirmationMustBeAValidPasswordEqualToItsPartnerWhicheverIsTypedLast() {
        // An array, so the anonymous callback can change the count while the local itself stays
        // final.
        final int[] calls = {0};
        StoveEditText.StoveEditTextCallback callback = new StoveEditText.StoveEditTextCallback() {
            @Override
            public void onChecked() {
                calls[0]++;
            }
        };
        // wired as RegisterFragment and ResetPasswordFragment wire them
        StoveEditText confirm = new StoveEditText(context);
        StoveEditText password = new StoveEditText(context);
        password.setCallbackAndPassword(3, callback, confirm);
        confirm.setCallbackAndPassword(2, callback, password);

        assertFalse(confirm.isChecked());
        confirm.setText("abcd1234");
        // The partner field is still empty, so the confirmation has nothing equal to match yet.
        assertFalse(confirm.isChecked());
        password.setText("abcd1234");
        assertTrue(password.isChecked() && confirm.isChecked());
        password.setText("abcd12345");
        assertFalse(confirm.isChecked());
        password.setText("abcdefgh");
        confirm.setText("abcdefgh");
        // The two texts are equal but still refused, since "abcdefgh" has no digit and fails the
        // type 3 rule.
        assertFalse(confirm.isChecked());
        // The five setText calls give 1 + 2 + 2 + 2 + 1 = 8: one call for each confirmation change
        // and two for each password change.
        assertEquals(8, calls[0]); // a password change reports both fields
    }

    @Test
    public void aFieldThatShowsErrorsNamesTheBrokenRuleOnlyForBadText() {
        StoveEditText email = new StoveEditText(context, true);
        email.setTypeAndCallback(0, null);
        email.setText("a@b.co");
        assertEquals(context.getString(R.string.edittext_error_email), email.getError().toString());
        email.setText("");
        assertNull(email.getError());
        email.setText("player@example.com");
        assertNull(email.getError());

        StoveEditText account = new StoveEditText(context, true);
        account.setTypeAndCallback(4, null);
        account.setText("player@");
        assertEquals(context.getString(R.string.edittext_error_account), account.getError().toString());
    }
}
