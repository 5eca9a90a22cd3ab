/*
 * Stand-in for the ArcProgressStackView library (devlight.io.library): draws its models as
 * concentric rings, the first outermost, each a full circle in the model's background colour with
 * its progress (0 to 100) drawn over it clockwise from the top in the model's colours, and the
 * model's title, if any, at the start of its ring. Reads no attributes.
 */
package devlight.io.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ArcProgressStackView extends View {

    private static final float START_ANGLE = 270f;

    private final List<Model> models = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ArcProgressStackView(Context context) {
        this(context, null);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
    }

    public List<Model> getModels() {
        return models;
    }

    public void setModels(List<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = models.size();
        if (count == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        float radius = Math.min(width, height) / 2;
        // Each ring is a stroke with a third of its width as the gap to the next one.
        float stroke = radius / (count * 1.34f + 0.5f);
        float gap = stroke / 3;
        ringPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(stroke * 0.6f);

        for (int i = 0; i < count; i++) {
            Model model = models.get(i);
            float r = radius - stroke / 2 - i * (stroke + gap);
            if (r <= 0) {
                break;
            }
            bounds.set(cx - r, cy - r, cx + r, cy + r);

            ringPaint.setShader(null);
            ringPaint.setColor(model.bgColor);
            canvas.drawArc(bounds, 0, 360, false, ringPaint);

            float sweep = 360f * Math.max(0f, Math.min(100f, model.progress)) / 100f;
            int[] colors = model.colors;
            if (colors != null && colors.length > 1) {
                SweepGradient gradient = new SweepGradient(cx, cy, colors, null);
                Matrix rotation = new Matrix();
                rotation.setRotate(START_ANGLE, cx, cy);
                gradient.setLocalMatrix(rotation);
                ringPaint.setShader(gradient);
            } else {
                ringPaint.setColor(colors != null && colors.length == 1 ? colors[0] : model.bgColor);
            }
            if (sweep > 0) {
                canvas.drawArc(bounds, START_ANGLE, sweep, false, ringPaint);
            }

            if (model.title != null && !model.title.isEmpty()) {
                canvas.drawText(model.title, cx + stroke / 2, cy - r + textPaint.getTextSize() / 3, textPaint);
            }
        }
    }

    public static class Model {

        private final String title;
        private float progress;
        private final int bgColor;
        private final int[] colors;

        public Model(String title, float progress, int bgColor, int[] colors) {
            this.title = title;
            this.progress = progress;
            this.bgColor = bgColor;
            this.colors = colors;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
    }
}
