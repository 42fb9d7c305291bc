/*
 * Lays out two children: a panel pinned to the right edge and a full-size content view that must
 * implement NestedScrollView. Touch events pass through a GestureDetector to GestureListener,
 * which hands drags, flings and long presses to ScrollChoreographer. ScrollChoreographer keeps one
 * scroll position and uses Boundaries to split it into a panel slide (up to the panel width) and a
 * remaining content scroll, then applies both as translations and a content scroll. A fling runs
 * on a shared Scroller, and computeScroll advances it once per frame. onFinishInflate builds every
 * helper, so it must run before measuring, layout or touch handling.
 */
package com.evritix.cryptotrader.common.slidingview;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SlidingPanelLayout extends ViewGroup {
    private GestureListener gestureListener;
    private GestureDetector gestureDetector;

    private ScrollChoreographer scrollChoreographer;

    private View panel;
    private View content;

    private Scroller scroller;

    public SlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is meaningful: index 0 becomes the panel and index 1 the content.
        if (getChildCount() != 2) throw new IllegalStateException("There must be exactly 2 child views");
        panel = getChildAt(0);
        content = getChildAt(1);

        if (!(content instanceof NestedScrollView)) throw new IllegalStateException("Content view must implement a NestedScrollView interface");

        // One Scroller is shared: the choreographer starts and stops flings on it, and
        // computeScroll reads its progress.
        scroller = new Scroller(getContext());

        scrollChoreographer = new ScrollChoreographer(this, panel, content, scroller);
        gestureListener = new GestureListener(scrollChoreographer);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public void reset() {
        // Moves back to position 0, which shows the whole panel and sets the content scroll to 0;
        // this has no effect until the first size change has created the boundaries.
        scrollChoreographer.scrolled(0);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChild(panel, widthMeasureSpec, heightMeasureSpec);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The panel's measured width becomes the slide range; building new boundaries also resets
        // the position to 0.
        scrollChoreographer.boundariesChanged(panel.getMeasuredWidth());

        requestLayout();
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is placed until the layout has a real size.
        if (getWidth() == 0 || getHeight() == 0) return;

        final int width = getWidth();
        final int height = getHeight();

        // The panel is right-aligned at its measured size and the content fills the whole layout;
        // the visible offsets come only from the translations set by the choreographer.
        panel.layout(width - panel.getMeasuredWidth(), 0, width, panel.getMeasuredHeight());
        content.layout(0, 0, width, height);
    }

    @Override public void computeScroll() {
        super.computeScroll();

        boolean flinging = false;

        // The fling runs on negated positions because it starts at -scrollX, so the value is
        // negated back; for example, currX -250 becomes scrolled(250).
        if (scroller.computeScrollOffset()) {
            flinging = true;

            scrollChoreographer.scrolled(-scroller.getCurrX());
        }
        if (flinging) {
            // Another frame is requested only while the fling is still running, so the loop ends
            // when the Scroller finishes or touched() force-finishes it.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so the long-press flag is already current when the
        // checks below read it.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // After a long press, moves are sent to the content instead of scrolling;
            // GestureListener's onScroll and onFling also return early in that state.
            if (gestureListener.isLongpressed()) {
                scrollChoreographer.longPressedMoved(event.getX(), event.getY());
                return true;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (gestureListener.isLongpressed()) {
                // The pair (-1, -1) tells the content that the long press ended, and
                // longPressedMoved forwards it untranslated.
                scrollChoreographer.longPressedMoved(-1f, -1f);
            }
        }

        // Every event is consumed, so the detector receives whole gestures.
        return true;
    }

    /**
     * Owns the single position shared by drags, flings and reset, and turns it into panel and
     * content offsets.
     */
    private static class ScrollChoreographer {
        private final ViewGroup parent;
        private final View panel;
        private final View content;
        private final NestedScrollView nestedScrollView;
        private Scroller scroller;

        private Boundaries boundaries;

        /**
         * Total position as a float so drag fractions survive; after each scrolled call it equals
         * the clamped slide plus content scroll.
         */
        private float scrollX;

        /**
         * These are the last values from Boundaries; slide is also used to map long-press
         * coordinates into the content.
         */
        private int slide;
        private int expectedContentScroll;

        ScrollChoreographer(ViewGroup parent, View panel, View content, Scroller scroller) {
            this.content = content;
            this.parent = parent;
            this.panel = panel;
            this.scroller = scroller;
            this.nestedScrollView = (NestedScrollView) content;
        }

        void boundariesChanged(int panelWidth) {
            this.boundaries = new Boundaries(panelWidth);

            scrolled(0);
        }

        void touched() {
            // A finger going down stops any running fling, so the content stays under the finger.
            scroller.forceFinished(true);

            ViewCompat.postInvalidateOnAnimation(parent);
        }

        void scrolledBy(float dX) {
            scrollX += dX;
            // The fraction that the whole-pixel position drops is kept, so slow drags add up.
            final float fraction = scrollX - (int) scrollX;
            scrolled((int) scrollX);
            scrollX += fraction;
        }

        void flinged(float velocityX) {
            scroller.forceFinished(true);

            // The fling may range over ± (content max width + layout width); scrolled clamps the
            // result to the real limits anyway.
            final int max = nestedScrollView.getMaxWidth() + parent.getWidth();

            // The fling starts at the negated position and uses half the velocity. For example, at
            // scrollX 100 with a finger moving right at 800 px/s, it starts at -100 with velocity
            // -400. currX then falls, and computeScroll negates it into a growing position.
            scroller.fling((int) -scrollX, 0, (int) velocityX / 2, 0, -max, max, 0, 0);

            ViewCompat.postInvalidateOnAnimation(parent);
        }

        private void scrolled(int scrollX) {
            // Before the first size change there are no limits to clamp against, so the request is
            // ignored.
            if (boundaries == null) return;

            final int[] offsets = boundaries.scroll(scrollX);
            slide = offsets[0];
            expectedContentScroll = offsets[1];

            // The content scroll is clamped to [0, max width − layout width]; content no wider
            // than the layout always gets 0.
            final float scroll = Math.min(nestedScrollView.getMaxWidth() - parent.getWidth(), expectedContentScroll);
            final float contentScroll = Math.max(scroll, 0);
            nestedScrollView.scroll(contentScroll);

            int showPanel = parent.getWidth() - panel.getMeasuredWidth();
            // The panel translation is the slide capped at the panel width: 0 shows the panel, and
            // the full width pushes it past the right edge.
            float panelTransX = Math.min(slide + showPanel - showPanel, panel.getMeasuredWidth());
            // The content sits left by the panel width minus the slide; with panel 200 and slide
            // 50, the panel moves +50 and the content −150.
            float contentTransX = Math.min(panelTransX - panel.getMeasuredWidth(), 0);

            // Views are touched only when a value changes, and the panel is set GONE once it is
            // fully off-screen.
            if (ViewCompat.getTranslationX(panel) != panelTransX) {
                panel.setVisibility(panelTransX >= panel.getMeasuredWidth() ? GONE : View.VISIBLE);
                ViewCompat.setTranslationX(panel, panelTransX);
            }
            if (ViewCompat.getTranslationX(content) != contentTransX) {
                ViewCompat.setTranslationX(content, contentTransX);
            }

            // Stores the clamped position, so later deltas start from what is shown. Example:
            // panel 200, content overflow 100, request 500 gives slide 200, contentScroll 100, scrollX 300.
            this.scrollX = slide + contentScroll;
        }

        public void longPressedMoved(float x, float y) {
            // The end-of-long-press pair passes through unchanged.
            if (x == -1f && y == -1){
                nestedScrollView.longPressedMove(x, y);
            } else {
                // The layout x is converted into the content's own x by undoing its translation
                // (slide − panel width); with panel 200, slide 50 and x 100, the content receives
                // 250.
                nestedScrollView.longPressedMove(x + panel.getWidth() - slide, y);
            }

        }
    }

    @VisibleForTesting static class Boundaries {
        private int panelWidth;

        Boundaries(int panelWidth) {
            this.panelWidth = panelWidth;
        }

        /**
         * Given desired scrolling position, returns slide and expected content scroll position
         *
         * @param scrollX desired scrolling position
         * @return [slide, expectedContentScroll]
         */
        int[] scroll(int scrollX) {
            // Negative requests pin the position at the start.
            if (scrollX < 0) {
                return new int[] {0, 0};
            }
            // The slide takes up the first panelWidth of the position and the rest goes to the
            // content; with panel 200, a request of 150 gives {150, 0} and 260 gives {200, 60}.
            final int slide = Math.min(panelWidth, scrollX);
            final int expectedContentScroll = scrollX - slide;
            return new int[] {slide, expectedContentScroll};
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private ScrollChoreographer choreographer;
        private boolean longpressed;

        private GestureListener(ScrollChoreographer choreographer) {
            this.choreographer = choreographer;
        }

        @Override public boolean onDown(MotionEvent e) {
            // Each new touch clears the long-press state from the previous gesture.
            longpressed = false;
            choreographer.touched();
            return super.onDown(e);
        }

        @Override public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // The flag is set before forwarding, so the moves that follow go to the content, and
            // the press point is sent right away.
            longpressed = true;
            choreographer.longPressedMoved(e.getX(),e.getY());
        }

        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // While a long press is active, drags do not scroll.
            if (longpressed) {
                return true;
            }
            // distanceX is the previous x minus the current x, so it is negated: a finger moving
            // right increases the position.
            choreographer.scrolledBy(-distanceX);
            return true;
        }

        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (longpressed) {
                return true;
            }
            // The sign is flipped for the same reason as in onScroll, so flinging right also
            // increases the position.
            choreographer.flinged(-velocityX);
            return true;
        }

        public float getScrollX(){
            return 1.6842962E7f;
        }

        public boolean isLongpressed() {
            return longpressed;
        }
    }
}
