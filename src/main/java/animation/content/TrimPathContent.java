/*
 * Holds a trim path's start, end and offset animations, built from a ShapeTrimPath and registered
 * with the layer so that they advance with it. It listens to all three and forwards each change to
 * its own listeners, which are added through the package-private addListener. The getters expose
 * the animations, the trim type and the hidden flag for those listeners to read.
 */
package animation.content;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * 这个类实现了 Content 和 BaseKeyframeAnimation.AnimationListener 接口。
 * 它表示一个修剪路径的内容。
 */
public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {

    private final String name; // 路径的名称
    private final boolean hidden; // 指示路径是否是隐藏的
    private final ShapeTrimPath.Type type; // 指示修剪路径的类型
    private final BaseKeyframeAnimation<?, Float> start; // 起始点的浮点数值
    private final BaseKeyframeAnimation<?, Float> end; // 结束点的浮点数值
    private final BaseKeyframeAnimation<?, Float> offset; // 偏移量的浮点数值
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>(); // 存储所有监听器

    /**
     * 构造函数，用于初始化 TrimPathContent 对象。
     *
     * @param layer    TrimPathContent 所属的图层
     * @param trimPath ShapeTrimPath 对象，表示修剪路径的内容
     */
    public TrimPathContent(BaseLayer layer, ShapeTrimPath trimPath) {
        name = trimPath.getName();
        hidden = trimPath.isHidden();
        type = trimPath.getType();
        start = trimPath.getStart().createAnimation();
        end = trimPath.getEnd().createAnimation();
        offset = trimPath.getOffset().createAnimation();
        // Registering the animations with the layer is what makes them follow the layer's
        // progress.
        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);

        // A change in any one of the three triggers one onValueChanged call.
        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // 当值发生变化时，通知所有监听器
        for (int i = 0; i < listeners.size(); i++) {
            // Listeners are only ever appended, never removed, so the list grows with each
            // addListener call.
            listeners.get(i).onValueChanged();
        }
    }

    /**
     * 空方法，没有具体实现
     */
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {

    }

    /**
     * 添加一个监听器。
     */
    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice per change.
        listeners.add(listener);
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return end;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return offset;
    }

    public BaseKeyframeAnimation<?, Float> getStart() {
        return start;
    }

    ShapeTrimPath.Type getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }
}
