/*
 * Stand-in for the showcase library's MaterialShowcaseSequence (not served here), written from
 * this app's calls: start() shows the added items one after another, each after the configured
 * delay, as an overlay over the activity that dims it, rings the target view and shows the
 * item's text with a button carrying its dismiss word. The sequence id is not used: the app
 * itself records which tutorials were shown.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final List<View> targets = new ArrayList<>();
    private final List<String> contents = new ArrayList<>();
    private final List<String> dismissTexts = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config = new ShowcaseConfig();

    /**
     * The id is ignored, so every start() runs the whole sequence again. In the showcase library,
     * this constructor makes the sequence single-use under that id.
     */
    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        targets.add(target);
        contents.add(content);
        dismissTexts.add(dismissText);
        return this;
    }

    public void start() {
        showItem(0);
    }

    private void showItem(final int index) {
        if (index >= targets.size()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                final Overlay overlay = new Overlay(activity, targets.get(index));
                TextView text = new TextView(activity);
                text.setText(contents.get(index));
                text.setTextColor(Color.WHITE);
                text.setTextSize(18);
                text.setGravity(Gravity.CENTER);
                Button dismiss = new Button(activity);
                dismiss.setText(dismissTexts.get(index));
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        decor.removeView(overlay);
                        showItem(index + 1);
                    }
                });
                LinearLayout box = new LinearLayout(activity);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                box.addView(text);
                box.addView(dismiss);
                overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, config.getDelay());
    }

    /** Dims the screen and draws a ring round the target; it takes every touch meant for below. */
    static class Overlay extends FrameLayout {
        private final View target;
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context, View target) {
            super(context);
            this.target = target;
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(6);
            ring.setColor(Color.WHITE);
            setWillNotDraw(false);
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The target is dimmed along with everything else and only ringed. The showcase
            // library instead erases the area over the target so that it stays visible.
            canvas.drawColor(Color.argb(200, 0, 0, 0));
            int[] own = new int[2];
            int[] at = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(at);
            float x = at[0] - own[0] + target.getWidth() / 2f;
            float y = at[1] - own[1] + target.getHeight() / 2f;
            canvas.drawCircle(x, y, Math.max(target.getWidth(), target.getHeight()) / 2f + 12, ring);
        }
    }
}
