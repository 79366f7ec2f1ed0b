// Stand-in for espian ShowcaseView: only the members this app calls.
package com.espian.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.espian.showcaseview.targets.Target;

/**
 * Overlay added to the activity's decor view: dims the screen except a clear circle around the
 * target, shows a title, a text and a button that hides the overlay. Touches do not pass through.
 */
public class ShowcaseView extends RelativeLayout {

    public static final int TYPE_NO_LIMIT = 0;
    public static final int TYPE_ONE_SHOT = 1;
    private static final String PREFS = "showcase_internal";

    public static class ConfigOptions {
        /** TYPE_ONE_SHOT: once hidden, a showcase with the same id is not shown again. */
        public int shotType = TYPE_NO_LIMIT;
        public int showcaseId = 0;
    }

    public interface OnTargetChangeListener {
        void onMoveCompleted();
    }

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final TextView titleView;
    private final TextView textView;
    private final Button button;
    private ConfigOptions options = new ConfigOptions();
    private Target target;
    private float scaleMultiplier = 1f;
    private OnTargetChangeListener targetChangeListener;

    public ShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        dimPaint.setColor(Color.argb(190, 0, 0, 0));
        int pad = dp(16);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(titleView);
        texts.addView(textView);
        LayoutParams textLps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLps.addRule(CENTER_VERTICAL);
        addView(texts, textLps);

        button = new Button(context);
        button.setText(android.R.string.ok);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LayoutParams buttonLps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLps.addRule(ALIGN_PARENT_BOTTOM);
        buttonLps.addRule(ALIGN_PARENT_RIGHT);
        buttonLps.setMargins(pad, pad, pad, pad);
        addView(button, buttonLps);
    }

    /** Adds a showcase over the activity; a shown one-shot id gives a view that is never attached. */
    public static ShowcaseView insertShowcaseView(Target target, Activity activity, String title,
                                                  String text, ConfigOptions options) {
        ShowcaseView view = new ShowcaseView(activity);
        if (options != null) {
            view.options = options;
        }
        view.target = target;
        view.setText(title, text);
        if (!view.alreadyShown()) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public void hide() {
        if (options.shotType == TYPE_ONE_SHOT) {
            prefs().edit().putBoolean(key(), true).apply();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonLayoutParams(RelativeLayout.LayoutParams params) {
        button.setLayoutParams(params);
    }

    public void setOnTargetChangeListener(OnTargetChangeListener listener) {
        targetChangeListener = listener;
    }

    public void setScaleMultiplier(float scaleMultiplier) {
        this.scaleMultiplier = scaleMultiplier;
        invalidate();
    }

    /** Moves the highlight to {@code target}; the move is immediate, then the listener is told. */
    public void setShowcase(Target target, boolean animate) {
        // The animate argument is ignored here, so the highlight jumps at once even when it is
        // true, while the ShowcaseView library animates the move from the old point to the new one
        // when animate is true.
        this.target = target;
        invalidate();
        if (targetChangeListener != null) {
            targetChangeListener.onMoveCompleted();
        }
    }

    public void setText(String title, String text) {
        titleView.setText(title);
        textView.setText(text);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Point point = target == null ? null : target.getPoint();
        if (point != null) {
            int[] own = new int[2];
            getLocationOnScreen(own);
            path.addCircle(point.x - own[0], point.y - own[1], dp(48) * scaleMultiplier, Path.Direction.CW);
        }
        canvas.drawPath(path, dimPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private boolean alreadyShown() {
        return options.shotType == TYPE_ONE_SHOT && prefs().getBoolean(key(), false);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key() {
        return "hasShot" + options.showcaseId;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
