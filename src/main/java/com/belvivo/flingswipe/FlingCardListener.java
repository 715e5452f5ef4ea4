package com.belvivo.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.ui.widget.MatchView;
import com.belvivo.util.ShareFileUtils;

/**
 * Touch handler for one card. Only upward drags move it. On release above the top border it flies
 * off the top; otherwise it springs back to where it was at construction.
 */
public class FlingCardListener implements View.OnTouchListener {

	private final float objectX;
	private final float objectY;
	private final int objectH; // the height of the card object
	private final int parentHeight; // the height of the card's parent
	private final Object dataObject;
	private final float halfHeight;
	private final FlingListener mFlingListener;
	private float aPosX;
	private float aPosY;
	private float aDownTouchX;
	private float aDownTouchY;
	private float touchY;

	// The active pointer is the one currently moving our object.
	private static final int INVALID_POINTER_ID = -1;
	private int mActivePointerId = INVALID_POINTER_ID;
	private View frame = null;

	private static final String TAG = FlingCardListener.class.getSimpleName();
	private boolean isAnimationRunning = false;
	private Context context;

	public FlingCardListener(Context ctx,
							 View frame, Object itemAtPosition,
							 FlingListener flingListener) {
		super();
		this.context = ctx;
		this.frame = frame;
		this.objectX = frame.getX();
		this.objectY = frame.getY();
		this.objectH = frame.getHeight();
		this.halfHeight = objectH / 2f;
		this.dataObject = itemAtPosition;
		// The frame must already be laid out inside a ViewGroup parent. A zero parent height puts
		// both borders at 0.
		this.parentHeight = ((ViewGroup) frame.getParent()).getHeight();
		this.mFlingListener = flingListener;
	}



	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Masking drops the pointer index, so multi-touch ACTION_POINTER_* events still match.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchY = event.getRawY();
				mActivePointerId = event.getPointerId(0);

				float x = 0;
				float y = 0;
				boolean success = false;
				try {
					x = event.getX(mActivePointerId);
					y = event.getY(mActivePointerId);
					success = true;
				} catch (IllegalArgumentException e) {
					// log the exception but recover by using default x,y values.
					Log.w(TAG, "Exception in onTouch(view, event) : " +
							mActivePointerId, e);
				}

