/*
 * Checks two content classes against a null parent layer. A FillContent is built from a
 * ShapeStroke model and given one horizontal line, and its drawn pixels and paint are inspected. A
 * TrimPathContent is checked by how many times its listener is called. stroke() builds a fresh
 * content on each call, so each test draws with its own paint and path, while the drawable and
 * layer fields are shared within one test instance.
 */
package animation.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.TestLayers;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest {
    /**
     * The layer is built from this drawable, and every content in the class hangs off this one
     * layer.
     */
    private final LottieDrawable drawable = new LottieDrawable();
    private final BaseLayer layer = TestLayers.nullLayer(drawable);

    /**
     * Wraps a value in a single keyframe, so every animatable built from it holds one constant
     * value whatever the progress.
     */
    private static <T> List<Keyframe<T>> value(T value) {
        return Collections.singletonList(new Keyframe<>(value));
    }

    private FillContent stroke(boolean hidden) {
        // After the name come the constant red colour, opacity 100, a width of 4, butt caps, mitre
        // joins with limit 4 and the hidden flag from the caller.
        ShapeStroke model = new ShapeStroke("stroke", null, Collections.emptyList(), new AnimatableColorValue(value(Color.RED)),
                new AnimatableIntegerValue(value(100)), new AnimatableFloatValue(value(4f)), ShapeStroke.LineCapType.BUTT,
                ShapeStroke.LineJoinType.MITER, 4f, hidden);
        FillContent content = new FillContent(drawable, layer, model);
        Path line = new Path();
        line.moveTo(0, 10);
        line.lineTo(20, 10);
        // The line is handed over as the only content before this one, with nothing after it; its
        // setContents does nothing because a bare path has no neighbours to track.
        content.setContents(Collections.singletonList(new BaseStrokeContent.PathContent() {
            @Override
            public Path getPath() {
                return line;
            }

            @Override
            public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
            }
        }), Collections.emptyList());
        return content;
    }

    @Test
    public void fillContentStrokesItsPathsInItsColourUnlessHidden() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The identity matrix and full alpha 255 leave the path at its own coordinates.
        stroke(false).draw(new Canvas(bitmap), new Matrix(), 255);
        // The line runs along y = 10 from x = 0 to 20, so pixel (10, 10) lies under the stroke,
        // while (10, 15) is five pixels off and stays fully transparent (0).
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
        assertEquals(0, bitmap.getPixel(10, 15));

        Bitmap untouched = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        FillContent hidden = stroke(true);
        hidden.draw(new Canvas(untouched), new Matrix(), 255);
        // A hidden stroke leaves every pixel at 0, and its paint is still black, which shows the
        // red colour was never applied.
        assertEquals(0, untouched.getPixel(10, 10));
        assertEquals(Color.BLACK, hidden.paint.getColor());
    }

    @Test
    public void fillContentAppliesAColourFilterCallback() {
        FillContent content = stroke(false);
        ColorFilter filter = new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
        content.addValueCallback(LottieProperty.COLOR_FILTER, new LottieValueCallback<>(filter));
        // The filter is looked for only after a draw, on the paint the content draws with.
        content.draw(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)), new Matrix(), 255);
        assertSame(filter, content.paint.getColorFilter());
    }

    @Test
    public void trimPathTellsItsListenersOfEachChange() {
        ShapeTrimPath model = new ShapeTrimPath("trim", ShapeTrimPath.Type.SIMULTANEOUSLY,
                new AnimatableFloatValue(value(0f)), new AnimatableFloatValue(value(100f)), new AnimatableFloatValue(value(0f)), false);
        TrimPathContent trim = new TrimPathContent(layer, model);
        int[] changes = {0};
        trim.addListener(() -> changes[0]++);
        // Each of the three animations notifies once, so a listener that counts every change ends
        // at 3; if start, end or offset were not hooked up, the count would be lower.
        trim.getStart().notifyListeners();
        trim.getEnd().notifyListeners();
        trim.getOffset().notifyListeners();
        assertEquals(3, changes[0]);
    }
}
