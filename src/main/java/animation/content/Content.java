/*
 * Lets a content learn its neighbours in a shape's list of contents.
 */
package animation.content;

import java.util.List;

/**
 * A piece of a shape layer's content, told which contents come before and after it.
 */
public interface Content {
    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