				if (success) {
					aDownTouchX = x;
					aDownTouchY = y;
					// to prevent an initial jump of the magnitude of aDownTouchX, aDownTouchY
					if (aPosX == 0) {
						aPosX = frame.getX();
					}
					if (aPosY == 0) {
						aPosY = frame.getY();
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_UP: {
				int pointerIndex = (event.getAction() &
						MotionEvent.ACTION_POINTER_INDEX_MASK) >>
						MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				// The current active pointer is gone
				// Switch to selecting another finger as the active pointer
				int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// An ACTION_POINTER_UP event always has at least two pointers, so the other
					// index 0 or 1 exists.
					mActivePointerId = event.getPointerId(pointerIndex == 0 ? 1 : 0);
					// This is where one could re-calculate aDownTouchX and aDownTouchY so as
					// to avoid a jump when finger down number changes
				}
				break;
			}

			case MotionEvent.ACTION_UP:
				mActivePointerId = INVALID_POINTER_ID;
				resetCardViewOnStack();

				break;

			case MotionEvent.ACTION_CANCEL:
				mActivePointerId = INVALID_POINTER_ID;
				break;

			case MotionEvent.ACTION_MOVE:

				// Find the index of the active pointer and fetch its position
				int pointerIndexMove = event.findPointerIndex(mActivePointerId);
				float xMove = event.getX(pointerIndexMove);
				float yMove = event.getY(pointerIndexMove);

				// Calculate the distance moved
				float dx = xMove - aDownTouchX;
				float dy = yMove - aDownTouchY;

				// Move the frame
				aPosX = frame.getX() + dx;
				aPosY = frame.getY() + dy;

				// Only an upward drag moves the card
				if (event.getRawY() <= touchY) {
					frame.setY(aPosY);
					mFlingListener.onScroll(getScrollProgressPercent());
				}
				break;
		}
		return true;
	}

	/**
	 * @return -1 when the card is beyond the top border, 1 when beyond the bottom border,
	 * otherwise a value in between depending on the card's vertical position.
	 */
	private float getScrollProgressPercent() {
		if (movedBeyondTopBorder()) {
			return -1f;
		} else if (movedBeyondBottomBorder()) {
			return 1f;
		} else {
			// Maps the card centre from the top border to the bottom border onto -1 to 1. Example:
			// parent 800, card 400, so the borders are 200 and 600. aPosY 100 puts the centre at
			// 300, (300-200)/400 = 0.25, giving -0.5.
			float zeroToOneValue = (aPosY + halfHeight - topBorder()) / (bottomBorder() - topBorder());
			return zeroToOneValue * 2f - 1f;
		}
	}

	// Called on release: the card leaves if dragged past the top border, otherwise it springs back
	private boolean resetCardViewOnStack() {
		// The first-unlike prompt shows at most once, because its flag is cleared before showing.
		// The first listener springs the card back; the second sends it off. Without a context the
		// card just leaves.
		if (movedBeyondTopBorder()) {
			// Swiped up
			if (!MatchView.hasLiked && !ShareFileUtils.getBoolean("is_first_match", true)
					&& ShareFileUtils.getBoolean("first_unlike", true)
					) {
				if (context != null) {
					ShareFileUtils.setBoolean("first_unlike", false);
					DialogUtil.showConfirmDialog(context,
							TheLApp.getContext().getString(R.string.match_first_unlike_title),
							TheLApp.getContext().getString(R.string.match_first_unlike_msg),
							TheLApp.getContext().getString(R.string.info_no),
							TheLApp.getContext().getString(R.string.match_first_unlike_yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									float abslMoveDistance = Math.max(Math.abs(aPosX - objectX), Math.abs(aPosY - objectY));
									aPosX = 0;
									aPosY = 0;
									aDownTouchX = 0;
									aDownTouchY = 0;
									frame.animate()
											.setDuration(200)
											.setInterpolator(new OvershootInterpolator(1.5f))
											.x(objectX)
											.y(objectY)
											.rotation(0);
									mFlingListener.onScroll(0.0f);
									if (abslMoveDistance < 4.0) {
										mFlingListener.onClick(dataObject);
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									onSelected(true, 200);
									mFlingListener.onScroll(-1f);
								}
							});
				} else {
					onSelected(true, 200);
					mFlingListener.onScroll(-1f);
				}
			} else {
				onSelected(true, 200);
				mFlingListener.onScroll(-1f);
			}
		}
		else {
			// Travel under 4 px in either direction counts as a tap. It is measured before the positions
			// are zeroed.
			float abslMoveDistance = Math.max(Math.abs(aPosX - objectX), Math.abs(aPosY - objectY));

			// Zeroed positions make the next ACTION_DOWN re-read them from the frame.
			aPosX = 0;
			aPosY = 0;
			aDownTouchX = 0;
			aDownTouchY = 0;
			frame.animate()
					.setDuration(200)
					.setInterpolator(new OvershootInterpolator(1.5f))
					.x(objectX)
					.y(objectY)
					.rotation(0);
			mFlingListener.onScroll(0.0f);
			if (abslMoveDistance < 4.0) {
				mFlingListener.onClick(dataObject);
			}
		}

		return false;
	}

	private boolean movedBeyondTopBorder() {
		// objectH * 0.5 equals halfHeight, so this is true once the centre is above a quarter of
		// the parent height.
		return aPosY + objectH * 0.5 < topBorder();
	}

	private boolean movedBeyondBottomBorder() {
		return aPosY + halfHeight > bottomBorder();
	}

	public float topBorder() {
		// Example: a parent height of 800 gives borders at 200 and 600.
		return parentHeight / 4.0f;
	}

	public float bottomBorder() {
		return parentHeight * 3 / 4.0f;
	}

	/**
	 * The card always exits upward to -objectH at its start x. isLeft only chooses leftExit or
	 * rightExit. isAnimationRunning blocks selectLeft and selectRight until the end callback.
	 */
	public void onSelected(final boolean isLeft, long duration) {
		isAnimationRunning = true;
		// Animate up and out when a swipe is detected.
		frame.animate()
				.setDuration(duration)
				.setInterpolator(new LinearInterpolator())
				.x(objectX)
				.y(-objectH)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (isLeft) {
							mFlingListener.onCardExited();
							mFlingListener.leftExit(dataObject);
						} else {
							mFlingListener.onCardExited();
							mFlingListener.rightExit(dataObject);
						}
						isAnimationRunning = false;
					}
				});
	}

	public void selectLeft() {
		if (!isAnimationRunning)
			onSelected(true, 200);
	}

	public void selectRight() {
		if (!isAnimationRunning)
			onSelected(false, 200);
	}


	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
	 */
	public boolean isTouching() {
		return this.mActivePointerId != INVALID_POINTER_ID;
	}

	public PointF getLastPoint() {
		return new PointF(this.aPosX, this.aPosY);
	}


	protected interface FlingListener {
		void onCardExited();

		void leftExit(Object dataObject);

		void rightExit(Object dataObject);

		void onClick(Object dataObject);

		void onScroll(float scrollProgressPercent);
	}

}
