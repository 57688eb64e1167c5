/*
 * Custom view that draws an arc whose sweep is proportional to progress, optionally over a filled
 * inner oval and with a sweep-gradient shader. onMeasure recomputes both rectangles and the
 * shader, onDraw draws from them, and ObjectAnimator drives the "progress" property through
 * setProgress, which invalidates. In gradient mode the ring color is sampled from the same
 * gradient at the arc's fraction of a turn. That color is reported to the progress, color and
 * animation-done listeners.
 */
package com.bradator.global.drcapsule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bradator.global.R;

public class CircleAnimProgressView extends View
{
    private final String className = getClass().getName();

    public CircleAnimProgressView( Context context ) {
        super( context );
        initDefaults();
        initPaints();
    }

    public CircleAnimProgressView( Context context, @Nullable AttributeSet attrs ) {
        super( context, attrs );
        initDefaults();
        readAttributes( attrs );
        initPaints();
    }

    private void initDefaults()
    {
        arcRect = new RectF();
        innerRect = new RectF();

        // -90° puts the arc's start at the top of the circle.
        startAngle = -90f;
        progress = 0;
        strokeWidth = 0f;
        strokeColor = Color.DKGRAY;
        ringColor = Color.BLACK;
        progressMin = 0;
        progressMax = 100;
        // Default animation length in ms used by animateProgress.
        duration = 3600;

        padding = getResources().getDimensionPixelSize( R.dimen.dr_progress_circlepadding );

        gradientColors      = new int[]{ getResources().getColor( R.color.drcolor_progress_gradient_start ),
                                         getResources().getColor( R.color.drcolor_progress_gradient_end ) };
        gradientPositions   = new float[]{ 0.f, 1.f };
    }

    private void readAttributes( AttributeSet attrs )
    {
        // Attributes are read by their index within the CircleAnimProgress styleable, falling back
        // to the defaults set above.
        TypedArray a = getContext().obtainStyledAttributes( attrs, R.styleable.CircleAnimProgress, 0, 0 );

        progress = a.getFloat( 3, progress );
        startAngle = a.getFloat( 9, startAngle );
        progressMin = a.getInt( 8, progressMin );
        progressMax = a.getInt( 7, progressMax );
        strokeColor = a.getColor( 4, strokeColor );
        ringColor = a.getColor( 4, ringColor );
        duration = a.getInt( 5, duration );
        gradient = a.getBoolean( 6, gradient );
        drawRing = a.getBoolean( 0, drawRing );
        strokeWidth = a.getDimension( 10, strokeWidth );
        padding = a.getDimension( 2, padding );

        // A positive stroke width switches the arc from a filled wedge to an outlined stroke.
        if( strokeWidth > 0f ) strokeEnabled = true;
    }

    private void initPaints()
    {
        fillPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        ringPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        fillPaint.setColor( strokeColor );
        ringPaint.setColor( ringColor );

        if( strokeEnabled ) {
            fillPaint.setStyle( Paint.Style.STROKE );
            fillPaint.setStrokeWidth( strokeWidth );
        } else {
            fillPaint.setStyle( Paint.Style.FILL );
        }
    }

    private void updateRects( int measuredHeight, int measuredWidth )
    {
        // The arc is inset by twice the stroke width plus the left padding on every side, e.g.
        // width 200, stroke 10, padding 0 gives an arc box from 20 to 180.
        float offset   = strokeWidth * 2f + ( float )getPaddingLeft();
        arcRect.set( offset, offset,
                ( float )measuredWidth - offset, ( float )measuredHeight - offset);

        // The inner oval is inset by padding plus half the stroke, so a stroke drawn on its edge
        // stays inside the view.
        innerRect.set( padding + strokeWidth / 2, padding + strokeWidth / 2,
                ( float )measuredWidth - strokeWidth / 2 - padding, ( float )measuredHeight - strokeWidth / 2 - padding );
    }

    private void updateGradient( int measuredHeight, int measuredWidth )
    {
        if( !gradient ) { fillPaint.setShader( null ); return; }

        // Centers the gradient on the view and rotates it by startAngle so gradient position 0
        // lines up with the start of the arc.
        SweepGradient sGradient = new SweepGradient( measuredWidth/2, measuredHeight/2, gradientColors, gradientPositions );
        Matrix gradientMatrix = new Matrix();
        gradientMatrix.setRotate( startAngle, measuredWidth/2, measuredHeight/2 );
        sGradient.setLocalMatrix( gradientMatrix );
        fillPaint.setShader( sGradient );
    }

