/*
 * A RelativeLayout that can hide or show itself, optionally playing the in or out animation that
 * the constructor loads once from resources.
 */
package com.torrarex.swal.tm.som.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.torrarex.swal.tm.R;

public class AnimatingRelativeLayout extends RelativeLayout {

  public Animation inAnimation;
  public Context context;
  public Animation outAnimation;

  public AnimatingRelativeLayout(final Context context, final AttributeSet attributes) {

    super(context, attributes);

    this.context = context;

    inAnimation = AnimationUtils.loadAnimation(context, R.anim.in_animation);
    outAnimation = AnimationUtils.loadAnimation(this.context, R.anim.out_animation);
  }

  /**
   * Visibility changes at once in both methods; when requested, the animation is started just
   * before.
   */
  public void hide(final boolean animated) {

    if (animated) {
      startAnimation(outAnimation);
    }

    setVisibility(View.GONE);
  }

  public void show(final boolean animated) {

    if (animated) {
      startAnimation(inAnimation);
    }

    setVisibility(View.VISIBLE);
  }
}
