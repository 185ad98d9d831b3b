/*
 * Button whose typeface is loaded from an asset whose path comes from the string resource
 * R.string.Regular. All three constructors do the same load, so the font applies whether the view
 * is inflated from XML or built in code; each instance creates its own Typeface, and a missing
 * asset makes construction throw.
 */
package telvitia.birthday.songs.withname.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import telvitia.birthday.songs.withname.R;

public class ButtonViewAvenirNextLtProRegular extends AppCompatButton {

    public ButtonViewAvenirNextLtProRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular)));
    }

    public ButtonViewAvenirNextLtProRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular)));
    }

    public ButtonViewAvenirNextLtProRegular(Context context) {
        super(context);
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular)));
    }
}
