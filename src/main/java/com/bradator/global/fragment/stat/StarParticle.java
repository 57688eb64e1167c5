/*
 * A single animated particle driven by an update-then-draw loop. The constructor places it at a
 * random spot and puts it in the falling state. update advances a three-state machine each frame,
 * and draw renders the current state as a filled circle or as four short line rays. After the
 * burst ends it sits idle, where update and draw do nothing.
 */
package com.bradator.global.fragment.stat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

public class StarParticle {
	public final static int STATE_IDLE = 0;
	public final static int STATE_FALLING = 1;
	public final static int STATE_BURST = 2;

	public final static int MAX_RADIUS = 100;

	public int state = STATE_IDLE;

	private float baseX = 0;
	private float circleX = 0;
	private float circleY = 0;

	private float fallSpeed = 0;
	private int radius = 0;
	ArrayList<StarParticle> siblings = null;

	private float rayLength = 10;
	private float rayWidth = 1;
	private float[] rayPoints = new float[16];
	private Paint fillPaint;
	private Paint strokePaint;

	/**
	 * sin(phase) 로 가로축 움직임!
	 */
	private double phase = 0;

	public StarParticle (int maxY, int maxX, float particleSize, ArrayList<StarParticle> siblings) {

		this.siblings = siblings;
		Random rand = new Random();

		// nextInt needs a positive bound, so maxX must exceed 200, giving baseX in [100, maxX -
		// 101]. Likewise circleY lands in [particleSize, maxY) and needs maxY above (int)
		// particleSize.
		baseX = rand.nextInt(maxX - 200) + 100;


		circleY = rand.nextInt(maxY - (int) particleSize) + particleSize;

		fallSpeed = 0.1f + (float) rand.nextInt(9);
		radius = 10 + rand.nextInt(30);


		//fillPaint
		fillPaint = new Paint();
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));

		strokePaint = new Paint();
		strokePaint.setStrokeWidth(5f);
		strokePaint.setColor(Color.parseColor("#ff68ebff"));

		state = STATE_FALLING;
	}

	/**
	 * 구체 기본 함수들
	 * 입력 : maxY
	 */
	public void update (float maxY) {

		switch (state) {

			case STATE_IDLE:
				break;

			case STATE_FALLING:
				// Speed grows by 10% each frame while circleY decreases, so the particle
				// accelerates toward smaller y.
				fallSpeed *= 1.1f;

				circleY -= fallSpeed;

				// The phase step is 2π/50, so the ±50 px sideways sway repeats every 50 updates.
				circleX = baseX + (float) Math.sin(phase += 0.12566370614359174) * 50.f;

				if (radius < MAX_RADIUS)
					radius++;

				// Alpha starts at 255 and drops by 2 per update, reaching 0 on the 128th. The next
				// update then switches to burst, unless reaching maxY did so first.
				int alpha = fillPaint.getAlpha();
				if (0 == alpha) {
					state = STATE_BURST;
				} else {
					alpha -= 2;
					if (alpha < 0) alpha = 0;
					fillPaint.setAlpha(alpha);
				}

				if (maxY >= circleY) {
					state = STATE_BURST;
				}

				break;

			case STATE_BURST:

				rayPoints[0] = baseX + rayWidth;
				rayPoints[1] = circleY;
				rayPoints[2] = baseX + rayWidth + rayLength;
				rayPoints[3] = circleY;
				rayPoints[4] = baseX - rayWidth;
				rayPoints[5] = circleY;
				rayPoints[6] = baseX - rayWidth - rayLength;
				rayPoints[7] = circleY;
				rayPoints[8] = baseX;
				rayPoints[9] = circleY + rayWidth;
				rayPoints[10] = baseX;
				rayPoints[11] = circleY + rayWidth - rayLength;
				rayPoints[12] = baseX;
				rayPoints[13] = circleY - rayWidth;
				rayPoints[14] = baseX;
				rayPoints[15] = circleY - rayWidth - rayLength;

				// Starting from 1, rayWidth passes 40 after 27 updates (1 + 27 × 1.5 = 41).
				rayWidth += 1.5f;
				if (rayWidth > 40)
					reset();

				break;
		}
	}

	public void draw (Canvas canvas) {

		switch (state) {
			case STATE_IDLE:

				break;

			case STATE_FALLING:

				canvas.drawCircle(circleX, circleY, radius / 2, fillPaint);

				break;

			case STATE_BURST:

				canvas.drawLines(rayPoints, strokePaint);

				break;
		}
	}

	/**
	 * Only the state changes; alpha, rayWidth and positions keep their last values.
	 */
	public void reset () {

		state = STATE_IDLE;
	}
}
