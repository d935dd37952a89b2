/*
 * Shows one quote at a time from a string-array resource in an AdapterViewFlipper, with previous
 * and next buttons, a navigation drawer that switches among nine quote sets, and buttons that send
 * the current quote as plain text. onCreate wires the drawer, loads the first set, shows a
 * one-time disclaimer and requests a banner ad. The quotes field and the flipper's displayed index
 * are shared state: the navigation buttons check bounds against quotes, and each share button
 * passes the displayed index to share, which reads quotes at that index. Back and the exit items
 * all go through a confirmation dialog instead of finishing directly.
 */
package com.evratix.vivekanandaquotesenglish;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.AdapterViewFlipper;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class Display extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The four share buttons are also the targets of animateButtons, so they must be found before
     * any previous or next click runs.
     */
    ImageButton nextButton, prevButton, facebookButton, twitterButton, shareButton, whatsappButton;
    private AdapterViewFlipper flipper;
    private Animation bubbleAnimation;
    /**
     * Strings of the set now in the flipper; setQuotes replaces the whole array, and it serves
     * both the bounds checks and the shared text.
     */
    private String[] quotes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);

        setupDrawer();

        setupFlipper();

        SharedPreferences prefs = getSharedPreferences("def", MODE_PRIVATE);
        // The flag defaults to true, so only a launch with no stored value shows the disclaimer;
        // writing false makes later launches skip it.
        if(prefs.getBoolean("first", true)) {
            // Passing true makes the dialog non-cancelable, so the first-run user must press its
            // button.
            disclaimer(true);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("first", false);
            edit.apply();
        }

        // Loaded once and reused; animateButtons only swaps its interpolator before each start.
        bubbleAnimation = AnimationUtils.loadAnimation(this , R.anim.bubble);


        prevButton = findViewById(R.id.prev_button);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At index 0 there is no earlier quote, so a toast is shown and the buttons are
                // not animated.
                if(flipper.getDisplayedChild() > 0){
                    animateButtons();
                    flipper.showPrevious();
                }else{
                    showToast("Nothing to show.");
                }
            }
        });
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last valid index is quotes.length - 1; with 10 quotes, next works while the
                // displayed child is 0 to 8 and stops at 9.
                if(flipper.getDisplayedChild() < (quotes.length - 1)){
                    animateButtons();
                    flipper.showNext();
                }else{
                    showToast("Nothing to show.");
                }
            }
        });
        whatsappButton = findViewById(R.id.item_wb);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(flipper.getDisplayedChild(), "w");
            }
        });
        facebookButton = findViewById(R.id.item_fb);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(flipper.getDisplayedChild(), "f");
            }
        });
        twitterButton = findViewById(R.id.item_tb);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(flipper.getDisplayedChild(), "t");
            }
        });
        shareButton = findViewById(R.id.item_sb);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "s" matches no case in share, so this button always opens the general chooser
                // with no package set.
                share(flipper.getDisplayedChild(), "s");
            }
        });

        // Ad
        AdView adView = findViewById(R.id.ad);
        // The emulator and one listed device are marked as test devices, which get test ads
        // instead of live ones.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(request);
    }

    /**
     * entry is true only for the first-run call from onCreate; from the drawer it is false, so
     * Back can dismiss the dialog.
     */
    private void disclaimer(boolean entry){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.disclaimer_title));
        dialog.setMessage(getString(R.string.disclaimer));
        if(entry) {
            dialog.setCancelable(false);
        }else{
            dialog.setCancelable(true);
        }
        dialog.setPositiveButton("Sure", null);
        dialog.show();
    }

    /**
     * Runs only when a previous or next step actually happens, giving each step one of five
     * interpolators at random.
     */
    private void animateButtons() {
        // The sign is flipped so the remainder picks a case; for example r = -7 becomes 7, and 7 %
        // 5 = 2 selects the cycle interpolator.
        int r = (new Random()).nextInt();
        if(r < 0){
            r = r * -1;
        }
        switch(r %5){
            case 0:
                bubbleAnimation.setInterpolator(new FastOutLinearInInterpolator());
                break;
            case 1:
                bubbleAnimation.setInterpolator(new AnticipateInterpolator());
                break;
            case 2:
                bubbleAnimation.setInterpolator(new CycleInterpolator(0.3f));
                break;
            case 3:
                bubbleAnimation.setInterpolator(new LinearOutSlowInInterpolator());
                break;
            default:
                bubbleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
        }
        // The same Animation instance starts on all four buttons, so they share one interpolator
        // and timing.
        whatsappButton.startAnimation(bubbleAnimation);
        facebookButton.startAnimation(bubbleAnimation);
        twitterButton.startAnimation(bubbleAnimation);
        shareButton.startAnimation(bubbleAnimation);
    }

    private void showToast(String msg){
        Toast.makeText(this ,msg, Toast.LENGTH_SHORT).show();
    }

    private void setupFlipper(){
        flipper = findViewById(R.id.adapter_view);
        setQuotes(R.array.set1);
    }

    /**
     * Used at start-up and for each set chosen in the drawer; every call builds a new
     * FlipperAdapter around the new array.
     */
    private void setQuotes(int res){
        quotes = this.getResources().getStringArray(res);
        FlipperAdapter flipperAdapter = new FlipperAdapter(this, quotes);
        flipper.setAdapter(flipperAdapter);
        // The flipper keeps a page it already holds at the new index; this rebinds it.
        flipperAdapter.notifyDataSetChanged();
    }

    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon on the toolbar; syncState after adding it as a listener
        // matches the icon to the drawer's open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * super is not called, so Back never finishes the activity by itself: it closes an open
     * drawer, or else raises the exit dialog.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            exit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.display, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled;
        if (id == R.id.action_exit) {
            exit();
            handled = true;
        }else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Set items swap the quotes array through setQuotes; the other items open a dialog, a
        // chooser or the store page, and unknown ids only show a toast.
        switch(id){
            case R.id.nav_set_1:
                setQuotes(R.array.set1);
                break;
            case R.id.nav_set_2:
                setQuotes(R.array.set2);
                break;
            case R.id.nav_set_3:
                setQuotes(R.array.set3);
                break;
            case R.id.nav_set_4:
                setQuotes(R.array.set4);
                break;
            case R.id.nav_set_5:
                setQuotes(R.array.set5);
                break;
            case R.id.nav_set_6:
                setQuotes(R.array.set6);
                break;
            case R.id.nav_set_7:
                setQuotes(R.array.set7);
                break;
            case R.id.nav_set_8:
                setQuotes(R.array.set8);
                break;
            case R.id.nav_set_9:
                setQuotes(R.array.set9);
                break;
            case R.id.nav_disclaimer:
                disclaimer(false);
                break;
            case R.id.nav_share:
                share();
                break;
            case R.id.nav_more:
                more();
                break;
            case R.id.nav_exit:
                exit();
                break;
            default:
                showToast("Invalid selection.");
                break;
        }

        // The drawer closes after every choice, including one that opened a dialog, and returning
        // true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * position must be a valid index into quotes; callers pass flipper.getDisplayedChild(). code is
     * a letter code. An empty or unknown code shares through the general chooser.
     */
    private void share(int position, String code){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");

        // For a known letter, the matching string resource is read as a package name; if it is
        // installed the intent is pinned to it, otherwise a toast is shown and the unpinned intent
        // still reaches the chooser.
        if(!code.isEmpty()){
            int res = 0;
            switch (code) {
                case "f":
                    res = R.string.f_text;
                    break;
                case "w":
                    res = R.string.w_text;
                    break;
                case "t":
                    res = R.string.t_text;
                    break;
                case "g":
                    res = R.string.g_text;
                    break;
            }
            if(res != 0) {
                String packageName = getString(res);
                boolean installed = false;
                try {
                    // getApplicationInfo throws NameNotFoundException for a package that is not
                    // installed, which is how installation is tested.
                    getPackageManager().getApplicationInfo(packageName, 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }

                if (installed) {
                    i.setPackage(packageName);
                }else{
                    showToast("Application not found.");
                }
            }
        }
        i.putExtra(Intent.EXTRA_SUBJECT, "Quote");
        i.putExtra(Intent.EXTRA_TEXT, quotes[position]);
        startActivity(Intent.createChooser(i, "Share using: "));
    }

    /**
     * Shares a message about the app itself; the store link is built from this app's package name,
     * so it follows the installed package id.
     */
    private void share(){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        String subject = "App: " + getString(R.string.app_name);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        String message = "Might this would be useful to you.\nDownload link: https://play.google.com/store/apps/details?id=" + this.getPackageName() + "\nMore apps: https://play.google.com/store/apps/developer?id=SAMPLE+PUBLISHER";
        i.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(i, "Share via: "));
    }

    /**
     * Opens the publisher's store page through a chooser of apps that can view the link.
     */
    private void more(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=SAMPLE+PUBLISHER");
        i.setData(uri);
        startActivity(Intent.createChooser(i, "Continue using"));
    }

    /**
     * Shared by Back, the menu and the drawer; it is not cancelable, so the user must pick a
     * button: Cancel just closes it, Exit finishes this activity and Share sends the app message.
     */
    private void exit(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Exit");
        dialog.setMessage("If you like our app or found useful to someone. Please share with your friends and rate it on google play.");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Cancel",null);
        dialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Display.this.finish();
            }
        });
        dialog.setNeutralButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                share();
            }
        });
        dialog.show();
    }
}
