package com.android.dahua.localfile.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's header grid under the project's package; it shows the headers of the project's
 * adapters, whose interfaces extend the library's.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {

    /**
     * The three constructors match the library's, for building in code, from a layout, and from a
     * layout with a style.
     */
    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
