package com.peldelia.emp.client.core.nativemodel.baseui.pickerView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings: the selected item sits in the middle, a finger drags the wheel up or down, and
 * when it lets go the wheel settles on the nearest item and reports it to the OnSelectListener.
 */
public class PickerView extends View {

	public interface OnSelectListener {
		void onSelect(View view, String selected);
	}

	/** Distance between two items, in text sizes of the selected item. */
	private static final float SPACING = 2.8f;

	/** The selected item is drawn larger than the others. */
	public boolean scaleAnimation = false;
	/** Items wider than the view are cut to one line with an ellipsis. */
	public boolean singleLine = false;
	/** Use fontSize (sp) for the selected item instead of a size from the view's height. */
	public boolean change = false;
	public int fontSize;
	/** Colour of the selected item. */
	public int mLightColor = Color.parseColor("#333333");
	private int mDarkColor = Color.parseColor("#999999");

	private final List<String> mDataList = new ArrayList<String>();
	private int mSelected;
	private boolean mCanScrollLoop = true;
	private boolean mCanShowAnim = true;
	private OnSelectListener mSelectListener;

	private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/** How far the wheel is dragged from the selected item, in px (down is positive). */
	private float mMoveLength;
	private float mLastDownY;
	private ValueAnimator mSettle;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
				getResources().getDisplayMetrics()));
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	public void setDataList(List<String> list) {
		mDataList.clear();
		mDataList.addAll(list);
		mSelected = 0;
		mMoveLength = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mSelected = selected;
			mMoveLength = 0;
			invalidate();
		}
	}

	public void setCanScrollLoop(boolean canScrollLoop) {
		mCanScrollLoop = canScrollLoop;
	}

	/** true: the wheel stops at its first and last item instead of going round. */
	public void setStoploophight(boolean stop) {
		mCanScrollLoop = !stop;
	}

	public void setCanShowAnim(boolean canShowAnim) {
		mCanShowAnim = canShowAnim;
	}

	/** Blinks the wheel once (fade and swell), when animations are allowed. */
	public void startAnim() {
		if (!mCanShowAnim) {
			return;
		}
		ObjectAnimator.ofPropertyValuesHolder(this,
				PropertyValuesHolder.ofFloat("alpha", 1f, 0.3f, 1f),
				PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f)).setDuration(200).start();
	}

	private boolean isLoop() {
		return mCanScrollLoop && mDataList.size() > 1;
	}

	/** Text size of the selected item, in px. */
	private float maxTextSize() {
		return change ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
				getResources().getDisplayMetrics()) : getHeight() / 7f;
	}

	private float spacing() {
		return SPACING * maxTextSize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mDataList.size();
		if (size == 0) {
			return;
		}
		int rows = (int) (getHeight() / 2 / spacing()) + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = mSelected + i;
			if (isLoop()) {
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			drawItem(canvas, mDataList.get(index), i * spacing() + mMoveLength);
		}
	}

	/** Draws one item at offset from the middle: nearer the middle it is larger, darker and more opaque. */
	private void drawItem(Canvas canvas, String text, float offset) {
		float scale = Math.max(0f, 1f - Math.abs(offset) / (getHeight() / 2f));
		float max = maxTextSize();
		mPaint.setTextSize(scaleAnimation ? max / 2f * (1f + scale) : max);
		mPaint.setColor(Math.abs(offset) < spacing() / 2 ? mLightColor : mDarkColor);
		mPaint.setAlpha((int) (255 * (0.4f + 0.6f * scale)));
		CharSequence line = singleLine
				? TextUtils.ellipsize(text, mPaint, getWidth(), TextUtils.TruncateAt.END) : text;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float baseline = getHeight() / 2f + offset - (fm.bottom + fm.top) / 2f;
		canvas.drawText(line, 0, line.length(), getWidth() / 2f, baseline, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mSettle != null) {
				mSettle.cancel();
			}
			mLastDownY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLength += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			follow();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			break;
		}
		return true;
	}

	/** Moves the selection while the drag passes half an item; without loop the ends hold. */
	private void follow() {
		float half = spacing() / 2;
		while (mMoveLength > half) {
			if (!isLoop() && mSelected == 0) {
				mMoveLength = half;
				return;
			}
			mSelected = (mSelected - 1 + mDataList.size()) % mDataList.size();
			mMoveLength -= spacing();
		}
		while (mMoveLength < -half) {
			if (!isLoop() && mSelected == mDataList.size() - 1) {
				mMoveLength = -half;
				return;
			}
			mSelected = (mSelected + 1) % mDataList.size();
			mMoveLength += spacing();
		}
	}

	/** Slides back onto the selected item, then reports it. */
	private void settle() {
		mSettle = ValueAnimator.ofFloat(mMoveLength, 0f).setDuration(200);
		mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mMoveLength = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSettle.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && mSelectListener != null) {
					mSelectListener.onSelect(PickerView.this, mDataList.get(mSelected));
				}
			}
		});
		mSettle.start();
	}
}
