/*
 * Supplies one page per quote to the flipper in Display and recycles pages through a cached
 * holder. Each time a page is bound, it gets a random text colour and a short horizontal slide
 * whose direction compares the bound index with the one bound before. That previous index is
 * static, so every adapter instance shares it and it carries over when the quote set changes.
 */
package com.evratix.vivekanandaquotesenglish;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Random;

class FlipperAdapter extends BaseAdapter {

    private String[] quotes;
    private final LayoutInflater inflater;
    /**
     * The last index bound by getView in any instance; it starts at 0, so the first bind of index
     * 0 slides in from the left.
     */
    private static int pos = 0;

    FlipperAdapter(Context context, String[] quotes) {
        this.quotes = quotes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return quotes.length;
    }

    @Override
    public Object getItem(int i) {
        return quotes[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A new page is inflated and its views are cached in a Holder stored as the tag; a
        // recycled page reuses that tag and skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item, viewGroup, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        String quote = quotes[i];

        // One random value picks both the colour (r % 5) and the interpolator ((r % 5) % 3); for
        // example r = 14 gives 4, selecting #ffff00, and 4 % 3 = 1 is the accelerate-decelerate
        // case.
        int r = (new Random()).nextInt();
        if(r < 0){
            r = r * (-1);
        }
        int color;
        switch(r % 5){
            case 1:
                color = Color.parseColor("#00ffff");
                break;
            case 2:
                color = Color.parseColor("#fcfcfc");
                break;
            case 3:
                color = Color.parseColor("#f0d070");
                break;
            case 4:
                color = Color.parseColor("#ffff00");
                break;
            default:
                color = Color.parseColor("#00ff00");
                break;
        }

        ObjectAnimator anim;
        switch((r % 5) % 3){
            case 0:
                // A higher index starts the text 100 px to the right and eases it through 70, -30
                // and 10 to rest, so showing index 3 after 2 enters from the right; otherwise the
                // mirrored path enters from the left.
                if(i > pos) {
                    anim = ObjectAnimator.ofFloat(holder.getTextView(), "translationX", 100f, 70f, -30f, 10f, 0f);
                }else{
                    anim = ObjectAnimator.ofFloat(holder.getTextView(), "translationX", -100f, -70f, 30f, -10f, 0f);
                }
                anim.setInterpolator(new AnticipateOvershootInterpolator());
                break;
            case 1:
                if(i > pos) {
                    anim = ObjectAnimator.ofFloat(holder.getTextView(), "translationX", 100f, 70f, -30f, 10f, 0f);
                }else{
                    anim = ObjectAnimator.ofFloat(holder.getTextView(), "translationX", -100f, -70f, 30f, -10f, 0f);
                }
                // The paths are the same as in the case above; only the interpolator differs.
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            default:
                if(i > pos) {
                    anim = ObjectAnimator.ofFloat(holder.getTextView(), "translationX", 100f, 70f, -30f, 10f, 0f);
                }else{
                    anim = ObjectAnimator.ofFloat(holder.getTextView(), "translationX", -100f, -70f, 30f, -10f, 0f);
                }
                anim.setInterpolator(new BounceInterpolator());
                break;
        }

        anim.setDuration(ANIM_DURATION);
        anim.start();

        holder.getTextView().setTextColor(color);
        // The leading and trailing newlines add a blank line above and below the quote.
        holder.getTextView().setText("\n" + quote + "\n");

        // Heights come from the views' latest layout pass; text taller than the scroll view is
        // only centred horizontally so it starts at the top and scrolls, otherwise it is centred
        // both ways.
        if(holder.getTextView().getHeight() > holder.getParent().getHeight()) {
            holder.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
        }else{
            holder.getTextView().setGravity(Gravity.CENTER);
        }
        // Stored after the direction is chosen, so the next bind compares against this index.
        pos = i;
        return convertView;
    }

    private final static  int ANIM_DURATION = 1000;

    private class Holder{
        TextView textView;
        ScrollView scroll;

        Holder(View view){
            textView = view.findViewById(R.id.item_tv);
            scroll = view.findViewById(R.id.parent_view);
        }

        TextView getTextView(){
            return textView;
        }

        ScrollView getParent(){
            return scroll;
        }
    }
}
