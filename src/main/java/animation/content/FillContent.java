/*
 * Draws a Lottie stroke whose colour is animated. The constructor passes the ShapeStroke's cap,
 * join, miter limit, opacity, width and dash settings to BaseStrokeContent, then registers the
 * stroke's colour animation on the layer and listens to it. On each draw the current animated
 * colour, plus the colour filter when one has been set by callback, is written into the inherited
 * paint before the base class draws. addValueCallback lets callers override the colour or attach a
 * colour filter animation that replaces any earlier one on the layer.
 */
package animation.content;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * FillContent 类是一个内容类，在绘制前用颜色动画的当前值设置画笔颜色。
 * 它继承自 BaseStrokeContent。
 */
public class FillContent extends BaseStrokeContent {
    private final BaseLayer layer; // 持有动画应用的图层
    private final String name; // 内容的名称
    private final boolean hidden; // 指示是否应隐藏此内容
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation; // 用于颜色动画的动画对象
    private @Nullable BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation; // 用于颜色过滤动画的动画对象

    /**
     * FillContent 构造函数。
     *
     * @param lottieDrawable 与此内容相关的 LottieDrawable 对象
     * @param layer          应用动画的图层
     * @param content        包含动画数据的 ShapeStroke 对象
     */
    public FillContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeStroke content) {
        super(lottieDrawable, layer, content.getCapType().toPaintCap(), content.getJoinType().toPaintJoin(),
                content.getMiterLimit(), content.getOpacity(), content.getWidth(), content.getLineDashPattern(),
                content.getDashOffset());

        this.layer = layer;
        name = content.getName();
        hidden = content.isHidden();

        // Added to the layer so that it advances with the layer's progress, and listened to by
        // this object so that value changes reach it.
        colorAnimation = content.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden stroke returns before the paint is touched, so nothing is drawn.
        if (hidden) {
            return;
        }

        // The cast requires the animation built from the stroke colour to be a
        // ColorKeyframeAnimation; any other type throws ClassCastException here.
        this.paint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());

        // Set before super.draw so that the base stroke drawing uses this filter.
        if (colorFilterAnimation != null) {
            this.paint.setColorFilter(colorFilterAnimation.getValue());
        }

        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * 添加一个值回调，用于在动画中修改特定的属性。
     *
     * @param property 要修改的属性
     * @param callback 用于修改属性的回调
     * @param <T>      属性类型
     */
    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // The base class handles the properties it knows first; this method adds only colour and
        // colour filter.
        super.addValueCallback(property, callback);

        // Properties are compared by identity against the LottieProperty constants.
        if (property == LottieProperty.COLOR) {
            colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // The old filter animation is taken off the layer first, so the layer does not keep
            // advancing an animation that nothing reads.
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }

            if (callback == null) {
                // A null callback removes the filter animation entirely.
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }
}
