/*
 * Checks that, with no stored token, the welcome screen starts LoginActivity after four seconds of
 * idle main-looper time, and that this login screen has a phone field and a login button.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Intent;

import com.pritarix.apparitor.apparitor.AppTestBase;
import com.pritarix.apparitor.apparitor.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void withNoStoredTokenWelcomeOpensTheLoginScreen() {
        WelcomActivity welcome = start(WelcomActivity.class, new Intent());
        // Idling runs the welcome screen's delayed step before its started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, next);
        assertNotNull(login.findViewById(R.id.et_phone));
        assertNotNull(login.findViewById(R.id.bt_login));
    }
}
