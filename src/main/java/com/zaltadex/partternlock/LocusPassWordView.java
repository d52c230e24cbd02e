/*
 * Draws a 3 by 3 grid of dots, records the dots a finger touches in order, and reports them as a
 * string of digits when the finger lifts. onTouchEvent grows the shared points list and
 * invalidates, and onDraw paints from that list: touched dots in green, green lines between them,
 * and a line to the finger while it is down. Each DOWN starts a new pattern. resetPassWord and
 * isPasswordEmpty keep a pattern in the context's private shared preferences and are separate from
 * the drawing.
 */
package com.zaltadex.partternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码View：手指依次划过的点（0-8，按行编号）组成密码，
 * 少于4个点时密码为"-1"。
 */
public class LocusPassWordView extends View {

	private static final String PREFS = "LocusPassWordView";
	private static final String KEY_PASSWORD = "password";

	private final List<Integer> points = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener onCompleteListener;
	private float touchX, touchY;
	private boolean touching;

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	private float cell() {
		// A third of the shorter side, so the grid stays square and sits in the top-left corner of
		// a view that is not square.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int point) {
		// Point n is in column n % 3 and row n / 3, so with a cell of 300 pixels point 5 is
		// centered at (750, 450).
		return (point % 3 + 0.5f) * cell();
	}

	private float centerY(int point) {
		return (point / 3 + 0.5f) * cell();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 9; i++) {
			paint.setColor(points.contains(i) ? Color.GREEN : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), cell() / 6, paint);
		}
		paint.setColor(Color.GREEN);
		for (int i = 1; i < points.size(); i++) {
			canvas.drawLine(centerX(points.get(i - 1)), centerY(points.get(i - 1)),
					centerX(points.get(i)), centerY(points.get(i)), paint);
		}
		// The line to the finger is drawn only while it is down; after UP the path stays on screen
		// until the next DOWN clears it.
		if (touching && !points.isEmpty()) {
			int last = points.get(points.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clearPassword();
		}
		// 手指落在某点的圆内时选中该点，每点只选一次
		int point = (int) (touchY / cell()) * 3 + (int) (touchX / cell());
		// With cell 300, a touch at x = 400, y = 100 is row 0, column 1, point 1. Touches right of
		// or below the grid are dropped, and a dot counts only within a third of a cell of its
		// center, twice its drawn radius.
		if (touchX < 3 * cell() && touchY < 3 * cell() && !points.contains(point)
				&& Math.hypot(touchX - centerX(point), touchY - centerY(point)) < cell() / 3) {
			points.add(point);
		}
		// Any action except UP, CANCEL included, counts as still touching, and only UP reports the
		// pattern.
		touching = event.getAction() != MotionEvent.ACTION_UP;
		if (!touching && onCompleteListener != null) {
			StringBuilder password = new StringBuilder();
			for (int p : points) {
				password.append(p);
			}
			// Fewer than four points are reported as "-1", so 0,1,2 gives "-1" while 0,1,2,5 gives
			// "0125".
			onCompleteListener.onComplete(points.size() < 4 ? "-1" : password.toString());
		}
		invalidate();
		return true;
	}

	/**
	 * 清除已划的手势
	 */
	public void clearPassword() {
		// onTouchEvent also calls this on every DOWN, so a new gesture never continues the
		// previous one.
		points.clear();
		invalidate();
	}

	/**
	 * 保存手势密码
	 */
	public void resetPassWord(String password) {
		// Stores the string exactly as given, without hashing it, and apply writes it in the
		// background.
		getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_PASSWORD, password).apply();
	}

	/**
	 * 是否未保存手势密码
	 */
	public boolean isPasswordEmpty() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(KEY_PASSWORD, "").length() == 0;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	/**
	 * 手势完成监听
	 */
	public interface OnCompleteListener {
		void onComplete(String password);
	}
}
