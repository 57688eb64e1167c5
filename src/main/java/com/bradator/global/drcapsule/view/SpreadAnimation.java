/*
 * Layout that plays a repeating ripple of oval views centered in itself, each scaling from 60 % to
 * full size while fading from half opacity to transparent. Views are created in pairs. startSpread
 * gives each pair an evenly staggered start offset, and the two views of a pair take turns, each
 * starting its partner's animation when its own ends. The layout therefore keeps one ripple
 * running per pair until clearItems stops and removes them.
 */
package com.bradator.global.drcapsule.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.bradator.global.R;

import java.util.ArrayList;

public class SpreadAnimation extends ConstraintLayout
{
    private final String className = getClass().getName();

    public SpreadAnimation( Context context ) {
        super( context );
        initState();
    }

    public SpreadAnimation( Context context, AttributeSet attributeSet ) {
        super( context, attributeSet );
        initState();
    }

    private void initState()
    {
        context = getContext();
        resources = context.getResources();
        animItems = new ArrayList<>();

        shapeColor = resources.getColor( R.color.drcolor_spread_default );
        itemSize = resources.getDimensionPixelSize( R.dimen.dr_spread_size );
        animDuration = defaultDuration;
        // Creates and attaches 2 invisible views at construction; startSpread clears them before
        // building its own.
        setAmount( defaultAmount );
    }

    private Context context;
    private Resources resources;
    private final int defaultDuration   = 3000;
    private final int defaultAmount     = 1;

    private ArrayList<View> animItems;

    public void setAmount( int amount )
    {
        // Each ripple needs a pair of views, so the requested amount is doubled.
        amount = amount * 2;
        animItems.clear();
        for( int i = 0; i < amount; i++ )
            animItems.add( getAnimItem() );

    }

    private View getAnimItem()
    {
        View view = new View( context );
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams( itemSize, itemSize );
        view.setLayoutParams( layoutParams );

        view.setBackground( getShape() );
        // Constraining all four sides to the parent (id 0) centers the view.
        layoutParams.leftToLeft = 0;
        layoutParams.rightToRight = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.topToTop = 0;
        // Stays invisible; only the running animation shows it.
        view.setVisibility( INVISIBLE);

        view.setBackground( getShape() );
        addView( view );

        return view;
    }

    public void startSpread()
    {
        if( animItems == null )
            return;

        clearItems();
        // Always rebuilds 3 pairs, whatever amount was set before.
        setAmount( 3 );

        currentOffset = 0;
        // Spreads the pairs evenly over one duration: 3000 ms / 3 pairs gives offsets of 0, 1000
        // and 2000 ms.
        offsetStep = animDuration / ( animItems.size() / 2 );
        for( int i = 0; i < animItems.size(); i++ ) {

            View current = animItems.get( i );
            // The pre-increment also advances the loop, so each iteration takes one pair of
            // consecutive views.
            View next = animItems.get( ++i );

            animateItem( current, next, currentOffset );

            currentOffset += offsetStep;
        }
    }

    public void clearItems()
    {
        for ( View i : animItems ) {
            i.clearAnimation();
            removeView( i );
        }
        animItems.clear();
    }

    private int animDuration;
    private Animation getAnim()
    {
        // true makes the scale and alpha parts share one interpolator, and the set's duration
        // applies to both.
        AnimationSet set = new AnimationSet( true );
        set.addAnimation( createScaleAnim() );
        set.addAnimation( createAlphaAnim() );
        set.setDuration( animDuration );

        return set;
    }

    private ScaleAnimation createScaleAnim()
    {
        // Both pivot types are 1, Animation.RELATIVE_TO_SELF, so the view scales about its own
        // center.
        return new ScaleAnimation( 0.6f, 1.f, 0.6f, 1.f, 1, 0.5f, 1, 0.5f );
    }

    private AlphaAnimation createAlphaAnim()
    {
        return new AlphaAnimation( 0.5f, 0 );
    }

    private int currentOffset;
    private int offsetStep;
    private void animateItem( final View current, final View next, int offset )
    {
        Animation anim = getAnim();
        anim.setStartOffset( offset );

        anim.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart( Animation animation )
            {}

            @Override
            public void onAnimationEnd( Animation animation )
            {
                // The partner restarts with no offset, so a pair alternates endlessly at the
                // stagger it was given.
                animateItem( next, current, 0 );
            }

            @Override
            public void onAnimationRepeat( Animation animation )
            {}
        });

        current.startAnimation( anim );
    }

    private int itemSize;
    private int shapeColor;

    private GradientDrawable getShape()
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape( GradientDrawable.OVAL );
        gd.setColor( shapeColor );

        return gd;
    }
}
