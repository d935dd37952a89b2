/*
 * Robolectric tests that drive the Display activity through its buttons, drawer menu, toolbar menu
 * and back key, then check the quote text on the flipper's page, toasts, dialogs and the chooser
 * intents it starts. Before each test, start() builds a fully set-up activity and loads set1,
 * whose entries are the quotes expected on the first pages. Tests reach posted work only through
 * idle(), and shared() reads one started activity per call, so each share must be read in the
 * order it was fired.
 */
package com.evratix.vivekanandaquotesenglish;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    private Display display;
    private String[] set1;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so the first-launch
        // disclaimer and the ad request exist before any test step.
        display = Robolectric.buildActivity(Display.class).setup().get();
        set1 = display.getResources().getStringArray(R.array.set1);
    }

    private AdapterViewFlipper flipper() {
        return (AdapterViewFlipper) display.findViewById(R.id.adapter_view);
    }

    /** The page now shown; pages slide in when bound, and this looks before they settle. */
    private TextView page() {
        // getCurrentView() is null until the adapter has bound a page, and every page must hold an
        // item_tv or the cast and lookup fail.
        return (TextView) flipper().getCurrentView().findViewById(R.id.item_tv);
    }

    /** Lets a second pass: the main looper runs what falls due, and the drawer settles. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        display.findViewById(R.id.drawer_layout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        display.findViewById(id).performClick();
    }

    private void drawer(int id) {
        Menu menu = ((NavigationView) display.findViewById(R.id.nav_view)).getMenu();
        // Flags 0 run the item's action as if the user picked it, which reaches the activity's
        // selection listener even while the drawer is closed.
        menu.performIdentifierAction(id, 0);
    }

    private AlertDialog dialog() {
        // The latest dialog is kept after it is dismissed, so tests check isShowing() rather than
        // null.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The chooser that was started last, and the intent that it offers. */
    private Intent shared(String title) {
        idle();
        // Each call takes the intent off the started-activity queue, so a second read returns the
        // next start, and null if nothing was started.
        Intent chooser = shadowOf(display).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real intent, which carries the quote text, subject and any target
        // package.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startShowsFirstQuoteAndDisclaimer() {
        // Quotes are shown padded with one newline on each side, so the raw array entry never
        // equals the page text.
        assertEquals("\n" + set1[0] + "\n", page().getText().toString());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void disclaimerShowsOnceUncancelableAndAgainFromDrawer() {
        AlertDialog first = dialog();
        assertFalse(shadowOf(first).isCancelable());
        assertEquals(display.getString(R.string.disclaimer),
                ((TextView) first.findViewById(android.R.id.message)).getText().toString());
        // Reading with a default of true means the test fails if the flag was never written, not
        // only if it is true.
        assertFalse(display.getSharedPreferences("def", 0).getBoolean("first", true));

        // A second activity sees first=false and shows no dialog, so the latest dialog is still
        // the one from the first launch.
        Robolectric.buildActivity(Display.class).setup();
        assertSame(first, dialog());

        drawer(R.id.nav_disclaimer);
        assertNotSame(first, dialog());
        assertTrue(shadowOf(dialog()).isCancelable());
    }

    @Test
    public void nextAndPrevMoveOneQuoteAndStopAtTheEnds() {
        // On page 0, Prev only toasts; the share button has no animation, so animations start only
        // when a page actually moves.
        click(R.id.prev_button);
        assertEquals("Nothing to show.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, flipper().getDisplayedChild());
        assertNull(display.findViewById(R.id.item_wb).getAnimation());

        click(R.id.next_button);
        // Next binds the new page at translationX 100, its slide-in start point; Prev starts it at
        // -100.
        assertEquals(100f, page().getTranslationX(), 0f);
        assertEquals("\n" + set1[1] + "\n", page().getText().toString());
        for (int id : new int[] {R.id.item_wb, R.id.item_fb, R.id.item_tb, R.id.item_sb}) {
            assertNotNull(display.findViewById(id).getAnimation());
        }
        click(R.id.next_button);
        // Clearing the toast here makes the check below read the third click's toast, not one left
        // from earlier steps.
        ShadowToast.reset();
        click(R.id.next_button);
        assertEquals("Nothing to show.", ShadowToast.getTextOfLatestToast());
        // The test expects index 2 to be the last page of set1, so a third Next stays put.
        assertEquals(2, flipper().getDisplayedChild());

        click(R.id.prev_button);
        assertEquals(-100f, page().getTranslationX(), 0f);
        assertEquals("\n" + set1[1] + "\n", page().getText().toString());
    }

    @Test
    public void shareButtonsRestrictToTheirAppOnlyWhenInstalled() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only com.whatsapp is made installed; Facebook is absent, which drives the fallback
        // checked below.
        shadowOf(display.getPackageManager()).installPackage(whatsapp);

        click(R.id.item_wb);
        Intent send = shared("Share using: ");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Quote", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(set1[0], send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.whatsapp", send.getPackage());
        assertNull(ShadowToast.getTextOfLatestToast());

        click(R.id.item_fb);
        // With its app missing, the Facebook button still opens an unrestricted chooser and also
        // warns with a toast.
        assertNull(shared("Share using: ").getPackage());
        assertEquals("Application not found.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        click(R.id.item_sb);
        // The general share button never targets a package and never toasts.
        assertNull(shared("Share using: ").getPackage());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerSetsReplaceTheQuotesAndCloseTheDrawer() {
        String[] set2 = display.getResources().getStringArray(R.array.set2);
        DrawerLayout drawer = (DrawerLayout) display.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the later closed check
        // depends only on the menu action.
        drawer.openDrawer(GravityCompat.START, false);
        drawer(R.id.nav_set_2);
        // The drawer closes by settling, which needs the looper and scroll step in idle() before
        // isDrawerOpen can read false.
        idle();
        assertEquals("\n" + set2[0] + "\n", page().getText().toString());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        click(R.id.next_button);
        ShadowToast.reset();
        // set2 is expected to end at index 1, so the second Next toasts.
        click(R.id.next_button);
        assertEquals("Nothing to show.", ShadowToast.getTextOfLatestToast());
        click(R.id.item_sb);
        // Sharing sends the page currently shown, here set2[1], not the first quote of the set.
        assertEquals(set2[1], shared("Share using: ").getStringExtra(Intent.EXTRA_TEXT));

        drawer(R.id.nav_set_9);
        idle();
        // Choosing another set resets the flipper to page 0.
        assertEquals(0, flipper().getDisplayedChild());
        assertEquals("\n" + display.getResources().getStringArray(R.array.set9)[0] + "\n",
                page().getText().toString());

        Menu menu = ((NavigationView) display.findViewById(R.id.nav_view)).getMenu();
        // Id 1 matches no handled item, so the selection reaches the default branch and its toast.
        menu.add(Menu.NONE, 1, Menu.NONE, "Unknown");
        drawer(1);
        assertEquals("Invalid selection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerShareAndMoreOpenChoosers() {
        drawer(R.id.nav_share);
        Intent app = shared("Share via: ");
        assertEquals("App: " + display.getString(R.string.app_name),
                app.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(app.getStringExtra(Intent.EXTRA_TEXT)
                .contains("details?id=com.evratix.vivekanandaquotesenglish\n"));

        drawer(R.id.nav_more);
        Intent more = shared("Continue using");
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=SAMPLE+PUBLISHER",
                more.getDataString());
    }

    @Test
    public void exitDialogCancelsSharesOrFinishes() {
        Toolbar toolbar = (Toolbar) display.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_exit, 0);
        AlertDialog exit = dialog();
        assertFalse(shadowOf(exit).isCancelable());
        // The positive button only dismisses; the activity keeps running.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(display.isFinishing());

        drawer(R.id.nav_exit);
        assertTrue(dialog().isShowing());
        // The neutral button opens the app-share chooser instead of exiting.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shared("Share via: ");
        assertFalse(display.isFinishing());

        // With the drawer closed, Back brings up the exit dialog; its negative button finishes the
        // activity.
        display.onBackPressed();
        assertTrue(dialog().isShowing());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(display.isFinishing());
    }

    @Test
    public void backWithDrawerOpenOnlyClosesIt() {
        DrawerLayout drawer = (DrawerLayout) display.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        AlertDialog before = dialog();
        display.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes it, so the latest dialog is still the startup
        // disclaimer.
        assertSame(before, dialog());
    }

    @Test
    public void pageShowsQuoteInOneOfTheAdapterColours() {
        TextView page = page();
        assertEquals("\n" + set1[0] + "\n", page.getText().toString());
        assertTrue(Arrays.asList(0x00ffff, 0xfcfcfc, 0xf0d070, 0xffff00, 0x00ff00)
                .contains(page.getCurrentTextColor() & 0xffffff));
    }

    @Test
    public void startHandsTheAdRequestToTheAdView() {
        // AdView.loadAd keeps its request as the view's tag, so this shows the activity built a
        // request and passed it to loadAd.
        assertTrue(display.findViewById(R.id.ad).getTag() instanceof AdRequest);
    }
}
