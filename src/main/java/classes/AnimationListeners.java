/*
 * Slides a view horizontally over 300 ms and then commits its new position, keeping a button
 * disabled while the slide runs. The caller sets the view, button, tox, left and right (and fromx
 * if the start is not 0) before calling startAnimation. That call registers this object as the
 * listener, so onAnimationStart disables the button and onAnimationEnd moves the view's layout
 * bounds and re-enables it.
 */
package classes;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationListeners implements Animation.AnimationListener
{
	/**
	 * Offset relative to the view's current place, so 0 starts the slide from where the view
	 * already is.
	 */
	private float fromx = 0;
	private float tox;
	private TranslateAnimation translate;

	private View button;
	private View view;

	private int left;
	private int right;

	public float getFromx()
	{
		return fromx;
	}

	public void setFromx(float fromx)
	{
		this.fromx = fromx;
	}

	public float getTox()
	{
		return tox;
	}

	public void setTox(float tox)
	{
		this.tox = tox;
	}

	public View getButton()
	{
		return button;
	}

	public void setButton(View button)
	{
		this.button = button;
	}

	public View getView()
	{
		return view;
	}

	public void setView(View view)
	{
		this.view = view;
	}

	public int getLeft()
	{
		return left;
	}

	public void setLeft(int left)
	{
		this.left = left;
	}

	public int getRight()
	{
		return right;
	}

	public void setRight(int right)
	{
		this.right = right;
	}

	/**
	 * Este método fará o movimento por onde a translação será feita
	 */
	public void startAnimation()
	{
		// Both y values are 0, so only the x position changes.
		translate = new TranslateAnimation(fromx, tox, 0, 0);
		translate.setDuration(300);
		translate.setFillEnabled(true);
		view.startAnimation(translate);
		translate.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// A TranslateAnimation only moves what is drawn, so the bounds are set to left and right
		// here, keeping top and bottom, or the view would jump back when the animation ends.
		view.layout(left, view.getTop(), right, view.getBottom());
		button.setEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		button.setEnabled(false);
	}
}