    private boolean strokeEnabled;
    private boolean reverse;
    private boolean gradient;
    private boolean drawRing;
    private int currentColor;
    private int strokeColor;
    private int ringColor;
    private int progressMin;
    private int progressMax;
    private float progress;
    private float startAngle;
    private float strokeWidth;
    private float padding;
    private RectF arcRect;
    private RectF innerRect;
    private Paint fillPaint;
    private Paint ringPaint;

    private void drawProgress( Canvas canvas )
    {
        // Sweep scales progress against progressMax alone: progress 25 with max 100 gives 90°, or
        // -90° when reversed so the arc runs counter-clockwise.
        float sweep = ( !reverse ) ? ( progress * 360 / progressMax) :
                                          ( progress * -360 / progressMax);

        // The ring color is only resampled when the integer part of progress is even, so odd steps
        // keep the previous color.
        if( gradient && ( int )progress % 2 == 0 ) {
            // |sweep| / 360 is the fraction of a full turn, e.g. 90° gives position 0.25 along the
            // gradient.
            currentColor = sampleGradient( gradientColors, gradientPositions, Math.abs( sweep ) / 360 );
            ringPaint.setColor( currentColor );
        }

        if( drawRing ) canvas.drawOval( innerRect, ringPaint );

        // useCenter is true only without a stroke, so filled mode draws a pie wedge and stroke
        // mode draws an open arc.
        canvas.drawArc( arcRect, startAngle, sweep, !strokeEnabled, fillPaint );

        // Listeners are called on every draw, not only when progress changes.
        if( progressChangeListener != null )
            progressChangeListener.onProgressChanged( progress, currentColor );
        if( colorChangeListener != null )
            colorChangeListener.onColorChanged( currentColor );
    }

    /**
     * Returns the linearly interpolated color at pos; positions must be ascending and as many as
     * colors, or an IllegalArgumentException is thrown. With positions {0, 1}, pos 0.25 finds i =
     * 1 and blends at alpha 0.25.
     */
    private int sampleGradient( int[] color, float[] position, float pos ) throws IllegalArgumentException
    {
        if( color.length == 0 || color.length != position.length )
            throw new IllegalArgumentException();
        if( color.length == 1 )
            return color[0];
        if( pos <= position[0] )
            return color[0];
        if( pos >= position[position.length - 1] )
            return color[position.length - 1];

        for( int i = 1; i < position.length; ++i ) {
            if( pos <= position[i] ) {
                int a = i - 1;
                float alpha = ( pos - position[a] ) / (position[i] - position[a]);
                return blendColor( color[a], color[i], alpha );
            }
        }
        throw new RuntimeException();
    }

    /**
     * Mixes each RGB channel linearly and floors it, with alpha always forced opaque: red 200 to
     * 100 at a = 0.25 gives 200 × 0.75 + 100 × 0.25 = 175.
     */
    private int blendColor( int src, int dst, float a )
    {
        float r = Color.red( src );
        float g = Color.green( src );
        float b = Color.blue( src );
        r = r * ( 1 - a ) + Color.red( dst ) * a;
        g = g * ( 1 - a ) + Color.green( dst ) * a;
        b = b * ( 1 - a ) + Color.blue( dst ) * a;

        int x = ( int )Math.floor( r );
        int y = ( int )Math.floor( g );
        int z = ( int )Math.floor( b );

        return Color.argb( 0xFF, x, y, z );
    }

    /////External access

    public interface OnAnimDoneListener
    { void onAnimDone( int color ); }

    public interface OnProgressChangeListener
    { void onProgressChanged( float progress, int color ); }

    public interface OnColorChangeListener
    { void onColorChanged( int color ); }

    private OnProgressChangeListener progressChangeListener;
    private OnColorChangeListener colorChangeListener;
    private OnAnimDoneListener animDoneListener;

    private int duration;
    private int[] gradientColors;
    private float[] gradientPositions;

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        drawProgress( canvas );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        // Rectangles and shader are rebuilt on every measure, so setters that change geometry or
        // gradient call requestLayout to take effect.
        int r = getDefaultSize( getSuggestedMinimumHeight(), heightMeasureSpec );
        int w = getDefaultSize( getSuggestedMinimumWidth(), widthMeasureSpec );

