/*
 * Draws a stroke over every path that comes before it in a shape's content list. The constructor
 * turns each animatable value into a keyframe animation, hands it to the layer, which advances it,
 * and listens to it so that any change invalidates the drawable. setContents must run before draw,
 * because it collects the paths to stroke and subscribes to the trim paths ahead of them. draw
 * reads the current values, scales width and dash intervals by the parent matrix, and strokes a
 * transformed copy of each path.
 */
package animation.content;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes the paths of the contents before it with a paint set from cap, join, miter limit, width,
 * opacity and dash pattern, each animated on the layer.
 */
public abstract class BaseStrokeContent implements BaseKeyframeAnimation.AnimationListener, Content {
    /**
     * A content that gives a path to stroke.
     */
    public interface PathContent extends Content {
        Path getPath();
    }

    /**
     * Subclasses reach this paint directly; draw rewrites its alpha, width and path effect on each
     * call, while style, cap, join and miter are set only once, in the constructor.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LottieDrawable lottieDrawable;
    private final BaseKeyframeAnimation<?, Integer> opacityAnimation;
    private final BaseKeyframeAnimation<?, Float> widthAnimation;
    private final List<BaseKeyframeAnimation<?, Float>> dashPatternAnimations = new ArrayList<>();
    @Nullable
    private final BaseKeyframeAnimation<?, Float> dashPatternOffsetAnimation;
    private final List<PathContent> pathContents = new ArrayList<>();
    /**
     * Scratch path reused by every draw: each source path is copied into it and transformed there,
     * so the source paths are never changed.
     */
    private final Path path = new Path();

    BaseStrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, Paint.Cap cap, Paint.Join join,
                      float miterLimit, AnimatableIntegerValue opacity, AnimatableFloatValue width,
                      List<AnimatableFloatValue> dashPattern, @Nullable AnimatableFloatValue offset) {
        this.lottieDrawable = lottieDrawable;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
        paint.setStrokeMiter(miterLimit);

        opacityAnimation = opacity.createAnimation();
        widthAnimation = width.createAnimation();
        // The offset is optional; null here makes draw use an offset of 0.
        dashPatternOffsetAnimation = offset == null ? null : offset.createAnimation();
        for (AnimatableFloatValue value : dashPattern) {
            dashPatternAnimations.add(value.createAnimation());
        }

        // Registering with the layer lets it drive the animations' progress, and the update
        // listeners route each change to onValueChanged.
        layer.addAnimation(opacityAnimation);
        layer.addAnimation(widthAnimation);
        opacityAnimation.addUpdateListener(this);
        widthAnimation.addUpdateListener(this);
        for (BaseKeyframeAnimation<?, Float> animation : dashPatternAnimations) {
            layer.addAnimation(animation);
            animation.addUpdateListener(this);
        }
        if (dashPatternOffsetAnimation != null) {
            layer.addAnimation(dashPatternOffsetAnimation);
            dashPatternOffsetAnimation.addUpdateListener(this);
        }
    }

    public abstract String getName();

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    /**
     * Strokes the path contents before this one; a trim path before it redraws the stroke when it
     * changes.
     */
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Cleared first so that a repeated call replaces the list instead of stroking the same
        // paths twice; contentsAfter is never read.
        pathContents.clear();
        for (Content content : contentsBefore) {
            if (content instanceof TrimPathContent) {
                ((TrimPathContent) content).addListener(this);
            } else if (content instanceof PathContent) {
                pathContents.add((PathContent) content);
            }
        }
    }

    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Both alphas run from 0 to 255 and opacity from 0 to 100: a parent of 255 with opacity 50
        // gives 255 * 0.5 = 127.5, which truncates to 127 and is then clamped into 0..255.
        int alpha = (int) (parentAlpha / 255f * opacityAnimation.getValue() / 100f * 255);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        float[] unit = {0, 0, 1, 0};
        // The unit vector from (0,0) to (1,0) is mapped through the matrix and its length taken: a
        // uniform scale of 2 gives (2,0) and so 2, and a 90 degree turn with scale 3 gives (0,3)
        // and so 3.
        parentMatrix.mapPoints(unit);
        float scale = (float) Math.hypot(unit[2] - unit[0], unit[3] - unit[1]);
        paint.setStrokeWidth(widthAnimation.getValue() * scale);
        // A width of 4 at scale 2 becomes 8; a zero or negative result draws nothing and leaves
        // the path effect as it was.
        if (paint.getStrokeWidth() <= 0) {
            return;
        }
        if (dashPatternAnimations.isEmpty()) {
            paint.setPathEffect(null);
        } else {
            float[] intervals = new float[dashPatternAnimations.size()];
            for (int i = 0; i < intervals.length; i++) {
                // A dash pattern needs positive intervals.
                intervals[i] = Math.max(0.1f, dashPatternAnimations.get(i).getValue() * scale);
            }
            // The offset is multiplied by the same scale as the intervals, so the pattern keeps
            // its proportions on screen.
            float offset = dashPatternOffsetAnimation == null ? 0 : dashPatternOffsetAnimation.getValue() * scale;
            paint.setPathEffect(new DashPathEffect(intervals, offset));
        }
        for (PathContent content : pathContents) {
            path.set(content.getPath());
            path.transform(parentMatrix);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Opacity and stroke width follow a value callback when one is given, their keyframes again
     * when it is null.
     */
    @SuppressWarnings("unchecked")
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // Any other property is ignored; the cast is unchecked, so the callback's type must match
        // the property's value type.
        if (property == LottieProperty.OPACITY) {
            opacityAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.STROKE_WIDTH) {
            widthAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }
}
