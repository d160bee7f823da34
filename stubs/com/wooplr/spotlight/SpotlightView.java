/*
 * Stand-in for the spotlight library's SpotlightView (not served here), written from this app's
 * calls: Builder.show() lays an overlay in the mask colour over the activity, rings the target
 * view in the line colour and shows the heading and sub-heading in their colours and sizes. It
 * closes on a touch (passing the click on to the target when performClick is set and the touch
 * is on it) and on back, as configured. The animation settings are accepted and left unused, and
 * so is the usage id: the app itself records which spotlights were shown.
 */
package com.wooplr.spotlight;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpotlightView extends FrameLayout {
    private final Builder settings;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    private SpotlightView(Activity activity, Builder settings) {
        super(activity);
        this.settings = settings;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6);
        ring.setColor(settings.lineAndArcColor);
        setWillNotDraw(false);
        setClickable(true);
        setFocusableInTouchMode(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(32, 32, 32, 32);
        box.addView(text(activity, settings.headingText, settings.headingColor, settings.headingSize));
        box.addView(text(activity, settings.subHeadingText, settings.subHeadingColor, settings.subHeadingSize));
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static TextView text(Activity activity, String s, int color, int size) {
        TextView t = new TextView(activity);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(size);
        return t;
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** Where the target stands within this overlay. */
    private int[] targetAt() {
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        settings.target.getLocationInWindow(at);
        return new int[] {at[0] - own[0], at[1] - own[1]};
    }

    private boolean onTarget(MotionEvent event) {
        int[] at = targetAt();
        float x = event.getX() - at[0];
        float y = event.getY() - at[1];
        return x >= 0 && y >= 0 && x < settings.target.getWidth() && y < settings.target.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole overlay is filled with the mask colour, target included, and the target is
        // only marked by a ring. The spotlight library instead erases a clear circle over the
        // target so that it shows through.
        canvas.drawColor(settings.maskColor);
        if (settings.target != null) {
            int[] at = targetAt();
            float x = at[0] + settings.target.getWidth() / 2f;
            float y = at[1] + settings.target.getHeight() / 2f;
            canvas.drawCircle(x, y, Math.max(settings.target.getWidth(), settings.target.getHeight()) / 2f + 12, ring);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (settings.dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
            if (settings.performClick && settings.target != null && onTarget(event)) {
                settings.target.performClick();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (settings.dismissOnBackPress && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private String headingText = "";
        private String subHeadingText = "";
        private int headingColor = Color.WHITE;
        private int subHeadingColor = Color.WHITE;
        private int headingSize = 24;
        private int subHeadingSize = 16;
        private int maskColor = Color.argb(200, 0, 0, 0);
        private int lineAndArcColor = Color.WHITE;
        private boolean dismissOnTouch = false;
        private boolean dismissOnBackPress = false;
        private boolean performClick = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder headingTvText(String text) {
            headingText = text;
            return this;
        }

        public Builder headingTvColor(int color) {
            headingColor = color;
            return this;
        }

        public Builder headingTvSize(int size) {
            headingSize = size;
            return this;
        }

        public Builder subHeadingTvText(String text) {
            subHeadingText = text;
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            subHeadingColor = color;
            return this;
        }

        public Builder subHeadingTvSize(int size) {
            subHeadingSize = size;
            return this;
        }

        public Builder maskColor(int color) {
            maskColor = color;
            return this;
        }

        public Builder lineAndArcColor(int color) {
            lineAndArcColor = color;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            dismissOnBackPress = dismiss;
            return this;
        }

        public Builder performClick(boolean click) {
            performClick = click;
            return this;
        }

        /**
         * The id is dropped, so every show() displays the overlay again. The spotlight library, by
         * contrast, remembers the id and shows that spotlight only once.
         */
        public Builder usageId(String id) {
            return this;
        }

        public Builder lineAnimDuration(long duration) {
            return this;
        }

        public Builder introAnimationDuration(long duration) {
            return this;
        }

        public Builder fadeinTextDuration(long duration) {
            return this;
        }

        public Builder enableRevealAnimation(boolean reveal) {
            return this;
        }

        public Builder enableDismissAfterShown(boolean dismiss) {
            return this;
        }

        public SpotlightView show() {
            SpotlightView view = new SpotlightView(activity, this);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            view.requestFocus();
            return view;
        }
    }
}
