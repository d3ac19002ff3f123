/*
 * Horizontally scrolling adapter view that keeps only the children needed to cover its width and
 * recycles the rest. Touches go through a GestureDetector: drags add to currentX, flings start the
 * Scroller, and both call requestLayout. onLayout does the real work. It clamps currentX to
 * 0..maxX, moves children that scrolled off either side into the recycler queue, and asks the
 * adapter for new ones at both ends. It then places them in a row starting at leftEdge.
 * displayOffset records where the last layout ended, so the next pass shifts everything by the
 * difference. The gesture callbacks and onLayout share this scroll state under the view's monitor.
 */
package com.selvivo.launcher.search.channel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class ChannelHorizontalListView extends AdapterView<ListAdapter> {
	protected static final String TAG = "ChannelHorizontalListView";
	public boolean enabled = true;

	protected ListAdapter adapter;

	/**
	 * leftViewIndex is the adapter position just left of the first child, so the first child is
	 * leftViewIndex + 1. rightViewIndex is the next position to add at the right end.
	 */
	private int leftViewIndex = -1;
	private int rightViewIndex = 0;
	/**
	 * displayOffset is the scroll offset applied by the last layout; currentX is the offset wanted
	 * for the next one.
	 */
	protected int displayOffset = 0;
	/**
	 * pendingSelection is a ready scroll offset. requestedSelection is an adapter position, held
	 * until children exist to give an item width.
	 */
	private int pendingSelection = -1;
	private int requestedSelection = -1;
	protected int currentX = 0;
	/**
	 * Largest allowed scroll offset. It stays unbounded until the last adapter item has been added
	 * and measured.
	 */
	private int maxX = Integer.MAX_VALUE;
	protected Scroller scroller;
	private GestureDetector gestureDetector;
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;
	/**
	 * When true, dispatchTouchEvent rejects every touch, so the list can be neither scrolled nor
	 * tapped.
	 */
	private boolean fixed;

	/**
	 * X position of the first child, updated as children leave or join the left end.
	 */
	private int leftEdge = 0;
	private Queue<View> recycler = new LinkedList<View>();
	private boolean dataChanged = false;
	private boolean useChildHeight = true;
	/**
	 * 0xffffffff equals -1 as an int, so by default getSolidColor returns the inherited value.
	 */
	private int solidColor = 0xffffffff;

	public ChannelHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetState();
	}

	/**
	 * Returns all scroll bookkeeping to the start. The new Scroller also drops any fling in
	 * progress.
	 */
	private synchronized void resetState() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		leftEdge = 0;
		displayOffset = 0;
		currentX = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);

		setHorizontalFadingEdgeEnabled(true);
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		if (getChildCount() == 0)
			return 0f;
		final int horizontalFadingEdgeLength = getHorizontalFadingEdgeLength();
		// Fades in over the first fading-edge length of scrolling. With a 40 px edge and
		// displayOffset 10, the strength is 10 / 40 = 0.25.
		if (displayOffset < horizontalFadingEdgeLength)
			return (float) displayOffset / horizontalFadingEdgeLength;
		return 1f;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		if (getChildCount() == 0)
			return 0f;

		// The remaining scroll can be measured only once the last item is attached. It is how far
		// the last child's right edge hangs past the view's width.
		if (rightViewIndex == adapter.getCount()) {
			final int horizontalFadingEdgeLength = getHorizontalFadingEdgeLength();
			final int right = getWidth();
			final int offset = getChildAt(getChildCount() - 1).getRight()
					- right;
			if (offset < horizontalFadingEdgeLength)
				return (float) offset / horizontalFadingEdgeLength;
		}

		return 1f;
	}

	@Override
	public int getSolidColor() {
		if (solidColor == -1)
			return super.getSolidColor();
		else
			return solidColor;
	}

	public void setSolidColor(int solidColor) {
		this.solidColor = solidColor;
	}

	@Override
	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(
			OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		resetView();
	}

	public void setHeightMeasureMode(boolean useChildHeight) {
		if (this.useChildHeight != useChildHeight) {
			this.useChildHeight = useChildHeight;
			requestLayout();
		}
	}

	/**
	 * Clears the children and the scroll state so that the next layout rebuilds from position 0.
	 */
	private synchronized void resetView() {
		resetState();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		// Negative positions are ignored. With children present the position becomes an offset at
		// once; otherwise it waits in requestedSelection for onLayout.
		if (position < 0)
			return;
		if (getChildCount() > 0)
			pendingSelection = getOffsetForPosition(position);
		else
			requestedSelection = position;
		requestLayout();
	}

	/**
	 * viewPos -1 appends at the right end and 0 inserts at the left. The child may be as wide and
	 * as tall as this view, but no larger.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

		addViewInLayout(child, viewPos, params, true);

		int itemWidth = getWidth();

		child.measure(MeasureSpec.makeMeasureSpec(itemWidth,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(),
				MeasureSpec.AT_MOST));
	}

	/**
	 * Holds one reusable view per adapter view type, used only while measuring all items and then
	 * cleared.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// With an exact height, the parent's size stands. Otherwise the height is taken from the
		// tallest visible child, or from the tallest of all adapter items when useChildHeight is
		// false. That height is then capped by any AT_MOST limit.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int newHeight = 0;
			if (useChildHeight) {
				int childCount = getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = getChildAt(i);
					// measure(0, 0) asks the child for its natural size without constraints.
					child.measure(0, 0);
					if (child.getMeasuredHeight() > newHeight)
						newHeight = child.getMeasuredHeight();
				}
			} else {
				int adapterCount = getAdapter().getCount();
				for (int i = 0; i < adapterCount; i++) {
					int viewType = getAdapter().getItemViewType(i);
					View view = viewCache.get(viewType);
					view = getAdapter().getView(i, view, this);
					viewCache.put(viewType, view);
					view.measure(0, 0);
					if (view.getMeasuredHeight() > newHeight)
						newHeight = view.getMeasuredHeight();
				}
				viewCache.clear();
			}

			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				int measuredHeight = MeasureSpec
						.getSize(heightMeasureSpec);
				newHeight = measuredHeight < newHeight ? measuredHeight
						: newHeight;
			}

			setMeasuredDimension(getMeasuredWidth(), newHeight);
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int leftPos, int topPos,
			int rightPos, int bottomPos) {
		super.onLayout(changed, leftPos, topPos, rightPos, bottomPos);

		if (adapter == null)
			return;

		// After an adapter change the children are rebuilt. currentX is restored from the old
		// displayOffset so the list stays at the same scroll position.
		if (dataChanged) {
			int oldCurrentX = displayOffset;
			resetState();
			removeAllViewsInLayout();
			currentX = oldCurrentX;
			dataChanged = false;
		}

		// A waiting position can become an offset only once a child exists to supply the item
		// width.
		if (requestedSelection != -1 && getChildCount() > 0) {
			pendingSelection = getOffsetForPosition(requestedSelection);
			requestedSelection = -1;
		}
		if (pendingSelection != -1) {
			currentX = pendingSelection;
			pendingSelection = -1;
		}
		// Keep latest scroll state
		if (scroller.computeScrollOffset()) {
			currentX = scroller.getCurrX();
		}
		// Reaching either bound ends any fling, so it does not keep pushing against the edge.
		if (currentX <= 0) {
			currentX = 0;
			scroller.forceFinished(true);
		}
		if (currentX >= maxX) {
			currentX = maxX;
			scroller.forceFinished(true);
		}

		// dx is the shift applied in this pass. Scrolling from displayOffset 100 to currentX 130
		// gives dx = -30, which moves every child 30 px left.
		int dx = displayOffset - currentX;

		View child = getChildAt(0);
		// A child whose right edge would land at or before x = 0 is fully hidden. Its width moves
		// leftEdge right, and the child goes to the recycler.
		while (child != null && child.getRight() + dx <= 0) {
			leftEdge += child.getMeasuredWidth();
			recycler.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// Children that would start at or past the right edge are recycled, and rightViewIndex
		// steps back for each one.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycler.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}

		View rightChild = getChildAt(getChildCount() - 1);
		int right = rightChild != null ? rightChild.getRight() : 0;
		// Adds items at the right until the row covers the width or the adapter runs out. A
		// recycled view is reused whenever one is queued.
		while (right + dx < getWidth() && rightViewIndex < adapter.getCount()) {

			View addChild = adapter.getView(rightViewIndex, recycler.poll(),
					this);
			addAndMeasureChild(addChild, -1);
			right += addChild.getMeasuredWidth();

			// Placing the last item fixes the scroll limit. At displayOffset 0, with its right
			// edge at 1500 and a width of 1080, maxX is 420. A row shorter than the view gives 0.
			if (rightViewIndex == adapter.getCount() - 1)
				maxX = displayOffset + right - getWidth();
			if (maxX < 0)
				maxX = 0;

			rightViewIndex++;
		}

		View leftChild = getChildAt(0);
		int left = leftChild != null ? leftChild.getLeft() : 0;
		// Fills the left gap with earlier items, moving leftEdge left by each new width.
		while (left + dx > 0 && leftViewIndex >= 0) {
			View addChild = adapter.getView(leftViewIndex, recycler.poll(),
					this);
			addAndMeasureChild(addChild, 0);
			left -= addChild.getMeasuredWidth();
			leftViewIndex--;
			leftEdge -= addChild.getMeasuredWidth();
		}

		// Children are laid out side by side from the shifted leftEdge and aligned to the bottom.
		// Each top is the view height minus the child height.
		if (getChildCount() > 0) {
			leftEdge += dx;
			int childLeft = leftEdge;
			for (int i = 0; i < getChildCount(); i++) {
				View childView = getChildAt(i);
				int childWidth = childView.getMeasuredWidth();
				int height = getMeasuredHeight()
						- childView.getMeasuredHeight();
				childView.layout(childLeft, height, childLeft + childWidth,
						getMeasuredHeight());
				childLeft += childWidth;
			}
		}

		// Stored so that the next layout measures its shift from this offset.
		displayOffset = currentX;

		// Lay out again while a fling runs or a selection waits for children
		if (!scroller.isFinished() || requestedSelection != -1) {
			// Posting defers the next layout request until this pass has finished.
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * Returns the offset that centers the item at position, assuming every item has the first
	 * child's width. With width 1000, item width 200 and position 5, it is 5 * 200 - (500 - 100) =
	 * 600. onLayout later clamps it to 0..maxX.
	 */
	private int getOffsetForPosition(int position) {
		int totalOffset = 0;
		int totalWidth = getWidth();
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			int childWidth = child.getMeasuredWidth();

			totalOffset = position * childWidth
					- (totalWidth / 2 - childWidth / 2);
		}
		return totalOffset;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (fixed) {
			return false;
		}
		// The gesture detector sees every event before the children do. The parent is always asked
		// not to intercept, so an enclosing scroller cannot take a drag away.
		boolean handled = gestureDetector.onTouchEvent(ev);
		handled |= super.dispatchTouchEvent(ev);
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);

		}
		return handled;
	}

	protected final boolean fling(float velocityX) {
		synchronized (ChannelHorizontalListView.this) {
			// Velocity is negated because a finger moving right should lower the scroll offset.
			// The fling is bounded to 0..maxX.
			scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();

		return true;
	}

	protected final boolean stopScrolling() {
		scroller.forceFinished(true);
		return true;
	}

	/**
	 * onChanged only flags the change, so the next layout rebuilds in place. onInvalidated resets
	 * to the start at once.
	 */
	private DataSetObserver dataSetObserver = new DataSetObserver() {
		public void onChanged() {
			synchronized (ChannelHorizontalListView.this) {
				dataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		public void onInvalidated() {
			resetView();
			invalidate();
			requestLayout();
		}
	};

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Total drag distance already applied since the last down event.
		private int lastX = 0;
		MotionEvent lastDownEvent = null;

		@Override
		public boolean onDown(MotionEvent e) {
			lastX = 0;
			lastDownEvent = e;
			return stopScrolling();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return fling(velocityX);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			synchronized (ChannelHorizontalListView.this) {
				int dx = 0;
				// If the detector supplies no start event, the stored down event is used instead.
				// Without either, the scroll is dropped.
				if (e1 == null) {
					e1 = lastDownEvent;
					if (e1 == null)
						return false;
				}
				float x = e1.getX() - e2.getX();
				// Distance is measured from the down point, so only the growth since the previous
				// call is added. With a down at 300 and moves to 250 and then 230, x is 50 and
				// then 70, adding 50 and then 20.
				dx = (int) (x - lastX);
				lastX = (int) x;
				currentX += dx;
			}

			requestLayout();

			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect viewRect = new Rect();
			// The first child under the tap gets the click callback and then the selection
			// callback. Its adapter position is leftViewIndex + 1 + i.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int left = child.getLeft();
				int right = child.getRight();
				viewRect.set(left, child.getTop(), right, child.getBottom());
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(
								ChannelHorizontalListView.this, child,
								leftViewIndex + 1 + i, adapter
										.getItemId(leftViewIndex + 1 + i));
					}

					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(
								ChannelHorizontalListView.this, child,
								leftViewIndex + 1 + i, adapter
										.getItemId(leftViewIndex + 1 + i));
					}

					break;
				}

			}

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Rect viewRect = new Rect();
			int childCount = ChannelHorizontalListView.this.getChildCount();
			// Uses the same hit test as a tap, reporting a long click for the first child found.
			for (int i = 0; i < childCount; i++) {
				View child = ChannelHorizontalListView.this.getChildAt(i);
				int left = child.getLeft();
				int right = child.getRight();
				int top = child.getTop();
				int bottom = child.getBottom();
				viewRect.set(left, top, right, bottom);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					if (ChannelHorizontalListView.this.onItemLongClickListener != null) {
						ChannelHorizontalListView.this.onItemLongClickListener
								.onItemLongClick(
										ChannelHorizontalListView.this, child,
										leftViewIndex + 1 + i,
										adapter.getItemId(
												leftViewIndex + 1 + i));
					}
					return;
				}

			}
		}
	};

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
}
