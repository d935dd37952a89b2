package com.evratix.vivekanandaquotesenglish;

import android.support.v7.app.AlertDialog;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    private Display display;
    private String[] set1;

    @Before
    public void start() {
        display = Robolectric.buildActivity(Display.class).setup().get();
        set1 = display.getResources().getStringArray(R.array.set1);
    }

    private AdapterViewFlipper flipper() {
        return (AdapterViewFlipper) display.findViewById(R.id.adapter_view);
    }

    /** The page now shown; pages slide in when bound, and this looks before they settle. */
    private TextView page() {
        return (TextView) flipper().getCurrentView().findViewById(R.id.item_tv);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsFirstQuoteAndDisclaimer() {
        assertEquals("\n" + set1[0] + "\n", page().getText().toString());
        assertTrue(dialog().isShowing());
    }
}
