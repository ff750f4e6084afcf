/*
 * Covers SplashActivity's start paths under Robolectric: the agreement dialog on a fresh launch,
 * what accepting or declining it does, and the jump to MainActivity when a login is already
 * stored. The next started intent is read from the splash's shadow only after time has passed with
 * TestSupport.idleFor, so the splash is expected to start its next screen after a delay rather
 * than at once.
 */
package com.velnevik.tourism;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;

import com.velnevik.tourism.activity.maintabs.MainActivity;
import com.velnevik.tourism.activity.start.LoginAvtivity;
import com.velnevik.tourism.activity.start.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting the app (agreement on first launch, then login or the stored login). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchAsksForAgreementThenOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a fresh launch the agreement must be the latest dialog, and its positive button
        // accepts it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 1600 ms of idle time must be enough for the splash to start LoginAvtivity after the
        // agreement is accepted.
        TestSupport.idleFor(1600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[app] agreement accepted, landed on " + next.getComponent().getClassName());
        assertEquals(LoginAvtivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void decliningAgreementClosesAppAndAsksAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After declining, the splash must finish without starting any screen.
        TestSupport.idleFor(2000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A second splash must show the dialog again, so declining must not store an agreement.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storedLoginOpensMainWithThreeTabs() {
        String phone = TestSupport.newPhone();
        // A new number from newPhone is logged in through TestSupport, after which the splash is
        // expected to go straight to MainActivity.
        TestSupport.loginNewUser(phone, "secret1");
        // hasAgreement is written as false with commit, so the write is done before the splash is
        // built.
        android.preference.PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication()).edit().putBoolean("hasAgreement", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleFor(1600);
        // peekNextStartedActivity does not take the intent off the queue, so
        // getNextStartedActivity below still finds it.
        TestSupport.waitFor("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[app] stored login, landed on " + next.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_tabs);
        // Each of the first three tab buttons is clicked with a 100 ms idle after it. Together
        // these clicks must leave at least three fragments in the manager.
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            TestSupport.idleFor(100);
        }
        assertTrue(main.getSupportFragmentManager().getFragments().size() >= 3);
    }
}
