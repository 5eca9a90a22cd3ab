/*
 * Stand-in for the AndroidTagView library (co.lujun.androidtagview): one tag of a
 * TagContainerLayout, its text in a rounded border; a click or long click tells the container's
 * OnTagClickListener the tag's position and text.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * This TagView is a TextView, while the library's tag is a plain View that draws its own text and
 * border.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /**
         * This stub never calls onTagCrossClick because it draws no cross; the library calls it
         * when a tag's cross is tapped.
         */
        void onTagCrossClick(int position);
    }

    private static final int DEFAULT_COLOR = Color.GRAY;

    private final GradientDrawable border = new GradientDrawable();
    private final int borderWidth;
    private OnTagClickListener onTagClickListener;

    TagView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        borderWidth = Math.max(1, Math.round(density));
        setText(text);
        setSingleLine();
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(DEFAULT_COLOR);
        int padH = Math.round(12 * density);
        int padV = Math.round(6 * density);
        setPadding(padH, padV, padH, padV);
        border.setCornerRadius(16 * density);
        border.setColor(Color.TRANSPARENT);
        border.setStroke(borderWidth, DEFAULT_COLOR);
        setBackground(border);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(position(), getText().toString());
                }
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagLongClick(position(), getText().toString());
                }
                return true;
            }
        });
    }

    void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    private int position() {
        return getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1;
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
    }

    public void setTagBorderColor(int color) {
        border.setStroke(borderWidth, color);
        invalidate();
    }
}
