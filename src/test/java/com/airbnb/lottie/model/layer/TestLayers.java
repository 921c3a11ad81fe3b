/*
 * Gives content tests a parent layer: an empty Layer model with a NullLayer built over it, tied to
 * the drawable the contents draw into.
 */
package com.airbnb.lottie.model.layer;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.animatable.AnimatableTransform;

import java.util.Collections;

/** A layer for content tests: Lottie's null layer, whose constructor only this package reaches. */
public final class TestLayers {
    private TestLayers() {
    }

    public static BaseLayer nullLayer(LottieDrawable drawable) {
        // Only the NULL type, the name and the drawable matter to the tests; every list is empty
        // and the transform is the default.
        Layer model = new Layer(Collections.emptyList(), null, "layer", 0, Layer.LayerType.NULL, -1, null,
                Collections.emptyList(), new AnimatableTransform(), 0, 0, 0, 0f, 0f, 0, 0, null, null,
                Collections.emptyList(), Layer.MatteType.NONE, null, false, null, null);
        return new NullLayer(drawable, model);
    }
}