        updateRects( r, w );
        updateGradient( r, w );


    }

    /**Accurate time animation**/
    public void animateProgress( float proto )
    {
        // The "progress" property animates through setProgress, which invalidates on each frame;
        // starting from the current progress, it decelerates to the target after a 500 ms delay.
        ObjectAnimator animator = ObjectAnimator.ofFloat( this, "progress", proto );
        animator.setDuration( duration );
        animator.setInterpolator( new DecelerateInterpolator() );
        animator.setStartDelay( 500 );
        animator.start();
        // The listener is added right after start(); because of the start delay it is in place
        // before the animation can end, and the done callback reports the last sampled color.
        animator.addListener( new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart( Animator animator ) { super.onAnimationStart( animator );}
            @Override
            public void onAnimationEnd( Animator animator ) { super.onAnimationEnd( animator );
                if( animDoneListener != null )
                    animDoneListener.onAnimDone( currentColor );
            }
            @Override
            public void onAnimationCancel( Animator animator ) { super.onAnimationCancel( animator );}
            @Override
            public void onAnimationRepeat( Animator animator ) { super.onAnimationRepeat( animator );}
            @Override
            public void onAnimationPause( Animator animation ) { super.onAnimationPause( animation ); }
            @Override
            public void onAnimationResume( Animator animation ) { super.onAnimationResume( animation ); }});
    }

    /**Custom time animation**/
    public void animateProgressFor( float progress, int duration )
    {
        // Same as animateProgress but with the caller's duration and no start delay.
        ObjectAnimator animator = ObjectAnimator.ofFloat( this, "progress", progress );
        animator.setDuration( duration );
        animator.setInterpolator( new DecelerateInterpolator() );
        animator.start();

        animator.addListener( new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart( Animator animator ) { super.onAnimationStart( animator );}
            @Override
            public void onAnimationEnd( Animator animator ) { super.onAnimationEnd( animator );
                if( animDoneListener != null )
                    animDoneListener.onAnimDone( currentColor );
            }
            @Override
            public void onAnimationCancel( Animator animator ) { super.onAnimationCancel( animator );}
            @Override
            public void onAnimationRepeat( Animator animator ) { super.onAnimationRepeat( animator );}
            @Override
            public void onAnimationPause( Animator animation ) { super.onAnimationPause( animation ); }
            @Override
            public void onAnimationResume( Animator animation ) { super.onAnimationResume( animation ); }});
    }

    //////Accessors
    public void setStartAngle( float startAngle )
    { this.startAngle = startAngle; }

    public void setProgress( float progress )
    { this.progress = progress; invalidate(); }

    public void setStroke( float stroke )
    { this.strokeWidth = stroke;
        if( stroke > 0f ) {
            strokeEnabled = true;
            fillPaint.setStyle( Paint.Style.STROKE );
            fillPaint.setStrokeWidth( stroke );
        } else { fillPaint.setStyle( Paint.Style.FILL ); }
        requestLayout(); }

    /**
     * Changes only the arc color; the ring keeps its own color.
     */
    public void setColor( int color )
    { fillPaint.setColor( color ); strokeColor = color; }

    public void setProgressMin( int min )
    { this.progressMin = min; }

    public void setProgressMax( int max )
    { this.progressMax = max; }

    public void setGradient( boolean gradient )
    { this.gradient = gradient; requestLayout(); }

    public void setReverse( boolean reverse )
    { this.reverse = reverse; }

    /**
     * The new colors reach the shader only at the next measure, though sampleGradient uses them on
     * the next draw.
     */
    public void setGrColors( int[] colors )
    { this.gradientColors = colors; }

    public void setGrPositions( float[] positions )
    { this.gradientPositions = positions; }

    public void setOnColorChangeListener( OnColorChangeListener l )
    { this.colorChangeListener = l; }

    public void setOnAnimDoneListener( OnAnimDoneListener l )
    { this.animDoneListener = l; }

    public void setOnProgressChangeListener( OnProgressChangeListener l )
    { this.progressChangeListener = l; }


    public float getStartAngle()
    { return startAngle; }

    public float getProgress()
    { return progress; }

    public float getStroke()
    { return strokeWidth; }

    public int getColor()
    { return strokeColor; }

    public int getProgressMin()
    { return progressMin; }

    public int getProgressMax()
    { return progressMax; }

    public int getDuration()
    { return duration; }

    public boolean isGradient()
    { return gradient; }

    public boolean isReverse()
    { return reverse; }

    public int[] getGrColors()
    { return gradientColors; }

    public float[] getGrPositions()
    { return gradientPositions; }
}
