// Stand-in for the PanterDialog library (no registry here serves it): a plain Dialog showing a header
// (background and logo), a title, a message and a positive and a negative button, with only the
// members that SplashScreen calls.
package com.eminayar.panter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eminayar.panter.enums.Animation;

/**
 * Builds a vertical stack of header image, title, message and two buttons; the setters return the
 * dialog for chaining, withAnimation only stores the choice, and show plays a 300 ms scale-up from
 * half size about the centre only for POP.
 */
public class PanterDialog extends Dialog {
    private final LinearLayout layout;
    private final ImageView header;
    private final TextView title, message;
    private final Button positive, negative;
    private Animation animation;

    public PanterDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        header = new ImageView(context);
        title = new TextView(context);
        message = new TextView(context);
        positive = new Button(context);
        positive.setId(android.R.id.button1);
        negative = new Button(context);
        negative.setId(android.R.id.button2);
        for (View view : new View[]{header, title, message, positive, negative}) {
            layout.addView(view);
        }
        setContentView(layout);
    }

    public PanterDialog setHeaderBackground(int drawable) {
        header.setBackgroundResource(drawable);
        return this;
    }

    public PanterDialog setHeaderLogo(int drawable) {
        header.setImageResource(drawable);
        return this;
    }

    public PanterDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public PanterDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public PanterDialog setPositive(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
        return this;
    }

    public PanterDialog setNegative(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        return this;
    }

    public PanterDialog withAnimation(Animation animation) {
        this.animation = animation;
        return this;
    }

    public Dialog isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (animation == Animation.POP) {
            ScaleAnimation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            pop.setDuration(300);
            layout.startAnimation(pop);
        }
    }
}
